// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClientOption (options are accepted and ignored).
package com.amap.api.location;

/**
 * Each setter ignores its argument here; the SDK stores every setting for the location client.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long millis) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
