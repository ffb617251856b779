/*
 * Pairs an integer result code with a Bundle payload for callback delivery.
 */
package com.soldano.common;

import android.os.Bundle;

public class ZsCallbackEvent {
    public int code;
    public Bundle bundle;

    public ZsCallbackEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }
}
