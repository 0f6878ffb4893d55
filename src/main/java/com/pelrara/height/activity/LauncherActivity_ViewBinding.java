/*
 * Binds the launcher layout's splash_container view into LauncherActivity.mSplashContainer as a
 * FrameLayout. unbind leaves the field as it is.
 */
package com.pelrara.height.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrara.height.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target, View souce) {
        target.mSplashContainer = Utils.findRequiredViewAsType(souce, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
