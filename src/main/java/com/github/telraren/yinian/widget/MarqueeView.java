/*
 * Shows a list of strings as centered white TextView children and, when there are two or more,
 * flips through them on a timer. Each new line slides up from below while the old one slides out
 * above. startWithList can be called again at any time: it stops flipping and drops the old
 * children before building new ones.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 逐条向上滚动轮播文字的View
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Milliseconds each line stays shown before the next flip; the slide itself takes
     * ANIM_DURATION of that time.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 用list中的文字替换当前内容，多于一条时开始轮播
    public void startWithList(List<String> list) {
        stopFlipping();
        removeAllViews();
        for (String text : list) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            addView(textView);
        }
        // With zero or one line, flipping stays stopped, so a single string stays still and an
        // empty list leaves the view blank.
        if (list.size() > 1) {
            // Offsets are fractions of the child's own height: the incoming view moves from one
            // height below (1) to its place (0), and the outgoing one moves from 0 to one height
            // above (-1).
            setInAnimation(slide(1, 0));
            setOutAnimation(slide(0, -1));
            setFlipInterval(INTERVAL);
            startFlipping();
        }
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}
