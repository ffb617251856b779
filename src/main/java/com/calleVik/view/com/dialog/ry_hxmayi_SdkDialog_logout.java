package com.calleVik.view.com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyMessageDialog;
import com.peltetra.msdk.api.listener.TgSdkResultListener;

/**
 * A message with one button; the button answers 1 through the listener, a cancel answers 0. The
 * bundle says whether the button leads to a new login (isLogout).
 */
public class ry_hxmayi_SdkDialog_logout extends RyMessageDialog {
    private final TgSdkResultListener listener;
    private final boolean isLogout;

    public ry_hxmayi_SdkDialog_logout(Context context, final TgSdkResultListener listener, boolean cancelable,
                                      String title, String msg, String button, boolean isLogout) {
        super(context, title, msg, button, null);
        this.listener = listener;
        this.isLogout = isLogout;
        setCancelable(cancelable);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(0);
            }
        });
    }

    @Override
    protected void onPositive(View v) {
        answer(1);
    }

    private void answer(int flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogout", isLogout);
        listener.onCallback(flag, bundle);
    }
}
