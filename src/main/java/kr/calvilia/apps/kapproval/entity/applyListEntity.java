/*
 * Persists the stored part of an apply row through ActiveObjects. The row has a line number, num,
 * project name and id, issue type id and name, and workflow name, status and status id. It also
 * has convert and return approval values, the apply flag as both Boolean and string, and a
 * registration date. The framework implements the interface from these accessor pairs.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface applyListEntity extends Entity {

    public int getLineNum();

    public void setLineNum(int lineNum);

    public int getNum();

    public void setNum(int num);

    public String getPrjName();

    public void setPrjName( String prjName);

    public String getPrjId();

    public void setPrjId( String prjId);

    public String getIssueTypeId();

    public void setIssueTypeId(String issueTypeId);

    public String getIssueType();

    public void setIssueType(String issueType);

    public String getWorkFlowName();

    public void setWorkFlowName(String workFlowName);

    public String getWorkFlowStatus();

    public void setWorkFlowStatus(String workFlowStatus);

    public int getWorkFlowStatusid();

    public void setWorkFlowStatusid(int id);

    public String getConvertApproval();

    public void setConvertApproval(String convertApproval);

    public String getReturnApproval();

    public void setReturnApproval(String returnApproval);

    /**
     * The Boolean column may read back as null, so callers that unbox it need a null check first.
     */
    public Boolean getIsApply();

    public void setIsApply(Boolean isApply);

    public String getYnApply();

    public void setYnApply(String Yn);

    public Date getRegDateTime();

    public void setRegDateTime(Date date);
}
