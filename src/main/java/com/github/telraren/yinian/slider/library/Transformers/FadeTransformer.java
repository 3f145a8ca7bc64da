/*
 * Fades a page linearly by its offset from the centre: position 0 gives alpha 1 and ±1 gives 0.
 * For example, -0.25 gives 0.75 and 0.4 gives 0.6. Pages more than one width away get a fixed
 * alpha of 0.6.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position < -1 || position > 1){
            ViewHelper.setAlpha(view, 0.6f);
        }
        else if (position <= 0){
            ViewHelper.setAlpha(view, position + 1);
        }
        else if (position <= 1){
            ViewHelper.setAlpha(view, 1 - position);
        }
        else if (position == 0){
            ViewHelper.setAlpha(view, 1);
        }
    }

}
