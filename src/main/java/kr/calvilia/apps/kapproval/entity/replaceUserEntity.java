/*
 * Active Objects table that links a login user to a replacement user, each by key and name, over a
 * start and end date plus a registration timestamp.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface replaceUserEntity extends Entity{
	String getLoginUserkey();
	void setLoginUserkey(String loginuserkey);
	
	String getLoginUserName();
	void setLoginUserName(String loginusername);
	
	/**
	 * The period bounds are strings, unlike the Date-typed registration date, so no date parsing
	 * or ordering happens at this layer.
	 */
	String getStartDate();
	void setStartDate(String StartDate);
	
	String getEndDate();
	void setEndDate(String EndDate);
	
	String getReplaceUserkey();
	void setReplaceUserkey(String replaceUserkey);
	
	String getReplaceUserName();
	void setReplaceUserName(String replaceUsername);
	
	Date getRegDate();
	void setRegDate(Date regdate);

}
