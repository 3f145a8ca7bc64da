// Stand-in for the BeeCloud pay SDK: only what the app calls; every query finds no bill.
package cn.beecloud;

import android.os.Handler;
import android.os.Looper;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {
    private static final BCQuery INSTANCE = new BCQuery();

    public static BCQuery getInstance() { return INSTANCE; }

    public void queryBillByIDAsync(String id, BCCallback callback) {
        BCQueryBillResult r = new BCQueryBillResult(-1, "unavailable", "no bill " + id);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.done(r));
    }
}
