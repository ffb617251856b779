/*
 * Lays out an indeterminate spinner and a wait text in one horizontal row, all built in code.
 * Callers can only show and dismiss it; they cannot change the text or react to a cancel.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain wait dialog: a spinner and a line of text.
 */
public class RyWaitProgressDialog extends Dialog {

    public RyWaitProgressDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("请稍候...");
        layout.addView(text);
        setContentView(layout);
    }
}
