/*
 * Result callback: a Bundle on success, a message text on failure.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface ZSResultListener {
    void onSuccess(Bundle bundle);

    void onFailure(String errorMsg);
}
