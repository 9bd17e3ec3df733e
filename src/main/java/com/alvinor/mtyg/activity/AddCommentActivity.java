/*
 * Shows the goods of one order as a list for commenting. The order arrives as a serializable
 * MsgOrderInfo under "orderInfo", and its Items are loaded into an AddCommentAdapter once, in
 * onCreate. Pull-to-refresh and load-more are turned off, and the listener callbacks and item
 * clicks do nothing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.AddCommentAdapter;
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.bean.MsgOrderInfo;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论
 */
public class AddCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private AddCommentAdapter adapter;
	private List<MsgGoodsListItem> list;
	private XListView listview;

	private MsgOrderInfo order_info = new MsgOrderInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment);
		initTitle("评论");
		initBack();
		// Must be read before initListView, which reads order_info.Items.
		order_info = (MsgOrderInfo) getIntent().getSerializableExtra("orderInfo");
		initListView();

	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.add_comment_listview);
		list = new ArrayList<MsgGoodsListItem>();
		adapter = new AddCommentAdapter(this, list);
		// Every row comes from the order passed in; no network load follows.
		adapter.addAll(order_info.Items);
		// Both pull gestures are disabled, so the empty onRefresh and onLoadMore handlers are not
		// triggered by pulling.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
