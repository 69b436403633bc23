/*
 * Persists a lineSeq number with userKey and randomKey strings through ActiveObjects, which
 * generates the implementation.
 */
package kr.calvilia.apps.kapproval.entity;

import net.java.ao.Entity;

public interface LineSeqEntity extends Entity {

    public int getLineSeq();

    public void setLineSeq(int lineSeq);

    public String getUserKey();

    public void setUserKey(String userKey);

    public String getRandomKey();

    public void setRandomKey(String randomKey);
}
