/*
 * Bean with six string fields and a getter and setter for each, with no logic. Default Java
 * serialization writes all six fields.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

/**
 * One member of an organisation as listed for a team: copied from an orgUserEntity row with the avatar address.
 */
public class orgUserMng implements Serializable {

	String username;
	String position;
	/**
	 * Kept as free text; this class puts no limit on its values.
	 */
	String orgyn;
	String orgname;
	String userKey;
	String avatarUrl;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getOrgyn() {
		return orgyn;
	}
	public void setOrgyn(String orgyn) {
		this.orgyn = orgyn;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public String getUserKey() {
		return userKey;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
