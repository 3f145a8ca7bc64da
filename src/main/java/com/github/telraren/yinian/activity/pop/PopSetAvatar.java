/*
 * Builds a full-screen popup from the pop_set_avatar layout whose take-photo, pick-photo and
 * cancel buttons all report to one click listener supplied by the caller, which tells them apart
 * by the clicked view. The window is focusable, uses the AnimBottom animation style and has a
 * transparent background. Touches anywhere on the content view go to the caller's touch listener.
 */
package com.github.telraren.yinian.activity.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.github.telraren.yinian.R;

public class PopSetAvatar extends PopupWindow {

    public Button btn_take_photo, btn_pick_photo, btn_cancel;

    public View mMenuView;

    public PopSetAvatar(Activity context, View.OnClickListener itemsOnClick, View.OnTouchListener itemsOnTouch) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_set_avatar, null);

        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_setuser_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_setuser_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_setuser_cancel_photo);
        btn_cancel.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Color value 0 is fully transparent ARGB, so the full-screen window adds no tint of its
        // own.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(itemsOnTouch);

    }

}
