/*
 * Gives every screen the same creation order: the splash hook before the platform onCreate, an
 * optional translucent light status bar, the subclass layout, ButterKnife binding, EventBus
 * registration only for classes that BaseFragment.subscribes finds subscriber methods in, and
 * finally init. One loading dialog is held at a time. onDestroy closes it, unregisters and
 * unbinds, so none of these outlive the screen. Back presses go through doOnBackPressed so a
 * subclass can replace them.
 */
package com.pelrara.height.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrara.height.dialog.ProgressLoadingDialog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: sets the layout, binds views, registers screens that subscribe to events,
 * then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;
    protected Context context;
    private Unbinder unbinder;
    private ProgressLoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * Runs before super.onCreate, where a splash screen must be installed.
     */
    protected void installSplash() {
    }

    protected boolean shouldUseImmersive() {
        return true;
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        installSplash();
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        context = this;
        if (shouldUseImmersive()) {
            QMUIStatusBarHelper.translucent(this);
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView because ButterKnife looks the views up in the layout
        // just set, and init then runs with bound views.
        unbinder = ButterKnife.bind(this);
        // The isRegistered check keeps a subclass that registered itself earlier from making
        // EventBus throw on a second register.
        if (BaseFragment.subscribes(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    public void onBackPressed() {
        // VipCenterActivity overrides doOnBackPressed to show an exit dialog instead of closing.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showLoading() {
        showLoading("请稍后...");
    }

    public void showLoading(String tips) {
        // Any dialog still open is closed first, so repeated calls never stack dialogs or drop the
        // reference to one that is showing.
        dismissLoading();
        loadingDialog = new ProgressLoadingDialog(this, tips, false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * The top bar argument is not used; the tip always appears as a short toast.
     */
    public void showErrorTip(QMUITopBarLayout topBar, String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
