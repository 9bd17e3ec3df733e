/*
 * Cycles through a string array on the view's own message queue. setShowText resets to the first
 * string and, when there are two or more, posts a runnable that advances the index, slides the
 * text up from one view height below over 500 ms, and reposts itself after the duration. The
 * duration comes from the SlidingText animationDuration attribute and is 3000 ms when unset.
 */
package com.alvinor.mtyg.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/** A one-line news ticker: shows each text in turn, sliding the next one in from below. */
public class SlidingTextView extends TextView {

	private final int duration;
	private String[] texts;
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last text: with 3 texts the index goes 0, 1, 2, 0.
			index = (index + 1) % texts.length;
			setText(texts[index]);
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(500);
			startAnimation(in);
			postDelayed(this, duration);
		}
	};

	public SlidingTextView(Context context) {
		this(context, null);
	}

	public SlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingText);
		duration = a.getInt(R.styleable.SlidingText_animationDuration, 3000);
		a.recycle();
	}

	public void setShowText(String[] texts) {
		// Cancels any pending step first, so repeated calls never run two cycles at once.
		removeCallbacks(next);
		this.texts = texts;
		index = 0;
		setText(texts.length > 0 ? texts[0] : "");
		if (texts.length > 1) {
			postDelayed(next, duration);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop, which would otherwise keep posting after the view is
		// detached.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
