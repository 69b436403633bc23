/*
 * Carries issue, project and line numbers, a line name, an issue type, a reporting user and a
 * registration time as a plain Serializable bean. Its getter names match those of IssueDocEntity,
 * and every accessor reads or writes one field directly.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class IssueDoc implements Serializable {

    /**
     * Fields have package access and no initializers. The ints read 0 and the references read null
     * until set, and classes in the same package can change them without the setters.
     */
    int issueid;
    int prjid;
    int lineNum;
    String lineName;
    String issueType;
    String reportuser;
    /**
     * Reached only through getDatatime and setDatatime; no accessor is named after this field.
     */
    Date regDateTime;

    public int getIssueid() {
        return issueid;
    }

    public void setIssueid(int issueid) {
        this.issueid = issueid;
    }

    public int getPrjid() {
        return prjid;
    }

    public void setPrjid(int prjid) {
        this.prjid = prjid;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType( String issueType) {
        this.issueType = issueType;
    }

    public String getReportuser() {
        return reportuser;
    }

    public void setReportuser( String reportuser) {
        this.reportuser = reportuser;
    }

    public Date getDatatime() {
        return regDateTime;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy, so later changes to that Date show
     * through getDatatime.
     */
    public void setDatatime(Date datatime) {
        this.regDateTime = datatime;
    }

}
