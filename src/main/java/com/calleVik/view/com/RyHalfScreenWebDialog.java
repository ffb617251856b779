/*
 * Stacks a close button above a JavaScript-enabled WebView and loads the host-rewritten URL each
 * time the dialog starts. The click handler reads the listener field at click time. A listener set
 * after construction therefore still takes effect, and it replaces the default dismiss.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peltetra.msdk.api.HostChecker;

/**
 * A web page in a dialog with a close button (android.R.id.closeButton); without a close listener
 * the button just dismisses it.
 */
public class RyHalfScreenWebDialog extends Dialog {
    public final String url;
    private final WebView webView;
    private View.OnClickListener closeListener;

    public RyHalfScreenWebDialog(Context context, String url) {
        super(context);
        this.url = HostChecker.INSTANCE.replaceHost(url);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, this code does not dismiss the dialog. The listener has
                // to close it if it should close.
                if (closeListener != null) {
                    closeListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        layout.addView(close);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView);
        setContentView(layout);
    }

    /**
     * Passing null restores the default behaviour, in which the button dismisses the dialog.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page loads on every start, so a dialog shown again begins at the URL, not at the
        // page the user last saw.
        webView.loadUrl(url);
    }
}
