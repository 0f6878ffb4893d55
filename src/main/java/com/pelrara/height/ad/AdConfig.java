/*
 * Process-wide static ad settings. They hold the on/off switches that AdActivity and
 * BannerAdManager check before loading, the app and slot IDs that AdSdkHelper and BannerAdManager
 * read, and checks against the build's R.string.data_channel resource. The setters overwrite the
 * static IDs. The app ID must be set before AdSdkHelper first initialises the SDK, and the banner
 * ID before a banner slot is built.
 */
package com.pelrara.height.ad;

import com.pelrara.height.App;
import com.pelrara.height.R;

public class AdConfig {
    public static boolean personalizedAdsEnabled = true;
    public static int adPlatform = 1;
    public static boolean adEnabled = true;
    public static boolean adPaused = false;
    private static String appId = "YOUR_AD_APP_ID";
    private static String interstitialSlotId = "YOUR_INTERSTITIAL_SLOT_ID";
    private static String bannerSlotId = "YOUR_BANNER_SLOT_ID";

    /**
     * Compares against a string resource, so the result is fixed for a given build.
     */
    public static boolean isHuawei() {
        return "huawei".equals(App.getInstance().getString(R.string.data_channel));
    }

    public static boolean isVivo() {
        return "vivo".equals(App.getInstance().getString(R.string.data_channel));
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static String getInterstitialSlotId() {
        return interstitialSlotId;
    }

    public static void setInterstitialSlotId(String interstitialSlotId) {
        AdConfig.interstitialSlotId = interstitialSlotId;
    }

    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    public static void setBannerSlotId(String slotId) {
        bannerSlotId = slotId;
    }

    public static void setSplashSlotId(String slotId) {
    }

    public static void setFeedSlotId(String slotId) {
    }
}
