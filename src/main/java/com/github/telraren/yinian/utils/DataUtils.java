/*
 * Looks up an album among the groups held by the application object, matching the name exactly and
 * returning the first match or null.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.bean.YNGroup;

/**
 * 应用中缓存的数据查询
 */
public class DataUtils {

    // 在已加载的相册列表中按名称查找，找不到为null
    public static YNGroup getGroupByName(Context context, String gname) {
        // The cast requires the running application class to be BaseApplication.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        for (YNGroup group : application.getGroupItems()) {
            if (group.getGname() != null && group.getGname().equals(gname)) {
                return group;
            }
        }
        return null;
    }
}
