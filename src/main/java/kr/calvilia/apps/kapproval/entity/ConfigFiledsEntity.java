/*
 * Persists rows through ActiveObjects. Each row has the same lineNum, lineName, detailCode and
 * lineSeq columns as ConfigDetailEntity, plus a free-form filedName and filedValue string pair, so
 * one line can hold many such pairs.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface ConfigFiledsEntity extends Entity {

    public int getLineNum();

    public void setLineNum(int lineNum);

    public String getLineName();

    public void setLineName(String lineName);

    public String getDetailCode();

    public void setDetailCode(String detailCode);

    public String getFiledName();

    public void setFiledName( String filedName);

    public String getFiledValue();

    public void setFiledValue( String filedValue);

    public int getLineSeq();

    public void setLineSeq(int lineSeq);

}
