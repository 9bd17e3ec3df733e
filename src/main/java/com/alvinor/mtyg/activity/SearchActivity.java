/*
 * Shows the stored search history and turns a query into a GoodsListActivity launch. onCreate
 * wires the keyboard search action to the same onClick path as the action button, then fills the
 * list from SQLiteDataController. Typing a non-empty query records it with the current time before
 * launching; tapping a history row reuses its name without recording it again. Both paths pass the
 * query as "search" with type 1 and finish this screen.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SearchAdapter;
import com.alvinor.mtyg.bean.SearchListLocal;
import com.alvinor.mtyg.db.SQLiteDataController;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText search_text;

    private String search_info;

    private ListView listview;

    /**
     * Backing list given to the adapter; setList fills it through adapter.addAll, and onItemClick
     * reads from it by position.
     */
    private List<SearchListLocal> list;

    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        addOnClickListener(R.id.action);
        initBack();
        search_text = (EditText) findViewById(R.id.search_text);
        // 设置搜索监听
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the keyboard search action is handled; returning false for any other action
                // lets the system apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 与搜索按钮相同：空内容不搜索也不记入历史
                    onClick(findViewById(R.id.action));
                    isSearch = true;
                }
                return isSearch;
            }
        });

        initListView();
        setList();

    }

    private void initListView() {
        listview = (ListView) findViewById(R.id.search_listview);
        list = new ArrayList<SearchListLocal>();
        adapter = new SearchAdapter(SearchActivity.this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    private void setList() {
        adapter.addAll(SQLiteDataController.queryAllSearchData(SearchActivity.this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field is set before it is read back, so the launched query is exactly the stored
        // name.
        search_text.setText(list.get(position).getName());
        Intent intent = new Intent();
        intent.setClass(mContext, GoodsListActivity.class);
        intent.putExtra("search", search_text.getText().toString());
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    // 增加搜索记录
    private void AddSearchDataDB(String str) {
        // The timestamp is in milliseconds since the epoch and is stored with the query text.
        SQLiteDataController.addSearchData(mContext, str, System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                search_info = search_text.getText().toString().trim();
                // trim() never returns null, so the emptiness test decides: blank or space-only
                // input leaves the screen open and stores nothing.
                if (search_info != null && !search_info.equals("")) {
                    AddSearchDataDB(search_info);
                    Intent intent = new Intent();
                    intent.setClass(mContext, GoodsListActivity.class);
                    intent.putExtra("search", search_info);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

}
