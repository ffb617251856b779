/*
 * Shows the agreement text with an agree button and a disagree button. After the base class has
 * dismissed the dialog, each button calls the matching callback method.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.view.View;

/**
 * The user agreement and privacy guideline shown on the first open.
 */
public class RyAgreementGuidelineDialog extends RyMessageDialog {
    public interface AgreementGuidelineCallback {
        void onAgree();

        void onCancel();
    }

    private final AgreementGuidelineCallback callback;

    public RyAgreementGuidelineDialog(Context context, AgreementGuidelineCallback callback) {
        super(context, "用户协议与隐私政策", "请阅读并同意《用户协议》和《隐私政策》后继续游戏", "同意", "不同意");
        this.callback = callback;
        // Back presses and outside touches do nothing, so the user can leave only through one of
        // the two buttons.
        setCancelable(false);
    }

    @Override
    protected void onPositive(View v) {
        callback.onAgree();
    }

    @Override
    protected void onNegative(View v) {
        callback.onCancel();
    }
}
