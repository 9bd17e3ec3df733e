/*
 * Shows a two-button prompt built from common_prompt_noneview: the message fills the title view,
 * leftText and left go on the cancel button, and rightText and right go on the confirm button.
 */
package com.alvinor.mtyg.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/** A two-button prompt; the shown dialog stays in {@link #dialog} for the listeners to dismiss. */
public final class DialogViewUtils {

	/**
	 * Each showNoneView call overwrites this field, so it refers only to the most recent dialog,
	 * and the listeners dismiss that dialog through it.
	 */
	public static Dialog dialog;

	private DialogViewUtils() {
	}

	public static void showNoneView(Context context, View.OnClickListener left, View.OnClickListener right,
			String leftText, String rightText, String message) {
		dialog = new Dialog(context, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.common_prompt_noneview);
		((TextView) dialog.findViewById(R.id.prompt_title)).setText(message);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(leftText);
		cancel.setOnClickListener(left);
		Button confirm = (Button) dialog.findViewById(R.id.confirm);
		confirm.setText(rightText);
		confirm.setOnClickListener(right);
		dialog.show();
	}
}
