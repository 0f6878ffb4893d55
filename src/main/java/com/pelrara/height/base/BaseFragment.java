/*
 * Runs each tab page through the fragment lifecycle. onAttach stores the host activity under three
 * context fields. onCreateView inflates the subclass layout. onViewCreated binds views, registers
 * with EventBus only when subscribes finds a @Subscribe method, then calls initTopBar, initViews
 * and init in that order. onDestroyView undoes registration and binding, so a page whose view is
 * rebuilt registers again. The static subscribes check is shared with BaseActivity.
 */
package com.pelrara.height.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the tab pages: inflates the layout, binds views, registers pages that subscribe to
 * events, then calls initTopBar, initViews and init.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected Context context;
    private Unbinder unbinder;

    /**
     * True when the class or one of its own superclasses has an EventBus subscriber method.
     */
    static boolean subscribes(Class<?> type) {
        // The walk stops at null or at the first framework class. For a page extending
        // BaseFragment, the page and BaseFragment are checked, then androidx.fragment.app.Fragment
        // ends the loop because "androidx" also begins with "android".
        for (; type != null && !type.getName().startsWith("android"); type = type.getSuperclass()) {
            // getDeclaredMethods includes private methods but only of that one class, which is why
            // every superclass is visited in turn.
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract int getLayoutId();

    protected void initTopBar() {
    }

    protected void initViews() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // All three fields hold the same host activity and are set before any view callback runs.
        mActivity = requireActivity();
        mContext = mActivity;
        this.context = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        if (subscribes(getClass())) {
            registerEventBus();
        }
        initTopBar();
        initViews();
        init();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showTip(QMUITopBarLayout topBar, @Nullable String tip) {
        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
    }

    public void showCooldownTip(QMUITopBarLayout topBar, String tip) {
        showTip(topBar, tip);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with registering in onViewCreated, so a page on the back stack
        // that has lost its view receives no events until the view is recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
