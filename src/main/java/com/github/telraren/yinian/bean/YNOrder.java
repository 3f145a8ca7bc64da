/*
 * Holds one order: its number, place time, status and logistics strings, a total count and total
 * price, a goods ID and an origin value, the same six address strings as YNAddress, and a list of
 * ItemBean lines. The nested ItemBean carries each line's goods name, picture, unit, English name,
 * price, string itemID, quantity and goods ID. Every field is set and read through plain accessors
 * with no checks. isShow is a boolean that starts false and is not tied to any other field.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class YNOrder extends BaseBean {

    private String ebOrderNumber;

    /**
     * Kept as its own int; nothing here sums the ItemBean itemNum values into it, so it holds
     * whatever setEbOrderTotalNum last stored.
     */
    private int ebOrderTotalNum;
    private String ebOrderPlaceTime;
    /**
     * A double that is set directly, not computed from the items; for example, two lines at 9.9
     * each with itemNum 1 leave it at 0.0 until setEbOrderTotalPrice is called.
     */
    private double ebOrderTotalPrice;
    private int ebGoodsID;

    private String addressReceiver;
    /**
     * A double here, whereas YNShop keeps a field of the same name as a String, so moving the
     * value between the two needs a conversion.
     */
    private double ebGoodsOrigin;
    private String addressDetail;
    private int ebOrderID;
    private String addressPhoneNumber;
    private String addressArea;
    private String addressProvince;
    private String addressCity;
    /**
     * Status, logistics company and logistics number are free strings; no set of allowed values is
     * enforced here.
     */
    private String ebOrderStatus;
    private String ebOrderLogisticsCompany;
    private String ebOrderLogisticsNumber;
    /**
     * Not initialised, so getItem returns null for an order whose items were never set; the list
     * reference is stored as passed.
     */
    private List<ItemBean> item;
    /**
     * Starts false on every new order; only setShow changes it.
     */
    private boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getEbOrderStatus() {
        return ebOrderStatus;
    }

    public void setEbOrderStatus(String ebOrderStatus) {
        this.ebOrderStatus = ebOrderStatus;
    }

    public String getEbOrderNumber() {
        return ebOrderNumber;
    }

    public void setEbOrderNumber(String ebOrderNumber) {
        this.ebOrderNumber = ebOrderNumber;
    }

    public String getAddressPhoneNumber() {
        return addressPhoneNumber;
    }

    public String getEbOrderLogisticsCompany() {
        return ebOrderLogisticsCompany;
    }

    public void setEbOrderLogisticsCompany(String ebOrderLogisticsCompany) {
        this.ebOrderLogisticsCompany = ebOrderLogisticsCompany;
    }

    public String getEbOrderLogisticsNumber() {
        return ebOrderLogisticsNumber;
    }

    public void setEbOrderLogisticsNumber(String ebOrderLogisticsNumber) {
        this.ebOrderLogisticsNumber = ebOrderLogisticsNumber;
    }

    public void setAddressPhoneNumber(String addressPhoneNumber) {
        this.addressPhoneNumber = addressPhoneNumber;
    }

    public int getEbOrderTotalNum() {
        return ebOrderTotalNum;
    }

    public void setEbOrderTotalNum(int ebOrderTotalNum) {
        this.ebOrderTotalNum = ebOrderTotalNum;
    }

    public String getEbOrderPlaceTime() {
        return ebOrderPlaceTime;
    }

    public void setEbOrderPlaceTime(String ebOrderPlaceTime) {
        this.ebOrderPlaceTime = ebOrderPlaceTime;
    }

    public String getAddressReceiver() {
        return addressReceiver;
    }

    public void setAddressReceiver(String addressReceiver) {
        this.addressReceiver = addressReceiver;
    }

    public double getEbGoodsOrigin() {
        return ebGoodsOrigin;
    }

    public void setEbGoodsOrigin(double ebGoodsOrigin) {
        this.ebGoodsOrigin = ebGoodsOrigin;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int getEbOrderID() {
        return ebOrderID;
    }

    public void setEbOrderID(int ebOrderID) {
        this.ebOrderID = ebOrderID;
    }

    public double getEbOrderTotalPrice() {
        return ebOrderTotalPrice;
    }

    public void setEbOrderTotalPrice(double ebOrderTotalPrice) {
        this.ebOrderTotalPrice = ebOrderTotalPrice;
    }

    public int getEbGoodsID() {
        return ebGoodsID;
    }

    public void setEbGoodsID(int ebGoodsID) {
        this.ebGoodsID = ebGoodsID;
    }


    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    /**
     * Static, so an ItemBean can be built without an enclosing YNOrder; unlike the outer class, it
     * does not extend BaseBean.
     */
    public static class ItemBean {


        private String ebGoodsName;
        private String ebGoodsPic;
        private String ebGoodsUnit;

        private String ebGoodsEnName;
        /**
         * Unit price as a double; the line's quantity is held separately in itemNum, and no
         * product of the two is computed here.
         */
        private double ebGoodsPrice;
        /**
         * A String, whereas the goods ID below is an int; nothing here checks one against the
         * other.
         */
        private String itemID;

        private int itemNum;
        /**
         * Separate from YNOrder's own ebGoodsID; this code does not keep the two in step.
         */
        private int ebGoodsID;

        public String getEbGoodsEnName() {
            return ebGoodsEnName;
        }

        public void setEbGoodsEnName(String ebGoodsEnName) {
            this.ebGoodsEnName = ebGoodsEnName;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public String getEbGoodsName() {
            return ebGoodsName;
        }

        public void setEbGoodsName(String ebGoodsName) {
            this.ebGoodsName = ebGoodsName;
        }

        public String getEbGoodsPic() {
            return ebGoodsPic;
        }

        public void setEbGoodsPic(String ebGoodsPic) {
            this.ebGoodsPic = ebGoodsPic;
        }

        public String getEbGoodsUnit() {
            return ebGoodsUnit;
        }

        public void setEbGoodsUnit(String ebGoodsUnit) {
            this.ebGoodsUnit = ebGoodsUnit;
        }

        public double getEbGoodsPrice() {
            return ebGoodsPrice;
        }

        public void setEbGoodsPrice(double ebGoodsPrice) {
            this.ebGoodsPrice = ebGoodsPrice;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public int getEbGoodsID() {
            return ebGoodsID;
        }

        public void setEbGoodsID(int ebGoodsID) {
            this.ebGoodsID = ebGoodsID;
        }
    }
}
