/*
 * Subclasses pass the texts to the constructor and override onPositive or onNegative. Each button
 * first dismisses the dialog, then calls the hook that matches its id. Both hooks are empty here,
 * so a plain instance just closes.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog built in code: a message and up to two buttons (ids android.R.id.button1 for the
 * positive one, android.R.id.button2 for the negative one). Both buttons dismiss it.
 */
public class RyMessageDialog extends Dialog {

    public RyMessageDialog(Context context, String title, String message, String positive, String negative) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        // The positive button is added first, so it sits above the negative one in the vertical
        // layout.
        addButton(layout, android.R.id.button1, positive);
        addButton(layout, android.R.id.button2, negative);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, final int id, String text) {
        // A null text means no button of that kind. Subclasses pass null for the negative text to
        // get a single-button dialog.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the hook runs, so hooks do not need to close it
                // themselves.
                dismiss();
                // Any id other than button1 counts as negative. Only button1 and button2 are ever
                // created.
                if (id == android.R.id.button1) {
                    onPositive(v);
                } else {
                    onNegative(v);
                }
            }
        });
        layout.addView(button);
    }

    /**
     * An empty hook: a subclass overrides whichever of the two it needs.
     */
    protected void onPositive(View v) {
    }

    protected void onNegative(View v) {
    }
}
