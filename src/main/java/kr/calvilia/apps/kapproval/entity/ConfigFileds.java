/*
 * Bean for one field value of an approval line, holding filedName and filedValue where
 * ConfigDetail holds the organisation. It has getters and setters only, and default Java
 * serialization writes all six package-private fields.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

/**
 * Plain serializable copy of a ConfigFiledsEntity row: a field value tied to a detail code of a line.
 */
public class ConfigFileds implements Serializable {

	int lineNum;
	String lineName;
	String detailCode;
	/**
	 * Name and value are plain text; nothing in this class checks that they name a real field or
	 * value.
	 */
	String filedName;
	String filedValue;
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
	public String getFiledName() {
		return filedName;
	}
	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}
	public String getFiledValue() {
		return filedValue;
	}
	public void setFiledValue(String filedValue) {
		this.filedValue = filedValue;
	}
	public int getLineSeq() {
		return lineSeq;
	}
	public void setLineSeq(int lineSeq) {
		this.lineSeq = lineSeq;
	}
}
