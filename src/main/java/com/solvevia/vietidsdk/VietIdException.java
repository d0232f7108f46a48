/*
 * Checked exception carrying an integer error code together with the message passed to SDK failure
 * callbacks.
 */
package com.solvevia.vietidsdk;

public class VietIdException extends Exception {

    private int errorCode;

    public VietIdException(int errorCode,String err){
        super(err);
        this.setErrorCode(errorCode);
    }

    private void setErrorCode(int errorCode){
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
