/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here).
 */
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle data);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
