/*
 * Fills LightActivity's three bound fields from the inflated view: topbar3, iv_light and
 * bannerView, each cast to its declared type. findRequiredViewAsType throws when an id is absent
 * or its view has another type. unbind leaves the fields in place.
 */
package com.pelrara.height.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrara.height.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LightActivity_ViewBinding implements Unbinder {
    @UiThread
    public LightActivity_ViewBinding(LightActivity target, View souce) {
        target.topbar3 = Utils.findRequiredViewAsType(souce, R.id.topbar3, "field 'topbar3'", QMUITopBarLayout.class);
        target.ivlight = Utils.findRequiredViewAsType(souce, R.id.iv_light, "field 'ivlight'", QMUIAlphaImageButton.class);
        target.bannerView = Utils.findRequiredViewAsType(souce, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
    }
}
