/*
 * Plain onboarding page that inflates fragment_guide3 without attaching it to the container,
 * returning the view for the fragment manager to add.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.R;

public class GuideFragment3 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_guide3, container, false);
	}
}
