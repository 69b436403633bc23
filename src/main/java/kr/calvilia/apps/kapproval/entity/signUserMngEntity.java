/*
 * Active Objects table of approval steps with the same properties as signUserMng, except
 * avatarUrl. Active Objects derives each column from a getter and setter pair, so
 * getApprovalPosition and getDatatime define the position and timestamp columns. The row's own ID
 * comes from Entity and is separate from the pkid column.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface signUserMngEntity extends Entity{	
	
	/**
	 * Int issue id, stored beside the string issueKey column.
	 */
	int getIssueid();

	void setIssueid(int issueid);
	
	int getLineSeq();

	void setLineSeq(int lineSeq);
	
	
	String getPrjName();
	void setPrjName(String prjName);
	
	String getPrjid();
	void setPrjid(String prjid);
	
	String getPrjType();
	void setPrjType(String prjType);
	
	String getIssueName();
	void setIssueName(String issueName);
	
	String getLineName();
	void setLineName(String lineName);
	
	/**
	 * A plain int column distinct from Entity's ID; no annotation here makes it unique.
	 */
	int getPkid();
	void setPkid(int pkid);
	
	int getRowNum();
	void setRowNum(int rowNum);
	
	int getLineNum();
	void setLineNum(int lineNum);

	int getWorkflowStatusId();
	void setWorkflowStatusId(int workflowStatusId);

	String getWorkflowStatusName();
	void setWorkflowStatusName(String workflowStatusName);
	
	String getApprovalType();
	void setApprovalType(String approvalType);
	
	String getApprovalUser();
	void setApprovalUser(String approvalUser);
	
	String getSuperuser();
	void setSuperuser(String superuser);
	
	String getSuperuserkey();
	void setSuperuserkey(String superuserkey);
	
	String getPortalId();
	void setPortalId(String portalId);
	
	String getReplaceUser();
	void setReplaceUser(String replaceUser);
	
	String getReplaceUserKey();
	void setReplaceUserKey(String replaceUserKey);
	
	String getApprovalPosition();
	void setApprovalPosition(String position);
	
	String getLastApprovalUser();
	void setLastApprovalUser(String lastApprovalUser);
		
	/**
	 * Flag columns held as strings, so no set of allowed values is enforced.
	 */
	String getYnReplaceApprvoal();
	void setYnReplaceApprvoal(String ynReplaceApprvoal);
	
	
	String getYnCompleted();
	void setYnCompleted(String ynCompleted);	
	
	String getApprovalOrderNm();
	void setApprovalOrderNm(String ApprovalOrderNm);
	
	String getApprvoalUserkey();
	void setApprvoalUserkey(String apprvoalUserkey);
	
	String getStatus();
	void setStatus(String status);
	
	String getDcRmk();
	void setDcRmk(String dcRmk);
	
	String getIssueKey();
	void setIssueKey(String issueKey);
	
	/**
	 * The only Date column; approvalTime below is stored as a string.
	 */
	Date getDatatime();
	void setDatatime(Date dateTime);
		
	String getButtonStatus();
	void setButtonStatus(String buttonStatus);
	
	String getApprovalTime();
	void setApprovalTime(String approvalTime);
	
	String getApprovalPath();
	void setApprovalPath(String approvalPath);
}
