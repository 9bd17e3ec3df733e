package com.alvinor.mtyg.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/** The app's loading indicator. */
public class LoadingViewHandler {

	/** A ProgressDialog showing R.layout.loading1 with the message (if any); it is left showing. */
	public static ProgressDialog creteProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.show();
		dialog.setContentView(R.layout.loading1);
		TextView text = (TextView) dialog.findViewById(R.id.loading_text);
		text.setText(msg);
		text.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		return dialog;
	}
}
