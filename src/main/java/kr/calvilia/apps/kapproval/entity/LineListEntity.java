/*
 * Persists approval line entries through ActiveObjects. The framework creates the implementation
 * from these getter and setter pairs, one stored column per pair. It also adds its own integer ID
 * key, distinct from lineNum, num, lineSeq and rowNum.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface LineListEntity extends Entity {

    public int getLineNum();

    public void setLineNum(int lineNum);

    public int getNum();

    public void setNum(int num);

    public String getApprovalType();

    public void setApprovalType(String approvalType);

    public String getApprovalOrderNm();

    public void setApprovalOrderNm(String approvalOrderNm);

    public String getApprovalPosition();

    public void setApprovalPosition(String approvalPosition);

    public String getApprovalFix();

    public void setApprovalFix( String approvalFix);

    public String getApprvoalUserkey();

    /**
     * ActiveObjects names the column after the accessor, spelled ApprvoalUserkey, not after the
     * approvalUserKey parameter, so only the method names must stay aligned.
     */
    public void setApprvoalUserkey(String approvalUserKey);

    public Date getRegDateTime();

    public void setRegDateTime(Date localDateTime);

    public int getLineSeq();

    public void setLineSeq(int lineSeq);

    public int getRowNum();

    public void setRowNum(int rowNum);

}
