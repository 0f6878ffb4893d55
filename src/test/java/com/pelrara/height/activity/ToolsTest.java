/*
 * Exercises the four tool buttons on MainActivity's third tab and the screens they start: the
 * flashlight, the camera with its location overlay and PsSaveActivity saving and sharing, the
 * magnifier's flash, zoom, freeze and rotation, and the protractor's camera preview. Screens go
 * through open(), which records their controllers newest first, so close() can destroy them and a
 * test can pause or resume the latest screen. AltitudeInfo's static location and bitmap are
 * cleared before each test. Permission requests are answered with answer(), and idle(0) runs
 * queued main-thread work.
 */
package com.pelrara.height.activity;

import static com.pelrara.height.AppTestRunner.await;
import static com.zendarel.media.picker.utils.permission.PermissionRequestTest.answer;
import static com.zendarel.media.picker.utils.permission.PermissionRequestTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.height.App;
import com.pelrara.height.R;
import com.pelrara.height.ad.AdActivity;
import com.pelrara.height.loginAndVip.ui.LoginPasswordActivity;
import com.pelrara.height.util.AltitudeInfo;
import com.pelrara.height.view.MagnifierView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zero.magicshow.core.widget.MagicCameraView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(com.pelrara.height.AppTestRunner.class)
public class ToolsTest {
    /**
     * New controllers are inserted at index 0, so opened.get(0) is always the most recently opened
     * screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Created on the first tool() call of a test and reused for later calls in that same test.
     */
    private MainActivity main;

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.destroy(); // the screens leave EventBus
        // A static field; clearing it keeps one test's pending ad from carrying into the next.
        AdActivity.pendingAdClassName = null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    @Before
    public void reset() {
        // The location and bitmap are static, so without this a bitmap from an earlier test could
        // satisfy photo()'s non-null check.
        AltitudeInfo.INSTANCE.setLatitude(null);
        AltitudeInfo.INSTANCE.setLongitude(null);
        AltitudeInfo.INSTANCE.setBitmap(null);
    }

    /** Taps tool button i (0..3) of the 工具 tab and opens the screen it starts. */
    private <T extends Activity> T tool(int i, Class<T> expected) {
        if (main == null) main = open(MainActivity.class, null);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        idle(0);
        // i picks one of the four buttons; a value outside 0..3 throws before any click.
        main.findViewById(new int[]{R.id.tool_button1, R.id.tool_button2, R.id.tool_button3, R.id.tool_button4}[i]).performClick();
        idle(0);
        // The started intent is read only after the camera request is answered, because the camera
        // screen is not started until then.
        if (i == 1) answer(main, true); // the camera screen needs the camera first
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    private static int icon(View v) {
        // Gives the resource id the ImageView's drawable was built from, so icons are compared by
        // id; the cast fails for any other view.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action) {
        // Sends a single event at (50, 60) with zero down and event times, which is enough for the
        // click and touch listeners tested here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 60, 0));
    }

    private PsSaveActivity photo(CameraAdactivity camera) {
        camera.findViewById(R.id.qib_take_photo).performClick();
        idle(0);
        // Taking a photo stores the picture in AltitudeInfo before PsSaveActivity is started.
        assertNotNull(AltitudeInfo.INSTANCE.getBitmap());
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        return open(PsSaveActivity.class, next);
    }

    @Test
    public void eachToolOpensItsScreenAfterTheGate() {
        tool(0, LightActivity.class);
        tool(1, CameraAdactivity.class);
        tool(2, MagnifierActivity.class);
        tool(3, AngleActivity.class);
    }

    @Test
    public void flashlightTurnsTheTorchOfCameraZero() {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        View light = tool(0, LightActivity.class).findViewById(R.id.iv_light);
        // Until camera "0" exists, the click leaves the torch off and the icon unchanged.
        light.performClick(); // no camera 0 with a flash: the torch stays off
        assertEquals(R.mipmap.light_off, icon(light));
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        light.performClick();
        // Each later click toggles the torch of camera "0", and the icon follows it.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.light_on, icon(light));
        light.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.light_off, icon(light));
    }

