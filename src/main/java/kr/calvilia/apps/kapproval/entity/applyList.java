/*
 * Carries a project, an issue type and a workflow status together with convert and return approval
 * values, an apply flag in two forms and a registration time, as a Serializable bean. It has every
 * accessor of applyListEntity plus two ArrayList properties, issueTypes and statusTypes, which the
 * entity does not store. All accessors read or write their field directly.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class applyList implements Serializable{

    /**
     * The int fields start at 0 until set, and package access lets same-package code write any
     * field without the setters.
     */
    int lineNum;
    int num;
    String prjname;
    /**
     * prjId and issueTypeId are strings, while workFlowStatusid is an int.
     */
    String prjId;
    String issueTypeId;
    String issueType;
    String workflownm;
    String workflowstatus;
    String convertapproval;
    String returnapproval;
    /**
     * Raw ArrayLists with no element type: any object can be added, and readers must cast each
     * element.
     */
    ArrayList issueTypes;
    ArrayList statusTypes;
    /**
     * Boolean wrapper, null until set. ynApply holds the apply state as a string as well, and
     * nothing here keeps the two in step.
     */
    Boolean isapply;
    /**
     * Exposed as RegDateTime through getRegDateTime and setRegDateTime.
     */
    Date localDateTime;
    String ynApply;
    int workFlowStatusid;

    public int getLineNum(){
        return lineNum;
    }

    public void setLineNum(int lineNum){
        this.lineNum = lineNum;
    }

    public int getNum(){
        return num;
    }

    public void setNum(int num){
        this.num = num;
    }

    /**
     * After "get", the name starts in lower case, unlike the other accessors. JavaBeans
     * introspection still derives the property name issueTypes from it.
     */
    public ArrayList getissueTypes(){
        return issueTypes;
    }

    /**
     * Keeps the caller's list itself, so later additions to that list show through getissueTypes.
     */
    public void setissueTypes(ArrayList types){
        this.issueTypes = types;
    }

    public ArrayList getstatusTypes(){
        return statusTypes;
    }

    public void setstatusTypes(ArrayList types){
        this.statusTypes = types;
    }

    public String getPrjId(){
        return prjId;
    }

    public void setPrjId(String prjId){
        this.prjId = prjId;
    }

    public String getIssueTypeId(){
        return issueTypeId;
    }

    public void setIssueTypeId(String issueTypeId){
        this.issueTypeId = issueTypeId;
    }


    public String getPrjName(){
        return prjname;
    }

    public void setPrjName(String name){
        this.prjname = name;
    }

    public String getIssueType(){
        return issueType;
    }

    public void setIssueType(String issueType){
        this.issueType = issueType;
    }

    public String getWorkFlowName(){
        return workflownm;
    }

    public void setWorkFlowName(String name){
        this.workflownm = name;
    }

    public String getWorkFlowStatus(){
        return workflowstatus;
    }

    public void setWorkFlowStatus(String status){
        this.workflowstatus = status;
    }

    public int getWorkFlowStatusid(){
        return workFlowStatusid;
    }

    public void setWorkFlowStatusid(int workFlowStatusid){
        this.workFlowStatusid = workFlowStatusid;
    }

    public String getConvertApproval(){
        return convertapproval;
    }

    public void setConvertApproval(String convertapproval){
        this.convertapproval = convertapproval;
    }

    public String getReturnApproval(){
        return returnapproval;
    }

    public void setReturnApproval(String returnapproval){
        this.returnapproval = returnapproval;
    }

    public Boolean getIsApply(){
        return isapply;
    }

    public void setIsApply(Boolean isapply){
        this.isapply = isapply;
    }

    public String getYnApply(){
        return ynApply;
    }

    public void setYnApply(String ynApply){
        this.ynApply = ynApply;
    }

    public Date getRegDateTime(){
        return localDateTime;
    }

    public void setRegDateTime(Date localDateTime){
        this.localDateTime = localDateTime;

    }
}
