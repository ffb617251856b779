/*
 * Receives one SDK result as an integer code and a Bundle.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface TgSdkResultListener {
    void onCallback(int code, Bundle bundle);
}
