/*
 * Serializable holder with the same seven values as replaceUserEntity: a login user and a
 * replacement user, each as key and name, a start date, an end date and a registration date.
 * Setters store exactly what they are given.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

public class replaceUserMng implements Serializable {
	
	String loginUserkey;
	String loginUserName;
	/**
	 * Start and end stay strings, so nothing here checks that they parse or that start comes
	 * before end.
	 */
	String startDate;
	String endDate;
	String replaceUserkey;
	String replaceUserName;

	/**
	 * Only this value is a java.util.Date; until setRegDate is called it reads null.
	 */
	Date regDate;		
	

	public String getLoginUserkey() {
		return loginUserkey;
	}
	public void setLoginUserkey(String loginUserkey) {
		this.loginUserkey = loginUserkey;
	}
	public String getLoginUserName() {
		return loginUserName;
	}
	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getReplaceUserkey() {
		return replaceUserkey;
	}
	public void setReplaceUserkey(String replaceUserkey) {
		this.replaceUserkey = replaceUserkey;
	}
	public String getReplaceUserName() {
		return replaceUserName;
	}
	public void setReplaceUserName(String replaceUserName) {
		this.replaceUserName = replaceUserName;
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}	
}
