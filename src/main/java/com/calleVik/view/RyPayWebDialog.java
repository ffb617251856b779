package com.calleVik.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calleVik.view.imview.RyPayView;
import com.calleVik.view.presenter.PayPresenter;

import java.util.HashMap;

/**
 * Starts the order for the payment when shown; PayPresenter then opens the pay page, the QR code
 * or the error dialog, and this one closes.
 */
public class RyPayWebDialog extends Dialog implements RyPayView {
    private final HashMap<String, String> info;
    private final PayPresenter presenter;

    public RyPayWebDialog(Context context, HashMap<String, String> info) {
        super(context);
        this.info = info;
        this.presenter = new PayPresenter(this, context);
        presenter.attachView(this);
        TextView text = new TextView(context);
        text.setText("正在创建订单...");
        setContentView(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.singlePay(getContext(), info);
        dismiss();
    }

    @Override
    protected void onStop() {
        presenter.detachView();
        super.onStop();
    }
}
