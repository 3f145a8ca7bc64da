/*
 * Lays out twelve numbered items on a circle around a round center image and turns the ring with
 * horizontal drags. mAngle is the only rotation state: positionItems derives every item's place
 * and opacity from it, and getSelectedPosition derives the selected index from it, so each change
 * to mAngle is followed by positionItems. A drag rotates freely. Release snaps to a whole
 * 30-degree step and reports the selection, while a tap that stays within touch slop goes to the
 * center listener or to performClick.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.telraren.yinian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 12个月份环绕中心图片的转盘，左右拖动转动月份环，转到正上方的月份为选中项
 */
public class LoopMonthSwitchView extends RelativeLayout {

    private static final int MONTH_COUNT = 12;
    /**
     * Angle between neighbouring months is 360 / 12 = 30 degrees, and rotation, snapping and
     * selection are all counted in these steps.
     */
    private static final int STEP = 360 / MONTH_COUNT;

    /**
     * The index in this list is the month index, 0 for January, which getSelectedPosition,
     * positionItems and getViewByPos rely on.
     */
    private List<View> mItemViews = new ArrayList<>();
    private CircleImageView mCenterView;
    // 月份环的转角，为0时1月在正上方
    private float mAngle;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean isDragging;
    private int mTouchSlop;
    /**
     * Reused on each tap so hit testing allocates nothing.
     */
    private Rect mCenterRect = new Rect();

    private OnCenterClickListener mCenterClickListener;
    private OnItemSelcetListener mItemSelcetListener;

    public LoopMonthSwitchView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCenterView = new CircleImageView(context);
        mCenterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts at zero size, and onMeasure sets the real size before every measure pass.
        LayoutParams lp = new LayoutParams(0, 0);
        lp.addRule(CENTER_IN_PARENT);
        addView(mCenterView, lp);
        for (int i = 0; i < MONTH_COUNT; i++) {
            // Inflated without attaching so the layout's own parameters are kept. addView below
            // adds it, and positionItems later moves it with setX and setY.
            View item = LayoutInflater.from(context).inflate(R.layout.loop_month_switch_view_item, this, false);
            ((TextView) item.findViewById(R.id.tv_loopView)).setText(String.valueOf(i + 1));
            mItemViews.add(item);
            addView(item);
        }
    }

    public void setmCenterClickListener(OnCenterClickListener listener) {
        mCenterClickListener = listener;
    }

    public void setmItemSelcetListener(OnItemSelcetListener listener) {
        mItemSelcetListener = listener;
    }

    // 第pos个月份项（0为1月）
    public View getViewByPos(int pos) {
        // pos must be 0 to 11, otherwise the list throws IndexOutOfBoundsException.
        return mItemViews.get(pos);
    }

    // 转到month月（1~12）并回调选中
    public void turn2month(int month) {
        // For month 3 this is -(2 % 12) * 30 = -60 degrees, which getSelectedPosition turns back
        // into index 2. The listener is told even when that month was already selected.
        mAngle = -((month - 1) % MONTH_COUNT) * STEP;
        positionItems();
        notifySelect();
    }

    // 中心显示该地址的图片，地址为空时清空
    public void showCenterView(String address) {
        if (TextUtils.isEmpty(address)) {
            // Glide.clear cancels any load still in flight so it cannot fill the view after it was
            // cleared.
            Glide.clear(mCenterView);
            mCenterView.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(address).into(mCenterView);
        }
    }

    private int getSelectedPosition() {
        // Rounds to the nearest step and negates, because turning the ring by -30 degrees brings
        // the next month to the top. For example, mAngle 45 gives round(1.5) = 2, then (-2 % 12 +
        // 12) % 12 = 10, which is November. The double modulo keeps the result in 0..11 for either
        // sign.
        int steps = Math.round(mAngle / STEP);
        return ((-steps) % MONTH_COUNT + MONTH_COUNT) % MONTH_COUNT;
    }

    private void notifySelect() {
        if (mItemSelcetListener != null) {
            mItemSelcetListener.onSelect(getSelectedPosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 中心图片为短边的一半
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)) / 2;
        // A 600 by 400 spec gives a 200 pixel image. The params are changed before
        // super.onMeasure, so this same pass already uses the new size.
        mCenterView.getLayoutParams().width = size;
        mCenterView.getLayoutParams().height = size;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the normal layout, so item sizes are known when they are placed on the
        // circle.
        positionItems();
    }

    // 按转角把月份项排在中心图片外的圆上，选中项不透明
    private void positionItems() {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius reaches the shorter side's edge. Items are pulled inward by half their larger
        // side below so none is clipped.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        int selected = getSelectedPosition();
        for (int i = 0; i < MONTH_COUNT; i++) {
            View item = mItemViews.get(i);
            // Subtracting 90 degrees puts angle 0 straight up, since screen y grows downward. Item
            // i sits at mAngle + 30i, so with mAngle -60 item 2 is at the top.
            double theta = Math.toRadians(mAngle + i * STEP - 90);
            float itemRadius = radius - Math.max(item.getWidth(), item.getHeight()) / 2f;
            item.setX((float) (cx + itemRadius * Math.cos(theta)) - item.getWidth() / 2f);
            item.setY((float) (cy + itemRadius * Math.sin(theta)) - item.getHeight() / 2f);
            // Recomputed on each call so the highlight follows the ring during a drag.
            item.setAlpha(i == selected ? 1f : 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point decides whether the gesture becomes a horizontal
                // drag. Once set, isDragging stays true until release.
                float dx = event.getX() - mDownX;
                // 只处理横向拖动，竖直方向留给外层的GlobeViewSwitchView
                if (!isDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Half a degree per pixel, so 60 pixels of drag turns the ring one month.
                    // Dragging right increases mAngle.
                    mAngle += (event.getX() - mLastX) / 2;
                    positionItems();
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // 对齐到最近的月份
                    mAngle = Math.round(mAngle / STEP) * STEP;
                    positionItems();
                    notifySelect();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // The hit rect is in this view's coordinates, the same space as getX and getY.
                    // Only an UP within slop on both axes counts as a tap.
                    mCenterView.getHitRect(mCenterRect);
                    if (mCenterRect.contains((int) event.getX(), (int) event.getY()) && mCenterClickListener != null) {
                        mCenterClickListener.onCenterClick();
                    } else {
                        // Taps outside the center, or any tap when no center listener is set, go
                        // to the standard click listener.
                        performClick();
                    }
                }
                isDragging = false;
                break;
        }
        // Always consumes, so this view receives the rest of every gesture that starts on it.
        return true;
    }
}
