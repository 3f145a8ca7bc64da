/*
 * Bottom menu whose two option buttons share the caller's listener; the cancel button and taps
 * above the panel close it.
 */
package com.github.telraren.yinian.pop;

import android.app.Activity;
import android.view.View;

import com.github.telraren.yinian.R;

/**
 * 照片墙筛选：按日期查看、全部照片；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopPhotosWallSelect extends BottomPopupWindow {

    public PopPhotosWallSelect(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.pop_photos_wall_select, R.id.pop_photoswall_select_layout);
        setClick(itemsOnClick, R.id.btn_select_date, R.id.btn_set_allphotos);
        dismissOnClick(R.id.btn_set_photoswall_cancel);
    }
}
