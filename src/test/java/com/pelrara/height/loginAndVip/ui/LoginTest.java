/*
 * Exercises password login, registration, the WeChat answer path and the repeated login at the
 * next start, all against the shared BackendServer. Results are read from UserSession, toasts and
 * the queue of started screens, through the statically imported Steps helpers. Input checks are
 * shown to send nothing by comparing the backend's api/login request count before and after the
 * refused taps.
 */
package com.pelrara.height.loginAndVip.ui;

import static android.app.Activity.RESULT_OK;
import static com.pelrara.height.AppTestRunner.await;
import static com.pelrara.height.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.activity.LauncherActivity;
import com.pelrara.height.sign.UserSession;
import com.pelrara.height.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LoginTest {
    private final BackendServer backend = BackendServer.shared();
    private final UserSession session = UserSession.getInstance();

    @Test
    public void loginFromVipPromptOpensVipCenter() {
        LoginPasswordActivity a = login("h4login", true);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("h4login", session.getUser().getUsername());
        started(VipCenterActivity.class);
    }

    @Test
    public void loginChecksSendNothingAndWrongPasswordShowsServerMessage() {
        LoginPasswordActivity a = loginScreen(false);
        // The count taken before the three refused taps must still hold after them: empty account,
        // empty password and unticked policy are each stopped before sending.
        int sent = backend.requestCount("api/login");
        tap(a, R.id.login);
        assertEquals("请输入账号", toast());
        type(a, R.id.login_account, "demo01");
        tap(a, R.id.login);
        assertEquals("请输入密码", toast());
        type(a, R.id.login_password, "bad");
        tap(a, R.id.login);
        assertEquals("请阅读并同意隐私政策和用户协议", toast());
        assertEquals(sent, backend.requestCount("api/login"));
        tap(a, R.id.login_policy);
        tap(a, R.id.login);
        // The wrong password does reach the server; its message is shown, and the user stays
        // logged out on a screen that stays open.
        await(() -> shown("密码错误"));
        assertFalse(session.isLoggedIn() || a.isFinishing());
    }

    @Test
    public void registerChecksThenRegisteringClosesLogin() {
        LoginPasswordActivity login = loginScreen(false);
        tap(login, R.id.login_turn_register);
        Intent request = started(RegisterActivity.class);
        // Built from the intent the login screen started, so its result can later be handed back.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        type(a, R.id.et_account, "h4reg");
        tap(a, R.id.register);
        // h4reg has five characters, below the minimum of six.
        assertEquals("账号的长度不能少于6个字符", toast());
        type(a, R.id.et_account, "h4register");
        type(a, R.id.et_password, "12345");
        tap(a, R.id.register);
        // 12345 has five characters, so the password check fails next.
        assertEquals("密码的长度不能少于6个字符", toast());
        type(a, R.id.et_password, "123456");
        type(a, R.id.et_password1, "1234567");
        tap(a, R.id.register);
        // The confirmation 1234567 differs from the password 123456.
        assertEquals("密码不一致", toast());
        type(a, R.id.et_password1, "123456");
        tap(a, R.id.login_policy);
        tap(a, R.id.register);
        await(a::isFinishing);
        assertEquals("h4register", session.getUser().getUsername());
        // Handing the register screen's result code back to the login screen makes it finish too.
        shadowOf(login).receiveResult(request, shadowOf(a).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAnswerLogsInAndHuaweiIsNotAvailable() {
        LoginPasswordActivity a = loginScreen(false);
        tap(a, R.id.login_policy);
        tap(a, R.id.login_huawei);
        // Huawei login is refused with a tip, even with the policy ticked.
        assertEquals("华为账号登录暂不可用，请使用其他方式登录", toast());
        // No WeChat app here, so the request does not go out; the answer is still awaited.
        tap(a, R.id.login_wechat);
        assertEquals("微信登录不可用，请确认已安装微信", toast());
        // WeChat answers through its SDK's message channel.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "h4code";
        // Builds the answer as the SDK's message channel carries it, with auth code h4code and
        // this app's package as target; WXEntryActivity receives it and finishes.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.targetPkgName = a.getPackageName();
        answer.content = "weixin://sendresp";
        MMessageActV2.send(a, answer);
        assertTrue(next(WXEntryActivity.class).isFinishing());
        await(a::isFinishing);
        // The resulting user name is the code prefixed with wx_, so h4code becomes wx_h4code.
        assertEquals("wx_h4code", session.getUser().getUsername());
    }

    @Test
    public void savedUserLogsInAgainAtTheNextStart() {
        login("h4restart", false);
        int sent = backend.requestCount("api/login");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Starting the launcher with a saved user sends a new login request, which the test awaits
        // by the request count.
        await(() -> backend.requestCount("api/login") > sent);
        assertEquals("h4restart", session.getUser().getUsername());
    }
}
