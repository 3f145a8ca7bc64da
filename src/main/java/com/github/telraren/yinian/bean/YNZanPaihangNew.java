/*
 * Holds one ranking entry: a count, a picture string, a name string and a ranking number, each
 * read through its own getter.
 */
package com.github.telraren.yinian.bean;

public class YNZanPaihangNew extends BaseBean {
    private int cnt;
    private String pic;
    private String unickname;
    private int ranking;

    public int getCnt() {
        return cnt;
    }

    public String getPic() {
        return pic;
    }

    public String getUnickname() {
        return unickname;
    }

    public int getRanking() {
        return ranking;
    }
}
