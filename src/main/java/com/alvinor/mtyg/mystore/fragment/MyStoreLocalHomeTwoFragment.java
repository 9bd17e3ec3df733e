/*
 * Fragment whose whole view is the mystore_activity_localhome_two layout, inflated with
 * attachToRoot false because the fragment manager adds the returned view to the container itself.
 */
package com.alvinor.mtyg.mystore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.fragment.BaseFragment;

/**
 * Second local-life home block (MyStoreLocalHomeActivity).
 */
public class MyStoreLocalHomeTwoFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mystore_activity_localhome_two, container, false);
	}
}
