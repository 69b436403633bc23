package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A plain serializable copy of one issuehisEntity row. It records a single history event for an
 * issue.
 */
public class issuehis implements Serializable{

    /**
     * The issue id here is a boxed Long, while IssueDoc and issueMng use int, so it may be null
     * and does not fit into an int without narrowing.
     */
    Long issueid;
    String issueKey;
    String inProgressState;
    String issueCreateUserKey;
    String issueCreateUser;
    int linenum;
    Date localDateTime;
    String descript;
    /**
     * The spelling "sateCode" is shared with issuehisEntity, so it must be kept the same in both.
     */
    String sateCode;
    String workUser;
    String portalType;
    /**
     * The "Potal" spelling matches getPotalID and issuehisEntity. Correcting it in only one place
     * would break the match between the bean and the entity.
     */
    String potalID;

    public Long getIssueid(){
        return issueid;
    }

    public void setIssueid(Long i){
        this.issueid = i;
    }

    public String getIssueKey(){
        return issueKey;
    }

    public void setIssueKey(String issueKey0){
        this.issueKey = issueKey0;
    }


    public String getInProgressState(){
        return inProgressState;
    }

    public void setInProgressState(String sates){
        this.inProgressState = sates;
    }

    public String getPortalType(){
        return portalType;
    }

    /**
     * Several setters here use the same parameter name, "sates", but each one assigns to a
     * different field.
     */
    public void setPortalType(String sates){
        this.portalType = sates;
    }

    public String getPotalID(){
        return potalID;
    }

    public void setPotalID(String sates){
        this.potalID = sates;
    }

    public int getLineNum(){
        return linenum;
    }

    public void setLineNum(int num){
        this.linenum = num;
    }


    public String getIssueCreateUserKey(){
        return issueCreateUserKey;
    }

    public void setIssueCreateUserKey(String userkey0){
        this.issueCreateUserKey = userkey0;
    }

    public String getIssueCreateUser(){
        return issueCreateUser;
    }

    public void setIssueCreateUser(String name){
        this.issueCreateUser = name;
    }

    public String getDescript(){
        return descript;
    }

    public void setDescript(String name){
        this.descript = name;
    }

    public String getSateCode(){
        return sateCode;
    }

    public void setSateCode(String sateCode0){
        this.sateCode = sateCode0;
    }

    public String getWorkUser(){
        return workUser;
    }

    /**
     * The parameter is named userkey0, but the value is stored as the work user.
     */
    public void setWorkUser(String userkey0){
        this.workUser = userkey0;
    }

    public Date getRegDateTime() {
        return localDateTime;
    }

    public void setRegDateTime(Date localDateTime) {
        this.localDateTime = localDateTime;
    }
}
