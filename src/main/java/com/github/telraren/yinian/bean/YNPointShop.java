/*
 * Describes one item in the points shop: id, name, picture, description, price in points, status
 * and type. All are mutable fields with unguarded accessors.
 */
package com.github.telraren.yinian.bean;

/**
 * 类描述：商品清单
 */
public class YNPointShop extends BaseBean {
    /**
     * pgid is the only identifier, but equals is not overridden here, so two items with the same
     * pgid are still compared through BaseBean's equals.
     */
    private int pgid;//物品id
    private String pgname;//app商品的名字
    private String pgpic;//app商品图片
    private String pgremark;//app商品描述
    private int pgpoints;//物品价格
    /**
     * Status and type are plain ints with no defined or checked values, so callers decide what
     * each number means.
     */
    private int pgstatus;//物品状态
    private int pgtype;//物品类型

    public int getPgtype() {
        return pgtype;
    }

    public void setPgtype(int pgtype) {
        this.pgtype = pgtype;
    }

    public int getPgid() {
        return pgid;
    }

    public void setPgid(int pgid) {
        this.pgid = pgid;
    }

    public String getPgremark() {
        return pgremark;
    }

    public void setPgremark(String pgremark) {
        this.pgremark = pgremark;
    }

    public String getPgpic() {
        return pgpic;
    }

    public void setPgpic(String pgpic) {
        this.pgpic = pgpic;
    }

    public int getPgstatus() {
        return pgstatus;
    }

    public void setPgstatus(int pgstatus) {
        this.pgstatus = pgstatus;
    }

    public int getPgpoints() {
        return pgpoints;
    }

    public void setPgpoints(int pgpoints) {
        this.pgpoints = pgpoints;
    }

    public String getPgname() {
        return pgname;
    }

    public void setPgname(String pgname) {
        this.pgname = pgname;
    }


}
