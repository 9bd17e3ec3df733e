package com.alvinor.mtyg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "more" link text on the home screen. */
public class ExTextView extends TextView {

	public ExTextView(Context context) {
		super(context);
	}

	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
