/*
 * Subclass that forwards its width, height, album list and view unchanged to
 * activity.pop.PopListAlbum and adds no behavior.
 */
package com.github.telraren.yinian.pop;

import android.view.View;

import com.github.telraren.yinian.bean.YNAlbum;

import java.util.List;

/**
 * 选择相册弹窗，同activity.pop.PopListAlbum
 */
public class PopListAlbum extends com.github.telraren.yinian.activity.pop.PopListAlbum {
    public PopListAlbum(int width, int height, List<YNAlbum> datas, View convertView) {
        super(width, height, datas, convertView);
    }
}
