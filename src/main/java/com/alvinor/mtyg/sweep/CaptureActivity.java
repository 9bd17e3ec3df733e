/*
 * Scanner screen that sets the activity_capture layout, the capture title and the base class's
 * initBack handling; it holds no other logic.
 */
package com.alvinor.mtyg.sweep;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;
/**
 * QR scanner (扫一扫).
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initTitle(getString(R.string.capture_title));
		initBack();
	}
}
