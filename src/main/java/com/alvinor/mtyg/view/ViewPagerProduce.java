/*
 * Wires a pager in one constructor call. It clears pointGroup, adds one dot ImageView per list
 * item with the first lit, sets a ViewPagerAdapter over the list and child callback, and installs
 * a page listener that lights only the selected page's dot. The listener captures the dots array,
 * so the list size at construction fixes the dot count.
 */
package com.alvinor.mtyg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * Fills a pager with one page per item and a row of dots in pointGroup that follows the page.
 * type 1 (goods images) uses blue dots, type 2 (banners) the round dots.
 */
public class ViewPagerProduce<T> {

	public ViewPagerProduce(DecoratorViewPager viewPager, LinearLayout pointGroup, Context context, List<T> list,
			int type, ViewPagerAdapter.ViewPagerChild<T> child) {
		// Every type other than 1, not only 2, gets the round-dot images.
		final int on = type == 1 ? R.drawable.blue_point : R.drawable.dot_focused;
		final int off = type == 1 ? R.drawable.light_blue_point : R.drawable.dot_normal;
		// 4dp in pixels: at density 3.0 each dot gets 12px on both sides.
		final int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		// Clearing first means a second call on the same group replaces the dots instead of
		// appending to them.
		pointGroup.removeAllViews();
		final ImageView[] points = new ImageView[list.size()];
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(context);
			points[i].setImageResource(i == 0 ? on : off);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			pointGroup.addView(points[i], lp);
		}
		viewPager.setAdapter(new ViewPagerAdapter<T>(context, list, child));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < points.length; i++) {
					points[i].setImageResource(i == position ? on : off);
				}
			}
		});
	}
}
