/*
 * Shows a grid of categories and opens the category screen on a tap. load fills the list that the
 * adapter was built on with 20 entries. Each entry's name is a category label from resources plus
 * its index. Any tap starts MaLetterClassifyActivity.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.MaLetterAdapter;
import com.alvinor.mtyg.bean.MEMaXinType;

import java.util.ArrayList;
import java.util.List;

public class MaLetterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView action;

    private GridView gridview;

    private MaLetterAdapter adapter;

    private List<MEMaXinType> list;

    private MEMaXinType lettle_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma_lettle);
        initTitle(getResources().getString(R.string.ma_letter));
        initBack();
        initAction();
        initListView();
        load();
    }

    private void initAction() {
        action = (TextView) findViewById(R.id.action);
        action.setText(getResources().getString(R.string.release));
        // The title action shows the release label in a blue text color.
        action.setTextColor(getResources().getColor(R.color.bule_57));
    }

    private void initListView() {
        gridview = (GridView) findViewById(R.id.ma_letter_grid);
        list = new ArrayList<MEMaXinType>();
        adapter = new MaLetterAdapter(this, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    private void load() {
        // Adds 20 entries, with indexes 0 to 19; the first is named label+"0" and the last
        // label+"19".
        for (int i = 0; i < 20; i++) {
            lettle_info = new MEMaXinType();
            lettle_info.name = getResources().getString(R.string.ma_letter_classify) + i;
            list.add(lettle_info);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mContext,MaLetterClassifyActivity.class);
        startActivity(intent);
    }
}
