/*
 * Styles a piece of text with a fixed color and no underline. When the text is tapped, it passes
 * its title and link to the object returned by LoginAuthActivity._access$200, calling that
 * object's a method twice.
 */
package com.mobile.auth.gatewayauth;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字，点击时交由 LoginAuthActivity 处理
 */
public class MyClickableSpan extends ClickableSpan {
    final LoginAuthActivity activity;
    String title;
    String link;
    int color;

    public MyClickableSpan(LoginAuthActivity activity, String title, String link, int color){
        this.activity = activity;
        this.title = title;
        this.link = link;
        this.color = color;
    }


    @Override
    public void onClick(View widget) {
        try {
            // The first call also passes _access$100 of the same activity and true. Any Throwable
            // from either call is swallowed, so a failed tap simply does nothing.
            LoginAuthActivity._access$200(activity).a(LoginAuthActivity._access$100(activity), title, link, true);
            LoginAuthActivity._access$200(activity).a(title,link);
        } catch (Throwable e) {

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            // The parent applies the standard link styling first, and the two lines after it
            // override the underline and the color.
            super.updateDrawState(ds);
            //去除链接下划线
            ds.setUnderlineText(false);
            //设置自定义颜色
            ds.setColor(color);
        } catch (Throwable e) {

        }

    }
    }
