/*
 * Tests OutilInfo's app and device getters and setImeiOrOaid, which picks an OAID from several
 * static sources and stores it in GameInfo. The getters keep results in statics, and some also
 * keep them in SPUtils preferences. setUp therefore empties each cached value and OAID source and
 * drops the GameInfo singleton by reflection, so every test starts uncached. tearDown puts
 * remove_permissions back to 0, because the last test changes it in the multi-config file.
 */
package com.peltetra.means;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.DeviceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OutilInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instance makes getInstance build a new GameInfo without an earlier
        // test's oaid, imei or token.
        ReflectionHelpers.setStaticField(GameInfo.class, "instance", null);
        GameInfo.getInstance().setContext(app);
        OutilInfo.setZsDev("");
        OutilInfo.setZsNm("");
        OutilInfo.setZsMno("");
        ReflectionHelpers.setStaticField(OutilInfo.class, "androidId", "");
        // All four OAID sources are emptied, so only the ones a test sets can supply an id.
        DeviceID.deviceOaid = null;
        OaIdHelper.deviceOaid = "";
        com.huawei.hms.ads.identifier.AdvertisingIdClient.deviceId = null;
        com.hihonor.ads.identifier.AdvertisingIdClient.deviceId = null;
        // without it, a first open on a non-Activity context fails the IMEI request by design
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        MultiConfigHelper.getMultiFile(app).setProperty("remove_permissions", "0");
    }

    @Test
    public void appAndDeviceValues() {
        // The first read stores ANDROID_ID. After the setting changes and the static cache is
        // emptied, a1b2 still comes back, now from the ry_android_id preference.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", OutilInfo.getZsAndroidId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        ReflectionHelpers.setStaticField(OutilInfo.class, "androidId", "");
        assertEquals("a1b2", OutilInfo.getZsAndroidId());
        assertEquals("a1b2", SPUtils.get(app, "ry_android_id", ""));

        assertEquals("1.0.0", OutilInfo.getZsGameVersion(app));
        assertEquals("1", OutilInfo.getZsGameVercode(app));
        assertEquals(GameInfo.SDK_VERSION, OutilInfo.getZsSdkVersion());
        assertEquals(Build.VERSION.RELEASE, OutilInfo.getZsSystemVersion());
        // The screen string is height, then "x", then width.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels + "x"
                + app.getResources().getDisplayMetrics().widthPixels, OutilInfo.getZsScreen(app));

        // Manufacturer and model are joined with "-", and the model's space also becomes "-": abc
        // and "X 10" give abc-X-10.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "abc");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "X 10");
        assertEquals("abc-X-10", OutilInfo.getZsDev());
        // Empties the cached value, so the next call builds it again. A model of "unknown 2" then
        // gives plain unknown.
        OutilInfo.setZsDev("");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "unknown 2");
        assertEquals("unknown", OutilInfo.getZsDev());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is percent-encoded, with its spaces turned into "-": "A&B #1 ?x"
        // becomes A%26B-%231-%3Fx.
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setNetworkOperatorName("A&B #1 ?x");
        assertEquals("A%26B-%231-%3Fx", OutilInfo.getZsMno(app));
    }

    @Test
    public void networkClassFromTypeAndSubtype() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the class is 没有网络.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("没有网络", OutilInfo.getNm(app));
        shadowOf(cm).setBackgroundDataSetting(true);

        // A mobile network with the LTE subtype gives 4g. The value stays cached, so switching to
        // wifi still returns 4g until setZsNm("") clears it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, OutilInfo.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", OutilInfo.getNm(app));
        // cached until reset
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", OutilInfo.getNm(app));
        OutilInfo.setZsNm("");
        // the phone-state permission is not needed for the class
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("wifi", OutilInfo.getNm(app));

        // Each pair maps a subtype to its generation: 1 and 4 give 2g, 3 and 15 give 3g, 13 gives
        // 4g, and 20 gives 5g. Subtype 0 gives unknown.
        int[][] classes = {{1, 2}, {4, 2}, {3, 3}, {15, 3}, {13, 4}, {20, 5}};
        for (int[] c : classes) {
            assertEquals(c[1] + "g", OutilInfo.getNetworkClass(c[0]));
        }
        assertEquals("unknown", OutilInfo.getNetworkClass(0));
    }

    @Test
    public void oaidFromTheFirstSourcesIsKept() {
        // The DeviceID value goes into GameInfo and the ry_oaid preference, and first_open is set
        // to false.
        DeviceID.deviceOaid = "oaid-lib";
        OutilInfo.setImeiOrOaid(app);
        assertEquals("oaid-lib", GameInfo.getInstance().getOaId());
        assertEquals("oaid-lib", SPUtils.get(app, "ry_oaid", ""));
        assertFalse((Boolean) SPUtils.get(app, "first_open", true));

        // With a new GameInfo and an OaIdHelper value set, a second call takes oaid-msa and
        // overwrites ry_oaid.
        ReflectionHelpers.setStaticField(GameInfo.class, "instance", null);
        OaIdHelper.deviceOaid = "oaid-msa";
        OutilInfo.setImeiOrOaid(app);
        assertEquals("oaid-msa", GameInfo.getInstance().getOaId());
        assertEquals("oaid-msa", SPUtils.get(app, "ry_oaid", ""));
    }

    @Test
    public void oaidFromHuaweiAndHonorThreads() throws Exception {
        // These two AdvertisingIdClient values reach GameInfo from a background thread, so the
        // test polls for them. Neither is written to ry_oaid.
        com.huawei.hms.ads.identifier.AdvertisingIdClient.deviceId = "hw";
        OutilInfo.setImeiOrOaid(app);
        waitForOaid("hw");

        ReflectionHelpers.setStaticField(GameInfo.class, "instance", null);
        com.huawei.hms.ads.identifier.AdvertisingIdClient.deviceId = null;
        com.hihonor.ads.identifier.AdvertisingIdClient.deviceId = "honor";
        OutilInfo.setImeiOrOaid(app);
        waitForOaid("honor");
        assertEquals("", SPUtils.get(app, "ry_oaid", ""));
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), and then asserts, so a timeout fails
     * with both values shown.
     */
    private void waitForOaid(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(GameInfo.getInstance().getOaId()); i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, GameInfo.getInstance().getOaId());
    }

    @Test
    public void imeiPermissionAskedOnlyOnFirstOpenWithPermissionsKept() {
        // Denying READ_PHONE_STATE makes any permission request visible on the activity's shadow.
        // With remove_permissions at 1, no request is made.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiConfigHelper.getMultiFile(activity).setProperty("remove_permissions", "1");
        OutilInfo.setImeiOrOaid(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        MultiConfigHelper.getMultiFile(activity).setProperty("remove_permissions", "0");
        OutilInfo.setImeiOrOaid(activity);
        // With remove_permissions at 0 but first_open not set to true, there is still no request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only after first_open is true is the permission requested, with code 1025, and
        // GameInfo's imei is set to 0x00.
        SPUtils.put(activity, "first_open", true);
        OutilInfo.setImeiOrOaid(activity);
        assertEquals(1025, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("0x00", GameInfo.getInstance().getImei());
    }
}
