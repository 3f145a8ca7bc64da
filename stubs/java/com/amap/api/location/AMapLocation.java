// Stand-in for AMap location SDK com.amap.api.location.AMapLocation: a fix plus its address.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds one fix: coordinates on the Location base, plus final error code, error text and address
 * parts.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo, address, city, cityCode, street, streetNum;

    AMapLocation(double lat, double lng, int errorCode, String errorInfo, String address,
                 String city, String cityCode, String street, String streetNum) {
        super("amap");
        setLatitude(lat);
        setLongitude(lng);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
        this.street = street;
        this.streetNum = streetNum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
