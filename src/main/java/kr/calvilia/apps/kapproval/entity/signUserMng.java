/*
 * Serializable record of one approval step on an issue. It holds the project and issue identity,
 * the step's line, order and type, the approver with any replacement or superuser, status and flag
 * strings, a remark, timing, workflow status and display values. It has the same accessor names as
 * signUserMngEntity plus avatarUrl, which the entity lacks. Every field has a plain getter and
 * setter with no checks. Ints default to 0 and all other fields to null.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class signUserMng implements Serializable {
	/**
	 * Numeric issue id; the issue's text key is held apart in issueKey.
	 */
	int issueid;
	/**
	 * lineSeq and lineNum are separate ints, and nothing in this class derives one from the other.
	 */
	int lineSeq;
	/**
	 * The project id is a String, unlike the int issueid.
	 */
	String prjid;
	
	int lineNum;
	int pkid;
	String approvalType;
	String approvalUser; //담당자명
	/**
	 * Status, the flags below and approvalTime are free strings; any value, including null, is
	 * accepted.
	 */
	String status;
	String dcRmk;
	/**
	 * Reached through getDatatime and setDatatime; there is no accessor named after this field.
	 */
	Date regDateTime;
	String approvalTime;	
	String issueKey;
	
	String approvalOrderNm;
	String buttonStatus;
	
	/**
	 * Pairs with approvalUser as key and name. signUserMngEntity uses the same spelling, so any
	 * rename must change both to keep the accessor names matching.
	 */
	String apprvoalUserkey;
	String replaceUser;
	String replaceUserKey;
	String lastApprovalUser;
	String ynReplaceApprvoal;
	String ynCompleted;
	
	int workflowStatusId;
	String workflowStatusName;
	
	String prjName;
	String issueName;
	String lineName;
	
	/**
	 * signUserMngEntity has no avatarUrl property, so this value has no column there.
	 */
	String avatarUrl;	
	int rowNum;	
	String portalId;
	String prjType;
	/**
	 * superuser and superuserkey form another name and key pair, like replaceUser and
	 * replaceUserKey.
	 */
	String superuser;
	String superuserkey;	
	/**
	 * Read and written only through getApprovalPosition and setApprovalPosition.
	 */
	String position;
	
	String approvalPath;
	
	
	public int getIssueid() {
		return issueid;
	}


	public void setIssueid(int issueid) {
		this.issueid = issueid;
	}

	public int getLineSeq() {
		return lineSeq;
	}

	public void setLineSeq(int lineSeq) {
		this.lineSeq = lineSeq;
	}

	public String getPrjid() {
		return prjid;
	}

	public void setPrjid(String prjid) {
		this.prjid = prjid;
	}

	
	public String getPrjType() {
		return prjType;
	}

	public void setPrjType(String prjType) {
		this.prjType = prjType;
	}
		
	public int getPkid() {
		return pkid;
	}
	
	public void setPkid(int pkid) {
		this.pkid = pkid;
	}
	
	
	public int getRowNum() {
		return rowNum;
	}
	
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	
	public String getPrjName() {
		return prjName;
	}
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}	

	public String getPortalId() {
		return portalId;
	}
	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}	

	public String getAvatarUrl() {
		return avatarUrl;
	}	
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
		
	public String getIssueName() {
		return issueName;
	}	
	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}		
	public String getLineName() {
		return lineName;
	}	
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	
	public int getWorkflowStatusId() {
		return workflowStatusId;
	}	
	public void setWorkflowStatusId(int workflowStatusId) {
		this.workflowStatusId = workflowStatusId;
	}	

	public String getWorkflowStatusName() {
		return workflowStatusName;
	}	
	public void setWorkflowStatusName(String workflowStatusName) {
		this.workflowStatusName = workflowStatusName;
	}
	
	public String getApprovalTime() {
		return approvalTime;
	}
	
	public void setApprovalTime(String approvalTime) {
		this.approvalTime = approvalTime;
	}
	
	public String getIssueKey() {
		return issueKey;
	}

	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}

	public String getApprovalType() {
		return approvalType;
	}
	
	public void setApprovalType(String approvalType) {
		this.approvalType = approvalType;
	}

	/**
	 * Named for the approval position but backed by the field called position, matching the
	 * entity's ApprovalPosition column.
	 */
	public String getApprovalPosition() {
		return position;
	}

	public void setApprovalPosition(String position) {
		this.position = position;
	}
		
	
	public String getApprovalUser() {
		return approvalUser;
	}
	
	public void setApprovalUser(String approvalUser) {
		this.approvalUser = approvalUser;
	}
	
	public String getSuperuser() {
		return superuser;
	}
	public void setSuperuser(String superuser) {
		this.superuser = superuser;
	}
	public String getSuperuserkey() {
		return superuserkey;
	}
	public void setSuperuserkey(String superuserkey) {
		this.superuserkey = superuserkey;
	}
	public String getLastApprovalUser() {
		return lastApprovalUser;
	}
	public void setLastApprovalUser(String lastApprovalUser) {
		this.lastApprovalUser = lastApprovalUser;
	}
	public String getYnReplaceApprvoal() {
		return ynReplaceApprvoal;
	}
	public void setYnReplaceApprvoal(String ynReplaceApprvoal) {
		this.ynReplaceApprvoal = ynReplaceApprvoal;
	}
	
	public String getYnCompleted() {
		return ynCompleted;
	}
	public void setYnCompleted(String ynCompleted) {
		this.ynCompleted = ynCompleted;
	}	
	
	
	public String getReplaceUser() {
		return replaceUser;
	}
	public void setReplaceUser(String replaceUser) {
		this.replaceUser = replaceUser;
	}
	
	public String getReplaceUserKey() {
		return replaceUserKey;
	}
	public void setReplaceUserKey(String replaceUserKey) {
		this.replaceUserKey = replaceUserKey;
	}
	public String getApprovalOrderNm() {
		return approvalOrderNm;
	}
	
	public void setApprovalOrderNm(String approvalOrderNm) {
		this.approvalOrderNm = approvalOrderNm;
	}
	public String getApprvoalUserkey() {
		return apprvoalUserkey;
	}
	
	public void setApprvoalUserkey(String apprvoalUserkey) {
		this.apprvoalUserkey = apprvoalUserkey;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDcRmk() {
		return dcRmk;
	}
	public void setDcRmk(String dcRmk) {
		this.dcRmk = dcRmk;
	}
	/**
	 * Returns regDateTime under the name Datatime, the same name the entity uses for its timestamp
	 * column.
	 */
	public Date getDatatime() {
		return regDateTime;
	}

	public void setDatatime(Date regDateTime) {
		this.regDateTime = regDateTime;
	}

	public String getButtonStatus() {
		return buttonStatus;
	}
	public void setButtonStatus(String buttonStatus) {
		this.buttonStatus = buttonStatus;
	} 
	
	public String getApprovalPath() {
		return approvalPath;
	}
	public void setApprovalPath(String approvalPath) {
		this.approvalPath = approvalPath;
	} 	
	
}
