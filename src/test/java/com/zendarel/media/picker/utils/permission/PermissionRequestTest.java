/*
 * Tests PermissionRequestKt.requestPermissions: in portrait it shows a popup with the stated
 * purpose above the system request, and in landscape it asks without the popup. It reports the
 * outcome through PermissionCallback, which here appends to calls. It also covers the
 * all-files-access settings screen followed by the remaining runtime permissions, a toast after a
 * refusal that may be asked again, and an app-settings dialog after a permanent refusal. The
 * public static idle and answer helpers run Robolectric's main looper and fake the user's reply.
 * JUnit builds a new instance for each test, so host and calls start fresh every time.
 */
package com.zendarel.media.picker.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.Permission;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.activity.ToolsTest;
import com.zendarel.media.picker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PermissionRequestTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<String> calls = new ArrayList<>();
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** Runs the main looper, moving its clock on by the given milliseconds. */
    public static void idle(long ms) {
        // idleFor moves the looper clock forward and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Answers the screen's last runtime permission request: all granted, or all refused. */
    public static void answer(Activity a, boolean grant) {
        // Running pending tasks first makes sure the request has been recorded before it is read.
        idle(0);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // A new int array holds zeros, and PERMISSION_GRANTED is 0, so when granting the results
        // need no filling; for CAMERA alone the array is [0] when granted and [-1] when refused.
        int[] results = new int[r.requestedPermissions.length];
        // Granting in the shadow application as well makes later permission checks agree with the
        // answer.
        if (grant) shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle(0);
    }

    private void request() {
        request(host, CAMERA);
    }

    private void request(FragmentActivity activity, String... permissions) {
        PermissionRequestKt.requestPermissions(activity, "用于拍摄照片", new PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }
        }, permissions);
        // Runs the main looper with the clock moved on 300 ms before the test inspects popups and
        // requests.
        idle(300);
    }

    @Test
    public void purposeShowsAboveTheRequestAndGrantCallsOnGranted() {
        request();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("相机权限", ((TextView) popup.getContentView().findViewById(R.id.mediaPicker_permission_title)).getText());
        assertEquals("用于拍摄照片", ((TextView) popup.getContentView().findViewById(R.id.mediaPicker_permission_content)).getText());
        answer(host, true);
        assertEquals(List.of("granted"), calls);
        assertFalse(popup.isShowing());
        // once granted, a new request answers at once
        request();
        assertEquals(List.of("granted", "granted"), calls);
    }

    @Test
    public void landscapeAsksWithoutThePopup() {
        // The "+land" qualifier applies to activities built after it, so only land is in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        FragmentActivity land = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        request(land, CAMERA);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        answer(land, true);
        assertEquals(List.of("granted"), calls);
    }

    @Test
    public void specialPermissionFirstStillAsksForTheOthers() {
        ToolsTest.storage(false);
        request(host, Permission.MANAGE_EXTERNAL_STORAGE, CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.mediaPicker_dialog_confirm).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // Cancelling the settings screen still lets the request go on, but the system request that
        // follows holds CAMERA alone, without MANAGE_EXTERNAL_STORAGE.
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals(List.of(CAMERA), Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void refusalToastsAndCallsOnDenied() {
        // With the rationale flag true, the refusal counts as one that may be asked again, so a
        // toast is shown; the next test leaves the flag false, and the same refusal leads to the
        // settings dialog.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        request();
        answer(host, false);
        assertEquals(List.of("denied"), calls);
        assertEquals("未授予权限，会导致功能无法使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permanentRefusalOffersTheAppSettings() {
        request();
        answer(host, false);
        assertEquals(List.of("denied"), calls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("相机权限", ((TextView) dialog.findViewById(R.id.mediaPicker_dialog_title)).getText());
        assertEquals("用于拍摄照片", ((TextView) dialog.findViewById(R.id.mediaPicker_dialog_content)).getText());
        dialog.findViewById(R.id.mediaPicker_dialog_confirm).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app through a "package:" URI.
        assertEquals("package:" + host.getPackageName(), settings.getDataString());
    }
}
