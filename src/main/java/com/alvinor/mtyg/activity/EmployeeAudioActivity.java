/*
 * Shows a non-interactive list of StoreManage entries, each given a username and phone.
 * initListView creates the backing list and its adapter and must run before load, which appends to
 * that same list. Pull-to-refresh and pull-to-load are disabled, and the click, refresh and
 * load-more callbacks do nothing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.EmployeeAuditAdapter;
import com.alvinor.mtyg.bean.StoreManage;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAudioActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private StoreManage store_info;
    private List<StoreManage> list;
    private XListView listview;
    private EmployeeAuditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_audit);
        initTitle(this.getResources().getString(R.string.employee_audio));
        initBack();

        initListView();
        load();
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.employee_listview);
        list = new ArrayList<StoreManage>();
        adapter = new EmployeeAuditAdapter(EmployeeAudioActivity.this, list);
        // With both pull gestures disabled, the list changes only through load.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setRefreshTime();
        listview.startLoadMore();
        listview.setXListViewListener(this, 1);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    // Fills the list with placeholder entries
    private void load() {
        // Ten entries are added, indices 0 to 9; for i = 3 the phone is "1300000000" plus "3",
        // giving "13000000003". Each pass creates a new StoreManage, so reusing the store_info
        // field still leaves ten distinct objects in the list.
        for (int i = 0; i < 10; i++) {
            store_info = new StoreManage();
            store_info.username = "默认人" + i;
            store_info.phone = "1300000000" + i;
            list.add(store_info);
        }
    }

    /**
     * Item taps are accepted but ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View mView,
                            int position, long arg3) {
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }
}
