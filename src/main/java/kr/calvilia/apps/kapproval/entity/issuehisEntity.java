/*
 * Persists issue records through ActiveObjects. A record holds a Long issue id, key, progress
 * state, line number, creating user key and name, portal type and id, description, working user,
 * state code and registration date. The framework implements the interface from these accessor
 * pairs and adds its own integer ID.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface issuehisEntity  extends Entity {


    /**
     * Declared as Long, so the getter can return null where the int getters cannot.
     */
    public Long getIssueid();

    public void setIssueid(Long issueid);

    public String getIssueKey();

    public void setIssueKey(String key);

    public String getInProgressState();

    public void setInProgressState(String inProgressState);

    public int getLineNum();

    public void setLineNum(int lineNum);

    public String getIssueCreateUserKey();

    public void setIssueCreateUserKey( String issueCreateUserKey);

    public String getIssueCreateUser();

    public void setIssueCreateUser(String name);

    public String getPortalType();

    public void setPortalType(String type);

    public String getPotalID();

    public void setPotalID(String ptid);

    public String getDescript();

    public void setDescript( String des);

    public String getWorkUser();

    public void setWorkUser( String user);

    public String getSateCode();

    public void setSateCode( String code);

    public Date getRegDateTime();

    public void setRegDateTime(Date regDateTime);
}
