/*
 * Backs an expandable list in which each group is a store name and its children are the
 * title/value entries stored under that name in the map. The adapter holds references to the
 * caller's list and map rather than copies, so addAll swaps them in and removeAll empties them for
 * the caller too. Child counts and views are looked up by the group's name, so two groups with the
 * same name show the same children.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.List4Phone;

import java.util.List;
import java.util.Map;

/** 门店业绩分组列表适配器：组为门店名，子项为各项业绩；两个集合都属于调用方 */
public class OutSellPrefDetailV2Adapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<String> groups;
	private Map<String, List<List4Phone>> children;

	public OutSellPrefDetailV2Adapter(Context context, List<String> groups, Map<String, List<List4Phone>> children) {
		mInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	/** The caller fills the shared collections itself; this only takes the given ones and refreshes. */
	public void addAll(List<String> groups, Map<String, List<List4Phone>> children) {
		this.groups = groups;
		this.children = children;
		notifyDataSetChanged();
	}

	public void removeAll() {
		groups.clear();
		children.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose name has no entry in the map reports zero children, so no child of it is
		// requested.
		List<List4Phone> list = children.get(groups.get(groupPosition));
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which change when groups move; hasStableIds returns false to say so.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.outsellpref_group_item, null);
		}
		TextView shop_name_tv = ViewHolder.get(convertView, R.id.shop_name_tv);
		shop_name_tv.setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.outsellpref_child_item, null);
		}
		// The child comes from the same name-keyed lookup as the count, so title and value belong
		// to the entry at childPosition under this group's name.
		List4Phone item = (List4Phone) getChild(groupPosition, childPosition);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView value = ViewHolder.get(convertView, R.id.value);
		tv_title.setText(item.getTitle());
		value.setText(item.getValue());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
