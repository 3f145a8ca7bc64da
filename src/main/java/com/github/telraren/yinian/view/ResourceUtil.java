/*
 * Resolves a resource of type id by its string name within the app's own package.
 */
package com.github.telraren.yinian.view;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    // 找不到时返回0
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
