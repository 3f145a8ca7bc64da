package com.github.telraren.yinian.slider.library;

import android.content.Context;
import android.view.View;

import com.github.telraren.yinian.slider.library.SliderTypes.BaseSliderView;

/**
 * When you want to make your own slider view, please extends this class.
 */
public class MySliderView extends BaseSliderView{
	public MySliderView(Context context){
		super(context);
	}

	@Override
	public View getView(){
		// Returns null, so this class supplies no view of its own.
		return null;
	}
}
