/*
 * Wraps the Tinker hot-patch library in a lazily created process-wide singleton that holds the
 * context and the Tinker instance. init must run before loading, cleaning, or querying ROM space
 * or the patch message, because those methods dereference mContext or mTinker. getTinkerInfo can
 * run earlier: it falls back to the GameInfo context and reports that the helper is not
 * initialised. The no-argument loadTinkerPatch uses a "tinkerPatch" path under the external cache
 * directory.
 */
package com.soldano.common;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.peltetra.means.SPUtils;
import com.peltetra.utils.LogUtil;

import java.io.File;
import java.util.Properties;

public class TinkerHelper {
    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a partly constructed instance.
     */
    private static volatile TinkerHelper instance;
    private Context mContext;
    private Tinker mTinker;
    private String defaultTinkerPatchPath = "";

    private TinkerHelper() {
    }

    public static TinkerHelper getInstance() {
        if (instance == null) {
            synchronized (TinkerHelper.class) {
                if (instance == null) {
                    instance = new TinkerHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mTinker = Tinker.with(mContext.getApplicationContext());
        // getExternalCacheDir can return null when external storage is unavailable; a null parent
        // makes this the relative path "tinkerPatch".
        File file = new File(mContext.getExternalCacheDir(), "tinkerPatch");
        defaultTinkerPatchPath = file.getAbsolutePath();
        // Logged after mTinker is set, so the summary reports the real load state instead of "not
        // initialised".
        LogUtil.c("RyTinker: " + getTinkerInfo());
    }

    public Tinker getTinker() {
        return mTinker;
    }

    public void loadTinkerPatch() {
        loadTinkerPatch(defaultTinkerPatchPath);
    }

    public void loadTinkerPatch(String patchFile) {
        TinkerInstaller.onReceiveUpgradePatch(mContext.getApplicationContext(), patchFile);
    }

    public String getTinkerId() {
        return ShareTinkerInternals.getManifestTinkerID(mContext.getApplicationContext());
    }

    public long getTinkerRomSpace() {
        return mTinker.getTinkerRomSpace();
    }

    /**
     * 补丁详情.
     *
     * @return 已加载补丁配置中的 patchMessage
     */
    public String getTinkerPatchMessage() {
        // Reads the message from the loaded patch's package config, whereas getTinkerInfo reports
        // the patch_version and patch_message values saved through SPUtils.
        return mTinker.getTinkerLoadResultIfPresent()
                .getPackageConfigByName("patchMessage");
    }

    public void clearPatch() {
        mTinker.cleanPatch();
    }

    public String getTinkerInfo() {
        if (mContext == null) {
            mContext = GameInfo.getInstance().getContext();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("RySDK Version: ").append(GameInfo.getInstance().getVersion()).append("\n");
        Properties properties = MultiConfigHelper.getMultiFile(mContext);
        //记录配置信息
        String channelVersion = properties.getProperty("channel_version", "0");
        stringBuilder.append("RyChannelVersion: ").append(channelVersion).append("\n");
        stringBuilder.append("RyTinkerVersion: ry_1.9.14.21").append("\n");
        stringBuilder.append("RyTestMode: ").append(properties.getProperty("testMode", "0")).append("\n");
        //记录补丁信息
        if (mTinker == null) {
            stringBuilder.append("TinkerHelper 未初始化");
        } else if (mTinker.isTinkerLoaded()) {
            stringBuilder.append("已加载patch \n");
            stringBuilder.append("PatchVersion: ").append(SPUtils.get(mContext, "patch_version", "").toString()).append("\n");
            stringBuilder.append("PatchMessage: ").append(SPUtils.get(mContext, "patch_message", "").toString()).append("\n");
            stringBuilder.append("PatchRomSpace: ").append(mTinker.getTinkerRomSpace());
        } else {
            stringBuilder.append("未加载patch");
        }
        return stringBuilder.toString();
    }
}
