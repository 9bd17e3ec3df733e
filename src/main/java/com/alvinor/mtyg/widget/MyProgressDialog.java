package com.alvinor.mtyg.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.alvinor.mtyg.view.RoundProgressBar;

/** A progress dialog whose content is a RoundProgressBar; progress is passed on to it. */
public class MyProgressDialog extends ProgressDialog {

	private RoundProgressBar roundProgressBar;

	public MyProgressDialog(Context context) {
		super(context);
	}

	public void setRoundProgressBar(RoundProgressBar roundProgressBar) {
		this.roundProgressBar = roundProgressBar;
	}

	@Override
	public void setProgress(int value) {
		if (roundProgressBar != null) {
			roundProgressBar.setProgress(value);
		} else {
			super.setProgress(value);
		}
	}
}
