/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here).
 */
package com.bsgamesdk.android.callbacklistener;

public class BSGameSdkError {
    private final int errorCode;
    private final String errorMessage;

    public BSGameSdkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
