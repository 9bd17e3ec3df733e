/*
 * Lets the user choose a colour, a spec and a quantity for one goods item passed in the launching
 * Intent, then either adds it to the shopping cart or goes straight to checkout. onCreate reads
 * goodsInfo and goodsId, builds the two option grids and their adapters, and then fills them from
 * the option groups named 颜色 and 规格. Tapping an entry in one grid narrows the other grid to the
 * combinations that still have stock, and records the choice in choiceColorString or
 * choiceModelString. Both buttons check the quantity and the choices, then checkData asks the
 * server how many the user has already ordered. If the purchase limit allows it, the cart path
 * calls loadData to post a cart add, and the buy path opens SettlementActivity with a one-item
 * JSON list.
 */
package com.alvinor.mtyg.mystore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.SettlementActivity;
import com.alvinor.mtyg.adapter.GoodsDetailsSelectAdapter;
import com.alvinor.mtyg.bean.GoodsInfo;
import com.alvinor.mtyg.bean.GoodsOptionGroup;
import com.alvinor.mtyg.bean.GoodsProperty;
import com.alvinor.mtyg.bean.MsgGeneOrder;
import com.alvinor.mtyg.bean.OperationBean;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.bean.Result_Int;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Both grids share onItemClick, which tells them apart by the parent view id; the minus, add, cart
 * and buy views reach onClick through the ids registered in onCreate.
 */
public class MyStoreGoodsDetailsSelectActivity extends MyStoreBaseActivity implements AdapterView.OnItemClickListener {
    private MyGridView color_grid, model_grid;//颜色、规格
    private EditText num_text;//数量
    private TextView model_text, color_text;
    /**
     * Backing list of the colour adapter; onItemClick reads the tapped bean from it by position.
     */
    private List<OperationBean> clist;
    /**
     * Backing list of the spec adapter; onItemClick reads the tapped bean from it by position.
     */
    private List<OperationBean> mlist;
    /**
     * Working copy of the quantity. It is re-read from num_text on every minus or add press, so
     * numbers typed by hand are respected.
     */
    private int goods_num = 0;

    public GoodsDetailsSelectAdapter cadapter;
    public GoodsDetailsSelectAdapter madapter;

    /**
     * Replaced in onCreate by the "goodsInfo" extra; the default instance only lasts until then.
     */
    private GoodsInfo goodsInfo = new GoodsInfo();
    /**
     * Stays -1 when the extra is missing. It is sent as ItemId only when the goods has no option
     * groups.
     */
    private int goodsId;
    /**
     * Null or empty means no colour has been picked yet; onItemClick sets it and getGoodsId
     * matches it against option 0 of each property.
     */
    private String choiceColorString;//选择的颜色
    /**
     * Null or empty means no spec has been picked yet; onItemClick sets it and getGoodsId matches
     * it against option 1 of each property.
     */
    private String choiceModelString;//选择的规格
    /**
     * An empty list marks goods without options. In checkData, loadData and the buy path, size()
     * == 0 selects ItemId goodsId with Typ 1; any other size selects the property id from
     * getGoodsId with Typ -1.
     */
    private List<GoodsOptionGroup> goodsOptionGroupArrayList = new ArrayList<>();

