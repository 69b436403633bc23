/*
 * Active Objects table of users: an int userid plus string columns for name, type, organisation
 * name, position, email, group, user key, avatar URL and an orgYn flag, with no relation to the
 * organisation tables.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface orgUserEntity extends Entity{
	int getUserid();

	void setUserid(int userid);

	String getUsername();

	void setUsername(String username);
	
	String getUsertype();

	void setUsertype(String usertype);
	
	String getOrgname();

	void setOrgname(String orgname);
	
	String getPosition();

	void setPosition(String position);
	
	String getEmail();

	void setEmail(String email);
	
	String getGroup();

	void setGroup(String group);
	
	String getOrgYn();

	void setOrgYn(String orgYn);
	
	String getUserKey();

	void setUserKey(String userKey);	

	String getAvatarUrl();

	void setAvatarUrl(String avatarUrl);
	
}
