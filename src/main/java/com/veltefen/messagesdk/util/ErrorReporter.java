/*
 * Reads host system properties, watches the config folder for changes to one app's files,
 * registers with the auth service to get a Link address, and reports send outcomes.
 * registerConfigObserver builds a list of watched file names and keeps a single static
 * FileObserver on their folder. release stops that observer, and each new registration calls
 * release first. requestLinkAddress retries itself through its own error callback, reporting each
 * failure to EventReporter before the next try.
 */
package com.veltefen.messagesdk.util;

import android.os.FileObserver;

import com.veltefen.messagesdk.entity.Action;
import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.entity.ConfigType;
import com.veltefen.messagesdk.entity.FileObserverBean;
import com.veltefen.messagesdk.entity.ObserverItem;
import com.veltefen.messagesdk.entity.RegistRequest;
import com.veltefen.messagesdk.entity.RegistRequestData;
import com.veltefen.messagesdk.listener.ConfigObserver;
import com.veltefen.messagesdk.network.HttpResultListener;
import com.veltefen.messagesdk.network.NetworkManager;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Host properties, the watch on the host's config files, the Link registration and the send
 * reports.
 */
public class ErrorReporter {
    public static final int MAX_REGISTER_RETRIES = 3;
    /**
     * Only these event kinds count as a change; a DELETE or ACCESS event on a watched file, for
     * example, is dropped in onEvent.
     */
    private static final int CHANGES = FileObserver.CREATE | FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;
    private static FileObserver fileObserver;

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reaches android.os.SystemProperties by reflection; any exception during lookup or
            // invocation returns defaultValue, so a caller passing "" gets "" for an unset
            // property.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Watches the config file of the package and the pay file of the cid.
     */
    public static synchronized void registerConfigObserver(String packageName, CidInfo cidInfo, final ConfigObserver observer) {
        // Stopping the previous watch first keeps at most one observer live, so a second
        // registration replaces the first instead of doubling notifications.
        release();
        FileObserverBean bean = new FileObserverBean();
        // The whole folder is watched and events are matched by file name, because FileObserver
        // reports paths relative to the watched folder.
        bean.setPath(SdkConfigStore.getConfigDir().getAbsolutePath());
        List<ObserverItem> filters = new ArrayList<>();
        filters.add(item(ConfigType.CONFIG_INFO, "config", SdkConfigStore.getConfigFile(packageName)));
        if (cidInfo != null) {
            filters.add(item(ConfigType.PAY_INFO, "pay", SdkConfigStore.getPayFile(cidInfo.getCid())));
        }
        bean.setFilters(filters);
        // The folder is created before watching starts, so the watch has a directory to attach to
        // even when the host has written nothing yet.
        new File(bean.getPath()).mkdirs();
        final List<ObserverItem> items = bean.getFilters();
        fileObserver = new FileObserver(bean.getPath(), bean.getMask()) {
            @Override
            public void onEvent(int event, String path) {
                if ((event & CHANGES) == 0) {
                    return;
                }
                for (ObserverItem item : items) {
                    // Example: package com.game gives item file config_com.game.json; a write to
                    // that file arrives with path config_com.game.json, matches, and notify
                    // receives CONFIG_INFO. A null path matches no item.
                    if (item.getConfigFile().equals(path)) {
                        Logger.debug(item.getConfigName() + " changed");
                        // This runs on FileObserver's own event thread, not on the thread that
                        // registered.
                        observer.notify(item.getConfigType());
                    }
                }
            }
        };
        fileObserver.startWatching();
    }

    private static ObserverItem item(ConfigType type, String name, File file) {
        ObserverItem item = new ObserverItem();
        item.setConfigType(type);
        item.setConfigName(name);
        item.setConfigFile(file.getName());
        return item;
    }

    public static synchronized void release() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
            fileObserver = null;
        }
    }

    /**
     * Registers with the host's auth service and hands the Link address it answers to the
     * listener; a failed try is repeated up to MAX_REGISTER_RETRIES times.
     */
    public static void requestLinkAddress(final CidInfo cidInfo, final String packageName, final int retry,
                                          final HttpResultListener listener) {
        Action action = new Action();
        // The try count rides in actId, and each try gets a fresh transId.
        action.setActId(retry);
        action.setProtocol("link");
        action.setTransId(UUID.randomUUID().toString());
        action.setDid(cidInfo.getServiceId());
        RegistRequestData data = new RegistRequestData();
        data.setCid(cidInfo.getCid());
        data.setUid("");
        data.setServiceId(cidInfo.getServiceId());
        data.setCpid("");
        data.setPackageName(packageName);
        data.setMtoken(cidInfo.getMtoken());
        RegistRequest request = new RegistRequest();
        request.setAction(action);
        request.setData(data);
        // SAAS_AUTH_URL is read again on each try, so a change to it affects the next attempt.
        NetworkManager.getInstance().postJson(ConstantInternal.SAAS_AUTH_URL, MessageSerializer.toJson(request), new HttpResultListener() {
            @Override
            public void onResult(String response) {
                String address = null;
                try {
                    // A missing data object or unparsable text throws here and leaves address
                    // null; a missing linkAddress gives null through the fallback.
                    address = new JSONObject(response).getJSONObject("data").optString("linkAddress", null);
                } catch (Exception e) {
                    Logger.warn("register answer " + response);
                }
                if (address != null && !address.isEmpty()) {
                    listener.onResult(address);
                } else {
                    // An answer without an address goes through the same onError path as a network
                    // failure, so it is also reported and retried.
                    onError("no link address: " + response);
                }
            }

            @Override
            public void onError(String error) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorMSG", error);
                params.put("retry", retry);
                EventReporter.getInstance().report("4009", params);
                // Retries continue while retry is below 3: starting from 0, posts go out with
                // retry 0, 1, 2 and 3, four in all, and only the failure at 3 reaches the caller's
                // listener.
                if (retry < MAX_REGISTER_RETRIES) {
                    requestLinkAddress(cidInfo, packageName, retry + 1, listener);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Events 4014 and 4016 carry the same fields; only the event id tells a send report from a
     * send error report.
     */
    public static void report(String mid, boolean isBinary, boolean success, String message) {
        EventReporter.getInstance().report("4014", sendEvent(mid, isBinary, success, message));
    }

    public static void reportSendError(String mid, boolean isBinary, boolean success, String message) {
        EventReporter.getInstance().report("4016", sendEvent(mid, isBinary, success, message));
    }

    private static Map<String, Object> sendEvent(String mid, boolean isBinary, boolean success, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        params.put("isBinary", isBinary);
        params.put("result", success);
        params.put("errorMSG", message);
        return params;
    }
}
