/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here).
 */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
