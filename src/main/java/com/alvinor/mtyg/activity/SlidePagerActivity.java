/*
 * Pages through the drawables in PAGES with a ViewPager whose adapter builds one center-cropped
 * ImageView per position and removes it when the page is dropped. The start view is made visible
 * when the last page is selected and hidden on any other. A tap on start opens TabActivity and
 * closes this screen.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.tabhost.TabActivity;

/**
 * First-run guide: swipe through the pages, the last one leads to the main screen.
 */
public class SlidePagerActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.slide_page_1, R.drawable.slide_page_2, R.drawable.slide_page_3 };
	private View start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_activity);
		start = findViewById(R.id.start);
		start.setOnClickListener(this);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so an identity comparison is enough to
				// match them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(mContext);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view here leaves only the pages the ViewPager still holds in the
				// container.
				container.removeView((View) object);
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three entries in PAGES, only position 2 shows start.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(mContext, TabActivity.class));
		finish();
	}
}
