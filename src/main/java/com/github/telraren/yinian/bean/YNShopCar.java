/*
 * Holds one cart line: goods name, picture, unit, English name, price and nowPrice strings; int
 * cartItemID, cartID, ebGoodsID and cartItemNum; and a Boolean selection flag. The flag is
 * independent of the other fields, and all values are stored and returned unchanged.
 */
package com.github.telraren.yinian.bean;

public class YNShopCar extends BaseBean {

    private String ebGoodsName;
    private String ebGoodsPic;
    private int cartItemID;
    private int cartID;
    private String ebGoodsUnit;

    private String ebGoodsEnName;
    /**
     * Two price strings are kept side by side; nothing here derives nowPrice from ebGoodsPrice and
     * cartItemNum, so price "5" with quantity 3 does not become "15" unless a caller sets it.
     */
    private String ebGoodsPrice;
    private int ebGoodsID;
    /**
     * A boxed Boolean that starts as false; setSelect accepts null, and once it holds null,
     * unboxing getSelect() in a condition throws NullPointerException.
     */
    private Boolean IsSelect = false;
    private int cartItemNum;
    private String nowPrice;

    public Boolean getSelect() {
        return IsSelect;
    }

    public void setSelect(Boolean select) {
        IsSelect = select;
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

    public int getCartItemNum() {
        return cartItemNum;
    }

    public void setCartItemNum(int cartItemNum) {
        this.cartItemNum = cartItemNum;
    }

    public String getEbGoodsEnName() {
        return ebGoodsEnName;
    }

    public void setEbGoodsEnName(String ebGoodsEnName) {
        this.ebGoodsEnName = ebGoodsEnName;
    }

    public int getEbGoodsID() {
        return ebGoodsID;
    }

    public void setEbGoodsID(int ebGoodsID) {
        this.ebGoodsID = ebGoodsID;
    }

    public int getCartID() {
        return cartID;
    }

    public void setCartID(int cartID) {
        this.cartID = cartID;
    }

    public String getEbGoodsUnit() {
        return ebGoodsUnit;
    }

    public void setEbGoodsUnit(String ebGoodsUnit) {
        this.ebGoodsUnit = ebGoodsUnit;
    }

    public String getEbGoodsPrice() {
        return ebGoodsPrice;
    }

    public void setEbGoodsPrice(String ebGoodsPrice) {
        this.ebGoodsPrice = ebGoodsPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getCartItemID() {
        return cartItemID;
    }

    public void setCartItemID(int cartItemID) {
        this.cartItemID = cartItemID;
    }
}
