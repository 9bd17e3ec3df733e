/*
 * Builds a grid of station entries and routes taps by position. load appends six fixed names, then
 * ten generated ones made from a string resource plus an index 0 to 9, giving sixteen cells.
 * onItemClick opens a screen for positions 0, 1 and 4, does nothing for 2 and 3, and sends every
 * other position to OrderNoJoinActivity.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.ServiceStationAdapter;
import com.alvinor.mtyg.bean.ServiceStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家服务站
 */
public class ServiceStationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridview;

    private List<ServiceStation> list;

    private ServiceStationAdapter adapter;

    private ServiceStation service_info;

    /**
     * Order matters: the indices of this array are the positions onItemClick switches on, so
     * reordering it changes which screen each label opens.
     */
    private String service_name[] = new String[] {"门店管理", "审核员工", "富源保障计划", "领取奖励", "查看商品", "加盟订货"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_station);
        initTitle(getResources().getString(R.string.service_station_ordering));
        initBack();
        initListView();
        load();
    }

    private void initListView() {
        gridview = (GridView) findViewById(R.id.service_station_grid);
        list = new ArrayList<ServiceStation>();
        adapter = new ServiceStationAdapter(ServiceStationActivity.this, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    private void load() {
        for (int i = 0; i < service_name.length; i++) {
            service_info = new ServiceStation();
            service_info.name = service_name[i];
            list.add(service_info);
        }
        for (int i = 0; i < 10; i++) {
            service_info = new ServiceStation();
            // Generated cells sit at positions 6 to 15; for example, i = 3 lands at position 9 and
            // is named the resource text followed by 3.
            service_info.name = getResources().getString(R.string.ma_letter_classify) + i;
            list.add(service_info);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions 2 and 3 create an Intent but never start it; position 5 and all generated
        // cells fall through to default.
        switch (position) {
            case 0:
                intent.setClass(mContext, StoreManageActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(mContext, EmployeeAudioActivity.class);
                startActivity(intent);
                break;
            case 2:

                break;
            case 3:

                break;
            case 4:
                intent.setClass(mContext, CheckGoodsListActivity.class);
                startActivity(intent);
                break;
            default:

                intent.setClass(mContext, OrderNoJoinActivity.class);
                startActivity(intent);
                break;
        }
    }

}
