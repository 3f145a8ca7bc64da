/*
 * Wraps a list of ShowPicWallTime.DataBean entries that starts as an empty ArrayList, so the
 * getter returns an empty list rather than null until setSpwtDataBean replaces it.
 */
package com.github.telraren.yinian.bean;

import java.util.ArrayList;
import java.util.List;

public class ShowPicWallTimeList extends BaseBean{

    private List<ShowPicWallTime.DataBean> spwtDataBean = new ArrayList<ShowPicWallTime.DataBean>();

    public List<ShowPicWallTime.DataBean> getSpwtDataBean() {
        return spwtDataBean;
    }

    public void setSpwtDataBean(List<ShowPicWallTime.DataBean> spwtDataBean) {
        this.spwtDataBean = spwtDataBean;
    }
}
