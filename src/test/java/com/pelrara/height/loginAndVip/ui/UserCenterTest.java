/*
 * Tests the user center (UserActivity) and ChangePasswordActivity against the shared BackendServer
 * and the UserSession singleton. Each test reaches the user center through userCenter, which logs
 * in and taps the header of a fresh MineActivity. The tests cover the name and VIP display, a
 * renewal result coming back from VipCenterActivity, logout, account deletion behind a
 * confirmation dialog, and the order in which the password form checks its input before the server
 * is asked.
 */
package com.pelrara.height.loginAndVip.ui;

import static android.app.Activity.RESULT_OK;
import static com.pelrara.height.AppTestRunner.await;
import static com.pelrara.height.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.sign.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class UserCenterTest {
    private final UserSession session = UserSession.getInstance();

    /** Logs name in and opens the user center from the 我的 screen's header. */
    private UserActivity userCenter(String name) {
        // Login runs before MineActivity is set up, so the header tap happens in a logged-in
        // session.
        login(name, false);
        tap(Robolectric.setupActivity(MineActivity.class), R.id.viewUserInfo);
        return next(UserActivity.class);
    }

    private static String text(UserActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserRenewsVipAndLogsOut() {
        UserActivity a = userCenter("h4center");
        assertEquals("h4center", text(a, R.id.username));
        assertEquals("未开通会员", text(a, R.id.vipState));
        tap(a, R.id.continueVip);
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // VIP is granted by saving the session user before the result arrives; the screen shows it
        // only after it receives RESULT_OK from VipCenterActivity.
        User u = session.getUser();
        u.setIsVip(1);
        u.setVipType("0");
        session.saveUser(u);
        shadowOf(a).receiveResult(started(VipCenterActivity.class), RESULT_OK, null);
        assertEquals("已开通会员", text(a, R.id.vipState));
        // With vipType "0" the remaining-days field is expected to read 长期 instead of a number of
        // days.
        assertEquals("长期", text(a, R.id.vipAvailableDays));
        tap(a, R.id.loginOut);
        assertEquals("退出登录成功", toast());
        assertTrue(a.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void deleteAccountAsksThenServerLogsOut() {
        UserActivity a = userCenter("h4delete");
        // The delAccount request count is taken before the tap, so the check stays correct however
        // many requests earlier tests sent.
        int sent = BackendServer.shared().requestCount("api/delAccount");
        tap(a, R.id.delAccount);
        // The count is unchanged here because the tap only opens the confirmation dialog; choosing
        // 注销 then sends exactly one request.
        assertEquals(sent, BackendServer.shared().requestCount("api/delAccount"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销"));
        await(a::isFinishing);
        assertTrue(shown("注销成功"));
        assertEquals(sent + 1, BackendServer.shared().requestCount("api/delAccount"));
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void changePasswordChecksThenServerChangesIt() {
        UserActivity u = userCenter("h4chpass");
        tap(u, R.id.changePassword);
        ChangePasswordActivity a = next(ChangePasswordActivity.class);
        // Checks run in this order: an empty old password, a new password shorter than 6
        // characters ("65432" has 5), then a confirmation that does not match. Only input that
        // passes all three reaches the server.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入原密码", toast());
        type(a, R.id.et_old_password, "000000");
        type(a, R.id.et_new_password, "65432");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码的长度不能少于6个字符", toast());
        type(a, R.id.et_new_password, "654321");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不一致", toast());
        type(a, R.id.et_new_password1, "654321");
        a.findViewById(R.id.btn_submit).performClick();
        // "000000" passes the local checks, but the server rejects it as the old password; the
        // next submission uses 123456.
        await(() -> shown("原密码错误"));
        type(a, R.id.et_old_password, "123456");
        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        // After a successful change, the session keeps the new password.
        assertEquals("654321", session.getUser().getPassword());
    }
}
