package com.pelrara.height;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.loginAndVip.ui.LoginIndexActivity;
import com.pelrara.height.loginAndVip.ui.LoginPasswordActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account and information-page tests do on the screens. */
public final class Steps {
    /** Taps a view once ClickUtils' 500 ms guard against repeated taps has passed. */
    public static void tap(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shown in this test (a screen left open by another test may toast later). */
    public static boolean shown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The intent of the screen started last, which must be cls. */
    public static Intent started(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The login screen as LoginIndexActivity.start opens it. */
    public static LoginPasswordActivity loginScreen(boolean isBuy) {
        LoginIndexActivity.start(RuntimeEnvironment.getApplication(), isBuy);
        return next(LoginPasswordActivity.class);
    }

    /** Logs a new account user in through the login screen; returns the closed screen. */
    public static LoginPasswordActivity login(String name, boolean isBuy) {
        BackendServer.shared().addUser(name, "123456");
        LoginPasswordActivity a = loginScreen(isBuy);
        type(a, R.id.login_account, name);
        type(a, R.id.login_password, "123456");
        tap(a, R.id.login_policy);
        tap(a, R.id.login);
        AppTestRunner.await(a::isFinishing);
        return a;
    }

    /** Clicks the view showing text (a dialog's action). */
    public static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
