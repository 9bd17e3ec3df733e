package com.alvinor.mtyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView used for page blocks inside scrolling screens. */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
