/*
 * Persists issue, project and line numbers with a line name, issue type, reporting user and a date
 * through ActiveObjects. The framework builds the implementation from these accessor pairs and
 * supplies an integer ID separate from issueid.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface IssueDocEntity extends Entity {

    public int getIssueid();

    public void setIssueid(int issueid);

    public int getPrjid();

    public void setPrjid(int prjid);

    public int getLineNum();

    public void setLineNum(String lineNum);

    public String getLineName();

    public void setLineName(String lineName);

    public String getIssueType();

    public void setIssueType(String issueType);

    public String getReportuser();

    public void setReportuser(String reportuser);

    public Date getDatatime();

    public void setDatatime(Date datatime);

}
