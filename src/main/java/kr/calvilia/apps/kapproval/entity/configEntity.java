/*
 * Persists a line record through ActiveObjects: number, name, approving user, description, order,
 * apply info, detail code and registration date. The framework supplies the implementation and its
 * own integer ID key.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface configEntity extends Entity {


    public int getLineNum();

    public void setLineNum(int lineNum);

    public String getLineName();

    public void setLineName(String lineName);
    public String getLineApprovaUser();

    public void setLineApprovaUser(String lineApprovaUser);

    public String getLineDesc();

    public void setLineDesc(String lineDesc);

    public String getLineOrder();

    public void setLineOrder(String lineOrder);

    public String getLineApplyInfo();

    public void setLineApplyInfo(String lineApplyInfo);

    public Date getRegDateTime();

    public void setRegDateTime(Date regDateTime);

    public String getDetailCode();

    public void setDetailCode( String detailCode);
}
