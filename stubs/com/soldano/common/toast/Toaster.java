/*
 * Stand-in for the toast library the SDK uses, which can't be had here: shows the text through
 * android.widget.Toast.
 */
package com.soldano.common.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
