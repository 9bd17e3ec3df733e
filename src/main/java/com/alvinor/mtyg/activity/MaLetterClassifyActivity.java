/*
 * Shows a list of message categories under a title with a back control and a release label in the
 * action slot, filled with nine locally built entries rather than fetched ones. onCreate sets the
 * layout, then the title and action, then builds the list and adapter, and only then calls load().
 * That order matters because load() appends to the list created in initListView(), so calling it
 * earlier would hit a null list. Tapping any row opens HtmlActivity.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.MaLetterClassifyAdapter;
import com.alvinor.mtyg.bean.MEMaXinTypeList;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class MaLetterClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private MaLetterClassifyAdapter adapter;
    private XListView listView;
    /**
     * Holds only the last entry built by load(), since each loop pass replaces it with a new
     * object.
     */
    private MEMaXinTypeList menbers_info;
    private List<MEMaXinTypeList> list;
    private TextView action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.members_list);
        initTitle(getResources().getString(R.string.ma_letter_classify));
        initBack();
        initAction();
        initListView();
        load();
    }

    private void initAction() {
        action = (TextView) findViewById(R.id.action);
        action.setText(getResources().getString(R.string.release));
        action.setTextColor(getResources().getColor(R.color.bule_57));
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.members_listview);
        list = new ArrayList<>();
        adapter = new MaLetterClassifyAdapter(this, list);
        // Both pull gestures are switched off here, and the onRefresh and onLoadMore callbacks
        // below are left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        listView.startLoadMore();
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    // Fills the list with placeholder entries
    private void load() {
        // Nine entries are made, i from 0 to 8, and i is appended to each title, intro and time
        // string, so every entry ends in its own index digit.
        for (int i = 0; i < 9; i++) {
            menbers_info = new MEMaXinTypeList();
            menbers_info.title = "好的撒交警队佛按实际教授对进口较深的" + i;
            menbers_info.intro = "完善非积分卡技能加斯哦积分能否" + i;
            menbers_info.time = "2015-02-1" + i;
            list.add(menbers_info);
        }

    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries no extras, so the tapped position and entry do not reach
        // HtmlActivity.
        Intent intent = new Intent();
        intent.setClass(mContext, HtmlActivity.class);
        startActivity(intent);
    }
}
