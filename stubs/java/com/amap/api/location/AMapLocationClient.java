// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient: reports one fix taken from system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation() posts one fix to the listener on the main looper. Properties (defaults):
 * app.location.lat (39.9042), app.location.lng (116.4074), app.location.address, app.location.city
 * (北京市), app.location.citycode (010), app.location.street, app.location.streetnum,
 * app.location.error (0; any other value reports a failed fix with that error code).
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(fix());
        }
    };
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        int error = Integer.parseInt(System.getProperty("app.location.error", "0").trim());
        if (error != 0) {
            return new AMapLocation(0, 0, error, "location failed", "", "", "", "", "");
        }
        return new AMapLocation(
                Double.parseDouble(System.getProperty("app.location.lat", "39.9042")),
                Double.parseDouble(System.getProperty("app.location.lng", "116.4074")),
                0, "success",
                System.getProperty("app.location.address", "北京市东城区东长安街1号"),
                System.getProperty("app.location.city", "北京市"),
                System.getProperty("app.location.citycode", "010"),
                System.getProperty("app.location.street", "东长安街"),
                System.getProperty("app.location.streetnum", "1号"));
    }
}
