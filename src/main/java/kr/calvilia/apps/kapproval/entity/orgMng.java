/*
 * Serializable holder with orgEntity's orgid, parent and name plus a separate id, so two integer
 * identifiers travel together; int fields read 0 and name reads null until set.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

public class orgMng implements Serializable {
	int orgid;
	String name;
	int parent;
	int id;
	
	public int getOrgid() {
		return orgid;
	}	
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}	
	public int getid() {
		return id;
	}	
	public void setid(int id) {
		this.id = id;
	}
	public int getparent() {
		return parent;
	}	
	public void setparent(int parent) {
		this.parent = parent;
	}	
	public String getname() {
		return name;
	}	
	public void setname(String name) {
		this.name = name;
	}	
}
