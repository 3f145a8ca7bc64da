/*
 * Read-only coupon: couponName and couponDate as strings, couponLimit and couponType as ints; this
 * class does not interpret couponType.
 */
package com.github.telraren.yinian.bean;

public class YNCouPon extends BaseBean {
    private String couponName;
    private int couponLimit;
    private int couponType;
    private String couponDate;

    public String getCouponName() {
        return couponName;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getCouponDate() {
        return couponDate;
    }
}
