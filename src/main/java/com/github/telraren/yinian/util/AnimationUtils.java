/*
 * Starts a one-off ObjectAnimator on a named float property of a view, either between two values
 * or through three, for the given duration; the animator is not returned, so callers cannot cancel
 * it.
 */
package com.github.telraren.yinian.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 一次性属性动画
 */
public class AnimationUtils {

    // 属性从start变到end，如("alpha", 0, 1)淡入、("translationY", 0, -27)上移
    public static void getOnceAnimation(View view, String property, float start, float end, long duration) {
        ObjectAnimator.ofFloat(view, property, start, end).setDuration(duration).start();
    }

    // 属性依次经过三个值
    public static void getOnceAnimationAlpha(View view, String property, float start, float middle, float end, long duration) {
        // The animation passes through middle on its way from start to end, for example alpha 0 to
        // 1 and back to 0 within one duration.
        ObjectAnimator.ofFloat(view, property, start, middle, end).setDuration(duration).start();
    }
}
