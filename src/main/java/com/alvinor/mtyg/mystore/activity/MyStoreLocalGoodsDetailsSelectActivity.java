/*
 * Shows a selection sheet for one goods item passed in the launching Intent, where the user picks
 * a colour, a specification and a quantity, then adds the item to the cart or goes to checkout.
 * onCreate reads the Intent extras, creates the two grids and their adapters, binds the views, and
 * then fills the grids from the option groups. Tapping a colour or a specification narrows the
 * other grid to in-stock combinations and records the choice. The buy and cart buttons validate
 * locally, then checkData asks the server how many were already bought. Only after that passes
 * does it call loadData to add to the cart, or start SettlementActivity with the order item as
 * JSON.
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
import android.widget.RelativeLayout;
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
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.constant.Constant;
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
 * Description: 商品选择页
 */
public class MyStoreLocalGoodsDetailsSelectActivity extends MyStoreBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "GoodsDetailsSelectActivity";
    private TextView color_text;//请选择颜色
    private EditText num_text;//请选择数量
    private TextView model_text;//请选择型号
    private MyGridView color_grid;//选择颜色列表
    private MyGridView model_grid;//选择型号列表
    private RelativeLayout rl_close;//关闭按钮
    private Button to_shoppingcart;//加入购物车

    /**
     * Working copy of the quantity. The minus and add handlers re-read it from num_text before
     * each step, so the text field, including anything typed, stays the source of truth.
     */
    private int goods_num = 0;//选择商品的数量

    /**
     * The click handler indexes mlist and clist by grid position, so these adapters and those
     * lists must show the same items in the same order.
     */
    public GoodsDetailsSelectAdapter madapter;//型号
    public GoodsDetailsSelectAdapter cadapter;//颜色

    private List<OperationBean> clist;//颜色商品集合
    private List<OperationBean> mlist;//型号商品集合

    /**
     * Null until the user taps a colour. When option groups exist, buy and cart require both
     * choice strings to be non-empty, and getGoodsId matches them against GoodsPropertys.
     */
    private String choiceColorString;//选中的颜色
    private String choiceModelString;//选中的型号

    /**
     * Replaced in onCreate by the "goodsInfo" Intent extra, so this initial instance is not what
     * the rest of the class reads.
     */
    private GoodsInfo goodsInfo=new GoodsInfo();// 商品详情信息
    /**
     * Set to -1 when the Intent carries no "goodsId" extra; it is sent as ItemId only when there
     * are no option groups.
     */
    private int goodsId;//商品id 当商品无选项组时 会用到
    /**
     * Stays empty when the goods has no option groups; every size() == 0 check below uses that to
     * choose goodsId with Typ 1 over PropId with Typ -1.
     */
    private List<GoodsOptionGroup> goodsOptionGroupArrayList=new ArrayList<>(); //存放选项组

    //订单备注
    private String remark;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_details_select);
        // These four ids are the ones onClick switches on.
        addOnClickListener(R.id.minus, R.id.add, R.id.to_shoppingcart, R.id.buy_now);
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        goodsId = getIntent().getIntExtra("goodsId", -1);
        remark =getIntent().getStringExtra("remark");
        // initListView must run before initOptionGroup, which adds options into cadapter and
        // madapter. find must run before initVisibility, which changes the visibility of
        // model_text and color_text.
        initListView();
        find();
        initVisibility();
        initOptionGroup();
    }

    //解析商品选项组
    private void initOptionGroup() {
        // A null group list leaves goodsOptionGroupArrayList as the empty list created with the
        // field.
        if (goodsInfo.GoodsOptionGroups!=null){
            goodsOptionGroupArrayList = goodsInfo.GoodsOptionGroups;

            for (int i = 0; i < goodsOptionGroupArrayList.size(); i++) {
                // Only groups named 颜色 and 规格 fill a grid; groups with other names are skipped
                // here but still count toward goodsOptionGroupArrayList.size().
                if ("颜色".equals(goodsOptionGroupArrayList.get(i).Name)) {
                    List<OperationBean> opt = new ArrayList<>();

                    for (String str : goodsOptionGroupArrayList.get(i).Values) {
                        OperationBean tempBean = new OperationBean();
                        // Every option starts unselected; isShow marks the highlighted item in a
                        // grid.
                        tempBean.isShow = false;
                        tempBean.name = str;
                        opt.add(tempBean);
                    }
                    // addAll appends, so two groups with the same name would both land in one
                    // grid.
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
        num_text = (EditText) this.findViewById(R.id.num);
        num_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Next both hide the keyboard and clamp the typed quantity to
                // getStockNum. For example, with LimitNums 5 and stockCnt 8 the cap is 5, so
                // typing 7 resets the field to 5 and shows a toast. Returning true consumes the
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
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
        color_text = (TextView) this.findViewById(R.id.color_text);
        model_text = (TextView) this.findViewById(R.id.model_text);

        to_shoppingcart = (Button) this.findViewById(R.id.to_shoppingcart);
        // Service goods and shop goods have no cart button, so for them only buy_now can start a
        // purchase.
        if (Constant.MYSTORE_GOODS_ISSERVICE.equals(goodsInfo.IsService) || Constant.MYSTORE_GOODS_ISSHOPGOODS.equals(goodsInfo.IsService)) {
            to_shoppingcart.setVisibility(View.GONE);
        } else {
            to_shoppingcart.setVisibility(View.VISIBLE);
        }
        // The close button finishes the sheet directly, without going through onClick.
        rl_close = (RelativeLayout) this.findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        color_grid = (MyGridView) findViewById(R.id.color_grid);
        model_grid = (MyGridView) findViewById(R.id.model_grid);

        clist = new ArrayList<>();
        mlist = new ArrayList<>();

        cadapter = new GoodsDetailsSelectAdapter(this, clist);
        madapter = new GoodsDetailsSelectAdapter(this, mlist);

        color_grid.setAdapter(cadapter);
        model_grid.setAdapter(madapter);

        color_grid.setOnItemClickListener(this);
        model_grid.setOnItemClickListener(this);
    }

    /**
     * 初始化所有可见性的值
     */
    private void initVisibility() {
        // Both grids and both labels are shown or hidden together based only on the group count. A
        // goods with just a colour group still shows the specification label and grid.
        if (goodsInfo.GoodsOptionGroups==null||goodsInfo.GoodsOptionGroups.size()<=0) {
            model_grid.setVisibility(View.GONE);
            model_text.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            color_text.setVisibility(View.GONE);
        }else {
            model_grid.setVisibility(View.VISIBLE);
            model_text.setVisibility(View.VISIBLE);
            color_grid.setVisibility(View.VISIBLE);
            color_text.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        // Stretches the sheet window to the full screen width while keeping its current height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, this.getWindow().getAttributes().height);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_now://立即购买
                // An empty field counts as 0; both checks read the typed quantity.
                if (getInputNum(num_text) < 1) {
                    AppToast.toastShortMessage(mContext,"选择数量不能小于1");
                } else if (getInputNum(num_text) > goodsInfo.stockCnt) {
                    AppToast.toastShortMessage(mContext,"库存不足");
                } else if(goodsOptionGroupArrayList.size()>0&&(choiceColorString==null||"".equals(choiceColorString))){
                    AppToast.toastShortMessage(mContext,"请选择颜色");
                }else if(goodsOptionGroupArrayList.size()>0&&(choiceModelString==null||"".equals(choiceModelString))){
                    AppToast.toastShortMessage(mContext,"请选择规格");
                } else {
                    // Without a login the user is sent to LoginActivity; the pending purchase is
                    // not stored, so the button must be tapped again afterwards.
                    if (isLogin()) {
                        checkData(R.id.buy_now);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.to_shoppingcart://加入购物车
                // Same validation order as buy_now: quantity below 1, quantity above stock, then
                // colour, then specification.
                if (getInputNum(num_text) < 1) {
                    AppToast.toastShortMessage(mContext,"选择数量不能小于1");
                } else if (getInputNum(num_text) > goodsInfo.stockCnt) {
                    AppToast.toastShortMessage(mContext,"库存不足");
                } else if(goodsOptionGroupArrayList.size()>0&&(choiceColorString==null||"".equals(choiceColorString))){
                    AppToast.toastShortMessage(mContext,"请选择颜色");
                }else if(goodsOptionGroupArrayList.size()>0&&(choiceModelString==null||"".equals(choiceModelString))){
                    AppToast.toastShortMessage(mContext,"请选择规格");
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
            case R.id.minus://购买减少
                goods_num = getInputNum(num_text);
                // Minus never goes below 1. At 1 or less it changes nothing and shows no toast.
                if (goods_num > 1) {
                    goods_num--;
                    num_text.setText("" + goods_num);
                }
                break;
            case R.id.add://购买增加
                goods_num = getInputNum(num_text);
                // Add stops at LimitNums when one is set (null or 0 means none), and otherwise at
                // stockCnt; both cases show the same toast.
                if (goodsInfo.LimitNums != null && goodsInfo.LimitNums != 0 && goods_num >= goodsInfo.LimitNums) {
                    AppToast.toastShortMessage(mContext, "已到达限定数量。");
                } else {
                    // For example, with no limit, stockCnt 3 and a field showing 3, add shows the
                    // toast and leaves 3 unchanged.
                    if (goods_num < goodsInfo.stockCnt) {
                        goods_num++;
                        num_text.setText("" + goods_num);
                    } else {
                        AppToast.toastShortMessage(mContext,"已到达限定数量。");
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 查询已购数量并校验限购，通过后加入购物车或跳转结算
     */
    private void checkData(final int id) {
        // Posts MEGoodsInOrderNums with the user credentials and a MsgGeneOrder that identifies
        // the item with ItemNum 0. onSuccess reads Body as the quantity already bought, and id
        // decides whether the cart path or the checkout path follows.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEGoodsInOrderNums");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        MsgGeneOrder orderType = new MsgGeneOrder();
        orderType.Id = 0;
        orderType.ItemNum = 0;
        // Plain goods are identified by goodsId with Typ 1, and option goods by the matched PropId
        // with Typ -1.
        if (goodsOptionGroupArrayList.size() == 0) { //如果商品不带属性
            orderType.ItemId = goodsId;
            orderType.Typ = 1;
        }else {
            orderType.ItemId = getGoodsId();
            orderType.Typ = -1;
        }
        // Only MYSTORE_GOODS_ISSERVICE overrides Typ here, while the ordertype extra sent to
        // checkout below also treats shop goods as service.
        if (Constant.MYSTORE_GOODS_ISSERVICE.equals(goodsInfo.IsService)) {
            orderType.Typ = CharConst.ORDER_CLASS_SERVICE;
        }
        params.put("it", GSONUtils.toJson(orderType));
        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext,"网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String t) {
                LogUtil.i(TAG, t);
                Result_Int dataPackage = GSONUtils.fromJson(t, Result_Int.class);
                // State 1 means the check passed at the server. Any other state, or a body that
                // does not parse, closes the sheet, showing CustomMessage only when a response was
                // parsed.
                if (dataPackage != null && dataPackage.State == 1) {
                    // Per-day limit check, where Body is the quantity already bought. Example:
                    // limit 5, Body 3, typed 3 gives 6 > 5, so the purchase is rejected. A null
                    // or zero limit skips the check.
                    if (goodsInfo.LimitNums != null && goodsInfo.LimitNums != 0 && (dataPackage.Body + Integer.parseInt(num_text.getText().toString())) > goodsInfo.LimitNums) {
                        AppToast.toastShortMessage(mContext,"你已超过今日限定购买数量。");
                    } else {
                        //跳转购物车页面
                        if (id == R.id.to_shoppingcart) {
                            // The cart path makes a second request; the sheet stays open until
                            // loadData's dialog resolves it.
                            loadData();
                        } else {
                            //跳转订单页面
                            List<MsgGeneOrder> listMgoGeneOrders = new ArrayList<>();
                            MsgGeneOrder itemGeneOrder = new MsgGeneOrder();
                            itemGeneOrder.Id = 0;
                            // The quantity is read again from the field rather than from
                            // goods_num, so a typed value that passed the checks in onClick is
                            // what gets ordered.
                            itemGeneOrder.ItemNum = Integer.parseInt(num_text.getText().toString());
                            if (goodsOptionGroupArrayList.size() == 0) {
                                itemGeneOrder.ItemId = goodsId;
                                itemGeneOrder.Typ = 1;
                            } else {
                                itemGeneOrder.ItemId = getGoodsId();
                                itemGeneOrder.Typ = -1;
                            }
                            // Remark and IsDistribution are carried only on this checkout item,
                            // not on the limit-check request above.
                            itemGeneOrder.Remark=remark;//订单备注
                            itemGeneOrder.IsDistribution=goodsInfo.IsDistribution;
                            listMgoGeneOrders.add(itemGeneOrder);
                            try {
                                Intent intent = new Intent(mContext, SettlementActivity.class);
                                if (Constant.MYSTORE_GOODS_ISSERVICE.equals(goodsInfo.IsService) || Constant.MYSTORE_GOODS_ISSHOPGOODS.equals(goodsInfo.IsService)) {
                                    intent.putExtra("ordertype", (CharConst.ORDER_CLASS_SERVICE + ""));
                                } else {
                                    intent.putExtra("ordertype", "1");
                                }
                                intent.putExtra("listitem", GSONUtils.toJson(listMgoGeneOrders));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (dataPackage != null) {
                        AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                    }
                    // Closes the sheet after a failed limit check.
                    finish();
                }
            }

            @Override
            public void onStart() {
                // The progress dialog appears when the request starts. onFinish, which runs after
                // either success or failure, hides it again.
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

    /**
     * 添加购物车
     */
    private void loadData() {
        // The map is serialized to JSON as gItem. ItemId and Typ follow the same plain-or-option
        // rule as checkData, while Id is 1 here and 0 there.
        Map<String, Object> map = new HashMap<>();
        map.put("Id", 1);
        if (goodsOptionGroupArrayList.size() == 0) {
            map.put("ItemId", goodsId);
            map.put("Typ", 1);
        } else {
            map.put("ItemId", getGoodsId());
            map.put("Typ", -1);
        }
        // The quantity comes from the text field, which onClick has already checked to be between
        // 1 and stockCnt.
        map.put("ItemNum", Integer.parseInt(num_text.getText().toString()));
        map.put("IsDistribution",goodsInfo.IsDistribution);

        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.OrderAbout_1");
        params.put("_Methed", "MEGoodsShoppingCartAdd");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("gItem", GSONUtils.toJson(map));
        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
                AppToast.toastLongMessage(mContext,"网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String t) {
                LogUtil.i(TAG, t);
                Result dataPackage = GSONUtils.fromJson(t, Result.class);
                // An unparseable response is ignored without closing the sheet, unlike in
                // checkData.
                if (dataPackage == null) {
                    return;
                }
                if (dataPackage.State == 1) {
                    // State 1 with a false Body shows nothing and leaves the sheet open.
                    if (dataPackage.Body) {
                        final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
                        del_dialog.setContentView(R.layout.prompt);
                        TextView del_title = (TextView) del_dialog.findViewById(R.id.prompt_title);
                        del_title.setText("是否前往购物车");
                        if (del_dialog != null) {
                            del_dialog.show();
                        }
                        @SuppressWarnings("deprecation")
                        WindowManager wm = mContext.getWindowManager();
                        @SuppressWarnings("deprecation")
                        Display display = wm.getDefaultDisplay();
                        WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
                        // Stretches the prompt dialog to the display width.
                        lp.width = display.getWidth();
                        del_dialog.getWindow().setAttributes(lp);
                        Window window = del_dialog.getWindow();
                        // The cancel button is relabelled to go to the cart and opens TabActivity
                        // with index 2.
                        Button cancel = (Button) window.findViewById(R.id.cancel);
                        cancel.setText("前往购物车");
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, TabActivity.class);
                                intent.putExtra("index", 2);
                                startActivity(intent);
                            }
                        });
                        Button confirm = (Button) window.findViewById(R.id.confirm);
                        confirm.setText("继续购物");
                        // The confirm button is relabelled to continue shopping; it shows the
                        // success toast and closes this sheet.
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppToast.toastShortMessage(mContext,"商品已成功加入购物车");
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking in one grid rebuilds the other grid from GoodsPropertys. Only properties with
        // exactly two options and a Stock other than "0" count, and option index 0 is the colour
        // while index 1 is the specification. For example, with (红, L, stock 2), (红, XL, stock 0)
        // and (蓝, L, stock 1), tapping 红 leaves only L in the specification grid.
        List<OperationBean> resultArray = new ArrayList<>();
        switch (parent.getId()) {
            case R.id.color_grid:
                //颜色改变影响型号改变
                OperationBean choiceColor=clist.get(position);
                for (GoodsProperty property : goodsInfo.GoodsPropertys) {
                    if (Integer.parseInt(property.Stock)!=0&&property.GoodsOptions.size() == 2 && choiceColor.name.equals(property.GoodsOptions.get(0).Value)) {
                        OperationBean opt = new OperationBean();
                        opt.name = property.GoodsOptions.get(1).Value;
                        //这里判断一下 之前是否有选中的数据
                        for (OperationBean bean : mlist) {
                            if (opt.name.equals(bean.name) && bean.isShow) {
                                opt.isShow= true;
                            }
                        }
                        resultArray.add(opt);
                    }
                }

                madapter.changeList(resultArray,0);

                // Single selection: every colour is cleared, then the tapped one is marked.
                for (OperationBean bean : clist) {
                    bean.isShow = false;
                }
                choiceColor.isShow = true;
                // Only this grid's choice is updated. choiceModelString keeps its value even when
                // the rebuilt specification grid no longer lists it.
                choiceColorString = choiceColor.name;
                cadapter.notifyDataSetChanged();
                break;
            case R.id.model_grid:
                //型号改变影响颜色改变
                OperationBean choiceModel=mlist.get(position);
                for (GoodsProperty property : goodsInfo.GoodsPropertys) {
                    // Mirror of the colour case: matches the specification at index 1 and fills
                    // the colour grid from index 0.
                    if (Integer.parseInt(property.Stock)!=0&&property.GoodsOptions.size() == 2 && choiceModel.name.equals(property.GoodsOptions.get(1).Value)) {
                        OperationBean opt = new OperationBean();
                        opt.name = property.GoodsOptions.get(0).Value;
                        for (OperationBean bean : clist) {
                            if (opt.name.equals(bean.name) && bean.isShow) {
                                opt.isShow=true;
                            }
                        }
                        resultArray.add(opt);
                    }
                }
                cadapter.changeList(resultArray,0);
                for (OperationBean bean : mlist) {
                    bean.isShow = false;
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
     * 获取属性下的商品id
     */
    public int getGoodsId(){
        // Scans every property and keeps the PropId of the last one whose colour and specification
        // both equal the current choices, returning 0 when none match. onClick reaches this only
        // after both choice strings are checked to be non-empty.
        int resultString = 0;
        for (GoodsProperty property : goodsInfo.GoodsPropertys) {
            if (choiceColorString.equals(property.GoodsOptions.get(0).Value) && choiceModelString.equals(property.GoodsOptions.get(1).Value)) {
                resultString= property.PropId;
            }
        }
        return resultString;
    }

    /**
     * 获取商品的可购买上限（限购数量与库存量中的较小者）
     */
    private int getStockNum(GoodsInfo mItem) {
        // A null or zero LimitNums means no limit, so stock alone caps the quantity. Otherwise the
        // smaller value wins: for example, limit 10 and stock 4 give 4.
        if (mItem.LimitNums == null || mItem.LimitNums == 0) {
            return mItem.stockCnt;
        } else {
            return (mItem.LimitNums > mItem.stockCnt) ? mItem.stockCnt : mItem.LimitNums;
        }

    }
}
