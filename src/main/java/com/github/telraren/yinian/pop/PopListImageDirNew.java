/*
 * Subclass of PopListImageDir that passes width, height, the folder list and the view straight to
 * its constructor, adding no behavior of its own.
 */
package com.github.telraren.yinian.pop;

import android.view.View;

import com.github.telraren.yinian.activity.pop.PopListImageDir;
import com.github.telraren.yinian.bean.YNImageFloder;

import java.util.List;

/**
 * 本地图片文件夹弹窗（首项可为"所有图片"），同activity.pop.PopListImageDir
 */
public class PopListImageDirNew extends PopListImageDir {
    public PopListImageDirNew(int width, int height, List<YNImageFloder> datas, View convertView) {
        super(width, height, datas, convertView);
    }
}
