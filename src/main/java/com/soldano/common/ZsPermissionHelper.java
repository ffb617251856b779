/*
 * Runs the startup consent and runtime-permission sequence on the main thread and ends with
 * resultListener.onResult when no system request is needed. The test-hint dialog comes first. On
 * first open, the channel setting show_permission_guideline can add an agreement dialog. Then a
 * permission hint dialog appears unless it was agreed to earlier or the channel disables
 * permissions. requestPermissions records the MAC address and Android ID, then builds the
 * permission list. When it issues a system request it does not call the listener; completion has
 * to come from the Activity's permission result for request code 1025.
 */
package com.soldano.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltetra.means.OutilInfo;
import com.peltetra.means.SPUtils;
import com.peltetra.utils.DeviceInfoUtils;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyTestHintDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog;
import com.calleVik.view.com.RyPermissionHintDialog;

import java.util.ArrayList;
import java.util.Properties;

public class ZsPermissionHelper {
    public interface ResultListener {
        void onResult();
    }

    public static void initPermission(final Context context, final ResultListener resultListener) {
        // Posting to the main looper lets callers on any thread trigger these dialogs, since they
        // must be created on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("initPermission");
                DialogHelper.getInstance().showTestHintDialog(context, new RyTestHintDialog.ActionListener() {
                    @Override
                    public void authSuccess() {
                        //判断是否首次打开APP
                        Boolean firstOpen = (Boolean) SPUtils.get(context, "first_open", true);
                        if (firstOpen != null && firstOpen) {
                            //渠道信息，是否展示权限请求引导弹窗
                            Properties properties = MultiConfigHelper.getMultiFile(context);
                            String showPermissionGuideline = properties.getProperty("show_permission_guideline", "0");
                            if ("1".equals(showPermissionGuideline)) {
                                DialogHelper.getInstance().showAgreementGuideLineDialog(context, new RyAgreementGuidelineDialog.AgreementGuidelineCallback() {
                                    @Override
                                    public void onAgree() {
                                        // Agreeing marks privacy as allowed before moving on;
                                        // declining calls System.exit(0) and ends the process.
                                        GamePluginHelper.getInstance().isAllowPrivacy = true;
                                        showPermissionHintDialog(context, resultListener);
                                    }

                                    @Override
                                    public void onCancel() {
                                        System.exit(0);
                                    }
                                });
                            } else {
                                showPermissionHintDialog(context, resultListener);
                            }
                        } else {
                            showPermissionHintDialog(context, resultListener);
                        }
                    }
                });
            }
        });
    }

    private static void showPermissionHintDialog(final Context context, final ResultListener resultListener) {
        Properties properties = MultiConfigHelper.getMultiFile(context);
        //是否同意过提示权限弹窗
        Boolean agreeHintPermission = (Boolean) SPUtils.get(context, "agree_hint_permission", false);
        //是否不能申请权限
        String removePermissions = properties.getProperty("remove_permissions", "0");
        boolean needRemovePermissions = "1".equals(removePermissions);
        //若是没有同意过提示弹窗 & 是可以请求权限的，则弹窗提示，否则直接请求
        if (!agreeHintPermission && !needRemovePermissions) {
            new RyPermissionHintDialog(context, new RyPermissionHintDialog.RyPermissionListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(context, resultListener);
                }
            }).show();
        } else {
            LogUtil.d("agreeHintPermission: " + agreeHintPermission + ",removePermissions: " + needRemovePermissions);
            requestPermissions(context, resultListener);
        }
    }

    private static void requestPermissions(Context context, ResultListener resultListener) {
        // The MAC address and Android ID are captured before the SDK check, so both the pre-M path
        // and the request path record them.
        String macAddress = DeviceInfoUtils.getMacAddress(context);
        GameInfo.getInstance().setMac(macAddress);

        //OutilInfo静态信息保存
        OutilInfo.setZsAndroidId(context);
        Properties properties = MultiConfigHelper.getMultiFile(context);
        // Below API 23, permissions are granted at install time, so the listener fires at once
        // with no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.d("系统小于23，不需要动态申请权限");
            resultListener.onResult();
            LogUtil.d("Base first open set false");
            return;
        }
        LogUtil.d("系统大于23，需要动态申请权限...");
        //需要申请的权限
        boolean phoneStatePer = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        boolean storagePer = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        ArrayList<String> permissionList = new ArrayList<>();
        String removePermissions = properties.getProperty("remove_permissions", "0");
        //是否不能申请权限
        boolean needRemovePermissions = "1".equals(removePermissions);
        // When this ends up true, the phone permission will not be requested: it is already
        // granted, this is not the first open, or the channel forbids requests.
        boolean mustPhonePermissionHasRequest = phoneStatePer;
        //判断APP是否第一次打开,用于做是否需要申请WriteSdCard权限
        Boolean firstOpen = (Boolean) SPUtils.get(context, "first_open", true);
        LogUtil.d("Base first open: " + firstOpen);
        if (firstOpen != null && !firstOpen) {
            mustPhonePermissionHasRequest = true;
        }
        if (needRemovePermissions) {
            LogUtil.d("所有权限都不能申请");
            mustPhonePermissionHasRequest = true;
        }
        //如果已经申请过了则跳过
        if (phoneStatePer) {
            LogUtil.d("必备电话权限已经存在");
            if (firstOpen != null && firstOpen) {
                if (!needRemovePermissions && !storagePer) {
                    LogUtil.d("WRITE_EXTERNAL_STORAGE 权限不存在，加入申请列表");
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else if (!mustPhonePermissionHasRequest) { //如果没有申请过则去申请一遍电话权限
            LogUtil.d("必备电话权限不存在，加入到申请中...");
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            if (!storagePer) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        String[] permissions = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            LogUtil.d("批量权限申请开始--->" + permissionList.size());
            // The cast requires context to be an Activity; the result arrives in that Activity's
            // onRequestPermissionsResult under code 1025.
            ActivityCompat.requestPermissions((Activity) context, permissions, 1025);
        } else {
            LogUtil.d("没有权限需要申请--->");
            resultListener.onResult();
        }
        // Runs after either branch, including after the asynchronous permission request is issued,
        // so it does not wait for the user's answer.
        DeviceInfoUtils.getInstalledAppPackageList(context);
        LogUtil.d("Base first open set false");
    }
}
