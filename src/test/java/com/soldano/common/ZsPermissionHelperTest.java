/*
 * Drives ZsPermissionHelper.initPermission through its dialogs under Robolectric. The flow is
 * steered by the settings properties testMode, show_permission_guideline and remove_permissions,
 * and by the stored flags agree_hint_permission and first_open. start launches the flow and idles
 * the main looper. click checks that the newest dialog has the expected class and is showing,
 * presses its button and idles again so the next step runs. results counts completion callbacks,
 * and the shadow activity's last permission request shows whether the system prompt was reached.
 * tearDown writes "0" back into the three properties, because setUp does not set them.
 */
package com.soldano.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.calleVik.view.RyTestHintDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog;
import com.calleVik.view.com.RyPermissionHintDialog;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ZsPermissionHelperTest {
    private Activity activity;
    private Properties settings;
    private int results;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = MultiConfigHelper.getMultiFile(activity);
        // The static androidId is emptied so that getZsAndroidId, checked later, reports the
        // "aid-1" written into Settings on the next line.
        ReflectionHelpers.setStaticField(OutilInfo.class, "androidId", "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        // Starts false so the test can see the agreement dialog switch it on.
        GamePluginHelper.getInstance().isAllowPrivacy = false;
        // Clears recorded dialogs so getLatestDialog sees only dialogs from this test.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        settings.setProperty("testMode", "0");
        settings.setProperty("show_permission_guideline", "0");
        settings.setProperty("remove_permissions", "0");
    }

    private void start() {
        ZsPermissionHelper.initPermission(activity, new ZsPermissionHelper.ResultListener() {
            @Override
            public void onResult() {
                results++;
            }
        });
        // Dialogs and requests are posted to the main looper, so they only appear after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog it pressed. Its assertions fail if the newest dialog is of another class
     * or was already dismissed.
     */
    private Dialog click(Class<? extends Dialog> type, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void testHintThenAgreementThenPermissionHintThenRequest() {
        settings.setProperty("testMode", "1");
        settings.setProperty("show_permission_guideline", "1");
        start();
        // testMode "1" puts RyTestHintDialog first; show_permission_guideline "1" then adds the
        // agreement dialog. Each is confirmed with button1.
        click(RyTestHintDialog.class, android.R.id.button1);
        click(RyAgreementGuidelineDialog.class, android.R.id.button1);
        assertTrue(GamePluginHelper.getInstance().isAllowPrivacy);
        // Agreeing to privacy alone sends no permission request; only the permission hint below
        // does.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(RyPermissionHintDialog.class, android.R.id.button1);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One request with code 1025 asks for phone state and external storage together, in that
        // order.
        assertEquals(1025, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Confirming the hint stores agree_hint_permission, which makes later starts skip it.
        assertEquals(true, SPUtils.get(activity, "agree_hint_permission", false));
        // The shadow never answers the request, so the listener has not fired.
        assertEquals(0, results);
        assertEquals("aid-1", OutilInfo.getZsAndroidId());
        assertFalse(GameInfo.getInstance().getMac().isEmpty());

        // agreed once: no hint any more, the request goes straight out
        ShadowDialog.reset();
        settings.setProperty("testMode", "0");
        settings.setProperty("show_permission_guideline", "0");
        start();
        // No dialog at all this time, yet the request with code 1025 is still made.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1025, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutTestModeOrGuidelineThePermissionHintComesFirst() {
        // With the settings at "0" and no stored agreement, RyPermissionHintDialog is the first
        // and only dialog before the request.
        start();
        click(RyPermissionHintDialog.class, android.R.id.button1);
        assertEquals(1025, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedPermissionsOrRemovedPermissionsGiveResultWithoutRequest() {
        // Agreement stored and both permissions granted: the listener fires during start and
        // nothing is requested.
        SPUtils.put(activity, "agree_hint_permission", true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertEquals(1, results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("aid-1", OutilInfo.getZsAndroidId());

        SPUtils.put(activity, "agree_hint_permission", false);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // remove_permissions "1" also skips both the hint and the request, even though the flag is
        // false and the permissions are denied. results reaches 2 because the counter carries over
        // from the first start.
        settings.setProperty("remove_permissions", "1");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void laterOpenWithoutPhonePermissionAsksNothing() {
        // When first_open is false, agreement is stored and phone permission is missing, the
        // result comes at once with no dialog, even with the guideline setting on.
        SPUtils.put(activity, "first_open", false);
        SPUtils.put(activity, "agree_hint_permission", true);
        settings.setProperty("show_permission_guideline", "1");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, results);
    }
}
