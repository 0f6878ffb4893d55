package com.pelrara.height.sign;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.height.App;
import com.pelrara.height.R;
import com.pelrara.height.loginAndVip.model.AdConfigModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * Backend address and the settings the server hands out. baseUrl comes from the System property
 * "height.server" when set, else from R.string.server_url; it always ends with '/'.
 * kefuQq is kept in the "ServerConfig" preferences, so configLoaded stays true after a restart
 * once the server has answered api/getKefuQq.
 */
public class ServerConfig {
    public static String baseUrl = defaultBaseUrl();
    public static String appKey = "YOUR_UMENG_APP_KEY";
    public static String kefuQq = prefs().getString("kefuQq", null);
    public static boolean configLoaded = kefuQq != null;

    public static String getBaseUrl() {
        return baseUrl;
    }

    private static String defaultBaseUrl() {
        String url = System.getProperty("height.server");
        if (url == null) {
            url = App.getInstance().getString(R.string.server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
    }

    /** Asks the server for the customer-service QQ; on success it is kept and configLoaded is set. */
    public static void loadKefuQq() {
        RxHttp.postForm("api/getKefuQq")
                .add("appid", "YOUR_APP_ID")
                .asClass(AdConfigModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> {
                    if (m.getCode() == 200 && m.getObj() != null && m.getObj().get("kefuQq") != null) {
                        kefuQq = m.getObj().get("kefuQq");
                        configLoaded = true;
                        prefs().edit().putString("kefuQq", kefuQq).apply();
                    }
                }, e -> { });
    }
}
