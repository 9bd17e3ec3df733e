/*
 * Builds and shows a full-width bottom popup from R.layout.common_photo inside the constructor, so
 * callers get it already visible and attach the camera and album actions afterwards through the
 * setters. Each action button dismisses first, then runs the listener set at click time; cancel
 * only dismisses. TYPE_CAMERA hides the album button; any other type shows it.
 */
package com.alvinor.mtyg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvinor.mtyg.R;

/** Bottom popup offering camera and (type 0) album; it shows itself and closes on any button. */
public class PhotoPopupWindows extends PopupWindow {

	/** Camera only. */
	public static final int TYPE_CAMERA = 2;

	/**
	 * Read when a button is clicked, so setting them after construction still takes effect; null
	 * leaves the button only closing the popup.
	 */
	private View.OnClickListener cameraOnclick;
	private View.OnClickListener chooseOnclick;

	public PhotoPopupWindows(Context context, View parent, int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_photo, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cameraOnclick != null) {
					cameraOnclick.onClick(v);
				}
			}
		});
		View choose = view.findViewById(R.id.photo_choose);
		choose.setVisibility(type == TYPE_CAMERA ? View.GONE : View.VISIBLE);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (chooseOnclick != null) {
					chooseOnclick.onClick(v);
				}
			}
		});
		view.findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Showing from the constructor needs parent already attached to a window when this object
		// is created.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setCameraOnclick(View.OnClickListener l) {
		cameraOnclick = l;
	}

	public void setChooseOnclick(View.OnClickListener l) {
		chooseOnclick = l;
	}
}
