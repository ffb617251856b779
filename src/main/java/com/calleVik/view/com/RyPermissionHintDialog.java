/*
 * A non-cancellable notice with a single button. Pressing it records agree_hint_permission as true
 * through SPUtils, then hands the clicked view to the listener.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.view.View;

import com.peltetra.means.SPUtils;

/**
 * Explains the permissions before they are asked for; its button stores agree_hint_permission.
 */
public class RyPermissionHintDialog extends RyMessageDialog {
    public interface RyPermissionListener {
        void onClick(View v);
    }

    private final RyPermissionListener listener;

    public RyPermissionHintDialog(Context context, RyPermissionListener listener) {
        super(context, "权限说明", "为保障游戏账号安全和正常运行，需要获取设备信息和存储权限", "我知道了", null);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onPositive(View v) {
        // The value is stored as a Boolean, so anyone reading it must pass a Boolean default to
        // SPUtils.get.
        SPUtils.put(getContext(), "agree_hint_permission", true);
        listener.onClick(v);
    }
}
