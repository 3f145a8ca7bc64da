/*
 * Builds a full-screen, focusable popup from pop_share_browse with a transparent background and
 * the AnimBottom animation. Its make-puzzle and share buttons report to one click listener from
 * the caller.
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

public class PopShareBrowse extends PopupWindow {

    public Button btn_make_puzzle, btn_cancel, btn_share;

    public View mMenuView;

    public PopShareBrowse(Activity context, View.OnClickListener itemsOnClick, View.OnTouchListener itemsOnTouch) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_share_browse, null);

        btn_make_puzzle = (Button) mMenuView.findViewById(R.id.btn_make_puzzle);
        btn_share = (Button) mMenuView.findViewById(R.id.btn_share);
        // Only these two buttons get the click listener, and taps elsewhere in the content view
        // reach the caller through the touch listener set last.
        btn_make_puzzle.setOnClickListener(itemsOnClick);
        btn_share.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // ARGB 0 is a fully transparent color.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(itemsOnTouch);

    }

}
