/*
 * Exposes five values through getters only, with no setters declared: a day count, another party's
 * id, and three strings for a name and two pictures.
 */
package com.github.telraren.yinian.bean;

public class YNloversInfo extends BaseBean {
    private int loverDays;
    private String gname;
    private int otherId;
    private String gpic;
    private String homePagePic;

    public int getLoverDays() {
        return loverDays;
    }

    public String getGname() {
        return gname;
    }

    public int getOtherId() {
        return otherId;
    }

    public String getGpic() {
        return gpic;
    }

    public String getHomePagePic() {
        return homePagePic;
    }
}
