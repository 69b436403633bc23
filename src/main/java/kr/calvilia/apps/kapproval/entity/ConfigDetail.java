/*
 * Bean for one organisation entry of an approval line, read and written through its getter and
 * setter pairs, with no logic. Default Java serialization writes all six fields. The fields are
 * package-private, so code in the same package may also set them directly.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

/**
 * Plain serializable copy of a ConfigDetailEntity row: an organisation tied to a detail code of a line.
 */
public class ConfigDetail implements Serializable {

	int lineNum;
	String lineName;
	String detailCode;
	String orgName;
	String orgId;
	int lineSeq;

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
	public String getDetailCode() {
		return detailCode;
	}
	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public int getLineSeq() {
		return lineSeq;
	}
	public void setLineSeq(int lineSeq) {
		this.lineSeq = lineSeq;
	}
}
