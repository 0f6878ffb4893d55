/*
 * Hosts TestFragment in a bare FragmentActivity and taps its buttons, answering each picker launch
 * with a result of count content URIs. pick takes the launched intent from the shadow's queue of
 * starts for a result. It builds a result whose data is the first URI and, for more than one item,
 * whose ClipData lists the others. It feeds that back through receiveResult, and the fragment's
 * reaction is read from the latest toast. The plain buttons are checked for type, multiple
 * selection and count limits; the VIP buttons are checked for going through login until the shared
 * session holds a paid user.
 */
package com.pelrara.height.fragment;

import static com.pelrara.height.AppTestRunner.await;
import static com.zendarel.media.picker.utils.permission.PermissionRequestTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.R;
import com.pelrara.height.ad.AdActivity;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.loginAndVip.ui.LoginPasswordActivity;
import com.pelrara.height.sign.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(com.pelrara.height.AppTestRunner.class)
public class MediaPickerTest {
    /**
     * Built per test instance, so each test gets its own host screen.
     */
    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity host = controller.get();

    {
        // The instance initializer runs after the field initializers, so the fragment is committed
        // synchronously on the host that was already set up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commitNow();
    }

    @After
    public void close() {
        controller.destroy(); // its fragment leaves EventBus
        AdActivity.pendingAdClassName = null;
    }

    /** Taps the button; returns the picker it launched (or null), answered with count items. */
    private Intent pick(int button, int count) throws InterruptedException {
        Thread.sleep(210); // the buttons drop taps within 200 ms
        host.findViewById(button).performClick();
        idle(0);
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        if (picker == null || picker.requestCode < 0) return null; // no picker, maybe another screen
        // Data always holds media/0; with count 2, for example, the ClipData adds media/1 and
        // media/2.
        Intent result = new Intent().setData(Uri.parse("content://media/0"));
        if (count > 1) {
            result.setClipData(ClipData.newRawUri("", Uri.parse("content://media/1")));
            for (int i = 2; i <= count; i++) result.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/" + i)));
        }
        // The result is sent back under the picker's own intent, so it reaches the request that
        // launched it.
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, result);
        idle(0);
        return picker.intent;
    }

    private static void assertPicker(Intent picker, String type, boolean several) {
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // either way.
        assertEquals(several, picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, !several));
    }

    @Test
    public void eachButtonPicksItsMediaWithinItsLimits() throws Exception {
        assertPicker(pick(R.id.btn_picker1, 1), "image/*", false);
        // A single pick is reported with its URI as the toast text.
        assertEquals("content://media/0", ShadowToast.getTextOfLatestToast());
        assertPicker(pick(R.id.btn_picker2, 12), "image/*", true);
        // Twelve items were answered but nine reported, so this button caps at nine images.
        assertEquals("选择了9张图片", ShadowToast.getTextOfLatestToast());
        assertPicker(pick(R.id.btn_picker3, 2), "video/*", true);
        assertEquals("选择了2个视频", ShadowToast.getTextOfLatestToast());
        assertPicker(pick(R.id.btn_picker4, 3), "audio/*", true);
        assertEquals("选择了3个音频", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pick(R.id.btn_picker3, 1); // fewer than the 2 videos asked for
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipButtonsGoThroughTheGate() throws Exception {
        // While logged out, the first VIP button starts no picker, only the login screen.
        assertNull(pick(R.id.btn_vip1, 1));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertPicker(pick(R.id.btn_vip2, 2), "image/*", true); // a first use is free

        BackendServer backend = BackendServer.shared();
        String id = backend.addUser("pickervip1", "123456");
        // Creates an order for the new user through the backend's HTTP endpoint, then marks the
        // latest order paid, so the account is VIP on the server before login.
        new URL(backend.getBaseUrl() + "api/vip/createOrder?productKey=vip_forever&userId=" + id).openStream().close();
        backend.markOrderPaid(backend.lastOrderNo());
        User user = new User();
        user.setUsername("pickervip1");
        user.setPassword("123456");
        user.setLoginType("1");
        UserSession.getInstance().saveUser(user);
        // Only the credentials are saved; the automatic login fetches the user, and isVip turns
        // true once its answer arrives.
        UserSession.getInstance().loadUserAndAutoLogin(true);
        await(UserSession.getInstance()::isVip);

        assertPicker(pick(R.id.btn_vip1, 1), "image/*", false);
        assertPicker(pick(R.id.btn_vip3, 2), "video/*", true);
        // Logged in as VIP, the video button picks without a gate and reports both items.
        assertEquals("选择了2个视频", ShadowToast.getTextOfLatestToast());
    }
}
