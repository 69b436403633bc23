/*
 * Pairs an issue id and key with a progress state, a display name, a user name, a user key and a
 * line number, as a Serializable bean whose accessors match issueMngEntity. Each accessor reads or
 * writes one field directly.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

public class issueMng implements Serializable {

    /**
     * issueid and linenum are ints that read 0 until set, and the string fields read null.
     */
    int issueid;
    String issueKey;
    String inProgressState;
    String disname;
    /**
     * username and disname are separate fields, read through getUserName and getDisName.
     */
    String username;
    String userkey;
    /**
     * The field is named linenum, but its accessors are getLineNum and setLineNum, matching the
     * entity property.
     */
    int linenum;

    public int getIssueid(){
        return issueid;
    }

    public void setIssueid(int issueid){
        this.issueid = issueid;
    }

    public String getIssueKey(){
        return issueKey;
    }

    public void setIssueKey(String issueKey){
        this.issueKey = issueKey;
    }

    public String getDisName(){
        return disname;
    }

    public void setDisName(String name){
        this.disname = name;
    }

    public String getUserkey(){
        return userkey;
    }

    public void setUserkey(String userkey){
        this.userkey = userkey;
    }

    public int getLineNum(){
        return linenum;
    }

    public void setLineNum(int num){
        this.linenum = num;
    }

    public String getUserName(){
        return username;
    }

    public void setUserName(String name){
        this.username = name;
    }

    public String getInProgressState(){
        return inProgressState;
    }

    public void setInProgressState(String inProgressState){
        this.inProgressState = inProgressState;
    }

}
