/*
 * Shows one question about a product together with its answers, and lets a logged-in user post an
 * answer. onCreate reads goodsId and questionId from the intent, wires the views and the send
 * button, then starts two independent requests. loadGoodsData fills the header with the product
 * image, name, question text and answer count, and load fetches answers 20 at a time. load and
 * onLoadMore share page and loadfinish: load clears loadfinish when a request starts and sets it
 * again when the request finishes, so load-more gestures made during a request are ignored, and
 * page advances only on a successful response. A successful post resets page to 1, clears the
 * adapter and reloads both the header and the first page of answers.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.GoodsQuestion_AnswerListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgProAskMessage;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GoodsQuestion_AnswerListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "NewsListActivity";
    private XListView listView;
    private List<MsgProAskMessage> list;
    private GoodsQuestion_AnswerListAdapter adapter;
    /**
     * Next answer page to request; it starts at 1, goes up after each successful load and is reset
     * to 1 after posting.
     */
    private int page = 1;
    /**
     * False while an answer request is in flight; onLoadMore calls load only when this is true.
     */
    private boolean loadfinish = true;
    /**
     * goodsId and questionId come from the launching intent and are sent with every request on
     * this screen.
     */
    private int goodsId;
    private int questionId;


    private ImageView answer_iv_goodsheader;
    private TextView answer_tv_askquestion;
    private TextView answer_tv_goodname;
    private TextView answer_tv_content;
    private TextView answer_tv_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsquestion_answerlist);
        initTitle(getResources().getString(R.string.goodsquestion_answerlist_title));
        initBack();

        find();

        initAction();

        initListView();

        // The header request and the answer request run side by side, and neither waits for the
        // other.
        loadGoodsData();
        load();


    }

    private Button btn_send;


    private EditText et_sendmessage;

    private void find() {
        // A missing extra leaves the id at -1, which is then sent to the server as it is.
        goodsId = getIntent().getIntExtra("goodsId", -1);
        questionId = getIntent().getIntExtra("questionId", -1);

        btn_send = (Button) findViewById(R.id.btn_send);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);


        answer_iv_goodsheader = (ImageView) findViewById(R.id.answer_iv_goodsheader);
        answer_tv_goodname = (TextView) findViewById(R.id.answer_tv_goodname);
        answer_tv_content = (TextView) findViewById(R.id.answer_tv_content);
        answer_tv_count = (TextView) findViewById(R.id.answer_tv_count);


        answer_tv_askquestion = (TextView) findViewById(R.id.answer_tv_askquestion);

    }

    private void initAction() {
        // The send button posts whatever the input holds; ask checks the login first.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.answer_listview);
        list = new ArrayList<MsgProAskMessage>();
        adapter = new GoodsQuestion_AnswerListAdapter(this, list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        // Starts in the load-more state to cover the first load call; onFinish in load stops it.
        listView.startLoadMore();
        listView.setXListViewListener(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadGoodsData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "GetQuestionMessage");
        params.put("productid", GSONUtils.toJson(goodsId));
        // productid together with id selects the question whose details fill the header.
        params.put("id", GSONUtils.toJson(questionId));

        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {
            public void onStart() {
                // dialog is checked for null both here and in onFinish before it is used.
                if (dialog != null) {
                    dialog.show();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgProAskMessage>> token = new TypeToken<Message<MsgProAskMessage>>() {
                };
                Message<MsgProAskMessage> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    MsgProAskMessage messageInfo = dataPackage.Body;
                    // The image name is passed straight to ImageLoader as the image source.
                    ImageLoader.getInstance().displayImage(messageInfo.getImageName(), answer_iv_goodsheader, ImageLoadOptions.getPhotoOptions());
                    answer_tv_goodname.setText(messageInfo.getProductName());

                    answer_tv_content.setText(messageInfo.getConetnts());
                    // A null count is shown as zero answers; any other value is put into the
                    // sentence, so 3 produces 共3条回答.
                    if (null == messageInfo.getAskCounts()) {
                        answer_tv_count.setText("共0条回答");
                    } else {
                        answer_tv_count.setText("共" + messageInfo.getAskCounts() + "条回答");
                    }


                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            public void onFinish() {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void load() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "GetAskMessage");
        params.put("productid", GSONUtils.toJson(goodsId));
        params.put("id", GSONUtils.toJson(questionId));

        // The first call sends page 1, and after two successful loads page is 3.
        params.put("page", GSONUtils.toJson(page));
        params.put("pagecount", GSONUtils.toJson(20));
        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {
            public void onStart() {
                // Blocks onLoadMore from starting a second request until onFinish sets this back.
                loadfinish = false;
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<MsgProAskMessage>>> token = new TypeToken<Message<List<MsgProAskMessage>>>() {
                };
                Message<List<MsgProAskMessage>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    // Body here is a plain list rather than a Page, so there is no last-page
                    // check, and page advances on every State 1 response.
                    adapter.addAll(dataPackage.Body);
                    page++;

                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            public void onFinish() {
                // onFinish runs after both success and failure, so the footer stops and loadfinish
                // is restored even after an error; a failed page is requested again with the same
                // page number next time.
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
            params.put("_Methed", "MEAddProAskMessage");
            // passportid is the logged-in user's userId.
            params.put("passportid", GSONUtils.toJson(getUserInfo().userId));
            // The text is sent as typed, with no length check, so an empty input is posted as
            // well.
            params.put("contents", GSONUtils.toJson(et_sendmessage.getText().toString()));
            params.put("types", GSONUtils.toJson(0));
            params.put("productid", GSONUtils.toJson(goodsId));
            // releaionid links the new answer to the question on this screen, while the question
            // list sends 0 here.
            params.put("releaionid", GSONUtils.toJson(questionId));


            HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {
                public void onStart() {
                    // Unlike loadGoodsData, this handler uses dialog without a null check.
                    dialog.show();
                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.e(TAG, "http://api.mall.example/", throwable);

                }

                public void onSuccess(int statusCode, Header[] headers, String data) {
                    LogUtil.i(TAG, data);
                    Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                    if (dataPackage.State == 1) {
                        AppToast.toastShortMessage(mContext, "发布成功");
                        // The order matters: page is reset and the rows are cleared before load,
                        // so the first page is fetched again rather than appended after the old
                        // rows, and loadGoodsData runs as well so the answer count in the header
                        // is refreshed.
                        page = 1;
                        adapter.removeAll();
                        et_sendmessage.setText("");
                        loadGoodsData();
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
     * Load-more gestures made while a request is in flight are dropped rather than queued.
     */
    public void onLoadMore(int id) {
        if (loadfinish) {
            load();
        }

    }

    /**
     * Tapping an answer row has no effect.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
