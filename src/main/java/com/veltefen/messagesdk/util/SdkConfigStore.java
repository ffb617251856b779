/*
 * Each getter reads the properties and files anew on every call, so later host changes are picked
 * up without a restart. A missing or malformed file yields null, except where a method notes
 * otherwise.
 */
package com.veltefen.messagesdk.util;

import android.os.Environment;

import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.entity.ConfigItem;
import com.veltefen.messagesdk.entity.LinkBean;
import com.veltefen.messagesdk.entity.PayInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * What the cloud host provides. Host settings are system properties (vendor.cf.running_type is
 * "cloud" in the cloud); per-app items are JSON files in one folder on external storage
 * (vendor.cf.config_dir, default cf_config): cid_PKG.json (CidInfo), config_PKG.json (ConfigItem),
 * pay_CID.json (PayInfo), link_CID.json (LinkBean) and report_CID.json ({"enabled": false} turns
 * event reports off).
 */
public class SdkConfigStore {

    public static String getRunningType() {
        return ErrorReporter.getSystemProperty("vendor.cf.running_type", "");
    }

    public static File getConfigDir() {
        String dir = ErrorReporter.getSystemProperty("vendor.cf.config_dir", "");
        // An unset or empty vendor.cf.config_dir falls back to cf_config under external storage.
        return dir.isEmpty() ? new File(Environment.getExternalStorageDirectory(), "cf_config") : new File(dir);
    }

    public static File getConfigFile(String packageName) {
        return new File(getConfigDir(), "config_" + packageName + ".json");
    }

    public static File getPayFile(String cid) {
        return new File(getConfigDir(), "pay_" + cid + ".json");
    }

    /**
     * Returns the whole file as UTF-8 text, or null on any IOException, which includes a missing
     * file.
     */
    static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read reports the end with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug("no " + file);
            return null;
        }
    }

    private static <T> T readJson(File file, Class<T> type) {
        String json = read(file);
        // Text that is not JSON of that class also gives null, through MessageSerializer.fromJson.
        return json == null ? null : MessageSerializer.fromJson(json, type);
    }

    public static CidInfo getCidInfo(String packageName) {
        return readJson(new File(getConfigDir(), "cid_" + packageName + ".json"), CidInfo.class);
    }

    public static String getConfigInfo(String packageName) {
        ConfigItem item = readJson(getConfigFile(packageName), ConfigItem.class);
        // Only the data field of the config item is handed back; the result is null when the file
        // is missing or unparsable.
        return item == null ? null : item.getData();
    }

    public static PayInfo getPayInfo(String cid) {
        return readJson(getPayFile(cid), PayInfo.class);
    }

    public static boolean isReportEnabled(String cid) {
        String json = read(new File(getConfigDir(), "report_" + cid + ".json"));
        try {
            // Reports stay on unless the file parses and says enabled is false: a missing file,
            // bad JSON or a missing key all give true.
            return json == null || new JSONObject(json).optBoolean("enabled", true);
        } catch (Exception e) {
            return true;
        }
    }

    public static LinkBean getLinkBean(String cid) {
        LinkBean linkBean = readJson(new File(getConfigDir(), "link_" + cid + ".json"), LinkBean.class);
        // Never null: a missing or unreadable file yields an empty LinkBean.
        return linkBean == null ? new LinkBean() : linkBean;
    }
}
