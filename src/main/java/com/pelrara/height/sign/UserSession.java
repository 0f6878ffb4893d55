package com.pelrara.height.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrara.height.App;
import com.pelrara.height.entity.event.EventBusBean;
import com.pelrara.height.entity.event.EventTagConfig;
import com.pelrara.height.loginAndVip.model.ApiModel;
import com.pelrara.height.loginAndVip.model.User;
import com.pelrara.height.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The logged-in user, kept as Gson JSON in the "UserSession" preferences so it survives a
 * restart. Every change posts a UserEvent. When a VIP membership ends (deadline passed on load,
 * the server's user no longer VIP, or markNotVip) EventBusBean(TAG_REFRESH_USER_STATUS) is posted
 * as soon as a screen subscribes to it. Nothing here makes a user VIP: only a user the server
 * sends (login or a paid order) can carry isVip 1.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private User user;
    private boolean vipEndedUnseen;
    private App loadedFor;

    /** The first call once the app runs (a new App: a restart) loads the saved user. */
    public static UserSession getInstance() {
        if (App.getInstance() != null && INSTANCE.loadedFor != App.getInstance()) {
            INSTANCE.vipEndedUnseen = false;
            INSTANCE.loadUser();
        }
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("UserSession", Context.MODE_PRIVATE);
    }

    public void loadUser() {
        loadedFor = App.getInstance();
        try {
            user = new Gson().fromJson(prefs().getString("user", null), User.class);
        } catch (RuntimeException e) {
            user = null;
        }
        if (isVip() && !"0".equals(user.getVipType())) {
            long end = parseTime(user.getVipDeadline());
            if (end > 0 && end < System.currentTimeMillis()) {
                markNotVip();
                return;
            }
        }
        changed();
    }

    /**
     * Loads the saved user and, for an account/password user, logs in again with the saved
     * account so the VIP state is the server's. A rejected login (unknown user, wrong password)
     * logs out when logoutOnReject; a network error keeps the saved user.
     */
    public void loadUserAndAutoLogin(boolean logoutOnReject) {
        loadUser();
        if (!isLoggedIn() || !"1".equals(user.getLoginType())) return;
        String password = user.getPassword();
        RxHttp.postForm("api/login")
                .add("username", user.getUsername())
                .add("password", password)
                .add("loginType", "1")
                .add("appid", "YOUR_APP_ID")
                .asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> {
                    if (m.getCode() == 200 && m.getObj() != null) {
                        m.getObj().setPassword(password);
                        saveUser(m.getObj());
                    } else if (logoutOnReject) {
                        logout();
                    }
                }, e -> { });
    }

    /** Keeps the user the server sent after login, registration or a paid order. */
    public void saveUser(User newUser) {
        boolean wasVip = isVip();
        user = newUser;
        prefs().edit().putString("user", new Gson().toJson(newUser)).apply();
        if (wasVip && !isVip()) vipEndedUnseen = true;
        changed();
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.getIsVip() == 1;
    }

    /** The user, or an empty one when logged out. */
    public User getUser() {
        return user != null ? user : new User();
    }

    public String getUserId() {
        return user == null || user.getId() == null ? "" : user.getId();
    }

    public CharSequence getVipTypeText() {
        return VipTypeNames.getVipTypeName(getUser().getVipType());
    }

    public String getVipExpireText() {
        User u = getUser();
        if ("0".equals(u.getVipType())) return "永久有效";
        if (!TextUtils.isEmpty(u.getVipDeadline())) return "到期时间：" + u.getVipDeadline();
        return TextUtils.isEmpty(u.getVipDay()) ? "" : "剩余" + u.getVipDay() + "天";
    }

    /** Ends the local VIP state; a non-VIP user is left as is. */
    public void markNotVip() {
        if (!isVip()) return;
        vipEndedUnseen = true;
        user.setIsVip(0);
        saveUser(user);
    }

    public void logout() {
        user = null;
        vipEndedUnseen = false;
        prefs().edit().remove("user").apply();
        changed();
    }

    private void changed() {
        EventBus bus = EventBus.getDefault();
        bus.post(new UserEvent());
        if (vipEndedUnseen && bus.hasSubscriberForEvent(EventBusBean.class)) {
            vipEndedUnseen = false;
            bus.post(new EventBusBean(EventTagConfig.TAG_REFRESH_USER_STATUS));
        }
    }

    private static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
