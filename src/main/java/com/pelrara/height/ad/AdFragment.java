/*
 * Base fragment that gates features behind login and VIP status. It writes its class name into
 * AdActivity.pendingAdClassName, asks BannerAdManager to check access, and runs onAdDismissed when
 * a matching AdCloseEvent comes back. The limit variants first ask FuncLimitManager whether the
 * use is still allowed; if it is, they run onAdDismissed directly and skip the access check.
 */
package com.pelrara.height.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelrara.height.base.BaseFragment;
import com.pelrara.height.util.FuncLimitManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告Fragment
 */
public abstract class AdFragment extends BaseFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // 判断是否是点播的activity
        if (getClass().getName().equals(AdActivity.pendingAdClassName)) {
            AdActivity.pendingAdClassName = null;
            onAdDismissed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * 检查会员状态
     */
    protected void showAd() {
        FuncLimitManager.checkUserVip();
        // The name is stored before checkAccessAndShow because that call can post AdCloseEvent
        // straight away for a VIP user; if it were set afterwards, adClose would not match this
        // class.
        AdActivity.pendingAdClassName = getClass().getName();
        BannerAdManager.getInstance().checkAccessAndShow(context);
    }

    protected void showAdAfterCount(int count) {
        // Passes 2 as the second argument of FuncLimitManager.isWithinLimit.
        showAdIfLimit(count, 2);
    }

    protected void showAdIfLimit(int limit, int num) {
        if (FuncLimitManager.isWithinLimit(limit, num)) {
            onAdDismissed();
        } else {
            AdActivity.pendingAdClassName = getClass().getName();
            BannerAdManager.getInstance().checkAccessAndShow(context);
        }
    }

    protected void showAdIfMatched(String funcId) {
        if(FuncLimitManager.canUseFunc(funcId)){
            onAdDismissed();
        }else {
            AdActivity.pendingAdClassName = getClass().getName();
            BannerAdManager.getInstance().checkAccessAndShow(context);
        }
    }

    /**
     * 回调
     */
    protected void onAdDismissed() {
    }
}
