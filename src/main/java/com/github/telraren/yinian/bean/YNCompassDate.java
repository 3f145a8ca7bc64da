/*
 * Read-only year, month and picAddress, all strings; year and month are not parsed to numbers.
 */
package com.github.telraren.yinian.bean;

public class YNCompassDate extends BaseBean {
    private String year;
    private String month;
    private String picAddress;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getPicAddress() {
        return picAddress;
    }
}
