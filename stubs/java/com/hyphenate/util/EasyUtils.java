// Stand-in for Hyphenate SDK com.hyphenate.util.EasyUtils.
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public class EasyUtils {
    /** True when the given activity is the only (root) activity of its task. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
