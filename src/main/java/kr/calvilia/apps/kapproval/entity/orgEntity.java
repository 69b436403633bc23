/*
 * Active Objects table of organisations, each row holding an orgid, a parent value and a name.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface orgEntity extends Entity{
	int getOrgid();
	void setOrgid(int orgid);
	
	int getparent();
	void setparent(int parent);
	
	String getname();
	void setname(String name);
}
