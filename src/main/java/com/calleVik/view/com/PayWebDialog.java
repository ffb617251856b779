/*
 * Builds a form body from the caller's params plus the order id, then posts it to the pay URL in a
 * WebView with JavaScript on. The constructor fixes every value, and onStart sends them.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The pay page: the order's fields and id are posted to it in a WebView.
 */
public class PayWebDialog extends Dialog {
    public final String url;
    public final String order;
    public final String postData;
    public final int payFlag;
    private final WebView webView;

    public PayWebDialog(Context context, String url, String order, String params, HashMap<String, String> info, int payFlag) {
        super(context);
        this.url = url;
        this.order = order;
        this.payFlag = payFlag;
        // An empty params string gives just order=<order>. Params "a=1" gives "a=1&order=<order>".
        // The order is appended as given, with no URL encoding.
        this.postData = (params.isEmpty() ? "" : params + "&") + "order=" + order;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so showing the dialog again posts the body again. The body
        // goes as UTF-8 bytes.
        webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
    }
}
