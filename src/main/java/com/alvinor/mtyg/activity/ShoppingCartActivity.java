/*
 * Shows the logged-in user's cart, lets the user tick items, and turns the ticked items into an
 * order. onResume resets the total and the select-all box, builds a fresh list and
 * ShoppingCartAdapter, then posts MEGoodsShoppingCart. The returned items are added to the
 * adapter, and the screen switches between the total layout and the empty layout. The select-all
 * listener rewrites every row's ischeck flag and the total itself, while the adapter is also
 * handed the select-all box and the total text. The checkout button serialises the ticked rows to
 * JSON and posts them to MEOrderCenter, which either opens SettlementActivity or routes to a setup
 * page chosen by the server's error code.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.ShoppingCartAdapter;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgGeneOrder;
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.bean.MsgOrderInfo;
import com.alvinor.mtyg.common.ErrorCode;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.common.UrlConst;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CollectionUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private final static String TAG = "ShoppingCartActivity";

    /**
     * loadData makes exactly one of these visible: total_layout when the cart has items,
     * empty_layout when it has none.
     */
    public RelativeLayout ll_haveItems;
    public LinearLayout ll_noItem;

    private XListView listView;
    private ShoppingCartAdapter adapter;
    private List<MsgGoodsListItem> list;

    private CheckBox all_choose;
    private Button btn_clear;
    private TextView total_text;
    private TextView go_shopping;

    /**
     * Always two decimals, so a total of 22 prints as "22.00" and 3.5 as "3.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Static, so the time of the last back press is shared by every instance of this activity
     * rather than held per instance.
     */
    private static long firstTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart);
        initTitle(getResources().getString(R.string.shopping_cart));
        find();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts from a clean state: zero total, select-all unticked, a new empty
        // list and adapter, then a fresh server load, so ticks made before leaving the screen are
        // dropped.
        total_text.setText("￥0.00");
        initSelect();
        // initListView must come before loadData, because loadData's callback adds into the
        // adapter created there.
        initListView();
        loadData();
    }

    private void find() {
        go_shopping = (TextView) findViewById(R.id.go_shopping);
        all_choose = (CheckBox) findViewById(R.id.all_choose);
        total_text = (TextView) findViewById(R.id.total);
        btn_clear = (Button) findViewById(R.id.clearing);
        ll_haveItems = (RelativeLayout) findViewById(R.id.total_layout);
        ll_noItem = (LinearLayout) findViewById(R.id.empty_layout);
        total_text.setText("￥0.00");
        go_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TabActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<MsgGeneOrder> listMgoGeneOrders = new ArrayList<MsgGeneOrder>();//创建订单对象
                // With an empty list the button does nothing, not even the "select goods first"
                // toast.
                if (list.size() > 0) {
                    // Each ticked row becomes one MsgGeneOrder. The scan stops at the first ticked
                    // row whose GoodsNum is 0, names that item in a toast and submits nothing,
                    // even if other ticked rows are valid.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).ischeck) {
                            if (list.get(i).GoodsNum == 0) {//如果数量为0
                                AppToast.toastShortMessage(mContext, "【" + list.get(i).name + "】所选数量不能为零。");
                                return;
                            }
                            MsgGeneOrder itemGeneOrder = new MsgGeneOrder();//实例化订单
                            itemGeneOrder.Id = 0;//提交订单时ID为0
                            itemGeneOrder.ItemId = list.get(i).Id;//具体的货品ID
                            itemGeneOrder.ItemNum = list.get(i).GoodsNum;//货品具体数量
                            itemGeneOrder.Typ = list.get(i).typeInfo;//产品属性
                            listMgoGeneOrders.add(itemGeneOrder);
                        }
                    }
                    // For example, three rows with only the second ticked at quantity 2 produce a
                    // one-element JSON array, sent as liItem.
                    if (listMgoGeneOrders.size() > 0) {//存在要交易的产品
                        orderCenter(GSONUtils.toJson(listMgoGeneOrders));//把订单集合序列化成Json数据串
                    }else {
                        AppToast.toastShortMessage(mContext, "请先选择要购买的商品。");
                    }
                }
            }
        });
    }

    /**
     * 订单中心的数据
     */
    @SuppressWarnings("deprecation")
    private void orderCenter(String listitem) {
        // Each scalar parameter goes through GSONUtils.toJson, so the server receives JSON
        // literals, and a string arrives quoted. liItem is already a JSON array built by the
        // checkout button, and orderType is fixed at 0.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEOrderCenter");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("orderType", GSONUtils.toJson(0));
        params.put("liItem", listitem);

        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgOrderInfo>> token = new TypeToken<Message<MsgOrderInfo>>() {};
                Message<MsgOrderInfo> dataPackage = GSONUtils.fromJson(data, token);
                // A null parse result is ignored silently; the dialog is still dismissed in
                // onFinish.
                if(dataPackage != null){
                    // On State 1, Body carries the new order's id and type, which
                    // SettlementActivity receives as "orderId" and as the string extra
                    // "ordertype".
                    if(dataPackage.State == 1){
                        Intent intent = new Intent(mContext, SettlementActivity.class);
                        intent.putExtra("orderId", dataPackage.Body.Id);
                        intent.putExtra("ordertype", String.valueOf(dataPackage.Body.orderType));
                        startActivity(intent);
                    }else{
                        AppToast.toastShortMessage(mContext,dataPackage.CustomMessage);
                        // fromUrl is cleared first so a target from an earlier failure is not
                        // reused. Each of the three known error codes maps to a setup page, and
                        // for any other code the empty string is handed to SchemeUtil.
                        fromUrl = "";
                        if(ErrorCode.ERROR_CODE_NOPAYPASS.equals(dataPackage.CustomCode)){
                            fromUrl = UrlConst.getWholeUrl(UrlConst.URL_PAYPASSWORD,"");
                        }else if(ErrorCode.ERROR_CODE_NOADDRESS.equals(dataPackage.CustomCode)){
                            fromUrl = UrlConst.getWholeUrl(UrlConst.URL_RECEIVEADDRESS,"");
                        }else if(ErrorCode.ERROR_CODE_NOUSERNAME.equals(dataPackage.CustomCode)){
                            fromUrl = UrlConst.getWholeUrl(UrlConst.URL_ADDUSERNAME,"");
                        }
                        SchemeUtil.startSchemeIntent(mContext,fromUrl);
                    }
                }
            }

            @Override
            public void onStart() {
                // The progress dialog spans the whole request: it is shown on start and dismissed
                // in onFinish after either success or failure.
                if (dialog != null) dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null) dialog.dismiss();
            }
        });
    }


    private void initSelect() {
        // Reset to unticked on every resume, because the rows it controls are rebuilt from an
        // empty list.
        all_choose.setChecked(false);
        all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 全选 判断
                 */
                if (all_choose.isChecked()) {
                    // Ticking computes the total here as the sum of GoodsNum × Price over
                    // adapter.list. For example, quantities 2 and 1 at prices 9.5 and 3 give 22,
                    // shown as "￥22.00".
                    double cost = 0.00;
                    for (MsgGoodsListItem item : adapter.list) {
                        item.ischeck = true;
                        cost = cost + item.GoodsNum * item.Price;
                    }
                    total_text.setText("￥" + df.format(cost));
                } else {
                    // Unticking clears every flag and sets the total straight to zero without
                    // summing.
                    for (MsgGoodsListItem item : adapter.list) {
                        item.ischeck = false;
                    }
                    total_text.setText("￥0.00");
                }
                // Redraws the rows so their check boxes match the flags just set.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.listView_shopping);
        // A new list and adapter replace the previous ones on every resume. The adapter is handed
        // the select-all box and the total text as well as the list.
        list = new ArrayList<MsgGoodsListItem>();
        adapter = new ShoppingCartAdapter(this, list, all_choose, total_text);
        /**
         * 上下拉监听
         */
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // Images keep loading during a normal scroll but pause during a fling (pauseOnScroll
        // false, pauseOnFling true).
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setXListViewListener(this, 1);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 购物车数据加载
     */
    private void loadData() {

        // Sends the same session parameters as orderCenter but no order body; the reply is a
        // Message wrapping the list of cart items.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEGoodsShoppingCart");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failure is only logged, so both layouts keep whatever visibility they had.
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<MsgGoodsListItem>>> token = new TypeToken<Message<List<MsgGoodsListItem>>>() {};
                Message<List<MsgGoodsListItem>> dataPackage = GSONUtils.fromJson(data, token);

                // On State 1 the items are appended to the adapter, while a null or empty Body
                // shows the empty layout instead. Any other state shows the server's
                // CustomMessage.
                if (dataPackage.State == 1) { // 请求成功
                    if(CollectionUtils.isNotEmpty(dataPackage.Body)){
                        adapter.addAll(dataPackage.Body);
                        ll_haveItems.setVisibility(View.VISIBLE);
                        ll_noItem.setVisibility(View.GONE);
                    }else{
                        ll_haveItems.setVisibility(View.GONE);
                        ll_noItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                if (dialog != null) dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onBackPressed() {
        // Two back presses within 2000 ms exit the whole app through AppManager. For example,
        // presses at 10000 and 11500 ms give 12000 > 11500, so the second press exits, while the
        // first press only shows a toast. firstTime is updated in both branches, so each press
        // opens a new window.
        if (firstTime + 2000 > System.currentTimeMillis()) {
            AppManager.getAppManager().AppExit(mContext);
        } else {
            AppToast.toastShortMessage(this, "再按一次退出程序");
        }
        firstTime = System.currentTimeMillis();
    }
}
