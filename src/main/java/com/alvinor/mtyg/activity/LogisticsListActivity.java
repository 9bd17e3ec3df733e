/*
 * Shows the delivery records of one order in a list. onCreate reads orderId, hides the title
 * action, and sets up the XListView with pull refresh and pull load both off. It then calls load
 * once. load posts the saved device id, the user's verify and userId, sendState 1 and orderId. On
 * State 1 it passes the parsed list to the adapter; otherwise it toasts the server message. The
 * refresh, load-more and item-click callbacks do nothing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.LogisticsListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgDeliverInfo;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("rawtypes")
public class LogisticsListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private TextView action;

    private LogisticsListAdapter adapter;

    private XListView listView;

    private List<MsgDeliverInfo> list;

    private static final String TAG = "NewsListActivity";

    /**
     * Boxed from getIntExtra, so it is -1 when the extra is absent, and that -1 is sent to the
     * server as is.
     */
    private Integer orderId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logisticslist);
        initTitle(getResources().getString(R.string.logisticslist_title));
        initBack();
        orderId = getIntent().getIntExtra("orderId", -1);
        initAction();
        initListView();
        load();
    }

    private void initAction() {
        action = (TextView) findViewById(R.id.action);
        action.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void initListView() {
        listView = (XListView) findViewById(R.id.logistics_listview);
        // This list instance is the one handed to the adapter. The response body is later given to
        // the adapter through changeList, not added here.
        list = new ArrayList<MsgDeliverInfo>();
        adapter = new LogisticsListAdapter(this, list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
        // fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        listView.startLoadMore();
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEDeliverInfoShow");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        // getUserInfo is dereferenced twice without a null check, so this screen requires a stored
        // login.
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("sendState", GSONUtils.toJson(1));
        params.put("orderId", GSONUtils.toJson(orderId));
        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<MsgDeliverInfo>>> token = new TypeToken<Message<List<MsgDeliverInfo>>>() {
                };
                // Dates in the body are parsed with the pattern yyyy-MM-dd.
                Message<List<MsgDeliverInfo>> dataPackage = GSONUtils.fromJson(data, token, "yyyy-MM-dd");
                if (dataPackage.State == 1) {
                    adapter.changeList(dataPackage.Body, 0);
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            // The inherited dialog is shown without a null check, so it must exist before load
            // runs.
            public void onStart() {
                dialog.show();
            }

            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

}
