/*
 * Shows a place taken entirely from intent string extras: its name as the title and first line,
 * its address, and the longitude and latitude joined as "longitude,latitude".
 */
package com.alvinor.mtyg.map.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 路线规划：显示链接给出的地点（mymap/routeplanning 链接打开）。
 */
public class GaodeMapForSchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);
		// Falls back to the map_title string when there is no pointname extra, in which case the
		// name line below is set to null and shows empty.
		initTitle(getIntent().getStringExtra("pointname") != null ? getIntent().getStringExtra("pointname") : getString(R.string.map_title));
		initBack();
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("pointname"));
		((TextView) findViewById(R.id.tv_location)).setText(getIntent().getStringExtra("address"));
		((TextView) findViewById(R.id.tv_info)).setText(getIntent().getStringExtra("longitude") + "," + getIntent().getStringExtra("latitude"));
	}
}
