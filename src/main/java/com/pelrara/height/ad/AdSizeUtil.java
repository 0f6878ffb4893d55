/*
 * Converts screen sizes read through QMUIDisplayHelper into density-independent units for sizing
 * ad slots, with static methods and no stored state.
 */
package com.pelrara.height.ad;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Screen sizes for the ad slots.
 */
public class AdSizeUtil {

    public static int getScreenWidth(Context context) {
        return QMUIDisplayHelper.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return QMUIDisplayHelper.getScreenHeight(context);
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * Divides pixels by the display density, so 1080 px at density 3.0 gives 360 dp, kept as a
     * float so fractions survive.
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
