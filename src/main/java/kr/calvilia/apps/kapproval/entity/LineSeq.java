/*
 * Pairs a lineSeq number with a userKey and a randomKey string in a Serializable bean whose
 * accessors match LineSeqEntity. Nothing here generates, compares or checks either key.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;

public class LineSeq implements Serializable {

    int lineSeq;
    String userKey;
    String randomKey;

    public int getLineSeq() {
        return lineSeq;
    }

    public void setLineSeq(int lineSeq) {
        this.lineSeq = lineSeq;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

}
