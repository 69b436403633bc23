package kr.calvilia.apps.kapproval.common;

/**
 * The body of a failed KappResult: its code and message.
 */
public class KappError {

    /**
     * Numeric here, while KappResult keeps its error code as a String, so the two codes cannot be
     * passed between them as they are.
     */
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
