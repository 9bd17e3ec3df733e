/*
 * Drives a ViewPager from a list: a page is built by the supplied factory when the pager asks for
 * it, added to the container, and that same View is returned as the page's key.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager over data items; each page's View comes from the caller's ViewPagerChild. */
public class ViewPagerAdapter<T> extends PagerAdapter {

	public interface ViewPagerChild<T> {
		View crateView(T item, Context context);
	}

	private Context mContext;
	private List<T> list;
	private ViewPagerChild<T> child;

	public ViewPagerAdapter(Context context, List<T> list, ViewPagerChild<T> child) {
		this.mContext = context;
		this.list = list;
		this.child = child;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = child.crateView(list.get(position), mContext);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused; a removed page is rebuilt by crateView when the pager needs it
		// again.
		container.removeView((View) object);
	}
}
