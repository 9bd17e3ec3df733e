/*
 * Shows the attendance layout under the attendance-day title through BaseActivity's initTitle and
 * initBack, and sends no requests of its own.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 考勤确认（oa/attendanceconfirmation 链接打开）。
 */
public class AttendanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		initTitle(getString(R.string.attendance_day));
		initBack();
	}
}
