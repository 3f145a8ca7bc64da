/*
 * Holds one goods entry: name, picture, introduction, unit, origin and price strings, plus an int
 * ebGoodsID, all behind plain accessors.
 */
package com.github.telraren.yinian.bean;

public class YNShop extends BaseBean {

    private String ebGoodsName;
    private String ebGoodsPic;
    private String ebGoodsIntroduce;
    /**
     * The only numeric field; it is 0 until setEbGoodsID runs.
     */
    private int ebGoodsID;
    private String ebGoodsUnit;
    /**
     * Origin and price are Strings here, while YNOrder keeps ebGoodsOrigin and ItemBean keeps
     * ebGoodsPrice as doubles, so arithmetic or copying into those needs parsing first, for
     * example "12.50" to 12.5.
     */
    private String ebGoodsOrigin;
    private String ebGoodsPrice;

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

    public String getEbGoodsIntroduce() {
        return ebGoodsIntroduce;
    }

    public void setEbGoodsIntroduce(String ebGoodsIntroduce) {
        this.ebGoodsIntroduce = ebGoodsIntroduce;
    }

    public int getEbGoodsID() {
        return ebGoodsID;
    }

    public void setEbGoodsID(int ebGoodsID) {
        this.ebGoodsID = ebGoodsID;
    }

    public String getEbGoodsUnit() {
        return ebGoodsUnit;
    }

    public void setEbGoodsUnit(String ebGoodsUnit) {
        this.ebGoodsUnit = ebGoodsUnit;
    }

    public String getEbGoodsOrigin() {
        return ebGoodsOrigin;
    }

    public void setEbGoodsOrigin(String ebGoodsOrigin) {
        this.ebGoodsOrigin = ebGoodsOrigin;
    }

    public String getEbGoodsPrice() {
        return ebGoodsPrice;
    }

    public void setEbGoodsPrice(String ebGoodsPrice) {
        this.ebGoodsPrice = ebGoodsPrice;
    }
}
