/*
 * Reuses HtmlActivity and hides back_img. Back exits the whole app only when pressed within 2000
 * ms of the previous press; otherwise it shows a hint toast.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.util.AppToast;

/**
 * 更多 tab root: the web page of HtmlActivity without a back button.
 */
public class MoreHtmlActivity extends HtmlActivity {

	/**
	 * This field is static, so the last press time outlives this instance. It starts at 0, so the
	 * first press after the app starts always toasts.
	 */
	private static long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.back_img).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(mContext);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
}
