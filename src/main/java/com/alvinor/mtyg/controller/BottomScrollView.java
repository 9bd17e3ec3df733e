/*
 * After every scroll change, the view compares the scroll offset plus its visible height with its
 * first child's measured height and calls one of two separately registered listeners. Both fire on
 * each scroll step, not only when crossing the edge, so callers get repeated calls.
 */
package com.alvinor.mtyg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports reaching and leaving its bottom. */
public class BottomScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	public interface OnScrollToNoBottomListener {
		void onScrollNoBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener bottomListener;
	private OnScrollToNoBottomListener noBottomListener;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener l) {
		bottomListener = l;
	}

	public void setOnScrollToNoBottomLintener(OnScrollToNoBottomListener l) {
		noBottomListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: with a 1000 px child and a 400 px view, t = 600 gives 600 + 400 >= 1000, which
		// counts as the bottom. With no child, the view is never at the bottom.
		boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
		if (bottom && bottomListener != null) {
			bottomListener.onScrollBottomListener(true);
		} else if (!bottom && noBottomListener != null) {
			noBottomListener.onScrollNoBottomListener(false);
		}
	}
}
