/*
 * Holds a line number with name, description, order, apply info, approving user and detail code
 * strings and a registration time, as a Serializable bean with the same accessors as configEntity.
 * Every accessor sets or returns one field directly.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class config implements Serializable {

    /**
     * Package-access fields: lineNum starts at 0 and the references at null until set.
     */
    int lineNum;
    String lineName;
    String lineDesc;
    /**
     * lineOrder and lineApplyInfo are plain strings, and this class enforces no format on them.
     */
    String lineOrder;
    String lineApplyInfo;
    /**
     * Reached through getRegDateTime and setRegDateTime, which store and return the caller's Date
     * object itself.
     */
    Date localDateTime;
    String lineApprovaUser;
    String detailCode;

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

    public String getLineDesc() {
        return lineDesc;
    }

    public void setLineDesc(String lineDesc) {
        this.lineDesc = lineDesc;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }


    public String getLineOrder() {
        return lineOrder;
    }

    public void setLineOrder(String lineOrder) {
        this.lineOrder = lineOrder;
    }

    public String getLineApplyInfo() {
        return lineApplyInfo;
    }

    public void setLineApplyInfo(String lineApplyInfo) {
        this.lineApplyInfo = lineApplyInfo;
    }

    public Date getRegDateTime() {
        return localDateTime;
    }

    public void setRegDateTime(Date localDateTime) {
        this.localDateTime = localDateTime;
    }

    public String getLineApprovaUser(){
        return lineApprovaUser;
    }

    public void setLineApprovaUser(String lineApprovaUser){
        this.lineApprovaUser = lineApprovaUser;
    }
}
