/*
 * Shows the category layout and binds its grid, found under the id listview, to a
 * SecondClassifyAdapter created over a new empty list of SecondClassify.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SecondClassifyAdapter;
import com.alvinor.mtyg.bean.SecondClassify;

import java.util.ArrayList;

/**
 * Category browser.
 */
public class ClassifyListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_list);
		initTitle(getString(R.string.classify));
		initBack();
		GridView gridview = (GridView) findViewById(R.id.listview);
		gridview.setAdapter(new SecondClassifyAdapter(mContext, new ArrayList<SecondClassify>()));
	}
}
