/*
 * Active Objects table pairing an int position id with a position name.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface orgPosiEntity extends Entity{
	int getPositionid();

	void setPositionid(int positionid);

	String getPosition();

	void setPosition(String position);
}
