/*
 * Persists an issue id and key, display and user names, a user key, a line number and a progress
 * state through ActiveObjects. The framework generates the implementation and adds an integer ID
 * distinct from issueid.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface issueMngEntity extends Entity {

    public int getIssueid();

    public void setIssueid(int issueid);

    public String getIssueKey();

    public void setIssueKey(String key);

    public String getDisName();

    public void setDisName( String name);

    public String getUserName();

    public void setUserName( String name);

    public String getUserkey();

    public void setUserkey(String key);

    public int getLineNum();

    public void setLineNum(int lineNum);

    public String getInProgressState();

    public void setInProgressState(String inProgressState);

}
