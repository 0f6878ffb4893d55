package com.pelrara.height.loginAndVip;

import static com.pelrara.height.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.dialog.BuyExitCouponTipsDialog;
import com.pelrara.height.dialog.BuyExitTipsDialog;
import com.pelrara.height.dialog.BuyProtocolTipDialog;
import com.pelrara.height.dialog.MsgDialog;
import com.pelrara.height.entity.event.EventBusBean;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.loginAndVip.ui.ChangePasswordActivity;
import com.pelrara.height.loginAndVip.ui.LoginPasswordActivity;
import com.pelrara.height.loginAndVip.ui.RegisterActivity;
import com.pelrara.height.loginAndVip.ui.VipCenterActivity;
import com.pelrara.height.message.MessageManager;
import com.pelrara.height.pay.PayClient;
import com.pelrara.height.sign.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AccountAndVipTest {
    private final BackendServer backend = BackendServer.shared();
    private final UserSession session = UserSession.getInstance();

    @After
    public void tearDown() {
        PayClient.onPay = null;
    }

    /** ClickUtils drops taps within 500 ms of real time. */
    private static void tap() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private User login(String name) {
        backend.addUser(name, "123456");
        LoginPasswordActivity a = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(a, R.id.login_account, name);
        type(a, R.id.login_password, "123456");
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login_policy));
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login));
        await(a::isFinishing);
        return session.getUser();
    }

    @Test
    public void loginChecksSendNothingAndWrongPasswordShowsServerMessage() {
        session.logout();
        LoginPasswordActivity a = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        int sent = backend.requestCount("api/login");
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login));
        assertEquals("请输入账号", toast());
        type(a, R.id.login_account, "demo01");
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login));
        assertEquals("请输入密码", toast());
        type(a, R.id.login_password, "bad");
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login));
        assertEquals("请阅读并同意隐私政策和用户协议", toast());
        assertEquals(sent, backend.requestCount("api/login"));
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login_policy));
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login));
        await(() -> "密码错误".equals(toast()));
        assertFalse(session.isLoggedIn());
        tap();
        a.loginPasswordBtnClick(a.findViewById(R.id.login_wechat));
        assertEquals("微信登录不可用，请确认已安装微信", toast());
    }

    @Test
    public void registerChecksAndRegisters() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_account, "abc");
        tap();
        a.registerBtnClick(a.findViewById(R.id.register));
        assertEquals("账号的长度不能少于6个字符", toast());
        type(a, R.id.et_account, "newuser1");
        type(a, R.id.et_password, "123456");
        type(a, R.id.et_password1, "1234567");
        tap();
        a.registerBtnClick(a.findViewById(R.id.register));
        assertEquals("密码不一致", toast());
        type(a, R.id.et_password1, "123456");
        tap();
        a.registerBtnClick(a.findViewById(R.id.login_policy));
        tap();
        a.registerBtnClick(a.findViewById(R.id.register));
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("newuser1", session.getUser().getUsername());
        // kept across a restart
        session.loadUser();
        assertEquals("newuser1", session.getUser().getUsername());
    }

    @Test
    public void changePasswordChecksAndSends() {
        login("chgpw01");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, "123456");
        type(a, R.id.et_new_password, "12");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码的长度不能少于6个字符", toast());
        type(a, R.id.et_new_password, "654321");
        type(a, R.id.et_new_password1, "654321");
        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        assertEquals("654321", session.getUser().getPassword());
    }

    @Test
    public void messagesShowAndCountDrops() {
        login("msguser1");
        List<Integer> counts = new ArrayList<>();
        MessageManager.getInstance().requestCount(c -> { counts.add(c); return kotlin.Unit.INSTANCE; });
        await(() -> counts.size() == 1);
        assertEquals(1, (int) counts.get(0));
        Activity a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        MessageManager.getInstance().open(a);
        await(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        await(() -> backend.requestCount("api/readMessages") > 0);
        MessageManager.getInstance().requestCount(c -> { counts.add(c); return kotlin.Unit.INSTANCE; });
        await(() -> counts.size() == 2);
        assertEquals(0, (int) counts.get(1));
    }

    private VipCenterActivity buy() {
        VipCenterActivity a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        await(() -> a.findViewById(R.id.rb_wechat).isShown());
        a.findViewById(R.id.btn_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tvOpenVip).performClick();
        return a;
    }

    @Test
    public void unpaidOrderLeavesUserAndBackShowsExitTip() {
        login("vipuser1");
        VipCenterActivity a = buy();
        await(() -> "支付未完成，会员未开通".equals(toast()));
        assertFalse(session.isVip());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyExitTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivBuy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyProtocolTipDialog);
    }

    @Test
    public void backWithCouponActivityShowsCouponTip() {
        login("vipuser3");
        backend.setSetting("activity.on", 1);
        try {
            VipCenterActivity a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
            await(() -> {
                a.onBackPressed();
                return ShadowDialog.getLatestDialog() instanceof BuyExitCouponTipsDialog;
            });
        } finally {
            backend.setSetting("activity.on", 0);
        }
    }

    @Test
    public void paidOrderMakesVip() {
        login("vipuser2");
        PayClient.onPay = backend::markOrderPaid;
        VipCenterActivity a = buy();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(session.isVip());
        assertEquals("月度会员", session.getVipTypeText().toString());
    }

    public static class Catcher {
        final List<Integer> tags = new ArrayList<>();

        @Subscribe
        public void on(EventBusBean e) {
            tags.add(e.getTag());
        }
    }

    @Test
    public void endedMembershipPostsExpiryEvent() {
        User u = new User();
        u.setId("9");
        u.setIsVip(1);
        u.setVipType("1");
        u.setVipDeadline("2000-01-01 00:00:00");
        session.saveUser(u);
        Catcher c = new Catcher();
        EventBus.getDefault().register(c);
        session.loadUser();
        EventBus.getDefault().unregister(c);
        assertFalse(session.isVip());
        assertEquals(List.of(99999), c.tags);
    }
}
