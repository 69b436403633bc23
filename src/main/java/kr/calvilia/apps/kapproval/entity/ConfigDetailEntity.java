/*
 * Declares an ActiveObjects entity that stores lineNum and lineSeq together with a detail code and
 * an org name and id. The framework generates its implementation from the getter and setter pairs
 * and adds its own integer ID.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface ConfigDetailEntity extends Entity {

    public int getLineNum();

    public void setLineNum(int lineNum);

    public String getLineName();

    public void setLineName(String lineName);

    public String getDetailCode();

    public void setDetailCode(String detailCode);

    public String getOrgName();

    public void setOrgName(String orgName);

    public String getOrgId();

    public void setOrgId(String orgId);

    public int getLineSeq();

    public void setLineSeq(int lineSeq);

}
