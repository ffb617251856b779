/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here).
 */
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
