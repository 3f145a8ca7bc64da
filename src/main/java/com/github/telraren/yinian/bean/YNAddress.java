/*
 * Holds one address record: receiver, phone number, province, city, area and detail strings, plus
 * an int addressID and an int isDefault. Every method is a plain getter or setter with no
 * validation, so any string, null or empty included, is stored as given. YNOrder declares the same
 * six address string fields under the same names, so the values can be moved between the two field
 * by field.
 */
package com.github.telraren.yinian.bean;

public class YNAddress extends BaseBean {

    private String addressReceiver;
    private String addressPhoneNumber;
    private String addressProvince;
    private String addressCity;
    private String addressArea;
    private String addressDetail;
    private int addressID;
    /**
     * An int rather than a boolean; it is 0 until set, and the setter places no limit on the
     * value.
     */
    private int isDefault;

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressPhoneNumber() {
        return addressPhoneNumber;
    }

    public void setAddressPhoneNumber(String addressPhoneNumber) {
        this.addressPhoneNumber = addressPhoneNumber;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public int getAddressID() {
        return addressID;
    }

    public void setAddressID(int addressID) {
        this.addressID = addressID;
    }

    public String getAddressReceiver() {
        return addressReceiver;
    }

    public void setAddressReceiver(String addressReceiver) {
        this.addressReceiver = addressReceiver;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }
}
