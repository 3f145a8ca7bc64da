/*
 * Spins a page about its vertical centre axis by 180 × position degrees. Once past ±90 degrees the
 * page is hidden; for example, position 0.6 gives 108 degrees and alpha 0.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180f * position;
        ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setRotationY(view, rotation);
    }

}
