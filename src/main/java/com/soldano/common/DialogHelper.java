package com.soldano.common;

import android.content.Context;

import com.calleVik.view.RyTestHintDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog;

/**
 * Shows the first-open dialogs.
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * The hint shows only when the settings file's testMode is "1"; otherwise the flow goes on.
     */
    public void showTestHintDialog(Context context, RyTestHintDialog.ActionListener listener) {
        if ("1".equals(MultiConfigHelper.getMultiFile(context).getProperty("testMode", "0"))) {
            new RyTestHintDialog(context, listener).show();
        } else {
            listener.authSuccess();
        }
    }

    public void showAgreementGuideLineDialog(Context context, RyAgreementGuidelineDialog.AgreementGuidelineCallback callback) {
        new RyAgreementGuidelineDialog(context, callback).show();
    }
}
