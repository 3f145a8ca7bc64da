/*
 * Bottom menu with two action buttons sharing the caller's listener and a cancel button that
 * closes the popup.
 */
package com.github.telraren.yinian.pop;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.github.telraren.yinian.R;

/**
 * 相册成员的更多操作：查看主页、踢出成员；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopMemberItemMore extends BottomPopupWindow {

    public Button btn_set_look, btn_set_delete;

    public PopMemberItemMore(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.pop_member_item_more, R.id.pop_member_more_layout);
        btn_set_look = (Button) menuView.findViewById(R.id.btn_set_look);
        btn_set_delete = (Button) menuView.findViewById(R.id.btn_set_delete);
        // The shared listener must tell the two buttons apart by view id; nothing here dismisses
        // the popup after these clicks.
        setClick(itemsOnClick, R.id.btn_set_look, R.id.btn_set_delete);
        dismissOnClick(R.id.btn_set_member_cancel);
    }
}
