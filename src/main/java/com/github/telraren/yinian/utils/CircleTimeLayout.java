/*
 * A square ViewGroup that places generated menu items, each an icon above text, evenly on a
 * circle. Items start at the top and go clockwise, and every other child is centered. Children
 * inflated from XML get a center-click listener. Items are built by setMenuItemIconsAndTexts and
 * tracked in mMenuItems, which measuring and layout use to tell items apart from center children.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单：菜单项（图标+文字）从正上方起顺时针均匀排在圆周上，布局中写在本控件里的子控件放在圆心
 */
public class CircleTimeLayout extends ViewGroup {
    /**
     * Holds only the generated items, so inflated children are never removed or placed on the
     * circle.
     */
    private final List<View> mMenuItems = new ArrayList<>();
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public CircleTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children that exist at inflate time get the center-click listener; items added
        // later get their own.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemCenterClick(v);
                    }
                }
            });
        }
    }

    // 图标与文字按下标一一对应，数目取两者中较多的
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Only earlier generated items are removed, so the center children stay.
        for (View item : mMenuItems) {
            removeView(item);
        }
        mMenuItems.clear();
        int count = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
        for (int i = 0; i < count; i++) {
            final int pos = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // If the arrays differ in length, some items get just one part: 3 icons and 4 texts
            // give 4 items, and the last one has text only.
            if (resIds != null && i < resIds.length) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(resIds[i]);
                item.addView(icon);
            }
            if (texts != null && i < texts.length) {
                TextView text = new TextView(getContext());
                text.setText(texts[i]);
                item.addView(text);
            }
            // Each item reports its index, captured in pos when it is built.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClick(v, pos);
                    }
                }
            });
            mMenuItems.add(item);
            addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    // 取宽高中较小者为直径；菜单项最大为直径的1/4，圆心控件最大为1/3
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified axis gives way to the other one; otherwise the smaller side is used. For
        // example, width 800 with an unspecified height gives 800 by 800.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height));
        setMeasuredDimension(size, size);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items are limited to a quarter of the size and center children to a third. AT_MOST
            // lets them be smaller.
            int max = mMenuItems.contains(child) ? size / 4 : size / 3;
            int spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            child.measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = getMeasuredWidth();
        int center = size / 2;
        int count = mMenuItems.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int cx = center;
            int cy = center;
            int index = mMenuItems.indexOf(child);
            if (index >= 0) {
                // The radius is center minus size/8, so an item up to size/4 wide stays inside the
                // bounds. For size 800, the center is 400 and the radius is 300.
                double radius = center - size / 8.0;
                // Subtracting 90 degrees puts index 0 at the top. Screen y grows downward, so
                // larger angles move clockwise. With 4 items, they sit at (400,100), (700,400),
                // (400,700) and (100,400). When there are no items, this branch never runs, so
                // count is never used as a divisor.
                double angle = Math.toRadians(360.0 / count * index - 90);
                cx = (int) (center + radius * Math.cos(angle));
                cy = (int) (center + radius * Math.sin(angle));
            }
            // Using w - w/2 for the right edge keeps odd sizes exact: with w = 101, the item spans
            // cx-50 to cx+51.
            child.layout(cx - w / 2, cy - h / 2, cx + w - w / 2, cy + h - h / 2);
        }
    }

    /**
     * Menu items report their index through itemClick, and the center children report through
     * itemCenterClick.
     */
    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
