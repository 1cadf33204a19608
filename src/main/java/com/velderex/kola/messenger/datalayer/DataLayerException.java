package com.velderex.kola.messenger.datalayer;

/**
 * Checked error of the data layer, carrying the server's error code and message; use cases report
 * the code to their callers.
 */
public class DataLayerException extends Exception {

    private final int errorCode;

    private final String errorMsg;

    public DataLayerException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
