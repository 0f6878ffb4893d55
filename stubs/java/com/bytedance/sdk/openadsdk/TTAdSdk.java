// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
// init/start succeed and keep the config; the ad native it hands out loads no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static Context appContext;
    private static TTAdConfig config;
    private static volatile boolean ready;
    private static final TTAdManager MANAGER = context -> new NoAdNative();

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext();
        config = adConfig;
        return true;
    }

    public static void start(Callback callback) {
        if (appContext == null) {
            if (callback != null) callback.fail(4000, "TTAdSdk.init was not called");
            return;
        }
        ready = true;
        if (callback != null) callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    private static final class NoAdNative implements TTAdNative {
        private static final int NO_AD = 20001;
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
        }

        /**
         * The slot and timeoutMs are ignored and the failure arrives on the next main-loop turn,
         * while the real SDK makes a network request and uses timeoutMs as its limit for the
         * splash load.
         */
        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
            main.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad")));
        }
    }
}
