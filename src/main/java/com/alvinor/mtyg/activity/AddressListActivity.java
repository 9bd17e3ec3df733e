/*
 * Shows the signed-in user's saved delivery addresses. onCreate reads an optional "tag_inner" mode
 * string, sets up the title, back button, add action and list, then posts one request for the
 * addresses. The success callback decodes a Message wrapper. When State is 1 and the body has
 * entries, it appends them through the adapter and hides the empty view; an empty body shows the
 * empty view, and any other state toasts the server's CustomMessage. The add action opens
 * AddAddressActivity, and a returned result code of 1002 restarts this screen with the same mode
 * string.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.AddressListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgOrderAddressInfo;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CollectionUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 收货地址管理页面
 */
public class AddressListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "AddressListActivity";

    public XListView listview;
    public LinearLayout empty_layout;

    private TextView action;

    private List<MsgOrderAddressInfo> list;
    private AddressListAdapter adapter;

    /**
     * Defaults to TAG, so the adapter gets a non-null mode string when the caller sends no
     * "tag_inner" extra.
     */
    private String TAG_INNER = TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);

        // Only a present extra replaces the default. This must run before initListView, because
        // the adapter takes its copy of TAG_INNER when it is constructed.
        if (getIntent().getStringExtra("tag_inner")!=null) {
            TAG_INNER = getIntent().getStringExtra("tag_inner");
        }

        // Must be found before loadData, since the response callback sets this view's visibility.
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        initTitle(getResources().getString(R.string.address_manage));
        initBack();
        initAction();
        initListView();
        loadData();
    }

    /**
     * 标题右侧加号
     */
    private void initAction() {
        action = (TextView) findViewById(R.id.action);
        action.setText(getResources().getString(R.string.add));
        action.setTextColor(getResources().getColor(R.color.bule_57));

        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddAddressActivity.class);
                // Request code 1002 is sent here, but onActivityResult switches on the result
                // code, so the restart happens only when the child screen returns result code
                // 1002.
                startActivityForResult(intent, 1002);
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listview = (XListView) findViewById(R.id.address_list_listview);
        list = new ArrayList<MsgOrderAddressInfo>();
        // TAG_INNER is passed once here; a later reassignment of the field would not reach this
        // adapter.
        adapter = new AddressListAdapter(this, list,TAG_INNER);

        // Pull-to-refresh and load-more are both switched off, so the list is filled only by the
        // single request in loadData.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this, 1);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    /**
     * 请求数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();

        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEOrderAddress");
        // Each value is sent as GSONUtils.toJson renders it, not as raw text, and getUserInfo must
        // return a user for these reads to succeed.
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        final String url = "https://api.mall.example/";
        HttpUtil.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int errorNo, Header[] headers, String string,
                    Throwable throwable) {
                LogUtil.e(TAG, url, throwable);
            }

            @Override
            public void onSuccess(int code, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                // The anonymous subclass keeps the generic type Message<List<MsgOrderAddressInfo>>
                // at runtime, so Body is decoded as a list of address beans rather than untyped
                // maps.
                TypeToken<Message<List<MsgOrderAddressInfo>>> token = new TypeToken<Message<List<MsgOrderAddressInfo>>>() {
                };
                Message<List<MsgOrderAddressInfo>> dataPackage = GSONUtils
                        .fromJson(data, token);
                if (dataPackage.State == 1) {
                    if (CollectionUtils.isNotEmpty(dataPackage.Body)) {
                        empty_layout.setVisibility(View.GONE);
                        // addAll appends rather than replaces. Each screen instance loads only
                        // once, and a reload happens in a fresh instance through onActivityResult.
                        adapter.addAll(dataPackage.Body);
                        Log.e("TAGGGGGGGGGGGGGGGGGGG", dataPackage.Body.size()+"");
                    } else {
                        empty_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext,
                            dataPackage.CustomMessage);

                }
            }

            @Override
            public void onStart() {
                // dialog comes from BaseActivity and may be null; the checks let the request run
                // without a progress dialog, shown on start and dismissed on finish whether the
                // call succeeded or failed.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1002 opens a fresh instance of this screen and finishes this one, so
        // the list is fetched again rather than updated in place; the new one keeps the mode and
        // answers the caller that waits for a picked address.
        switch (resultCode) {
        case 1002:
            Intent intent = new Intent(mContext, AddressListActivity.class);
            intent.putExtra("tag_inner", TAG_INNER);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
            break;

        default:
            break;
        }
    }
}
