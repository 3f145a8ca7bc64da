/*
 * Wraps a list of YNStatus that starts as an empty ArrayList; the getter returns that same list,
 * so adding to it changes this object's contents.
 */
package com.github.telraren.yinian.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YNStatusList implements Serializable{

    private List<YNStatus> YNStatuslist = new ArrayList<YNStatus>();

    public List<YNStatus> getYNStatuslist() {
        return YNStatuslist;
    }

    public void setYNStatuslist(List<YNStatus> YNStatuslist) {
        this.YNStatuslist = YNStatuslist;
    }
}
