/*
 * Drives the app's VIP gate end to end under Robolectric, against the shared BackendServer and the
 * UserSession singleton. toolsTabGate taps tools on the main screen's Tab3Frament page through
 * tool and flips server switches with switches. It then logs in, buys a plan in VipCenterActivity,
 * and checks that the banner slot empties and the tools open. Its steps share one MainActivity, so
 * their order matters. endedVipShowsExpiryDialogThatOpensVipCenter stores a local user through
 * localVip and checks the expiry dialog and the later correction of isVip.
 * bannerAskedAtMostEveryTwoMinutesWhileAdsOn reads AdActivity.lastAdShowTime as the record of a
 * banner request and swaps the manager's loader by reflection.
 */
package com.pelrara.height.ad;

import static com.pelrara.height.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.Steps;
import com.pelrara.height.activity.LightActivity;
import com.pelrara.height.activity.MagnifierActivity;
import com.pelrara.height.activity.MainActivity;
import com.pelrara.height.dialog.VipExpireDialog;
import com.pelrara.height.fragment.Tab3Frament;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.loginAndVip.ui.LoginPasswordActivity;
import com.pelrara.height.loginAndVip.ui.VipCenterActivity;
import com.pelrara.height.pay.PayClient;
import com.pelrara.height.sign.UserSession;
import com.pelrara.height.util.FuncLimitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/** D9/D23 gate through the 工具 tab, D26 expiry dialog, D27 banner slot. */
@RunWith(AppTestRunner.class)
public class VipGateTest {
    /**
     * Button ids of the four tools in tab order; tool indexes this with n - 1, so n runs from 1 to
     * 4.
     */
    private static final int[] TOOLS = {R.id.tool_button1, R.id.tool_button2, R.id.tool_button3, R.id.tool_button4};
    /**
     * Both are shared instances rather than per-test objects, so each test here adds its users
     * under names no other test in this class uses.
     */
    private final BackendServer backend = BackendServer.shared();
    private final UserSession session = UserSession.getInstance();

    @Before
    public void setUp() {
        // AdActivity keeps this in a static field, so a value set by an earlier test would
        // otherwise still be there when this one starts.
        AdActivity.pendingAdClassName = null;
    }

    @After
    public void tearDown() {
        // onPay is static; clearing it keeps this test's payment hook out of later tests, even
        // when an assertion failed midway.
        PayClient.onPay = null;
        // Resets the static pause flag that the banner test sets, also when that test fails before
        // setting it back.
        AdConfig.adPaused = false;
    }

    /** Taps tool n of the 工具 tab and returns the screen it starts. */
    private static Intent tool(MainActivity main, int n, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks on the next loop
        Fragment tab = null;
        // Keeps the last Tab3Frament among the added fragments; with none present, tab stays null
        // and the click below throws NullPointerException, which fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof Tab3Frament) tab = f;
        tab.requireView().findViewById(TOOLS[n - 1]).performClick();
        // Polls until a start is recorded, since the click may start the screen only after later
        // work on the loop; peek leaves the intent in the queue for the next line.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call to
        // tool waits for a new start instead of seeing this one.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Applies the server's switch values, waiting until the app has them. */
    private void switches(boolean needVip, String referer) {
        // Both values are set on the backend; the app only learns them when fetchSwitchConfig
        // runs.
        backend.setSetting("if_need_vip", needVip);
        backend.setSetting("payReferer", referer);
        FuncLimitManager.fetchSwitchConfig();
        // The wait compares only the referer, so each call must pass a referer different from the
        // one the app holds; with an equal one the wait passes at once, possibly before needVip
        // has arrived.
        await(() -> referer.equals(FuncLimitManager.INSTANCE.getPayReferer()));
    }

    private static boolean planSelected(RecyclerView rv, int i) {
        // Needs the holder at position i to be bound, since findViewHolderForAdapterPosition
        // returns null otherwise; the test therefore awaits a holder before calling this.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_item_price_recycle).isSelected();
    }

    @Test
    public void toolsTabGate() {
        // setup() takes the screen through create, start and resume, so the tab fragments exist
        // before the first tap.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        tool(main, 1, LightActivity.class);                       // free first use
        // The second tap of tool 1 finds its free use spent and nobody logged in, so the gate
        // opens login; the returned intent later builds the login screen.
        Intent login = tool(main, 1, LoginPasswordActivity.class); // used up, logged out
        switches(true, "https://gate.example");
        // The finally block restores the switches even if the assertion fails, because they live
        // on the shared backend.
        try {
            tool(main, 3, LoginPasswordActivity.class);            // if_need_vip on: never free
        } finally {
            switches(false, "https://www.example.com");
        }

        backend.addUser("gateuser1", "123456");
        // Built from the intent the gate sent, so the login screen gets the same extras it would
        // get in the app.
        LoginPasswordActivity lp = Robolectric.buildActivity(LoginPasswordActivity.class, login).setup().get();
        Steps.type(lp, R.id.login_account, "gateuser1");
        Steps.type(lp, R.id.login_password, "123456");
        // The policy box must be ticked, otherwise the login tap sends nothing, as LoginTest
        // checks.
        Steps.tap(lp, R.id.login_policy);
        Steps.tap(lp, R.id.login);
        // A successful login finishes the screen; waiting for that ensures the session holds the
        // user before the next tool tap.
        await(lp::isFinishing);
        Intent vip = tool(main, 1, VipCenterActivity.class);      // logged in, not VIP

        ViewGroup banner = main.findViewById(R.id.bannerView);
        // Before the purchase the banner slot holds exactly one child view.
        assertEquals(1, banner.getChildCount());
        PayClient.onPay = backend::markOrderPaid;                  // the test pays
        VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class, vip).setup().get();
        RecyclerView plans = center.findViewById(R.id.rv_price);
        // The plans arrive asynchronously; a bound holder at position 1 means at least two plans
        // are laid out.
        await(() -> plans.findViewHolderForAdapterPosition(1) != null);
        assertTrue(planSelected(plans, 0));                        // first plan selected
        // Selection is single: tapping plan 1 selects it and clears plan 0.
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> planSelected(plans, 1));
        assertFalse(planSelected(plans, 0));
        center.findViewById(R.id.btn_buy).performClick();
        // Buying first opens a dialog; its tvOpenVip button starts the payment that onPay
        // completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenVip).performClick();
        await(center::isFinishing);
        // After the payment the center finishes with RESULT_OK and the session reports VIP.
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertTrue(session.isVip());
        assertEquals("季度会员", ((TextView) main.findViewById(R.id.tvDesc)).getText().toString()); // UserEvent
        // The banner is checked only after the main screen is paused and resumed, not right after
        // the purchase.
        mc.pause().resume();
        assertEquals(0, banner.getChildCount());                  // VIP: banner slot cleared

