/*
 * Runs the launch screen. It fetches ad settings for this channel's package name, stores them in
 * the static AdConfig and ServerConfig fields, then starts the ad SDK and either shows a
 * full-screen splash ad or goes straight to MainActivity. init picks the route: with ads disabled
 * it skips the request and the splash, and with ads enabled the request, its retries and the
 * delayed SDK start run in that order. The AdConfig flags written by the request are read later by
 * showSplashOrMain and showSplashAd, so they must be set before the SDK start runs.
 */
package com.pelrara.height.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.pelrara.height.App;
import com.pelrara.height.R;
import com.pelrara.height.sign.ServerConfig;
import com.pelrara.height.sign.UserSession;
import com.pelrara.height.ad.AdActivity;
import com.pelrara.height.ad.AdConfig;
import com.pelrara.height.ad.AdSdkHelper;
import com.pelrara.height.ad.AdSizeUtil;
import com.pelrara.height.base.BaseActivity;
import com.pelrara.height.loginAndVip.model.AdConfigModel;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts request attempts, starting at 1 for the first. onError retries while it is 1 or 2 and
     * proceeds once it reaches 3, so at most three requests go out.
     */
    private int retryCount = 1;

    /**
     * Analytics starts only here, so ServerConfig.appKey already holds any key taken from the ad
     * settings response. finish then removes the launcher from the back stack.
     */
    private void goToMain() {
        initUmeng();
        Intent intent = new Intent(mActivity, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initUmeng() {
        UMConfigure.init(this, ServerConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * showSplash is false only on the route where ads are disabled, but the SDK is started either
     * way. Both callbacks move onto the UI thread before starting an activity or showing views.
     */
    private void initAdSdk(boolean showSplash) {
        Log.i("广告TAG", "开始初始化");
        AdSdkHelper.initAds(new TTAdSdk.Callback() {

            private void proceedToMain() {
                goToMain();
            }

            private void showSplashOrMain(boolean showSplash) {
                // All three must hold for a splash: personalizedAdsEnabled comes from the
                // response's splash setting, showSplash from the route chosen in init, and
                // adPaused from the channel check, the close flag or an empty slot id.
                if (AdConfig.personalizedAdsEnabled && showSplash && !AdConfig.adPaused) {
                    showSplashAd();
                } else {
                    goToMain();
                }

            }

            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "初始化失败");
                // A failed SDK start pauses ads and goes on to the main screen without a splash.
                AdConfig.adPaused = true;
                runOnUiThread(() -> proceedToMain());
            }

            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
                runOnUiThread(() -> showSplashOrMain(showSplash));
            }
        });
    }

    private void showSplashAd() {
        if (!AdSdkHelper.isSdkInitialized()) return;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        android.view.Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        // The image size is given in pixels and the express size in dp, both covering the full
        // screen. The dp height is converted from the pixel height.
        int width = AdSizeUtil.getScreenWidth(this);
        int height = AdSizeUtil.getScreenHeight(this);
        float expressWidth = AdSizeUtil.getScreenWidthDp(this);
        float expressHeight = AdSizeUtil.pxToDp(this, height);
        // This slot id is the one stored by setInterstitialSlotId, which loadAdConfig fills from
        // the response's getSplashCodeId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialSlotId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(width, height)
                .build();

        TTAdManager mttAdManager = AdSdkHelper.getAdManager();
        TTAdNative mTTAdNative = mttAdManager.createAdNative(this);
        // The trailing 3000 is the load timeout in milliseconds. A load failure or a render
        // failure goes straight to the main screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMain();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                if (csjSplashAd == null) {
                    return;
                }
                // The container becomes visible only once a rendered ad exists. The ad then draws
                // into it, and closing it with any close type leads to the main screen.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        goToMain();
                    }
                });

            }

            // Showing waits for onSplashRenderSuccess, so nothing is done when loading succeeds.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

        }, 3000);
    }

    /**
     * Posts the package name, built from a fixed prefix plus the channel string. RxLife ties the
     * subscription to this activity and delivers results on the main thread.
     */
    private void loadAdConfig() {
        RxHttp.postForm("api/queryAdIdByPackage")
            .add("packageName", "com.pelrara.height." + App.getInstance().getString(R.string.channel))
            .asClass(AdConfigModel.class)
            .to(com.rxjava.rxlife.RxLife.toMain(this))
            .subscribe(new DisposableObserver<AdConfigModel>() {

                @Override
                public void onNext(AdConfigModel config) {
                    System.out.println(config);
                    // Code 200 with status 1 is the only case that stores slot ids and settings.
                    // Any other code or status only reads the close flag: for example, code 500
                    // with closeAd 1 pauses ads, and closeAd 0 unpauses them.
                    if (config.getCode() == 200) {
                        if (1 == config.getStatus()) {
                            AdConfig.setAppId(config.getAdAppId());
                            AdConfig.setInterstitialSlotId(config.getSplashCodeId());
                            AdConfig.setFeedSlotId(config.getVideoCodeId());
                            AdConfig.setSplashSlotId(config.getDialogCodeId());
                            AdConfig.setBannerSlotId(config.getBannerCodeId());

                            String channel = App.getInstance().getString(R.string.channel);
                            // Each listed channel compares its own response field with "1.3.0",
                            // ignoring case, and pauses ads on a match. For example, channel vivo
                            // with getVivo() returning "1.3.0" gives adPaused true. An unlisted
                            // channel keeps the previous value.
                            switch (channel) {
                                case "vivo":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getVivo());
                                    break;
                                case "oppo":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getOppo());
                                    break;
                                case "xiaomi":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getXiaomi());
                                    break;
                                case "huawei":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getHuawei());
                                    break;
                                case "honor":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getHonor());
                                    break;
                                case "tecent":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getTencent());
                                    break;
                                case "baidu":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getBaidu());
                                    break;
                                case "three":
                                    AdConfig.adPaused = "1.3.0".equalsIgnoreCase(config.getThree());
                                    break;
                            }
                            // This check runs after the channel switch, so a closeAd of 1
                            // overrides a channel result of false.
                            if (config.getCloseAd() == 1) {
                                AdConfig.adPaused = true;
                            }

                            AdConfig.adPlatform = config.getVacationNormal();
                            AdConfig.adPlatform = config.getAdGeneralMode();//AD的广告平台

                            // An isShowSplashAd of 1 turns the splash off; any other value, such
                            // as 0, allows it.
                            AdConfig.personalizedAdsEnabled = config.getIsShowSplashAd() != 1;
                            // Only a Umeng id longer than five characters replaces the key. A null
                            // or shorter value keeps the existing one.
                            if (config.getUmengId() != null && config.getUmengId().length() > 5) {
                                ServerConfig.appKey = config.getUmengId();
                            }

                        } else {
                            AdConfig.adPaused = 1 == config.getCloseAd();
                        }
                    } else {
                        AdConfig.adPaused = 1 == config.getCloseAd();
                    }

                    // Runs for every response, whatever its code or status, so the launch flow
                    // always moves on once a response arrives.
                    proceed();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable throwable) {
                    // 联网失败时重试2次，如果还是失败，则继续后续流程
                    if (retryCount > 2) {
                        proceed();
                    } else {
                        retryCount++;
                        // Each retry calls loadAdConfig again, which builds and sends a fresh
                        // request.
                        loadAdConfig();
                    }
                }

            });
    }

    private void proceed() {
        // This route always asks for a splash; whether one actually shows is still decided by the
        // AdConfig flags.
        proceedDelayed(true);
    }

    private void proceedDelayed(boolean showSplash) {
        // A null or empty slot id pauses ads, which sends showSplashOrMain straight to the main
        // screen.
        if (TextUtils.isEmpty(AdConfig.getInterstitialSlotId())) {
            AdConfig.adPaused = true;
        }
        // Waits 500 ms on the main looper before starting the SDK.
        new Handler(getMainLooper()).postDelayed(() -> initAdSdk(showSplash), 500);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit animation, so the switch to the next screen shows no
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {

        // Activity 已启动，避免重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Ends this extra instance before any login, settings request or ad work starts.
            finish();
            return;
        }

        UserSession.getInstance().loadUserAndAutoLogin(false);

        // 重置广告相关变量
        AdActivity.unusedAdTime = 0;
        AdActivity.lastAdShowTime = 0;

        if (ServerConfig.configLoaded) {
            ServerConfig.loadKefuQq();
        }
        // With ads disabled, the settings request is skipped and proceedDelayed(false) rules out
        // the splash, but the SDK is still started.
        if (AdConfig.adEnabled) {
            loadAdConfig();
        } else {
            proceedDelayed(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the splash ad views from the container before the activity goes away. The null
        // check covers a field that was never bound.
        if (this.mSplashContainer != null) {
            this.mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
