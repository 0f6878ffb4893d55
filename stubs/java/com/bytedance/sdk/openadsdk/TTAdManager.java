// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): makes the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