    private static final String TAG = "GoodsDetailsSelectActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_select);
        // The switch in onClick handles exactly these four ids.
        addOnClickListener(R.id.minus, R.id.add, R.id.to_shoppingcart, R.id.buy_now);
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        goodsId = getIntent().getIntExtra("goodsId", -1);
        // Order matters here: initListView creates cadapter and madapter before initOptionGroup
        // calls addAll on them, and find sets color_text and model_text before initVisibility
        // reads them.
        initListView();
        find();
        initVisibility();
        initOptionGroup();
    }

    /**
     * Turns each group's Values into unselected OperationBeans. A group named 颜色 feeds the colour
     * adapter, a group named 规格 feeds the spec adapter, and groups with any other name are
     * ignored. Two groups with the same name would both append to the same adapter.
     */
    private void initOptionGroup() {
        if (goodsInfo.GoodsOptionGroups != null) {
            // Shares goodsInfo's own list, so the size checks in onClick and the request builders
            // reflect whether the goods has options.
            goodsOptionGroupArrayList = goodsInfo.GoodsOptionGroups;
            for (int i = 0; i < goodsOptionGroupArrayList.size(); i++) {
                if ("颜色".equals(goodsOptionGroupArrayList.get(i).Name)) {
                    List<OperationBean> opt = new ArrayList<>();
                    for (String str : goodsOptionGroupArrayList.get(i).Values) {
                        OperationBean tempBean = new OperationBean();
                        tempBean.isShow = false;
                        tempBean.name = str;
                        opt.add(tempBean);
                    }
                    cadapter.addAll(opt);
                } else if ("规格".equals(goodsOptionGroupArrayList.get(i).Name)) {
                    List<OperationBean> opt = new ArrayList<>();
                    for (String str : goodsOptionGroupArrayList.get(i).Values) {
                        OperationBean tempBean = new OperationBean();
                        tempBean.isShow = false;
                        tempBean.name = str;
                        opt.add(tempBean);
                    }
                    madapter.addAll(opt);
                }
            }
        }
    }

    private void find() {
        num_text = (EditText) findViewById(R.id.num);
        // On the Done or Next key this hides the keyboard and clamps the typed quantity to
        // getStockNum. For example, with stock 8 and limit 5 the cap is 5, so typing 7 shows 5
        // with a toast. The listener returns true only for these two actions, so other editor
        // actions get default handling.
        num_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    int innerInteger = getInputNum(num_text);
                    int stockInteger = getStockNum(goodsInfo);
                    if (innerInteger > stockInteger) {
                        num_text.setText(Integer.toString(stockInteger));
                        AppToast.toastShortMessage(mContext, "已达到库存上限。");
                    }
                    return true;
                }
                return false;
            }
        });
        color_text = (TextView) findViewById(R.id.color_text);
        model_text = (TextView) findViewById(R.id.model_text);
    }

    private void initListView() {
        color_grid = (MyGridView) findViewById(R.id.color_grid);
        model_grid = (MyGridView) findViewById(R.id.model_grid);
        clist = new ArrayList<OperationBean>();
        mlist = new ArrayList<OperationBean>();
        cadapter = new GoodsDetailsSelectAdapter(this, clist);
        madapter = new GoodsDetailsSelectAdapter(this, mlist);
        color_grid.setAdapter(cadapter);
        model_grid.setAdapter(madapter);
        color_grid.setOnItemClickListener(this);
        model_grid.setOnItemClickListener(this);
    }

    /**
     * All four views are shown or hidden together, based only on whether any option group exists.
     * The grids themselves are filled per group name in initOptionGroup.
     */
    private void initVisibility() {//控制界面显示
        if (goodsInfo.GoodsOptionGroups == null || goodsInfo.GoodsOptionGroups.size() <= 0) {
            model_grid.setVisibility(View.GONE);
            model_text.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            color_text.setVisibility(View.GONE);
        } else {
            model_grid.setVisibility(View.VISIBLE);
            model_text.setVisibility(View.VISIBLE);
            color_grid.setVisibility(View.VISIBLE);
            color_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Stretches the activity window to the full screen width while keeping its current height.
        // This runs on every resume, before super.onResume.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels,
                getWindow().getAttributes().height);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus:
                // The quantity never drops below 1 through this button; a press at 1 is ignored
                // without a toast.
                goods_num = getInputNum(num_text);
                if (goods_num > 1) {
                    goods_num--;
                    num_text.setText(goods_num + "");
                }
                break;
            case R.id.add:
                goods_num = getInputNum(num_text);
                // A LimitNums of null or 0 means no per-user limit. The count goes up only while
                // it is below both the limit and stockCnt. For example, with limit 3, stock 10 and
                // quantity 3 the first test fails; with limit 0, stock 2 and quantity 2 the inner
                // test fails. Both cases show the same toast.
                if (goodsInfo.LimitNums == null || goodsInfo.LimitNums == 0 || goods_num < goodsInfo.LimitNums) {
                    if (goods_num < goodsInfo.stockCnt) {
                        goods_num++;
                        num_text.setText(goods_num + "");
                    } else {
                        AppToast.toastShortMessage(mContext, "已到达限定数量。");
                    }
                } else {
                    AppToast.toastShortMessage(mContext, "已到达限定数量。");
                }
                break;
            case R.id.to_shoppingcart://加入购物车
                // The checks run in order: quantity at least 1, quantity not above stockCnt,
                // colour chosen, spec chosen. The first failure shows a toast and stops. The
                // colour and spec checks apply only when option groups exist. If the user is not
                // logged in, LoginActivity opens and the add is not retried afterwards.
                if (getInputNum(num_text) < 1) {
                    AppToast.toastShortMessage(mContext, "选择数量不能小于1");
                } else if (getInputNum(num_text) > goodsInfo.stockCnt) {
                    AppToast.toastShortMessage(mContext, "库存不足");
                } else if (goodsOptionGroupArrayList.size() > 0 && (choiceColorString == null || "".equals(choiceColorString))) {
                    AppToast.toastShortMessage(mContext, "请选择颜色");
                } else if (goodsOptionGroupArrayList.size() > 0 && (choiceModelString == null || "".equals(choiceModelString))) {
                    AppToast.toastShortMessage(mContext, "请选择规格");
                } else {
                    if (isLogin()) {
                        checkData(R.id.to_shoppingcart);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Runs the same checks as the cart branch, but passes buy_now so that checkData takes
            // the checkout path.
            case R.id.buy_now://立即购买
                if (getInputNum(num_text) < 1) {
                    AppToast.toastShortMessage(mContext, "选择数量不能小于1");
                } else if (getInputNum(num_text) > goodsInfo.stockCnt) {
                    AppToast.toastShortMessage(mContext, "库存不足");
                } else if (goodsOptionGroupArrayList.size() > 0 && (choiceColorString == null || "".equals(choiceColorString))) {
                    AppToast.toastShortMessage(mContext, "请选择颜色");
                } else if (goodsOptionGroupArrayList.size() > 0 && (choiceModelString == null || "".equals(choiceModelString))) {
                    AppToast.toastShortMessage(mContext, "请选择规格");
                } else {
                    if (isLogin()) {
                        checkData(R.id.buy_now);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Posts MEGoodsInOrderNums to get the quantity of this item the user has already ordered,
     * which comes back in Body. On success that count plus the typed quantity is tested against
     * LimitNums, and id decides between loadData and checkout. Both follow-ups run only inside
     * this callback, so the limit check always comes first.
     */
    private void checkData(final int id) {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEGoodsInOrderNums");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        // Id and ItemNum are 0 because this object only identifies the item for the count query.
        MsgGeneOrder orderType = new MsgGeneOrder();
        orderType.Id = 0;
        orderType.ItemNum = 0;
        // Goods without options are identified by goodsId with Typ 1; goods with options by the
        // chosen property's PropId with Typ -1.
        if (goodsOptionGroupArrayList.size() == 0) {
            orderType.ItemId = goodsId;
            orderType.Typ = 1;
        } else {
            orderType.ItemId = getGoodsId();
            orderType.Typ = -1;
        }

        params.put("it", GSONUtils.toJson(orderType));
        HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Int dataPackage = GSONUtils.fromJson(data, Result_Int.class);
                // A response that cannot be parsed, or a State other than 1, closes the activity.
                // The server's CustomMessage is shown only when the body parsed.
                if (dataPackage == null || dataPackage.State != 1) {
                    if (dataPackage != null) {
                        AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                    }
                    finish();
                } else {
                    // Example: with LimitNums 5, Body 3 already ordered and 3 typed, 3 + 3 = 6 >
                    // 5, so only the toast appears and nothing is added or bought. A limit of null
                    // or 0 skips this test.
                    if (goodsInfo.LimitNums != null && goodsInfo.LimitNums != 0 && dataPackage.Body + Integer.parseInt(num_text.getText().toString()) > goodsInfo.LimitNums) {
                        AppToast.toastShortMessage(mContext, "你已超过今日限定购买数量。");
                    } else {
                        if (id == R.id.to_shoppingcart) {//加入购物车
                            loadData();
                        } else {//立刻下单
                            // Checkout receives a single-item list carrying the typed quantity,
                            // serialized to JSON under "listitem" with ordertype "1".
                            List<MsgGeneOrder> listMgoGeneOrders = new ArrayList<MsgGeneOrder>();
                            MsgGeneOrder itemGeneOrder = new MsgGeneOrder();
                            itemGeneOrder.Id = 0;
                            itemGeneOrder.ItemNum = Integer.parseInt(num_text.getText().toString());
                            if (goodsOptionGroupArrayList.size() == 0) {
                                itemGeneOrder.ItemId = goodsId;
                                itemGeneOrder.Typ = 1;
                            } else {
                                itemGeneOrder.ItemId = getGoodsId();
                                itemGeneOrder.Typ = -1;
                            }
                            listMgoGeneOrders.add(itemGeneOrder);

                            try {
                                Intent intent = new Intent(mContext,
                                        SettlementActivity.class);
                                intent.putExtra("ordertype", "1");
                                intent.putExtra("listitem", GSONUtils.toJson(listMgoGeneOrders));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Shows the shared progress dialog from the base class while the request runs;
            // onFinish dismisses it on both success and failure.
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A network failure leaves the activity open so the user can retry.
                LogUtil.e(TAG, "http://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });
    }

    /**
     * Builds the gItem map with Id 1, ItemId and Typ by the same option rule as checkData, and
     * ItemNum from the typed text, then posts MEGoodsShoppingCartAdd. It is called only from
     * checkData's success path, after the limit test passes.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Id", 1);
        if (goodsOptionGroupArrayList.size() == 0) {
            map.put("ItemId", goodsId);
            map.put("Typ", 1);
        } else {
            map.put("ItemId", getGoodsId());
            map.put("Typ", -1);
        }

        map.put("ItemNum", Integer.parseInt(num_text.getText().toString()));
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEGoodsShoppingCartAdd");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("gItem", GSONUtils.toJson(map));

        HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                LogUtil.i(TAG, data);
                Result dataPackage = GSONUtils.fromJson(data, Result.class);
                // A response that cannot be parsed is dropped without a toast, and the activity
                // stays open.
                if (dataPackage == null) {
                    return;
                }
                if (dataPackage.State == 1) {
                    // State 1 with Body true opens the follow-up prompt; State 1 with Body false
                    // shows nothing.
                    if (dataPackage.Body) {
                        // Reuses the generic prompt layout. Its cancel button is relabelled to
                        // open the cart, and its confirm button to continue shopping.
                        final Dialog del_dialog = new Dialog(
                                mContext, R.style.MyDialogStyleTheme);

                        del_dialog.setContentView(R.layout.prompt);
                        TextView prompt_title = (TextView) (del_dialog
                                .findViewById(R.id.prompt_title));
                        prompt_title.setText("是否前往购物车");
                        del_dialog.show();
                        WindowManager m = mContext.getWindowManager();
                        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

                        // The width is changed only after show(), once the dialog window exists,
                        // so the prompt spans the screen width.
                        WindowManager.LayoutParams p = del_dialog
                                .getWindow().getAttributes(); // 获取对话框当前的参数值
                        p.width = d.getWidth(); // 宽度设置为屏幕
                        del_dialog.getWindow().setAttributes(p); // 设置生效
                        Window dialogWindow = del_dialog.getWindow();
                        Button cancel = (Button) dialogWindow
                                .findViewById(R.id.cancel);
                        cancel.setText("前往购物车");
                        cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the tab host at index 2. This dialog is never dismissed
                                // here, and the activity is not finished.
                                Intent intent = new Intent(
                                        mContext, TabActivity.class);
                                intent.putExtra("index", 2);
                                startActivity(intent);
                            }
                        });

                        Button confirm = (Button) dialogWindow
                                .findViewById(R.id.confirm);
                        confirm.setText("继续购物");
                        confirm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirms the add and closes this activity. The prompt belongs to
                                // it and does not outlive it.
                                AppToast.toastShortMessage(mContext, "商品已成功加入购物车");
                                finish();
                            }
                        });
                    }
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });
    }

    /**
     * Tapping one grid rebuilds the other grid from the GoodsPropertys entries that have nonzero
     * Stock, exactly two options, and the tapped name at the matching index (option 0 is colour,
     * option 1 is spec). An entry in the rebuilt list stays marked if a selected bean with the
     * same name exists in that grid's list. Example: with (Red,S,2), (Red,M,0) and (Blue,S,1),
     * tapping Red leaves specs [S], and tapping S leaves colours [Red, Blue].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OperationBean choiceColor;
        OperationBean choiceModel;
        switch (parent.getId()) {
            case R.id.color_grid:
                choiceColor = clist.get(position);
                List<OperationBean> mClistBeanList = new ArrayList<OperationBean>();
                for (GoodsProperty property : goodsInfo.GoodsPropertys) {
                    // Stock arrives as a string and is parsed here; a zero-stock combination never
                    // appears as a choice.
                    if ((Integer.parseInt(property.Stock) != 0) && (property.GoodsOptions.size() == 2) && (choiceColor.name.equals(property.GoodsOptions.get(0).Value))) {
                        OperationBean opt = new OperationBean();
                        opt.name = property.GoodsOptions.get(1).Value;
                        for (OperationBean bean : mlist) {
                            if (opt.name.equals(bean.name) && bean.isShow) {
                                opt.isShow = true;
                            }
                        }
                        mClistBeanList.add(opt);
                    }
                }
                madapter.changeList(mClistBeanList, 0);
                for (OperationBean Goods : clist) {
                    // Clears every flag before marking the tapped bean, so at most one colour
                    // shows as selected.
                    Goods.isShow = false;
                }
                choiceColor.isShow = true;
                choiceColorString = choiceColor.name;
                cadapter.notifyDataSetChanged();
                break;
            case R.id.model_grid:
                choiceModel = mlist.get(position);
                List<OperationBean> cMlistBeanList = new ArrayList<OperationBean>();
                for (GoodsProperty property : goodsInfo.GoodsPropertys) {
                    if ((Integer.parseInt(property.Stock) != 0) && (property.GoodsOptions.size() == 2) && (choiceModel.name.equals(property.GoodsOptions.get(1).Value))) {
                        OperationBean opt = new OperationBean();
                        opt.name = property.GoodsOptions.get(0).Value;
                        for (OperationBean bean : clist) {
                            if (opt.name.equals(bean.name) && bean.isShow) {
                                opt.isShow = true;
                            }
                        }
                        cMlistBeanList.add(opt);
                    }
                }
                cadapter.changeList(cMlistBeanList, 0);
                // Clears every flag before marking the tapped bean, so at most one spec shows as
                // selected.
                for (OperationBean Goods : mlist) {
                    Goods.isShow = false;
                }
                choiceModel.isShow = true;
                choiceModelString = choiceModel.name;
                madapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Scans every property and returns the PropId whose colour and spec match both choices. When
     * several match, the last one wins; when none match, it returns 0. Both choice strings must be
     * non-null, which onClick's checks guarantee before any caller runs.
     */
    public int getGoodsId() {
        int propId = 0;
        for (GoodsProperty property : goodsInfo.GoodsPropertys) {
            if (choiceColorString.equals(property.GoodsOptions.get(0).Value) && choiceModelString.equals(property.GoodsOptions.get(1).Value)) {
                propId = property.PropId;
            }
        }
        return propId;
    }

    /**
     * Returns the lower of LimitNums and stockCnt when a limit is set, otherwise stockCnt. For
     * example, limit 5 with stock 3 returns 3, and limit 0 with stock 3 also returns 3.
     */
    private int getStockNum(GoodsInfo mItem) {
        if (mItem.LimitNums != null && mItem.LimitNums != 0) {
            if (mItem.LimitNums > mItem.stockCnt) {
                return mItem.stockCnt;
            } else {
                return mItem.LimitNums;
            }
        } else {
            return mItem.stockCnt;
        }
    }
}
