/*
 * Lists wallet log entries a page at a time, filtered two ways. The balance, majin and bonus radio
 * buttons set orderStatus, and the all, in and out rows of a bottom dialog set orderType. loadData
 * posts both filters with page_num and a page size of 10, appends the returned page to the adapter
 * and advances page_num only on success. Further pages come through onLoadMore, where loadfinish
 * stops a second request from starting while one is pending. Each filter change resets page_num to
 * 1 and empties the adapter list before asking the list view to load again.
 */
package com.alvinor.mtyg.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Wallet_SeelogAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.bean.WalletLog;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

//钱包明细
public class Wallet_WalletSeeLogActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private static final String TAG = "Wallet_WalletSeeLogActivity";
    private List<WalletLog> list;//明细列表
    /**
     * True while no request is pending. It starts true so the first onLoadMore can load.
     */
    private boolean loadfinish = true;
    private XListView listView;
    private Wallet_SeelogAdapter adapter;
    /**
     * orderStatus carries the account type sent as acctype, and orderType the direction sent as
     * type. Both are read afresh each time loadData builds a request.
     */
    public int orderStatus = CharConst.ACCOUNT_TYPE_BALANCE;//账户类型：余额、保金、奖励
    public int orderType = CharConst.ACCOUNT_STATUS_ALL;//明细类型：转入、转出、全部
    /**
     * The 1-based page to request next. It moves forward only after a successful page and returns
     * to 1 whenever a filter changes.
     */
    private int page_num = 1;
    //dialog
    private Dialog private_chat_dialog;
    private RadioGroup radio_group;
    private RadioButton balance;//余额
    private RadioButton majin;//保金
    private RadioButton bonus;//奖励
    private RelativeLayout log_rl_type;//选择类型
    private TextView complete;//所有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_see_log);
        initTitle(getResources().getString(R.string.see_log));
        initBack();
        find();
        initRadio();
        // initRadio can run before initListView because its listener touches adapter and listView
        // only when the checked button changes, after onCreate has set both.
        initListView();
        initAction();
        // Fetches the first page directly; later pages are requested through onLoadMore.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void find() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        balance = (RadioButton) findViewById(R.id.balance);//我的余额
        majin = (RadioButton) findViewById(R.id.majin);//保金
        bonus = (RadioButton) findViewById(R.id.bonus);//奖励
        log_rl_type = (RelativeLayout) findViewById(R.id.log_rl_type);//选择类型（全部 转入 转出）
        complete = (TextView) findViewById(R.id.complete);//全部

    }

    private void initAction() {
        log_rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap of the type row. Its window width is set to
                // the full display width after show().
                private_chat_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
                private_chat_dialog.setContentView(R.layout.prompt_status);
                if (private_chat_dialog != null) {
                    private_chat_dialog.show();
                }
                //宽度铺满屏幕
                WindowManager windowManager = mContext.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = private_chat_dialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                private_chat_dialog.getWindow().setAttributes(lp);
                Window window = private_chat_dialog.getWindow();
                // fontsize_cb_14, fontsize_cb_18 and fontsize_cb_22 select all, in and out
                // respectively.
                RelativeLayout fontsize_cb_14 = (RelativeLayout) window.findViewById(R.id.fontsize_cb_14);
                RelativeLayout fontsize_cb_18 = (RelativeLayout) window.findViewById(R.id.fontsize_cb_18);
                RelativeLayout fontsize_cb_22 = (RelativeLayout) window.findViewById(R.id.fontsize_cb_22);
                fontsize_cb_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        private_chat_dialog.dismiss();
                        // Each choice closes the dialog, resets to page 1, sets orderType, empties
                        // and redraws the adapter list, then calls startLoadMore. The next load
                        // therefore fetches page 1 of the new direction, and complete shows the
                        // chosen label.
                        page_num = 1;
                        orderType = CharConst.ACCOUNT_STATUS_ALL;
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                        listView.startLoadMore();
                        complete.setText("全部");
                    }
                });
                fontsize_cb_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        private_chat_dialog.dismiss();
                        page_num = 1;
                        orderType = CharConst.ACCOUNT_STATUS_IN;
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                        listView.startLoadMore();
                        complete.setText("转入");
                    }
                });
                fontsize_cb_22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        private_chat_dialog.dismiss();
                        page_num = 1;
                        orderType = CharConst.ACCOUNT_STATUS_OUT;
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                        listView.startLoadMore();
                        complete.setText("转出");
                    }
                });
            }
        });
    }

    private void initRadio() {
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // page_num is reset before the branch, so it returns to 1 even if the checked id
                // matches none of the three buttons. In that case orderStatus and the list are
                // left as they were.
                page_num = 1;
                if (checkedId == balance.getId()) {//余额
                    orderStatus = CharConst.ACCOUNT_TYPE_BALANCE;
                    adapter.list.clear();
                    adapter.notifyDataSetChanged();
                    listView.startLoadMore();

                } else if (checkedId == majin.getId()) {//保金
                    orderStatus = CharConst.ACCOUNT_TYPE_MAJIN;
                    adapter.list.clear();
                    adapter.notifyDataSetChanged();
                    listView.startLoadMore();
                } else if (checkedId == bonus.getId()) {//奖励
                    orderStatus = CharConst.ACCOUNT_TYPE_BONUS;
                    adapter.list.clear();
                    adapter.notifyDataSetChanged();
                    listView.startLoadMore();
                }
            }
        });
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        listView = (XListView) findViewById(R.id.see_logxlv);
        list = new ArrayList<WalletLog>();

        adapter = new Wallet_SeelogAdapter(this, list);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setRefreshTime();
        listView.startLoadMore();
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * 初始化list
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MEGetAccoutlogs2");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("acctype", GSONUtils.toJson(orderStatus));
        params.put("type", GSONUtils.toJson(orderType));
        params.put("page", GSONUtils.toJson(page_num));
        params.put("pagecount", GSONUtils.toJson(10));
        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<Page<WalletLog>>> token = new TypeToken<Message<Page<WalletLog>>>() {
                };
                Message<Page<WalletLog>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    // Entries are appended to what the adapter already holds. After a reset the
                    // list is empty, so page 1 starts it fresh and page 2 adds below it.
                    adapter.addAll(dataPackage.Body.List);
                    // Because page_num advances only here, a failed or rejected request leaves it
                    // unchanged and the next load asks for the same page.
                    page_num++;
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                if (dialog != null) {
                    dialog.show();
                }
                // Cleared as the request starts, so onLoadMore ignores further calls until
                // onFinish.
                loadfinish = false;
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // stopLoadMore is called in onFinish so that it follows both success and failure,
                // at the same point where loadfinish is set true again.
                listView.stopLoadMore();
                loadfinish = true;
            }

        });
    }


    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {
        // A load-more call that arrives while a request is pending is dropped, not queued.
        if (loadfinish) {
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
