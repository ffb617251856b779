/*
 * Collects device, app and network descriptors as strings, keeping several of them in static
 * fields shared by every caller. The Android ID, device name, operator name and network class are
 * cached once found, and the setters can overwrite those caches. The game version, OS version and
 * screen size are read again on each call, so a setter value for those fields lasts only until the
 * next getter call. setImeiOrOaid starts the OAID lookups and then the IMEI lookup, writing
 * results into the GameInfo singleton and into SPUtils storage.
 */
package com.peltetra.means;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.DeviceID;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.IGetter;
import com.peltetra.utils.LogUtil;

public class OutilInfo {
    /**
     * An empty string means not loaded yet, so getZsAndroidId tries again on each call until a
     * non-empty value is found.
     */
    private static String androidId = "";
    private static String dev = "";
    /**
     * Both this and os keep their "android" default unless a setter replaces them.
     */
    private static String devType = "android";
    private static String os = "android";
    private static String osVer = "";
    private static String mno = "";
    private static String nm = "";
    private static String screen = "";
    private static String zsgameversion = "";
    private static String zssdkversion= "";

    /**
     * Loads lazily through the GameInfo context, so that singleton must hold a context before the
     * first call.
     */
    public static String getZsAndroidId() {
        if (androidId.isEmpty()) {
            setZsAndroidId(GameInfo.getInstance().getContext());
        }
        return androidId;
    }

