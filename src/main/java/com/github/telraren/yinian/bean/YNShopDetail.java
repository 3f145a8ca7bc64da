/*
 * Read-only name and ebIntroduceLongPic strings, getters only.
 */
package com.github.telraren.yinian.bean;

public class YNShopDetail extends BaseBean {
    private String name;
    private String ebIntroduceLongPic;

    public String getName() {
        return name;
    }

    public String getEbIntroduceLongPic() {
        return ebIntroduceLongPic;
    }
}