    @Test
    public void cameraFocusesOnTouchAndThePhotoCarriesTheOverlay() {
        // The latitude is set before the screen opens so it shows in the overlay; longitude stays
        // null and is shown as "未知".
        AltitudeInfo.INSTANCE.setLatitude("39.90");
        CameraAdactivity camera = tool(1, CameraAdactivity.class);
        assertEquals("39.90", ((TextView) camera.findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("未知", ((TextView) camera.findViewById(R.id.tv_longitude)).getText().toString());
        ViewGroup preview = camera.findViewById(R.id.fl_camera);
        assertTrue(preview.getChildAt(0) instanceof MagicCameraView2);
        View focus = camera.findViewById(R.id.camera_focus_view);
        touch(preview, MotionEvent.ACTION_DOWN);
        // The focus view's private "shown" flag is set on touch down and cleared by work that only
        // runs once the looper idles.
        assertTrue((boolean) ReflectionHelpers.getField(focus, "shown"));
        idle(0);
        assertFalse((boolean) ReflectionHelpers.getField(focus, "shown"));
        photo(camera);
        // legacy graphics record the drawing: the overlay capture is drawn onto the picture
        assertTrue(shadowOf(AltitudeInfo.INSTANCE.getBitmap()).getDescription().contains("transformed by Matrix"));
    }

    /** Shared storage exists; all-files access is left to the permission (allowed: granted). */
    public static void storage(boolean allowed) {
        // Setting the op mode to MODE_DEFAULT leaves all-files access to the permission grant
        // alone, so whether MANAGE_EXTERNAL_STORAGE was granted decides it.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void savingAsksForStorageThenWritesThePng() {
        PsSaveActivity save = photo(tool(1, CameraAdactivity.class));
        storage(false);
        save.findViewById(R.id.qtv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the storage dialog sends the user to the system settings screen for all-files
        // access, which is started for a result.
        dialog.findViewById(R.id.mediaPicker_dialog_confirm).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(save).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The permission is granted before RESULT_OK is delivered, so the returning screen finds
        // access and writes the image.
        shadowOf(save).receiveResult(settings.intent, Activity.RESULT_OK, null);
        await(save::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
        File[] saved = new File(App.getInstance().getImagePath()).listFiles();
        // Exactly one file is expected in the image directory, and it is a .png.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // the free use is spent: the next save goes to login first
        PsSaveActivity again = open(PsSaveActivity.class, null);
        again.findViewById(R.id.qtv_save).performClick();
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingSendsTheSavedPicture() {
        PsSaveActivity save = photo(tool(1, CameraAdactivity.class));
        storage(true);
        save.findViewById(R.id.qtv_share).performClick();
        // Sharing runs in the background, so the test waits until a chooser intent has been
        // started.
        await(() -> Intent.ACTION_CHOOSER.equals(shadowOf(save).peekNextStartedActivity().getAction()));
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream extra points at a .png file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    }

    @Test
    public void magnifierFlashZoomFreezeAndTurns() throws InterruptedException {
        // The parameters are changed before the screen opens, so its zoom is capped at 35.
        Camera.Parameters p = Camera.open().getParameters(); // the camera the screen opens
        p.set("max-zoom", 35);
        MagnifierActivity m = tool(2, MagnifierActivity.class);
        answer(m, true);
        ViewGroup frame = m.findViewById(R.id.fl_magnifier);
        assertTrue(frame.getChildAt(0) instanceof MagnifierView);

        ImageView flash = m.findViewById(R.id.iv_magnifier2);
        flash.performClick();
        // The flash button's drawable level follows the mode: level 1 with the torch on, level 2
        // with it off.
        await(() -> flash.getDrawable().getLevel() == 1);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, p.getFlashMode());
        flash.performClick();
        await(() -> flash.getDrawable().getLevel() == 2);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, p.getFlashMode());

        View out = m.findViewById(R.id.iv_magnifier3), in = m.findViewById(R.id.iv_magnifier6);
        List<Integer> zooms = new ArrayList<>();
        for (View v : new View[]{in, out, out, in, in, in, in, in, in, in, in, in, in, in, in}) {
            v.performClick();
            zooms.add(p.getZoom());
        }
        // Zoom moves in steps of 3: in gives 3, out gives 0, and a second out stays at 0. Repeated
        // in then climbs 3, 6 … 33, and the last step stops at the cap of 35 instead of 36.
        assertEquals(List.of(3, 0, 0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 35), zooms);
        View freeze = m.findViewById(R.id.iv_magnifier5);
        freeze.performClick();
        out.performClick();
        // While frozen, the out button leaves the zoom at 35 and the button shows the frozen icon;
        // once unfrozen, out steps down to 32.
        assertEquals(35, p.getZoom());
        assertEquals(R.mipmap.magnifier_frozen, shadowOf(freeze.getBackground()).getCreatedFromResId());
        freeze.performClick();
        out.performClick();
        assertEquals(32, p.getZoom());

        View cw = m.findViewById(R.id.iv_magnifier4), ccw = m.findViewById(R.id.iv_magnifier7);
        List<Integer> turns = new ArrayList<>();
        for (View v : new View[]{cw, cw, cw, ccw}) {
            touch(v, MotionEvent.ACTION_DOWN);
            touch(v, MotionEvent.ACTION_UP);
            turns.add(p.getInt("rotation"));
        }
        // Each tap (down then up) turns the camera's rotation parameter by 90: clockwise 180, 270,
        // then 0 after 360, and counter-clockwise from 0 back to 270.
        assertEquals(List.of(180, 270, 0, 270), turns);
        List<Float> views = new ArrayList<>();
        // Presses held with a pause and a move change the preview view's rotation (360, 0, then 5)
        // and leave the camera's rotation parameter at 270.
        for (View v : new View[]{ccw, cw, cw}) {
            touch(v, MotionEvent.ACTION_DOWN);
            Thread.sleep(510);
            touch(v, MotionEvent.ACTION_MOVE);
            touch(v, MotionEvent.ACTION_UP);
            views.add(frame.getChildAt(0).getRotation());
        }
        assertEquals(List.of(360f, 0f, 5f), views);
        assertEquals(270, p.getInt("rotation"));

        // leaving frees the camera; back again, a new one runs live from no zoom
        freeze.performClick();
        Camera held = ReflectionHelpers.getField(m, "camera");
        opened.get(0).pause();
        // Pausing the screen releases the camera it held, and resuming opens a different Camera
        // object that starts again from zoom 0.
        assertTrue(shadowOf(held).isReleased());
        opened.get(0).resume();
        assertNotSame(held, ReflectionHelpers.getField(m, "camera"));
        in.performClick();
        assertEquals(3, p.getZoom());
        assertEquals(R.mipmap.magnifier_freeze, shadowOf(freeze.getBackground()).getCreatedFromResId());
    }

    @Test
    public void magnifierWithoutCameraLeavesItsButtonsIdle() {
        MagnifierActivity m = tool(2, MagnifierActivity.class);
        // With the camera refused no preview is added, and the clicks and taps below do nothing
        // and do not close the screen.
        answer(m, false);
        ViewGroup frame = m.findViewById(R.id.fl_magnifier);
        for (int id : new int[]{R.id.iv_magnifier2, R.id.iv_magnifier3, R.id.iv_magnifier6, R.id.iv_magnifier5}) {
            m.findViewById(id).performClick();
        }
        touch(m.findViewById(R.id.iv_magnifier4), MotionEvent.ACTION_DOWN);
        touch(m.findViewById(R.id.iv_magnifier4), MotionEvent.ACTION_UP);
        assertEquals(0, frame.getChildCount());
        assertFalse(m.isFinishing());
    }

    @Test
    public void protractorCameraButtonTogglesThePreview() {
        AngleActivity angle = tool(3, AngleActivity.class);
        View button = angle.findViewById(R.id.qib_camera);
        SurfaceView surface = angle.findViewById(R.id.surface);
        button.performClick();
        answer(angle, true);
        // The loop runs over a copy of the callback list, so callbacks that register or remove
        // holders during surfaceCreated do not disturb it; the fake holder does not call them
        // itself.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
        // The Camera is read from the private field of the ruler's CameraManager singleton, which
        // is what the protractor screen opens.
        Camera camera = ReflectionHelpers.getField(com.pelrara.height.view.ruler.camera.CameraManager.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(surface.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(R.drawable.ic_camera_slash, icon(button));
        // A second click stops the preview: the camera is released, the surface hidden and the
        // icon reset.
        button.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.INVISIBLE, surface.getVisibility());
        assertEquals(R.drawable.ic_camera, icon(button));
    }
}