    public static void setZsAndroidId(Context context) {
        // The value stored under "ry_android_id" wins over the current system value, so once one
        // is saved later runs reuse it.
        androidId = (String) SPUtils.get(context, "ry_android_id", "");
        if (androidId.isEmpty()) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SPUtils.put(context, "ry_android_id", androidId);
        }
    }


    /**
     * On success the versionName is also kept in zsgameversion; on failure the field is left
     * unchanged and a fixed Chinese text is returned instead.
     */
    public static String getZsGameVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            zsgameversion = info.versionName;
            return zsgameversion;
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getZsGameVersion Exception", e);
            return "未检测到游戏版本";
        }
    }

    public static String getZsGameVercode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is turned into its decimal string, and failure returns "999999"
            // rather than an empty string.
            return info.versionCode + "";
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getZsGameVercode Exception", e);
            return "999999";
        }
    }


    public static String getZsSdkVersion() {
        // Read from GameInfo on each call, so the field only mirrors the latest read.
        zssdkversion = GameInfo.getInstance().getVersion();
        return zssdkversion;
    }



    public static String getZsSystemType() {
        return os;
    }

    public static void setZsSystemType(String os) {
        OutilInfo.os = os;
    }

    public static String getZsSystemVersion() {
        // Each call overwrites osVer, which undoes any value set by setZsSystemVersion.
        osVer = Build.VERSION.RELEASE;
        return osVer;
    }

    public static void setZsSystemVersion(String osVer) {
        OutilInfo.osVer = osVer;
    }

    /**
     * Computed once and cached, so a non-empty value from setZsDev is returned as is.
     */
    public static String getZsDev() {
        if (!dev.isEmpty()) {
            return dev;
        }
        // For example, manufacturer "foo" and model "Bar 2 Pro" give "foo-Bar-2-Pro".
        dev = Build.MANUFACTURER + "-" + Build.MODEL.replace(" ", "-");
        // The match is case-sensitive and matches a substring, so any name containing lowercase
        // "unknown" collapses to just "unknown".
        if (dev.contains("unknown")) {
            dev = "unknown";
        }
        return dev;
    }

    public static void setZsDev(String dev) {
        OutilInfo.dev = dev;
    }

    public static String getZsDevType() {
        return devType;
    }

    public static void setZsDevType(String devType) {
        OutilInfo.devType = devType;
    }


    public static String getZsScreen(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Height comes first: a display 2340 pixels tall and 1080 wide gives "2340x1080".
        screen = heightPixels + "x" + widthPixels;
        return screen;
    }

    public static void setZsScreen(String screen) {
        OutilInfo.screen = screen;
    }


    /**
     * Only a non-empty result stays cached, so an empty operator name is looked up again on the
     * next call.
     */
    public static String getZsMno(Context context) {
        if (!mno.isEmpty()) {
            return mno;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        // A missing telephony service also gives null here and ends with an empty result. An empty
        // SIM operator string is not null, so it still goes on to read the network operator name.
        if (simOperator == null) {
            mno = "";
        } else {
            try {
                // Percent-encodes '#', '?' and '&'. If this throws, mno keeps its earlier empty
                // value.
                mno = telephonyManager.getNetworkOperatorName().replace("#", "%23").replace("?", "%3F").replace("&", "%26");
            } catch (Exception e) {
                LogUtil.e("OutilInfo", "getZsMno Exception", e);
            }
        }
        // Runs on every path, so "A&B Tel" ends up as "A%26B-Tel".
        mno = mno.replace(" ", "-");
        return mno;
    }

    public static void setZsMno(String mno) {
        OutilInfo.mno = mno;
    }

    /**
     * This field is not final, so assigning it changes what both getNm and getNetworkClass return
     * for unmatched subtypes.
     */
    public static String NETWORK_CLASS_UNKNOWN = "unknown";
    public static final String NETWORK_CLASS_2_G = "2g";
    public static final String NETWORK_CLASS_3_G = "3g";
    public static final String NETWORK_CLASS_4_G = "4g";
    public static final String NETWORK_CLASS_5_G = "5g";
    /**
     * Integer codes compared with NetworkInfo.getSubtype(). Codes 16 to 19 have no constant here
     * and map to unknown.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    public static final int NETWORK_TYPE_NR = 20;

    /**
     * Once a class is cached it stays fixed, even if the network changes later, until setZsNm("")
     * clears it.
     */
    public static String getNm(Context context) {
        try {
            if (!nm.isEmpty()) {
                return nm;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            // Background data being turned off is handled the same way as having no active
            // network. That Chinese result is returned without caching it, so the next call checks
            // again.
            if (networkInfo != null && connectivityManager.getBackgroundDataSetting()) {
                int networkType = networkInfo.getType();
                // For example, subtype 13 on a mobile connection gives "4g", and subtype 20 gives
                // "5g".
                int subType = networkInfo.getSubtype();
                // Every type but wifi goes through the subtype switch, and non-mobile subtypes end
                // up as "unknown".
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    nm = "wifi";
                    return nm;
                } else {
                    switch (subType) {
                        case OutilInfo.NETWORK_TYPE_GPRS:
                        case OutilInfo.NETWORK_TYPE_EDGE:
                        case OutilInfo.NETWORK_TYPE_CDMA:
                        case OutilInfo.NETWORK_TYPE_1xRTT:
                        case OutilInfo.NETWORK_TYPE_IDEN:
                            nm = OutilInfo.NETWORK_CLASS_2_G;
                            break;
                        case OutilInfo.NETWORK_TYPE_UMTS:
                        case OutilInfo.NETWORK_TYPE_EVDO_0:
                        case OutilInfo.NETWORK_TYPE_EVDO_A:
                        case OutilInfo.NETWORK_TYPE_HSDPA:
                        case OutilInfo.NETWORK_TYPE_HSUPA:
                        case OutilInfo.NETWORK_TYPE_HSPA:
                        case OutilInfo.NETWORK_TYPE_EVDO_B:
                        case OutilInfo.NETWORK_TYPE_EHRPD:
                        case OutilInfo.NETWORK_TYPE_HSPAP:
                            nm = OutilInfo.NETWORK_CLASS_3_G;
                            break;
                        case OutilInfo.NETWORK_TYPE_LTE:
                            nm = OutilInfo.NETWORK_CLASS_4_G;
                            break;
                        case OutilInfo.NETWORK_TYPE_NR:
                            nm = OutilInfo.NETWORK_CLASS_5_G;
                            break;
                        default:
                            nm = OutilInfo.NETWORK_CLASS_UNKNOWN;
                            break;
                    }
                }
            } else {
                return "没有网络";
            }
            return nm;
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getNm Exception", e);
            // An empty string returned here is not cached either.
            return "";
        }
    }

    public static void setZsNm(String nm) {
        OutilInfo.nm = nm;
    }
    /**
     * The order matters: setImei reads "first_open" before it is written as false here, so only
     * the first run can reach the IMEI read.
     */
    public static void setImeiOrOaid(final Context context) {
        setOaId(context);
        setImei(context);
        SPUtils.put(context, "first_open", false);
    }


    /**
     * Reads the IMEI (below Android 10) unless permissions are removed or this is not the first open.
     * @param context
     */
    private static void setImei(final Context context) {
        // Reads the "remove_permissions" property, which defaults to "0"; only "1" turns the IMEI
        // lookup off.
        boolean removePermissions = "1".equals(MultiConfigHelper.getMultiFile(context).getProperty("remove_permissions", "0"));
        // A missing "first_open" entry defaults to true, and null counts as a first open.
        Boolean firstOpen = (Boolean) SPUtils.get(context, "first_open", true);
        boolean notFirstOpen = firstOpen != null && !firstOpen;
        boolean skip = removePermissions || notFirstOpen;
        LogUtil.d("setImei","imei: " + GameInfo.getInstance().getImei());
        if(skip){
            LogUtil.d("setImei","removePermissions: " + removePermissions  + ",firstOpen: " + firstOpen + ",skip: " + skip);
            return;
        }

        // Goes on only while GameInfo still holds the "0x00" IMEI value; any other value ends the
        // lookup here.
        if(!GameInfo.getInstance().getImei().equals("0x00")){
            LogUtil.d("setImei","removePermissions: " + removePermissions  + ",firstOpen: " + firstOpen + ",skip: " + skip);
            return;
        }


        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity for this cast to work. The permission result is not
            // awaited: this call returns, and the IMEI is read only on a later call once
            // permission is granted.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1025);
            return;
        }
        try {
            // From Android 10 on, nothing is read and the IMEI stays unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String REYAO_IMEI = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(REYAO_IMEI)) {
                    LogUtil.e("IMEI 不为空：" + REYAO_IMEI);
                    GameInfo.getInstance().setImei(REYAO_IMEI);
                    // The IMEI is saved under "ry_imei" as well as in GameInfo.
                    SPUtils.put(context, "ry_imei", REYAO_IMEI);
                } else {
                    LogUtil.e("IMEI 为空");
                }
            }
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "setImei", e);
        }


    }


    /**
     * Starts up to four OAID sources, and each one writes to GameInfo.setOaId. Their timing is not
     * ordered, so whichever reports a non-empty id last wins. Only the first two also save to
     * "ry_oaid".
     */
    private static void setOaId(final Context context) {
        if (GameInfo.getInstance().isOaidOver()) {
            LogUtil.c("splash Oaid skip：" + GameInfo.getInstance().getOaId());
            return;
        }

        try {
            // Empty ids are ignored, so a source that returns nothing cannot clear a value that
            // another source already set.
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    LogUtil.c("尝试使用第三方 OAID SDK");
                    if (!TextUtils.isEmpty(oaid)) {
                        LogUtil.c("尝试获取第三方 OAID："+ oaid);
                        GameInfo.getInstance().setOaId(oaid);
                        SPUtils.put(context, "ry_oaid", oaid);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    LogUtil.e("第三方 OAID SDK error", error);
                }
            });
        }catch (Exception e){
            LogUtil.e("第三方 OAID", "Exception", e);
        }

        try {
            // Each source has its own try block, so a failure here does not stop the thread-based
            // lookups below.
            new OaIdHelper(new OaIdHelper.AppIdsUpdater() {
                @Override
                public void onIdsUpdate(String id) {
                    LogUtil.c("尝试使用 MSA SDK");
                    if (!TextUtils.isEmpty(id)) {
                        LogUtil.c("尝试获取 OAID："+ id);
                        GameInfo.getInstance().setOaId(id);
                        SPUtils.put(context, "ry_oaid", id);
                    }
                }
            }).getDeviceIds(context);
        }catch (Exception e){
            LogUtil.e("MSA OAID","Exception", e);
        }

        // Runs on a new thread so the caller does not wait for the result. Its id goes only into
        // GameInfo, not into SPUtils.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    if(info != null){
                        if (!TextUtils.isEmpty(info.getId())) {
                            GameInfo.getInstance().setOaId(info.getId());
                        }
                        LogUtil.c("huawei id=" + info.getId() + ", isLimitAdTrackingEnabled="+ info.isLimitAdTrackingEnabled());
                    }else {
                        LogUtil.c("huawei OAID info == null");
                    }
                } catch (Exception e) {
                    LogUtil.e("huawei OAID", "Exception", e);
                }
            }
        }.start();

        // Same as the thread above, but this client exposes its result through the id and isLimit
        // fields instead of getters.
        new Thread() {
            @Override
            public void run() {
                try {
                    com.hihonor.ads.identifier.AdvertisingIdClient.Info info = com.hihonor.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if(info != null){
                        if (!TextUtils.isEmpty(info.id)) {
                            GameInfo.getInstance().setOaId(info.id);
                        }
                        LogUtil.c("hihonor id=" + info.id + ", isLimitAdTrackingEnabled=" + info.isLimit);
                    }else {
                        LogUtil.c("hihonor OAID info == null");
                    }
                } catch (Exception e) {
                    LogUtil.e("hihonor OAID", "Exception", e);
                }
            }
        }.start();

    }

    /**
     * This maps subtypes the same way as the switch in getNm, so keep the two in step.
     */
    public static String getNetworkClass(int networkType) {
        // Unlike getNm, this mapper has no cache and no wifi case, and it returns a result for any
        // int input.
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            case NETWORK_TYPE_NR:
                return NETWORK_CLASS_5_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

}
