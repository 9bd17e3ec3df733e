package com.alvinor.mtyg.bese;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** A dialog with the given content view; width or height 0 keeps the window's own size. */
public class BaseDialogView extends Dialog {

	public BaseDialogView(Context context, int width, int height, View content, int style) {
		super(context, style);
		setContentView(content);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (width != 0) {
			lp.width = width;
		}
		if (height != 0) {
			lp.height = height;
		}
		getWindow().setAttributes(lp);
	}
}
