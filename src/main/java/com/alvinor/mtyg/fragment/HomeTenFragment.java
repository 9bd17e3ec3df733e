/*
 * Static home block that inflates home_ten and adds no behaviour.
 */
package com.alvinor.mtyg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.mtyg.R;

/**
 * Home page block (HomeActivity).
 */
public class HomeTenFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the fragment manager attaches the returned view to container;
		// container only supplies layout params.
		return inflater.inflate(R.layout.home_ten, container, false);
	}
}
