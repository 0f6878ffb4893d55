/*
 * Shared helper with two jobs. checkAccessAndShow routes a gated feature request to login, to the
 * VIP center, or to an immediate AdCloseEvent. loadBannerInto requests one express banner from
 * TTAdSdk and puts its rendered view into a container. The instance is held only through a
 * WeakReference, so it can be collected and rebuilt between uses, and getInstance retries creating
 * the ad loader once the SDK reports ready. Call attachActivity before loadBannerInto, because the
 * activity supplies the screen width and hosts the dislike dialog.
 */
package com.pelrara.height.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.height.App;
import com.pelrara.height.loginAndVip.ui.LoginIndexActivity;
import com.pelrara.height.loginAndVip.ui.VipCenterActivity;
import com.pelrara.height.sign.UserSession;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerAdManager {
    /**
     * Once no caller holds the manager, get() returns null and getInstance builds a new one, which
     * has no attached activity.
     */
    private static WeakReference<BannerAdManager> instanceRef = new WeakReference<>(null);
    private Activity activity = null;
    /**
     * Stays null until AdSdkHelper reports the SDK ready; loadBannerInto does nothing while it is
     * null.
     */
    private TTAdNative adNative = null;

    private BannerAdManager() {
        // 避免在SDK尚未初始化时调用
        if (AdSdkHelper.isSdkInitialized()) {
            adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
    }

    private void postCloseEvent() {
        // AdActivity and AdFragment subclasses whose class name matches pendingAdClassName run
        // onAdDismissed when this event arrives.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static BannerAdManager getInstance() {
        BannerAdManager manager = instanceRef.get();
        if (manager == null) {
            manager = new BannerAdManager();
            instanceRef = new WeakReference<>(manager);
        }
        // Covers an instance that was created before the SDK finished starting.
        if (manager.adNative == null) {
            if (AdSdkHelper.isSdkInitialized()) {
                manager.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
            }
        }
        return manager;
    }

    /**
     * 检查用户访问
     */
    public void checkAccessAndShow(Context context) {
        // A null context still posts the close event, so the pending screen goes ahead as if
        // access were granted.
        if (context == null) {
            postCloseEvent();
            return;
        }

        // A user who is not logged in is sent to login and nothing is posted, so
        // pendingAdClassName stays set until a later close event matches it.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginIndexActivity.start(context, false);
            return;
        }
        // VIP users go straight to the callback. Other logged-in users are sent to the VIP center,
        // and AdActivity.doUserEvent can react to a later upgrade.
        if (UserSession.getInstance().isVip()) {
            postCloseEvent();
            return;
        }
        VipCenterActivity.start(context);
    }

    public BannerAdManager attachActivity(Activity activity) {
        // The activity attached last is the one the next loadBannerInto call uses; returning this
        // allows the chained call in AdActivity.
        this.activity = activity;
        return this;
    }

    /**
     * 加载广告到指定的ViewGroup容器（banner广告）
     */
    public void loadBannerInto(final ViewGroup container) {
        // Repeats the enabled and paused checks, so this method follows them whoever calls it.
        if (!AdConfig.adEnabled || AdConfig.adPaused) return;

        // 如果未初始化或activity为空，也不加载广告
        if (adNative == null) return;
        if (activity == null || activity.isFinishing()) return;

        // 1. 根据当前屏幕宽度，计算接近的dp宽度
        float expressWidth = AdSizeUtil.getScreenWidthDp(activity);

        // 2. 创建 Banner 广告位，传入你的 Banner Slot ID
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerSlotId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0) // 宽度为上面计算的值，高度=0表示自适应
                .build();

        // 3. 回调监听
        TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are only logged, and the container keeps whatever it already held.
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // setAdCount(1) asks for one ad, so only the first entry is used; no fill gives none.
                if (ads.isEmpty() || ads.get(0) == null) return;

                TTNativeExpressAd ad = ads.get(0);

                // 设置轮播间隔为15秒
                ad.setSlideIntervalTime(15 * 1000);

                /** 广告事件 */
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Callback when the Banner is clicked
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Callback when the Banner opens successfully
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // 渲染失败
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 广告渲染成功，将广告View添加到容器中
                        View expressAdView = ad.getExpressAdView();
                        if (expressAdView != null && container != null) {
                            container.removeAllViews();// 清空旧的
                            container.addView(expressAdView);
                        }
                    }
                });

                /** 广告关闭事件 */
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // 广告关闭回调
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                        // 取消关闭
                    }

                    @Override
                    public void onShow() {
                        // 显示回调
                    }
                });

                // 调用渲染
                ad.render();
            }
        };

        // 4. 发起广告请求（确保 adNative 和 activity 已初始化）
        adNative.loadBannerExpressAd(adSlot, expressAdListener);
    }

}
