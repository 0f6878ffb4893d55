// Stand-in for the WeChat Pay / Alipay app-payment SDKs, which cannot be used here: no payment app is
// present, so pay() never pays. It hands the order back on the main thread as "payment app closed"; the
// screen then asks the backend, which keeps the order unpaid unless a test marks it paid (onPay lets a
// test act as the paying user).
package com.pelrara.height.pay;

import android.os.Handler;
import android.os.Looper;

public class PayClient {
    public interface OnPay {
        void pay(String orderNo);
    }

    /** Null in the app; a test may set it to pay orders through the backend's test hook. */
    public static OnPay onPay;

    public static void pay(String payType, String orderNo, Runnable done) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPay != null) onPay.pay(orderNo);
            done.run();
        });
    }
}
