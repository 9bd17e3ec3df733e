/*
 * Presents the payment methods for settlement and hands the chosen one back to the caller as a
 * result. The "type" extra decides whether the cash balance option is included; it is left out
 * when type is 1, so the list has three or four rows. Pull refresh and load-more are switched off
 * and their callbacks are empty, so load is the only source of rows. A tap returns the method's
 * label and id under "payway" and "paywayid" with result code 1003, then closes the screen.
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
import com.alvinor.mtyg.adapter.SettlePayWayAdapter;
import com.alvinor.mtyg.bean.SettlePayWay;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class SettlePayWayListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private TextView action;
    private List<SettlePayWay> list;
    private SettlePayWayAdapter adapter;
    /**
     * The value is -1 when the extra is missing, which counts as not 1 and so shows the balance
     * option.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlepaywaylist);

        initTitle(getResources().getString(R.string.settlepaylist_title));
        initBack();
        find();
        initAction();
        initListView();
        load();
    }

    private void find() {
        type = getIntent().getIntExtra("type", -1);
    }

    private void initAction() {
        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.GONE);
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.settlepayway_listview);
        list = new ArrayList<SettlePayWay>();
        adapter = new SettlePayWayAdapter(SettlePayWayListActivity.this, list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true));
        listView.setRefreshTime();
        listView.startLoadMore();
        // Registers this activity as the list listener with id 1, the value onRefresh and
        // onLoadMore would receive.
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void load() {
        SettlePayWay payWay_cash = new SettlePayWay();
        SettlePayWay payWay_app_wallet = new SettlePayWay();
        SettlePayWay payWay_weixin = new SettlePayWay();
        SettlePayWay payWay_alipay = new SettlePayWay();

        // The order of the adds sets the row order: balance (if shown), bank card, WeChat, Alipay.
        if (type != 1) {
            payWay_cash.id = CharConst.PAY_TYPE_BALANCE;// 余额支付
            payWay_cash.payWay = "现金余额支付";
            list.add(payWay_cash);
        }
        
        payWay_app_wallet.id = CharConst.PAY_TYPE_BLANK;// 银行卡
        payWay_app_wallet.payWay = "APP银联付款\t";
        list.add(payWay_app_wallet);

        payWay_weixin.id = CharConst.PAY_TYPE_WECHAT;// 微信
        payWay_weixin.payWay = "微信付款\t";
        list.add(payWay_weixin);

        payWay_alipay.id = CharConst.PAY_TYPE_ALIPAY;// 支付宝
        payWay_alipay.payWay = "支付宝支付";
        list.add(payWay_alipay);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Click positions are offset by one from adapter items. With type 1, position 1 maps to
        // item 0, the bank-card row; with any other type it maps to the balance row.
        bundle.putString("payway", ((SettlePayWay) adapter.getItem(position - 1)).payWay);
        bundle.putInt("paywayid", ((SettlePayWay) adapter.getItem(position - 1)).id);
        Intent intent = new Intent(mContext, SettlementActivity.class);
        intent.putExtras(bundle);
        // The caller receives result code 1003 and reads both extras from this intent.
        setResult(1003, intent);
        finish();
    }

}
