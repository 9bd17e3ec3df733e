/*
 * Shows a paged grid of sale items matching the filters in putFilters, fetched from the server 20
 * at a time. The grid is inflated from its own layout and added as the header of a pull-to-load
 * XListView that has no row adapter, so the list view supplies only scrolling and the load-more
 * footer. onCreate builds the views and calls loadData once, and each load-more gesture calls
 * loadData again. loadData works out the next page from how many items are held, appends the
 * results through the adapter, and turns pull-to-load on or off from the returned page numbers.
 * Tapping a grid cell opens the details screen for that item's GoodsId.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.GoodsListSnapAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CollectionUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 抢购商品列表
 */
public class GoodsListSnapActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "GoodsListSnapActivity";
    private GoodsListSnapAdapter adapter;
    private XListView listview;
    private MyGridView gridview;
    /**
     * Backing list handed to the adapter; its size decides which page loadData requests next.
     */
    private List<SaleInfo> list;
    /**
     * Grid layout that initListView attaches as the list header, so it must be inflated before
     * initListView runs.
     */
    private View layout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_snap);
        initTitle(getResources().getString(R.string.snap_list));
        initBack();
        // The grid is inflated separately so it can be added as the list view's header row.
        layout = inflateView(R.layout.goods_list_grid);
        gridview = (MyGridView) layout.findViewById(R.id.goods_grid);
        gridview.setOnItemClickListener(this);
        list = new ArrayList<SaleInfo>();
        adapter = new GoodsListSnapAdapter(this, list);
        gridview.setAdapter(adapter);
        // The list view is set up before the first request because the response handler stops its
        // load-more state.
        initListView();
        loadData();
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.goods_listview);
        // The list view gets no row adapter of its own; every visible item comes from the grid
        // header.
        listview.setAdapter(null);
        listview.setPullLoadEnable(true);
        // Only pull-to-load is used, which is why onRefresh is empty.
        listview.setPullRefreshEnable(false);
        // Image loading keeps running during slow scrolls and pauses only while flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listview.setRefreshTime();
        listview.startLoadMore();
        listview.setXListViewListener(this, 1);
        listview.addHeaderView(layout);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "MEGoodsList");
        // Every parameter value goes through GSONUtils.toJson before it is sent.
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        // putFilters is protected and can be overridden to fetch a different set of items with the
        // same paging code.
        putFilters(params);
        // The page is worked out from the items already held, matching the page size of 20 sent
        // below: 0 items gives page 1, and 40 items gives 40/20+1 = 3.
        params.put("page", GSONUtils.toJson(list.size() / 20 + 1));
        params.put("pagecount", GSONUtils.toJson(20));
        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {
            public void onStart() {
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged, so the list and the pull-to-load setting stay as they
                // were.
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<Page<SaleInfo>>> token = new TypeToken<Message<Page<SaleInfo>>>() {
                };
                Message<Page<SaleInfo>> dataPackage = GSONUtils.fromJson(data, token);
                // State 1 marks success; any other state shows the server's CustomMessage instead.
                if (dataPackage.State == 1) {
                    if (CollectionUtils.isNotEmpty(dataPackage.Body.List)) {
                        adapter.addAll(dataPackage.Body.List);
                        // More pages remain while PageNo differs from PageCnt: page 2 of 5 keeps
                        // pull-to-load on, and page 5 of 5 turns it off.
                        if (dataPackage.Body.PageNo != dataPackage.Body.PageCnt) {
                            listview.setPullLoadEnable(true);
                        } else {
                            listview.setPullLoadEnable(false);
                        }
                    } else {
                        // A page with no items is treated as the end of the data.
                        listview.setPullLoadEnable(false);
                    }
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            // onFinish runs after both success and failure, so the loading footer is stopped even
            // when the request fails.
            public void onFinish() {
                listview.stopLoadMore();
            }
        });
    }

    /**
     * 筛选条件：抢购商品
     */
    protected void putFilters(RequestParams params) {
        params.put("SaleType", GSONUtils.toJson(4));
        params.put("orderCriteria", GSONUtils.toJson(0));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mContext, GoodsDetailsActivity.class);
        // Grid positions index list directly because the grid itself has no header row.
        intent.putExtra("goodsId", list.get(position).GoodsId);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh is disabled in initListView, so there is nothing to do here.
     */
    public void onRefresh(int id) {

    }

    /**
     * Each load-more gesture requests the page after the items already held.
     */
    public void onLoadMore(int id) {
        loadData();
    }

}
