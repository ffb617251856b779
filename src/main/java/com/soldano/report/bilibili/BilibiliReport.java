/*
 * Forwards two custom game events, role creation and entering the game, to the GSCPubCommon SDK
 * and to a platform log through RequestManager. Every activity and splash lifecycle callback, and
 * the register and pay events, do nothing. The server id is read from the app's manifest meta-data
 * under "bilibili_server_id", and the role id and name come from the event map. Two static flags
 * let each SDK call fire only on the first matching event, while the platform log is sent on every
 * matching event.
 */
package com.soldano.report.bilibili;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gsc.pub.GSCPubCommon;
import com.soldano.report.Report;
import com.peltetra.core.RequestManager;
import com.peltetra.splash.SplashLifecycle;
import com.peltetra.utils.LogUtil;

import java.util.HashMap;

public class BilibiliReport implements Report, SplashLifecycle {
    /**
     * Set on the first createRoleInfo event and never reset. Because it is static, every instance
     * shares it, so GSCPubCommon.createRole is called at most once.
     */
    private static boolean isCreateRole = false;
    /**
     * Works the same way for enterGameView, limiting GSCPubCommon.notifyZone to one call.
     */
    private static boolean isNotifyZoneOver = false;

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onApplication(Context context) {

    }

    @Override
    public void onRegisterEvent(Context context, HashMap<String, String> map) { }

    @Override
    public void onPayEvent(Context context, HashMap<String, String> map) { }

    /**
     * Only "createRoleInfo" and "enterGameView" report anything, and other ids fall to the empty
     * default. Any exception inside the try is caught and printed, so callers never see a failure.
     * For example, with no manifest meta-data at all, appInfo.metaData is null, the read throws,
     * and neither event is reported.
     */
    @Override
    public void onCustomEvent(Context context, String eventId, HashMap<String, String> map) {
        LogUtil.c(map.toString());
        String serverId = null;
        String role_id = null;
        String role = null;
        HashMap<String, String> params = new HashMap<>();
        try {
            //读取服务器ID
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is missing, so serverId becomes "0" in that
            // case. It is kept as a string for both the SDK and the log.
            serverId = String.valueOf(appInfo.metaData.getInt("bilibili_server_id"));
            //角色ID
            role_id = map.get("roleId");
            //角色名字
            role = map.get("roleName");
            // A null eventId makes this switch throw, and the catch below absorbs it.
            switch (eventId) {
                case "createRoleInfo":
                    LogUtil.c("Bilibili创角事件上报：roleName = " + map.get("roleName"));
                    if (!isCreateRole) {
                        isCreateRole = true;
                        // The role name goes first and the role id second.
                        GSCPubCommon.getInstance().createRole(role, role_id);
                    }
                    params.put("role", role);
                    params.put("role_id", role_id);
                    // Sent on every createRoleInfo event, even after the flag has stopped the SDK
                    // call.
                    RequestManager.getInstance().sendPlatformLog("createRole", params);
                    break;
                case "enterGameView":
                    LogUtil.c("Bilibili用户区服角色信息上报：roleName = " + map.get("roleName"));
                    if (!isNotifyZoneOver) {
                        isNotifyZoneOver = true;
                        // The server name is the fixed literal "bilibili区", not read from
                        // configuration.
                        GSCPubCommon.getInstance().notifyZone(serverId, "bilibili区", role_id, role);
                    }
                    LogUtil.c("server_id -- " + serverId + " server_name -- " + "bilibili区" + " role_id -- " + role_id + " role_name -- " + role);
                    params.put("server_id", serverId);
                    params.put("server_name", "bilibili区");
                    params.put("role_id", role_id);
                    params.put("role_name", role);
                    // The log keys here (role_name, server_id) differ from the createRole log's
                    // "role".
                    RequestManager.getInstance().sendPlatformLog("notifyZone", params);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashInit(Activity activity) {

    }

    @Override
    public void onSplashCreate(Activity activity) {

    }

    @Override
    public void onSplashStart(Activity activity) {

    }

    @Override
    public void onSplashResume(Activity activity) {

    }

    @Override
    public void onSplashPause(Activity activity) {

    }

    @Override
    public void onSplashStop(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashDestroy(Activity activity) {

    }
}
