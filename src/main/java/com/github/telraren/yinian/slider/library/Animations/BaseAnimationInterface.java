package com.github.telraren.yinian.slider.library.Animations;

import android.view.View;

/**
 * Implement this interface to make custom animation on the views of a slider.
 */
public interface BaseAnimationInterface {
	/**
	 * Prepare the shown item view.
	 * @param v
	 */
	void onPrepareCurrentItemLeaveScreen(View v);
	/**
	 * Prepare the next item view.
	 * @param v
	 */
	void onPrepareNextItemShowInScreen(View v);

	/**
	 * Make custom animation on current item view .
	 * @param v
	 */
	void onCurrentItemDisappear(View v);
	/**
	 * Make custom animation on next item view.
	 * @param v
	 */
	void onNextItemAppear(View v);
}
