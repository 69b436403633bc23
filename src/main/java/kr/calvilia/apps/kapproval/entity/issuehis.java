/*
 * Holds an issue's id and key, progress state, creating user key and name, and line number. It
 * also holds a description, state code, working user, portal type and id, and a registration time.
 * It is a Serializable bean whose accessors match issuehisEntity, and each accessor only reads or
 * writes its matching field.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class issuehis implements Serializable{

    /**
     * Long wrapper, unlike the int ids in the other beans. It stays null until set, and unboxing a
     * null getIssueid into a long throws NullPointerException.
     */
    Long issueid;
    String issueKey;
    String inProgressState;
    String issueCreateUserKey;
    String issueCreateUser;
    /**
     * The int linenum starts at 0 and is exposed as LineNum.
     */
    int linenum;
    /**
     * Exposed through getRegDateTime and setRegDateTime, and kept by reference rather than copied.
     */
    Date localDateTime;
    String descript;
    /**
     * The accessors keep the field spellings getSateCode and getPotalID, and issuehisEntity uses
     * the same spellings.
     */
    String sateCode;
    String workUser;
    String portalType;
    String potalID;

    public Long getIssueid(){
        return issueid;
    }

    public void setIssueid(Long issueid){
        this.issueid = issueid;
    }

    public String getIssueKey(){
        return issueKey;
    }

    public void setIssueKey(String issueKey){
        this.issueKey = issueKey;
    }


    public String getInProgressState(){
        return inProgressState;
    }

    public void setInProgressState(String inProgressState){
        this.inProgressState = inProgressState;
    }

    public String getPortalType(){
        return portalType;
    }

    public void setPortalType(String portalType){
        this.portalType = portalType;
    }

    public String getPotalID(){
        return potalID;
    }

    public void setPotalID(String potalID){
        this.potalID = potalID;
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

    public void setIssueCreateUserKey(String issueCreateUserKey){
        this.issueCreateUserKey = issueCreateUserKey;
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

    public void setDescript(String descript){
        this.descript = descript;
    }

    public String getSateCode(){
        return sateCode;
    }

    public void setSateCode(String sateCode){
        this.sateCode = sateCode;
    }

    public String getWorkUser(){
        return workUser;
    }

    public void setWorkUser(String workUser){
        this.workUser = workUser;
    }

    public Date getRegDateTime() {
        return localDateTime;
    }

    public void setRegDateTime(Date localDateTime) {
        this.localDateTime = localDateTime;
    }
}
