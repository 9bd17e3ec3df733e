/*
 * Steers whether the pager or its parent handles a gesture. On touch down it asks the parent not
 * to intercept, keeps asking while the finger has moved at least as far sideways as vertically,
 * and withdraws on up, cancel or any other action.
 */
package com.alvinor.mtyg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that keeps its scrolling parent from taking horizontal swipes. */
public class DecoratorViewPager extends ViewPager {

	private float downX, downY;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at (100,100) then a move to (130,110) keeps the pager, since 30 is at
			// least 10; a move to (105,140) lets a vertically scrolling parent take over. Equal
			// distances count as sideways.
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
			break;
		default:
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(ev);
	}
}
