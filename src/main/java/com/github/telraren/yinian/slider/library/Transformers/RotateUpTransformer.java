/*
 * Tilts each page about its top-centre pivot by -15 degrees per page of offset, so position 1
 * gives -15 degrees and -1 gives 15. Translation is reset to 0 so only the rotation moves the
 * page.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer{

	private static final float ROT_MOD = -15f;

	@Override protected boolean isPagingEnabled(){
		return true;
	}

	@Override protected void onTransform(View view, float position){
		final float width = view.getWidth();
		final float rotation = ROT_MOD * position;

		ViewHelper.setPivotX(view, width * 0.5f);
		ViewHelper.setPivotY(view, 0.0f);
		ViewHelper.setTranslationX(view, 0.0f);
		ViewHelper.setRotation(view, rotation);
	}
}
