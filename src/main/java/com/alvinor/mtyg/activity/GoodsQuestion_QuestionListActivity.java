/*
 * Lists the questions asked about one product, 20 per page, and lets a logged-in user post a new
 * question. onCreate only reads goodsId and builds the views; the first request is made in
 * onResume, so a load runs every time the screen returns to the foreground. load and onLoadMore
 * share page and loadfinish: page advances after each successful response, and loadfinish is false
 * while a request is in flight so load-more gestures are ignored until it finishes. A successful
 * post resets page to 1, clears the rows and loads the first page again. Tapping a question opens
 * the answer screen with goodsId and that question's id.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.GoodsQuestion_QuestionListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgProAskMessage;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GoodsQuestion_QuestionListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "NewsListActivity";
    private XListView listView;
    private List<MsgProAskMessage> list;
    private GoodsQuestion_QuestionListAdapter adapter;
    /**
     * Next question page to request; find sets it to 1 before the first load in onResume.
     */
    private int page;
    /**
     * False while a question request is in flight; onLoadMore checks it before calling load.
     */
    private boolean loadfinish = true;
    private int goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsquestion_questionlist);
        initTitle(getResources().getString(R.string.goodsquestion_questionlist_title));
        initBack();

        find();

        initAction();

        initListView();


    }

    private Button btn_send;


    private EditText et_sendmessage;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the answer screen; page is not reset here,
        // so each call requests the page after the last one loaded.
        load();
    }

    private void find() {
        // A missing extra leaves goodsId at -1, and that value is sent with every request.
        goodsId = getIntent().getIntExtra("goodsId", -1);
        page = 1;

        btn_send = (Button) findViewById(R.id.btn_send);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);

    }

    private void initAction() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.news_listview);
        list = new ArrayList<MsgProAskMessage>();
        adapter = new GoodsQuestion_QuestionListAdapter(this, list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        // Starts in the load-more state to cover the first load; onFinish in load stops it.
        listView.startLoadMore();
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     */
    private void load() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "MEGetAskMessageList");
        params.put("productid", GSONUtils.toJson(goodsId));
        // The first request sends page 1, and after three successful loads page is 4.
        params.put("page", GSONUtils.toJson(page));
        params.put("pagecount", GSONUtils.toJson(20));
        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {
            public void onStart() {
                loadfinish = false;
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<Page<MsgProAskMessage>>> token = new TypeToken<Message<Page<MsgProAskMessage>>>() {
                };
                Message<Page<MsgProAskMessage>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    // An empty page only shows a no-more-data toast, while pull-to-load stays
                    // enabled.
                    if (dataPackage.Body.List.size() == 0) {
                        AppToast.toastShortMessage(mContext, "没有更多数据...");

                    } else {
                        adapter.addAll(dataPackage.Body.List);
                    }
                    // page advances on every State 1 response, including an empty page.
                    page++;
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            public void onFinish() {
                // onFinish runs after both success and failure, so the footer stops and loadfinish
                // is restored; a failed page is requested again with the same number.
                listView.stopLoadMore();
                loadfinish = true;
            }
        });
    }


    private void ask() {
        // Without a login only a prompt is shown and nothing is sent.
        if (!isLogin()) {
            AppToast.toastShortMessage(mContext, "请先登录示例商城。");

        } else {

            RequestParams params = new RequestParams();
            params.put("_Interface", "Matan.GoodsInfo_1");
            params.put("_Methed", "MEAddProQuestionMessage");
            params.put("passportid", GSONUtils.toJson(getUserInfo().userId));
            // The input text is sent as typed, so an empty input is posted as well.
            params.put("contents", GSONUtils.toJson(et_sendmessage.getText().toString()));
            params.put("types", GSONUtils.toJson(0));
            params.put("productid", GSONUtils.toJson(goodsId));
            // A relation id of 0 posts a new question, while the answer screen sends the question
            // id here.
            params.put("releaionid", GSONUtils.toJson(0));


            HttpUtil.post("https://api.mall.example/", params, new TextHttpResponseHandler() {
                public void onStart() {
                    dialog.show();
                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.e(TAG, "https://api.mall.example/", throwable);

                }

                public void onSuccess(int statusCode, Header[] headers, String data) {
                    LogUtil.i(TAG, data);
                    Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                    if (dataPackage.State == 1) {
                        AppToast.toastShortMessage(mContext, "发布成功");
                        // page is reset and the rows are cleared before load, so the first page is
                        // fetched fresh rather than appended after the old rows.
                        page = 1;
                        adapter.removeAll();
                        et_sendmessage.setText("");
                        load();
                    } else {
                        AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                    }
                }

                public void onFinish() {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Pull-to-refresh is disabled in initListView, so this stays empty.
     */
    public void onRefresh(int id) {

    }

    /**
     * Load-more gestures made while a request is in flight are dropped.
     */
    public void onLoadMore(int id) {
        if (loadfinish) {
            load();
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes both ids that the answer screen reads in find; each falls back to -1 there if it
        // is missing.
        Intent intent = new Intent(mContext, GoodsQuestion_AnswerListActivity.class);

        intent.putExtra("goodsId", goodsId);
        // the list view has a header row, so positions are shifted by one
        intent.putExtra("questionId", adapter.list.get(position - 1).getId());
        startActivity(intent);

    }
}
