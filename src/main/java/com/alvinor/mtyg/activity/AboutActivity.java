/*
 * Shows an about screen with the app name and current version, plus a help row that opens the help
 * center page through SchemeUtil. Views are looked up in find before initAction attaches the click
 * handler, because the handler is set on help_ll. Errors in either step are only logged, so the
 * screen still appears. The result and list callbacks are empty, so nothing happens on return or
 * on list gestures.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.util.VersionMsg;
import com.alvinor.mtyg.view.xlist.XListView;

public class AboutActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG = "AboutActivity";

	public LinearLayout empty_layout, help_ll;
	private TextView action, version_tv;
	public XListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitle(getResources().getString(R.string.about));
		initBack();
		try {
			find();
			initAction();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void find() throws Exception {
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		help_ll = (LinearLayout) findViewById(R.id.help_ll);

		action = (TextView) findViewById(R.id.action);
		// The shared title-bar action view is hidden, so this screen offers no action button.
		action.setVisibility(View.GONE);
		version_tv = (TextView) findViewById(R.id.version_tv);
		// The version name is read through VersionMsg with the base class's mContext and shown
		// after the app name, separated by two spaces.
		version_tv.setText("马潭易购"+ "  "+VersionMsg.getVersionName(mContext));
	}

	private void initAction() {
		help_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchemeUtil.startHtmlSchemeIntent(mContext,"http://help.shop.example",
						getResources().getString(R.string.heip_center));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

}
