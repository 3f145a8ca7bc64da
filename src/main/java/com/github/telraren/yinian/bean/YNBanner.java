/*
 * Read-only banner with a bpic string, an int btype and a bdata string; nothing here interprets
 * btype.
 */
package com.github.telraren.yinian.bean;

public class YNBanner extends BaseBean {
    private String bpic;
    private int btype;
    private String bdata;

    public String getBpic() {
        return bpic;
    }

    public int getBtype() {
        return btype;
    }

    public String getBdata() {
        return bdata;
    }
}
