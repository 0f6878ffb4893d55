/*
 * Drives the 我的 screen in its two hosts, the fourth tab of MainActivity and the standalone
 * MineActivity, through logged-out, logged-in and VIP states. Both tests follow one path: read the
 * header text, tap the VIP entry and the list rows, flip the personal-ads row, log in with
 * Steps.login, then watch the unread badge on row 2. The rows helper checks the screens the rows
 * open with started, and flipPersonalAds checks the change against AdSdkHelper and the TTAdSdk
 * config, so that setting is shared between the two tests. Each test ends by destroying the
 * activity and checking that its handler has no polling message left.
 */
package com.pelrara.height.loginAndVip.ui;

import static com.pelrara.height.AppTestRunner.await;
import static com.pelrara.height.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.activity.AboutUsActivity;
import com.pelrara.height.activity.MainActivity;
import com.pelrara.height.activity.PrivacyActivity;
import com.pelrara.height.activity.UserInfoCollectActivity;
import com.pelrara.height.ad.AdSdkHelper;
import com.pelrara.height.dialog.MsgDialog;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.sign.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tall-screen qualifier gives the mine list more height, so that rows as far down as index 7
 * get view holders that row() can read.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MineTest {
    /**
     * The row must be laid out: findViewHolderForAdapterPosition gives null otherwise, and this
     * line then throws NullPointerException.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the rows but messages and checks the screen each opens. */
    private static void rows(RecyclerView rv, Class<?> userCenter, Class<?> infoList) {
        row(rv, 0).performClick();
        started(userCenter);
        row(rv, 1).performClick();
        started(AboutUsActivity.class);
        row(rv, 5).performClick();
        started(infoList);
        // Flattened pairs of row index and expected "type" extra, read two at a time: i=0 taps row
        // 3 and expects 0, i=2 taps row 4 and expects 3, and i=4 taps row 6 and expects 1.
        int[] typeOfRow = {3, 0, 4, 3, 6, 1};
        for (int i = 0; i < typeOfRow.length; i += 2) {
            row(rv, typeOfRow[i]).performClick();
            // The default of -1 makes a missing extra fail the check instead of passing as 0.
            assertEquals(typeOfRow[i + 1], started(PrivacyActivity.class).getIntExtra("type", -1));
        }
    }

    /** The personalised-ads row flips the setting, tells the ad SDK and swaps its icon. */
    private static void flipPersonalAds(RecyclerView rv) {
        boolean was = AdSdkHelper.isPersonalAdsOpen();
        row(rv, 7).performClick();
        assertEquals(!was, AdSdkHelper.isPersonalAdsOpen());
        // The value sent is the new state: if the setting was on, it is now off and the config
        // holds "0"; if it was off, it holds "1".
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"" + (was ? 0 : 1) + "\"}]",
                TTAdSdk.getConfig().getData());
        // The expected icon also shows the new state, so a setting that was on must now show the
        // off icon.
        int icon = was ? R.mipmap.text_personal_off : R.mipmap.text_personal_on;
        // The icon is awaited rather than asserted at once, and the image is identified by the
        // resource id that Robolectric records for the drawable.
        await(() -> icon == shadowOf(((ImageView) row(rv, 7).findViewById(R.id.img_item_login_mine_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mineTabFollowsLoginAndVipAndShowsUnreadCount() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The fourth child of the tab strip's first child is taken as the 我的 tab.
        View tab = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3); // 我的
        // A down then up event at (1,1) inside the tab taps it through the touch path, not through
        // performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        await(() -> ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 3);
        // The fragment is taken from the fourth place in the fragment manager's list, so that list
        // must follow the pager's page order.
        Fragment mine = main.getSupportFragmentManager().getFragments().get(3);
        View page = mine.requireView();
        RecyclerView rv = page.findViewById(R.id.recycler_mine);
        assertEquals("点我登录", text(page, R.id.tvPersonal));
        await(() -> shown("本机号码一键登录不可用，请使用账号登录"));
        page.findViewById(R.id.viewVip).performClick();
        assertTrue(started(LoginPasswordActivity.class).getBooleanExtra("isBuy", false));
        // While logged out, both the user-center row and row 5 are expected to open the password
        // login screen.
        rows(rv, LoginPasswordActivity.class, LoginPasswordActivity.class);
        row(rv, 2).performClick();
        started(LoginPasswordActivity.class);
        flipPersonalAds(rv);

        login("h4mine1", false);
        assertEquals("h4mine1", text(page, R.id.tvPersonal));
        rows(rv, UserActivity.class, UserInfoCollectActivity.class);
        // Once logged in, row 2 opens a MsgDialog instead of the login screen.
        row(rv, 2).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        // A new user has an unread welcome message; the next 3 s tick shows its count.
        login("h4mine2", false);
        await(() -> "1".equals(text(row(rv, 2), R.id.tv_unread_badge)));
        row(rv, 2).performClick(); // read: the badge goes
        await(() -> row(rv, 2).findViewById(R.id.tv_unread_badge).getVisibility() == View.GONE);

        // VIP is granted by changing the saved session user directly; the header texts are
        // asserted without waiting, so the page must update as soon as saveUser runs.
        User u = UserSession.getInstance().getUser();
        u.setIsVip(1);
        u.setVipType("0");
        UserSession.getInstance().saveUser(u);
        assertEquals("永久会员", text(page, R.id.tvDesc));
        assertEquals("永久有效", text(page, R.id.tvVipDesc));
        screen.destroy(); // its 我的 page no longer answers other tests' events
        // 0x102 is 258, the same message code that the MineActivity test checks on its own handler
        // field.
        assertFalse(((Handler) ReflectionHelpers.getField(mine, "mHandler")).hasMessages(0x102)); // nor polls
    }

    @Test
    public void mineScreenFollowsLogin() {
        // Same flow on the standalone screen, whose logged-out header reads 登录/注册 and whose VIP
        // entry is ivVip, not viewVip.
        ActivityController<MineActivity> screen = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity a = screen.get();
        RecyclerView rv = a.findViewById(R.id.recycler_mine);
        assertEquals("登录/注册", text(a.getWindow().getDecorView(), R.id.tvPersonal));
        a.findViewById(R.id.ivVip).performClick();
        assertTrue(started(LoginPasswordActivity.class).getBooleanExtra("isBuy", false));
        rows(rv, LoginPasswordActivity.class, LoginPasswordActivity.class);
        flipPersonalAds(rv);
        login("h4mine3", false);
        assertEquals("h4mine3", text(a.getWindow().getDecorView(), R.id.tvPersonal));
        row(rv, 2).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        login("h4mine4", false);
        await(() -> "1".equals(text(row(rv, 2), R.id.tv_unread_badge)));
        screen.destroy(); // the polling ends with the screen
        // The standalone screen keeps its handler in a field named handler, while the tab's
        // fragment uses mHandler.
        assertFalse(((Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(258));
    }
}
