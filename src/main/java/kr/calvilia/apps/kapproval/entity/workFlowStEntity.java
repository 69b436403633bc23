/*
 * Active Objects table with workFlowSt's five properties: issue key, status id and name, ynStatus
 * flag and line number.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface workFlowStEntity extends Entity{
	String getIssueKey();
	void setIssueKey(String issueKey);
	
	String getIssueStatusId();
	void setIssueStatusId(String issueStatusId);
	
	String getIssueStatus();
	void setIssueStatus(String issueStatus);
	
	String getYnStatus();
	void setYnStatus(String ynStatus);	
	
	int getLineNum();
	void setLineNum(int lineNum);	
}
