package kr.calvilia.apps.kapproval.common;

/**
 * The result every service hands back: a HTTP-like code (200 unless set), a message, an error code and the data.
 */
public class KappResult {

    /**
     * Starts at 200, so a result whose code is never set reads as a success. A failure must set
     * its own code, and the tests expect 400.
     */
    private int resultCode = 200;
    private String resultMsg;
    /**
     * A String, unlike KappError's int code: the tests read values such as "passwordFail" here.
     */
    private String errorCode;
    private Object resultData;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }
}
