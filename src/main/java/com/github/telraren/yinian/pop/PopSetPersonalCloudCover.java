/*
 * Bottom menu built from the avatar layout with its title replaced. Take-photo, pick-photo and
 * cancel all go to the caller's listener, so only a tap above the panel closes it without the
 * caller.
 */
package com.github.telraren.yinian.pop;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.github.telraren.yinian.R;

/**
 * 个人云封面设置：拍照、从相册选择；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopSetPersonalCloudCover extends BottomPopupWindow {

    public PopSetPersonalCloudCover(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.pop_set_avatar, R.id.pop_setuser_advatar_layout);
        ((Button) menuView.findViewById(R.id.btn_alert_avatar_title)).setText("设置个人云封面");
        // 取消也走调用者的监听，由它关闭弹窗
        setClick(itemsOnClick, R.id.btn_setuser_take_photo, R.id.btn_setuser_pick_photo, R.id.btn_setuser_cancel_photo);
    }
}
