/*
 * Wraps TTAdSdk setup. It builds the config from AdConfig's app ID and a personalised-ads flag
 * stored in the "ADNotice" SharedPreferences, initialises once per process, then starts the SDK
 * and forwards the result to the caller's callback. BannerAdManager relies on isSdkInitialized and
 * getAdManager to create its ad loader, so initAds has to be called and its start finished before
 * banners can load. setPersonalAdsOpen saves the user's choice and pushes only the data field to
 * the running SDK.
 */
package com.pelrara.height.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.height.App;
import com.pelrara.height.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {

    /**
     * Holds the return value of TTAdSdk.init. A false result stays false, so the next initSdk call
     * tries init again.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsJson(isPersonalAdsOpen()))
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                })
                .build();
    }

    private static void initSdk(TTAdSdk.Callback initCallback) {
        if (!initialized) {
            initialized = TTAdSdk.init(App.getInstance(), buildConfig());
        }
        // Start runs even when init happened earlier, so every initAds caller gets its own success
        // or fail callback.
        startSdk(initCallback);
    }

    private static void startSdk(TTAdSdk.Callback initCallback) {
        // When the SDK is already ready, success is called synchronously on the calling thread.
        if (TTAdSdk.isSdkReady()) {
            if (initCallback != null) {
                initCallback.success();
            }
        } else {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if (initCallback != null) {
                        initCallback.success();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    if (initCallback != null) {
                        initCallback.fail(code, msg);
                    }
                }
            });
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds the SDK data string. For example, false gives
     * [{"name":"personal_ads_type","value":"0"}]. If the JSON calls throw, it returns an empty
     * string.
     */
    private static String buildPersonalAdsJson(boolean personalAdsOpen) {
        String PERSONAL_ADS_TYPE = "personal_ads_type";
        try {
            JSONArray dataArray = new JSONArray();
            JSONObject personalAdsObject = new JSONObject();
            personalAdsObject.put("name", PERSONAL_ADS_TYPE);
            personalAdsObject.put("value", personalAdsOpen ? "1" : "0");// 1 开启 0 关闭
            dataArray.put(personalAdsObject);
            return dataArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isPersonalAdsOpen() {
        SharedPreferences spf = App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // Returns true when no choice has been saved yet.
        return spf.getBoolean("isOpen", true);
    }

    public static void initAds(TTAdSdk.Callback initCallback) {
        initSdk(initCallback);
    }

    public static boolean isSdkInitialized() {
        // Both are required, because init can succeed while start has not yet finished.
        return initialized && TTAdSdk.isSdkReady();
    }

    public static Boolean isRestrictedBrand() {
        String value = App.getInstance().getString(R.string.data_channel);
        // True only for three specific channel values of the build resource.
        return "vivo".equals(value) || "xiaomi".equals(value)
                || "baidu".equals(value);
    }

    public static void setPersonalAdsOpen(boolean open) {
        SharedPreferences spf = App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        spf.edit().putBoolean("isOpen", open).apply();
        // This config carries only the data field, so the update changes just the personalised-ads
        // setting.
        TTAdConfig config = new TTAdConfig.Builder().data(buildPersonalAdsJson(open)).build();
        TTAdSdk.updateAdConfig(config);
    }
}
