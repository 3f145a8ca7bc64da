/*
 * Pages left of centre stay put, and pages to the right shift left by width × position. For
 * example, width 400 at position 0.5 gives -200.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }

}
