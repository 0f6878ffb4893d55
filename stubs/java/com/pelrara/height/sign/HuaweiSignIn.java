// Stand-in for Huawei Account Kit sign-in (com.huawei.hms:hwid), which is not served by any registry:
// the service is never available, so the login screens tell the user to use another way.
package com.pelrara.height.sign;

import android.content.Context;

public class HuaweiSignIn {
    public static boolean isAvailable(Context context) {
        return false;
    }
}
