// Stand-in for the BeeCloud pay SDK: only what the app calls; every payment answers FAIL ("unavailable"),
// unless a test has set paidForTests.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import java.util.Map;

public class BCPay {
    private static BCPay instance;
    /** Set only by tests, to have payments answer SUCCESS; nothing in the app sets it. */
    public static boolean paidForTests;

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) instance = new BCPay();
        return instance;
    }

    public void reqAliPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
        BCPayResult r = paidForTests ? new BCPayResult("SUCCESS", 0, "", "")
                : new BCPayResult("FAIL", -1, "unavailable", "payment is not available in this build");
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.done(r));
    }

    public static void clear() {}
    public static void detachWechat() {}
    public static void detachBaiduPay() {}
}
