/*
 * Base activity that loads a bottom banner into the layout's R.id.rl_ad container when it is
 * created and reacts to events through its @Subscribe methods. A subclass or fragment marks itself
 * as waiting by putting its class name in pendingAdClassName. When an AdCloseEvent arrives, only
 * the matching class clears that mark and runs onAdDismissed. A UserEvent with VIP status runs
 * onVipReady for that same class. The static timing fields are shared by every subclass, so the
 * banner interval is counted across screens rather than per screen.
 */
package com.pelrara.height.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelrara.height.R;
import com.pelrara.height.base.BaseActivity;
import com.pelrara.height.dialog.VipExpireDialog;
import com.pelrara.height.entity.event.EventBusBean;
import com.pelrara.height.entity.event.EventTagConfig;
import com.pelrara.height.loginAndVip.model.UserEvent;
import com.pelrara.height.loginAndVip.ui.VipCenterActivity;
import com.pelrara.height.sign.UserSession;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告Activity
 */
public abstract class AdActivity extends BaseActivity {
    // 点播的广告类名
    public static String pendingAdClassName;
    // banner广告显示时间间隔 （毫秒）
    public static long adIntervalMillis = 2 * 60 * 1000;
    public static long unusedAdTime = 0;
    // 上次显示广告的时间
    public static long lastAdShowTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Only the screen whose class asked for the gated action responds. The shared name is
        // cleared before the callback, so a second close event does not run the callback again.
        if (getClass().getName().equals(pendingAdClassName)) {
            pendingAdClassName = null;
            onAdDismissed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doBaseEvent(EventBusBean eventBusBean) {
        Log.d("testXX", "doEvent :" + eventBusBean.getTag());
        // TAG_REFRESH_USER_STATUS opens the expiry dialog; confirming it goes to the VIP center.
        if (eventBusBean.getTag() == EventTagConfig.TAG_REFRESH_USER_STATUS) {
            new VipExpireDialog(context, R.drawable.bg_dialog_button,
                this::onExpireDialogConfirm).show();
        }
    }

    private Unit onExpireDialogConfirm(Integer integer) {
        VipCenterActivity.start(context);
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent userEvent) {
        // 开通成功
        if (UserSession.getInstance().isVip() && getClass().getName().equals(pendingAdClassName)) {
            onVipReady();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        ViewGroup bannerContainer = findViewById(R.id.rl_ad);
        // Layouts without R.id.rl_ad get no banner.
        if (bannerContainer != null) {
            loadBannerAd(bannerContainer);// 加载底部banner广告
        }

    }

    /**
     * 按时间间隔加载底部banner广告
     */
    private void loadBannerAd(ViewGroup bannerAdContainer) {
        // With the default 120000 ms interval, an activity created 90 s after the last load skips
        // the banner, and one created at 121 s loads it. An adPlatform value of 5 also skips it.
        // The time is recorded before the load result is known, so a failed load still starts a
        // new interval.
        if ((AdConfig.adEnabled) && (!AdConfig.adPaused) && (AdConfig.adPlatform != 5) && (System.currentTimeMillis() - lastAdShowTime) >= adIntervalMillis) {
            lastAdShowTime = System.currentTimeMillis();//时间记录
            BannerAdManager adManager = BannerAdManager.getInstance();
            adManager.attachActivity(this);
            adManager.loadBannerInto(bannerAdContainer);
        }
    }

    /**
     * 广告关闭后的回调
     */
    protected void onAdDismissed() {
    }

    protected void onVipReady() {
    }

}
