/*
 * Runs a local search screen: the user picks goods or stores in a popup, then types a term or taps
 * a history entry. Each path opens the goods list or the store list with the term and type 1, then
 * finishes. History is read from SQLite once at startup. Only terms submitted through the action
 * button or the keyboard's search key are saved, each with the current time. The target list is
 * chosen by comparing the choice label's text with "商品"; any other label leads to the store list.
 */
package com.alvinor.mtyg.mystore.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SearchAdapter;
import com.alvinor.mtyg.bean.SearchListLocal;
import com.alvinor.mtyg.db.SQLiteDataController;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyStoreLocalSearchActivity extends MyStoreBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Its displayed text serves as the selected search type that both search paths read.
	 */
	private TextView search_choice;
	private String search_info;
	private EditText search_text;// 搜索内容。
	private PopupWindow popFromtop;// 选择类型弹出视窗。

	private SearchAdapter adapter;
	private ListView listview;
	private List<SearchListLocal> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_local_search_list);
		addOnClickListener(R.id.action);
		initBack();
		search_choice = (TextView) findViewById(R.id.search_choice);
		search_choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created in initPopFromtop at the end of onCreate, before any tap
				// can reach this listener.
				if (popFromtop.isShowing()) {
					popFromtop.dismiss();
				} else {
					// Opens below the label, shifted 50 px right and 15 px down.
					popFromtop.showAsDropDown(v, 50, 15);
				}
			}
		});
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索按键action
					// 与查询按钮相同：按所选类型搜索，空内容不搜索也不记入历史。
					onClick(findViewById(R.id.action));
					handled = true;
				}
				return handled;
			}
		});
		initListView();
		setList();
		initPopFromtop();
	}

	private void initListView() {
		listview = (ListView) findViewById(R.id.search_listview);
		list = new ArrayList<SearchListLocal>();
		adapter = new SearchAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	private void setList() {
		// Loaded once; a term saved by this screen appears only when the screen is opened again.
		adapter.addAll(SQLiteDataController.queryAllSearchData(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A history tap searches directly and does not save the term again.
		search_text.setText(list.get(position).getName());
		Intent intent = new Intent();
		if ("商品".equals(search_choice.getText().toString())) {

			intent.setClass(mContext, MyStoreLocalGoodsListActivity.class);
			intent.putExtra("search", adapter.list.get(position).getName());
			intent.putExtra("type", 1);
		} else {

			intent.setClass(mContext, MyStoreLocalStoreListActivity.class);
			intent.putExtra("search", adapter.list.get(position).getName());
			intent.putExtra("type", 1);
		}

		startActivity(intent);
		// Finishing removes the search screen, so going back from the result list skips it.
		finish();
	}

	/**
	 * 数据库
	 */
	private void AddSearchDataDB(String name) {
		SQLiteDataController.addSearchData(mContext, name, System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action:// 查询。
			search_info = search_text.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces is treated as empty. An empty
			// term neither starts a search nor is saved.
			if ((search_info == null) || search_info.equals("")) {
			} else {
				AddSearchDataDB(search_info);
				Intent intent = new Intent();
				if ("商品".equals(search_choice.getText().toString())) {

					intent.setClass(mContext, MyStoreLocalGoodsListActivity.class);
					intent.putExtra("search", search_info);
					intent.putExtra("type", 1);
				} else {

					intent.setClass(mContext, MyStoreLocalStoreListActivity.class);
					intent.putExtra("search", search_info);
					intent.putExtra("type", 1);
				}
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void initPopFromtop() {
		View view = LayoutInflater.from(this).inflate(R.layout.mystore_local_pop_search, null);
		popFromtop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// With a background set and outside touches allowed, touching outside the popup closes it.
		popFromtop.setBackgroundDrawable(new BitmapDrawable());
		popFromtop.setOutsideTouchable(true);
		popFromtop.setFocusable(true);
		Button btnStore = (Button) view.findViewById(R.id.pop_search_store);
		Button btnGoods = (Button) view.findViewById(R.id.pop_search_goods);
		btnStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popFromtop.dismiss();
				// The label text set here is what the search paths compare with "商品" to choose the
				// result list.
				search_choice.setText(getString(R.string.mystore_search_store));
			}
		});
		btnGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popFromtop.dismiss();
				search_choice.setText(getString(R.string.mystore_search_goods));
			}
		});
	}

}
