// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): privacy switches the host sets.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUsePhoneState() { return true; }

    public boolean isCanUseWriteExternal() { return true; }

    public boolean alist() { return true; }

    public boolean isCanUseAndroidId() { return true; }
}
