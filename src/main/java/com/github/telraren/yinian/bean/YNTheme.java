/*
 * Read-only tpic and turl strings, getters only.
 */
package com.github.telraren.yinian.bean;

public class YNTheme extends BaseBean {
    private String tpic;
    private String turl;

    public String getTpic() {
        return tpic;
    }

    public String getTurl() {
        return turl;
    }
}
