/*
 * Template for tab screens built on the legacy TabActivity. onCreate sets api_tab_host and calls
 * prepare, then for each of getTabItemCount positions inflates an api_tab_item TextView, lets the
 * subclass fill it, and adds a tab keyed by getTabItemId whose content is the activity from
 * getTabItemIntent.
 */
package com.alvinor.mtyg.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/**
 * Tab screen base: subclasses prepare their items, each tab gets an api_tab_item indicator.
 */
public abstract class TabHostActivity extends android.app.TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_tab_host);
		// prepare must run before the loop, because the count, ids, texts and intents come from
		// the data it sets up.
		prepare();
		TabHost tabHost = getTabHost();
		for (int i = 0; i < getTabItemCount(); i++) {
			TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.api_tab_item, getTabWidget(), false);
			setTabItemTextView(itemView, i);
			tabHost.addTab(tabHost.newTabSpec(getTabItemId(i)).setIndicator(itemView).setContent(getTabItemIntent(i)));
		}
	}

	protected void setCurrentTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView textView, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();
}
