/*
 * Tests VipCenterActivity against settings of the shared BackendServer. One test turns off the
 * Alipay setting, checks the payment methods and the four plans, then follows the agreement dialog
 * and its privacy link to a payment that does not complete, and the exit dialogs. The other turns
 * on the coupon activity and checks that leaving shows the coupon exit dialog. Backend settings
 * are restored in finally blocks because the server instance is shared by every test.
 */
package com.pelrara.height.loginAndVip.ui;

import static com.pelrara.height.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.activity.PrivacyActivity;
import com.pelrara.height.dialog.BuyExitCouponTipsDialog;
import com.pelrara.height.dialog.BuyExitTipsDialog;
import com.pelrara.height.dialog.BuyProtocolTipDialog;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.sign.UserSession;
import com.pelrara.height.util.VipConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D25: plans, payment methods, agreement, unpaid order, exit dialogs (plan choice and the paid path: VipGateTest). */
@RunWith(AppTestRunner.class)
public class VipCenterTest {
    private final BackendServer backend = BackendServer.shared();
    private final UserSession session = UserSession.getInstance();

    @Before
    public void setUp() {
        // Clears the stored VIP config before each test so that a config kept by an earlier test
        // does not carry over.
        VipConfigStore.setVipConfig(null);
    }

    /**
     * Registers the user on the backend and saves a session with the returned id, without sending
     * any login request.
     */
    private void loginAs(String name) {
        User u = new User();
        u.setId(backend.addUser(name, "123456"));
        u.setUsername(name);
        u.setLoginType("1");
        session.saveUser(u);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void plansAgreementUnpaidOrderAndExitTip() {
        loginAs("vipcenter1");
        backend.setSetting("vip.isAliAppPay", 0);
        VipCenterActivity a;
        try {
            a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
            await(() -> a.findViewById(R.id.rb_alipay).getVisibility() == View.GONE);
        } finally {
            // The setting is restored even when the wait fails, and only after the screen has
            // hidden Alipay, so the activity has already read it.
            backend.setSetting("vip.isAliAppPay", 1);
        }
        assertTrue(a.findViewById(R.id.rb_wechat).isShown());
        RecyclerView rv = a.findViewById(R.id.rv_price);
        assertEquals(4, rv.getAdapter().getItemCount());
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("月度会员", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_price_recycle_state)).getText().toString());

        a.findViewById(R.id.btn_buy).performClick();
        assertTrue(dialog() instanceof BuyProtocolTipDialog);
        TextView content = dialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // Clicking the first clickable span in the agreement text is expected to open
        // PrivacyActivity with type 2.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(2, privacy.getIntExtra("type", 0));

        // Confirming in the dialog starts a payment that does not finish, so a toast appears, the
        // user stays non-VIP and the screen stays open.
        dialog().findViewById(R.id.tvOpenVip).performClick();
        await(() -> ShadowToast.showedToast("支付未完成，会员未开通"));
        assertFalse(session.isVip());
        assertFalse(a.isFinishing());

        // The first back press shows the plain exit dialog, whose buy button reopens the agreement
        // dialog; after that dialog is cancelled, a second back press and its close button finish
        // the screen.
        a.onBackPressed();
        assertTrue(dialog() instanceof BuyExitTipsDialog);
        dialog().findViewById(R.id.ivBuy).performClick();
        assertTrue(dialog() instanceof BuyProtocolTipDialog);
        dialog().findViewById(R.id.tvCancel).performClick();
        a.onBackPressed();
        dialog().findViewById(R.id.tvClose).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingDuringCouponActivityShowsCouponTip() {
        loginAs("vipcenter2");
        backend.setSetting("activity.on", 1);
        try {
            VipCenterActivity a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
            // Back is pressed again on every poll until the latest dialog is the coupon one, so
            // the test does not depend on when the activity data arrives.
            await(() -> {
                a.onBackPressed();
                return dialog() instanceof BuyExitCouponTipsDialog;
            });
        } finally {
            backend.setSetting("activity.on", 0);
        }
        // The countdown is expected to start at thirty minutes.
        assertEquals("00:30:00", ((TextView) dialog().findViewById(R.id.down_time_view)).getText().toString());
        RecyclerView coupons = dialog().findViewById(R.id.rv_coupon);
        assertEquals(1, coupons.getAdapter().getItemCount());
        await(() -> {
            ImageView picture = dialog().findViewById(R.id.img_vip_item_vip_coupon_recycle_icon);
            return picture != null && picture.getDrawable() != null;
        });
        // The coupon picture must have been fetched from the backend path m/coupon.png.
        assertTrue(backend.requestCount("m/coupon.png") > 0);
        dialog().findViewById(R.id.btn_buy).performClick();
        assertTrue(dialog() instanceof BuyProtocolTipDialog);
    }
}
