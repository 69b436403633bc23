/*
 * Serializable holder for a workflow status entry on an issue, holding the issue key, a status id
 * and name, a ynStatus flag and a line number, with the same five properties as workFlowStEntity.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

public class workFlowSt implements Serializable {
	String issueKey;
	/**
	 * The status id is a String here, whereas signUserMng keeps workflowStatusId as an int.
	 */
	String issueStatusId;
	String issueStatus;
	String ynStatus;
	int lineNum;
	
	public String getIssueKey() {
		return issueKey;
	}	
	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}	
	public String getIssueStatusId() {
		return issueStatusId;
	}	
	public void setIssueStatusId(String issueStatusId) {
		this.issueStatusId = issueStatusId;
	}	
	public String getIssueStatus() {
		return issueStatus;
	}	
	public void setIssueStatus(String issueStatus) {
		this.issueStatus = issueStatus;
	}	
	public String getYnStatus() {
		return ynStatus;
	}	
	public void setYnStatus(String ynStatus) {
		this.ynStatus = ynStatus;
	}
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}	
	
	
	
}