        // VIP: the gate posts AdCloseEvent and the pending tab opens its tool
        BannerAdManager.getInstance().checkAccessAndShow(main);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LightActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tool 3 now opens its screen on the first tap, with no login or VIP screen in between.
        tool(main, 3, MagnifierActivity.class);                   // VIP: every tool at once
    }

    private void localVip(String id, String type, String deadline) {
        // Writes the user into the session without asking the backend, so the local VIP fields can
        // disagree with the server; isVip is always set to 1, leaving the deadline or a later
        // server check to clear it.
        User u = new User();
        u.setId(id);
        u.setIsVip(1);
        u.setVipType(type);
        u.setVipDeadline(deadline);
        session.saveUser(u);
    }

    @Test
    public void endedVipShowsExpiryDialogThatOpensVipCenter() {
        String id = backend.addUser("gateuser2", "123456");            // server: not VIP
        // isVip 1 with a deadline in the past: the expiry dialog is expected as soon as
        // MainActivity opens, and isVip() then reads false.
        localVip(id, "1", "2000-01-01 00:00:00");                     // deadline passed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof VipExpireDialog);
        assertFalse(session.isVip());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        // The dialog's positive button starts VipCenterActivity from the main screen.
        assertEquals(VipCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        localVip(id, "0", null);                                      // checkUserVip corrects from the server
        // The local VIP flag still lets tool 1 open at once; only afterwards does the session's
        // flag drop, which the next line awaits.
        tool(main, 1, LightActivity.class);
        await(() -> !session.isVip());
        localVip("no-such-user", "0", null);                          // server: code -1
        // With an id the backend does not know, the tool still opens and the VIP flag is still
        // cleared.
        tool(main, 3, MagnifierActivity.class);
        await(() -> !session.isVip());
    }

    @Test
    public void bannerAskedAtMostEveryTwoMinutesWhileAdsOn() {
        AdSdkHelper.initAds(null); // as the launcher does
        // lastAdShowTime is static and records when a banner was last asked for; 0 means never
        // asked.
        AdActivity.lastAdShowTime = 0;
        AdConfig.adPaused = true;
        Robolectric.buildActivity(LightActivity.class).setup();
        // With ads paused, opening a screen asks for no banner, so the time stays 0.
        assertEquals(0, AdActivity.lastAdShowTime);
        AdConfig.adPaused = false;
        LightActivity light = Robolectric.buildActivity(LightActivity.class).setup().get();
        long asked = AdActivity.lastAdShowTime;
        assertTrue(asked > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the loop idles, the rl_ad slot stays empty: the request was recorded, but no
        // ad view was added.
        assertEquals(0, ((ViewGroup) light.findViewById(R.id.rl_ad)).getChildCount());
        Robolectric.buildActivity(LightActivity.class).setup();
        // A second screen opened right away asks again for nothing: the recorded time is
        // unchanged.
        assertEquals(asked, AdActivity.lastAdShowTime);

        // a load that succeeds with no ad in it (no fill) leaves the slot empty
        BannerAdManager manager = BannerAdManager.getInstance();
        // Swaps the manager's private loader for one that answers every banner request with an
        // empty list and whose splash load does nothing.
        ReflectionHelpers.setField(manager, "adNative", new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                listener.onNativeExpressAdLoad(Collections.emptyList());
            }

            @Override
            public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
            }
        });
        // Clearing the time lets the next screen ask for a banner again.
        AdActivity.lastAdShowTime = 0;
        light = Robolectric.buildActivity(LightActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) light.findViewById(R.id.rl_ad)).getChildCount());
        ReflectionHelpers.setField(manager, "adNative", null); // the SDK's loader again
    }
}
