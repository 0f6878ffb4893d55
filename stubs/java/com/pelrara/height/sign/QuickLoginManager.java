// Stand-in for the carrier one-tap login service (China Mobile/Unicom/Telecom number auth SDK), which is
// not served by any registry: there is never a number to prefetch, so prefetchMobileNumber() answers
// "not available" and tells the user (once per app run) to log in with an account instead.
package com.pelrara.height.sign;

import android.widget.Toast;

import com.pelrara.height.App;

public class QuickLoginManager {
    private static final QuickLoginManager INSTANCE = new QuickLoginManager();
    private App toldIn;

    public static QuickLoginManager getInstance() {
        return INSTANCE;
    }

    /** Always false: one-tap login is not available. */
    public boolean prefetchMobileNumber() {
        if (toldIn != App.getInstance()) {
            toldIn = App.getInstance();
            Toast.makeText(toldIn, "本机号码一键登录不可用，请使用账号登录", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
