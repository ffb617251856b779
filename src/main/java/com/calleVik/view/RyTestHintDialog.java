package com.calleVik.view;

import android.content.Context;
import android.view.View;

import com.calleVik.view.com.RyMessageDialog;

/**
 * Tells the tester that this package runs in test mode; its button goes on.
 */
public class RyTestHintDialog extends RyMessageDialog {
    public interface ActionListener {
        void authSuccess();
    }

    private final ActionListener listener;

    public RyTestHintDialog(Context context, ActionListener listener) {
        super(context, "提示", "当前为测试模式，仅供测试使用", "确定", null);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onPositive(View v) {
        listener.authSuccess();
    }
}
