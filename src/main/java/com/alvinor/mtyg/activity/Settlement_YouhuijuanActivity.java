/*
 * Lists the coupons that apply to an order and returns the one the user checks. find reads the
 * order id and pay amount from the intent. initAction wires the close and confirm buttons, and
 * initListView attaches an empty list to the adapter. loadData then posts the device id, verify
 * token, user id, order id and amount, and on success puts the returned coupons straight into the
 * adapter. Confirming returns the first checked coupon as JSON under "youhuijuan" with result code
 * 1005.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Settlement_YouhuijuanAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgCouponGet;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Settlement_YouhuijuanActivity extends BaseActivity {
    private static final String TAG = "Settlement_YouhuijuanActivity";

    private ListView youhuijuan_grid;
    public Settlement_YouhuijuanAdapter adapter;
    /**
     * Created in initListView and shared with the adapter; the confirm handler reads checked state
     * from it.
     */
    private List<MsgCouponGet> list;
    /**
     * Defaults to -1 when the intent has no "orderid"; the request is still sent with that value.
     */
    private int orderid;
    /**
     * The "payamt" extra, sent unchanged to the server; it may be null.
     */
    private String PayAmt;
    private Button majin_btn_ok;
    private RelativeLayout rl_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_youhuijuan);
        find();
        initAction();
        initListView();
        loadData();
    }

    private void find() {
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        Intent intent = getIntent();
        orderid = intent.getIntExtra("orderid", -1);
        PayAmt = intent.getStringExtra("payamt");
        majin_btn_ok = (Button) findViewById(R.id.majin_btn_ok);

    }

    private void initAction() {
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        majin_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first checked coupon is returned. With none checked, the result has no
                // "youhuijuan" extra.
                MsgCouponGet object = null;
                for (MsgCouponGet m : list) {
                    if (m.isChecked()) {
                        object = m;
                        break;
                    }
                }
                Intent data = new Intent();
                if (object != null) {
                    data.putExtra("youhuijuan", GSONUtils.toJson(object));
                }
                // Result code 1005 identifies this coupon picker to the caller.
                setResult(1005, data);
                finish();
            }
        });
    }

    private void initListView() {
        youhuijuan_grid = (ListView) findViewById(R.id.youhuijuan_grid);
        list = new ArrayList<MsgCouponGet>();
        adapter = new Settlement_YouhuijuanAdapter(this, list);
        youhuijuan_grid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Forces the window to the full screen width on each resume and keeps its height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
        super.onResume();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.Api.MallCenter.OrderAbout2");
        params.put("_Methed", "MeGetOrderCoupon");
        // Every request value is encoded with GSONUtils.toJson before it is added.
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("orderid", GSONUtils.toJson(orderid));

        params.put("PayAmt", GSONUtils.toJson(PayAmt));
        HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.i(TAG, s);
                TypeToken<Message<List<MsgCouponGet>>> token = new TypeToken<Message<List<MsgCouponGet>>>() {
                };
                Message<List<MsgCouponGet>> data = GSONUtils.fromJson(s, token);
                // State 1 means success; otherwise the server's CustomMessage is shown and nothing
                // is listed.
                if (data.State == 1) {
                    // Coupons are added as delivered and in server order, with no reshaping.
                    adapter.addAll(data.Body);
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, data.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                // The progress dialog is optional; it is shown at request start and dismissed on
                // finish only when present.
                if (dialog != null)
                    dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

}
