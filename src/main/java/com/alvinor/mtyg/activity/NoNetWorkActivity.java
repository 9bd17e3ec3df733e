/*
 * Shown when there is no network; every way out of this screen exits the whole app through
 * AppManager. If the app is not in the foreground when the screen is created, GlobalThread is
 * stopped first.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.view.xlist.XListView;

public class NoNetWorkActivity extends BaseActivity {
	public XListView listview;
	public LinearLayout help_ll;

	public static String TAG = "NoNetWorkActivity";
	public LinearLayout empty_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nonetwork);
		initTitle(getResources().getString(R.string.nonetwork));
		initBack();

		if (!isAppOnForeground()) {
			GlobalThread.stopThread(mContext);
		}
	}

	/**
	 * Overrides the base back arrow so that it is visible and exits the app instead of closing
	 * only this screen.
	 */
	@Override
	protected void initBack() {
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().AppExit(mContext);
			}
		});
	}

	@Override
	public void onBackPressed() {
		AppManager.getAppManager().AppExit(mContext);
	}
}
