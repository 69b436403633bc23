/*
 * Holds one approval line entry as a Serializable bean with the same accessor names and types as
 * LineListEntity. It carries line, num, row and sequence numbers, the approval type, order name,
 * position, approvalFix and user key strings, and a registration time. Each accessor touches
 * exactly one field, with no checks or conversion.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class LineList implements Serializable {

    /**
     * Package-access fields with no initializers: the four ints start at 0 and every reference at
     * null, and same-package code can set them without the setters.
     */
    int lineNum;
    int num;
    String approvalType;
    String approvalOrderNm;
    String approvalFix;
    String approvalPosition;
    String apprvoalUserkey;
    /**
     * Read and written through getRegDateTime and setRegDateTime, whose names differ from this
     * field's name.
     */
    Date localDateTime;
    int lineSeq;
    /**
     * rowNum is a separate number from num, lineNum and lineSeq, and nothing here derives one from
     * another.
     */
    int rowNum;

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public String getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    public String getApprovalOrderNm() {
        return approvalOrderNm;
    }

    public void setApprovalOrderNm(String approvalOrderNm) {
        this.approvalOrderNm = approvalOrderNm;
    }

    public String getApprovalPosition() {
        return approvalPosition;
    }

    public void setApprovalPosition(String approvalPosition) {
        this.approvalPosition = approvalPosition;
    }

    public String getApprovalFix() {
        return approvalFix;
    }

    public void setApprovalFix(String approvalFix) {
        this.approvalFix = approvalFix;
    }

    public String getApprvoalUserkey() {
        return apprvoalUserkey;
    }

    public void setApprvoalUserkey(String apprvoalUserkey) {
        this.apprvoalUserkey = apprvoalUserkey;
    }
    public Date getRegDateTime() {
        return localDateTime;
    }

    /**
     * Stores the passed Date reference as it is, so the caller and this bean share one mutable
     * object.
     */
    public void setRegDateTime(Date localDateTime) {
        this.localDateTime = localDateTime;
    }

    public int getLineSeq() {
        return lineSeq;
    }

    public void setLineSeq(int lineSeq) {
        this.lineSeq = lineSeq;
    }

}
