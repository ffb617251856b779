/*
 * Keeps listeners per event key in a static map and passes each posted code and Bundle to every
 * listener of that key. A post from the main thread is delivered before postCallbackEvent returns.
 * A post from any other thread is queued on the main looper. Listeners are called in the order
 * they registered.
 */
package com.soldano.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.peltetra.msdk.api.listener.TgSdkResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers the SDK's results ({@link ZsCallbackEvent}) to the game's listeners, on the main thread.
 */
public class LiveEventBusHelper {
    private static final Map<String, List<TgSdkResultListener>> observers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A listener added twice is kept twice and called twice per event.
     */
    public static void observe(String key, TgSdkResultListener listener) {
        synchronized (observers) {
            List<TgSdkResultListener> list = observers.get(key);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(key, list);
            }
            list.add(listener);
        }
    }

    public static void postCallbackEvent(final String key, int code, Bundle bundle) {
        final ZsCallbackEvent event = new ZsCallbackEvent(code, bundle);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(key, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(key, event);
                }
            });
        }
    }

    private static void deliver(String key, ZsCallbackEvent event) {
        List<TgSdkResultListener> list;
        synchronized (observers) {
            // The list is copied under the lock, so callbacks run without holding it and may call
            // observe without disturbing this loop; a key with no listeners yields no calls.
            list = observers.containsKey(key) ? new ArrayList<>(observers.get(key)) : new ArrayList<TgSdkResultListener>();
        }
        for (TgSdkResultListener listener : list) {
            listener.onCallback(event.code, event.bundle);
        }
    }
}
