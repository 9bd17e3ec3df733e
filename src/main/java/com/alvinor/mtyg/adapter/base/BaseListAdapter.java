/*
 * Gives list adapters one shared data list: getView hands each row to the subclass's bindView,
 * count, item and id read the caller's list, and the mutators change that list in place before
 * notifying the view.
 */
package com.alvinor.mtyg.adapter.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.util.GSONUtils;

import java.text.DecimalFormat;
import java.util.List;

/** Base of the list adapters: rows come from bindView, the data is the caller's own list. */
public abstract class BaseListAdapter<E> extends BaseAdapter {

	public List<E> list;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Shared money format for subclasses, e.g. 12.5 becomes 12.50.
	 */
	protected DecimalFormat df = new DecimalFormat("0.00");
	protected ProgressDialog dialog;

	public BaseListAdapter(Context context, List<E> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		dialog = new ProgressDialog(context);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an item is removed.
		return position;
	}

	public List<E> getList() {
		return list;
	}

	public void addAll(List<E> newList) {
		if (newList != null) {
			list.addAll(newList);
		}
		// Notifies even when newList is null, so the view still redraws.
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	/** Refills the adapter's own list in place, so callers holding that list see the new rows. */
	public void changeList(List<E> newList, int type) {
		// Skipping the clear when newList is the adapter's own list matters: clearing first would
		// empty the source before addAll copies from it, leaving no rows.
		if (newList != list) {
			list.clear();
			if (newList != null) {
				list.addAll(newList);
			}
		}
		notifyDataSetChanged();
	}

	public MsgUserInfo getUser() {
		return GSONUtils.fromJson(mContext.getSharedPreferences("MTYG", Context.MODE_PRIVATE)
				.getString("user", null), MsgUserInfo.class);
	}
}
