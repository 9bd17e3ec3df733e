/*
 * Shows one product's detail screen: it reads goodsId from the launching intent and posts two
 * requests to the same API endpoint, one for the product's details and one for a "guess you like"
 * list. Each reply fills only its own views. The detail reply also fills goodsInfo, shareUrl and
 * imgShow, which the click handlers and the share sheet read later, so actions taken before it
 * arrives see the initial empty values. Share SDK callbacks are packed into android.os.Message
 * objects and sent through UIHandler to handleMessage, which shows a toast chosen by arg1. Tapping
 * a grid item opens another instance of this same activity for that product.
 */
package com.alvinor.mtyg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.activity.MyStoreGoodsDetailsSelectActivity;
import com.alvinor.mtyg.adapter.GoodsListAdapter;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;
import com.alvinor.mtyg.bean.GoodsInfo;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.DecoratorViewPager;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.MyWebView;
import com.alvinor.mtyg.view.ViewPagerProduce;
import com.alvinor.mtyg.view.xlist.XListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback, AdapterView.OnItemClickListener {
    /**
     * Value of Message.what for share callbacks; handleMessage switches only on arg1, so this
     * value just tags the message.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final String TAG = "GoodsDetailsActivity";

    /**
     * Defaults to -1 when the intent has no "goodsId" extra, and that value is still sent in both
     * requests and passed to the comment, question and selection screens.
     */
    private int goodsId;
    private TextView
            money,
            market,
            goods_name,
            goods_stock,
            goods_sales,
            user_comment_num,
            tv_paytype_value,
            tv_returngold_value,
            tv_freepost_value,
            tv_limitbuy_value;

    private RelativeLayout home_adv_gallery;
    private LinearLayout rl_paytype, rl_returngold, rl_limitbuy;
    private ImageView menu_img;
    /**
     * Prints money with exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private ScrollView scrollView1;
    /**
     * Image URLs from the last successful detail reply; showShare uses the first entry as the
     * share image and skips it while this is null or empty.
     */
    private List<String> imgShow;
    private String shareUrl;
    /**
     * Starts as an empty object, so a tap on buy or chat before the detail reply arrives passes
     * this empty GoodsInfo rather than null.
     */
    private GoodsInfo goodsInfo = new GoodsInfo();
    private View layout;

    private ImageView goods_kefu;

    private MyWebView webView;
    private MyGridView gridview;
    private GoodsListAdapter adapter;
    private List<SaleInfo> list;
    private XListView listview;
    private Button to_kefu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share SDK is initialised here, before showShare can run from the menu button.
        ShareSDK.initSDK(this);
        setContentView(R.layout.goods_details);

        initTitle(getResources().getString(R.string.goods_details));
        initBack();

        goodsId = getIntent().getIntExtra("goodsId", -1);
        find();
        // Every id registered here is handled by a case in onClick below; color selection, cart
        // and buy-now all lead to the same screen.
        addOnClickListener(R.id.color_select_layout, R.id.comment_layout, R.id.to_shoppingcart,R.id.to_kefu,
                R.id.question_layout, R.id.buy_now,R.id.menu_img, R.id.goods_kefu);
        initGridView();

        // Both requests start together and can finish in either order, since the detail reply and
        // the grid reply touch separate views.
        loadData();
        loadGroomData();
    }

    private void find() {
        to_kefu = (Button) findViewById(R.id.to_kefu);
        money = (TextView) findViewById(R.id.money);
        market = (TextView) findViewById(R.id.market);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_stock = (TextView) findViewById(R.id.goods_stock);
        goods_sales = (TextView) findViewById(R.id.goods_sales);
        user_comment_num = (TextView) findViewById(R.id.user_comment_num);
        menu_img = (ImageView) findViewById(R.id.menu_img);
        menu_img.setVisibility(View.VISIBLE);
        rl_paytype = (LinearLayout) findViewById(R.id.rl_paytype);
        rl_returngold = (LinearLayout) findViewById(R.id.rl_returngold);
        rl_limitbuy = (LinearLayout) findViewById(R.id.rl_limitbuy);
        tv_paytype_value = (TextView) findViewById(R.id.tv_paytype_value);
        tv_returngold_value = (TextView) findViewById(R.id.tv_returngold_value);
        tv_freepost_value = (TextView) findViewById(R.id.tv_freepost_value);
        tv_limitbuy_value = (TextView) findViewById(R.id.tv_limitbuy_value);
        goods_kefu = (ImageView) findViewById(R.id.goods_kefu);
        home_adv_gallery = (RelativeLayout) findViewById(R.id.home_adv_gallery);//顶部商品图片区域
        // The gallery height is set to the screen width so the image area is square, e.g. a 1080
        // px wide screen gives a 1080 px tall gallery; the cast below needs the gallery's parent
        // to be a LinearLayout.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) home_adv_gallery.getLayoutParams();
        linearParams.height = wm.getDefaultDisplay().getWidth();// 高度设为屏幕宽度，图片区域为正方形

        home_adv_gallery.setLayoutParams(linearParams);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

    }
    private void initGridView() {
        gridview = (MyGridView) findViewById(R.id.goods_grid);
        gridview.setOnItemClickListener(this);
        // The grid starts with an empty list and shows nothing until loadGroomData hands the
        // adapter the server's list.
        list = new ArrayList<>();
        adapter = new GoodsListAdapter(GoodsDetailsActivity.this, list);
        gridview.setAdapter(adapter);
    }

    /**
     * 商品详情
     */

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "MEGoodsInfo2");
        // Each value passes through GSONUtils.toJson before it is sent, the same encoding
        // loadGroomData uses for its parameters.
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));

        params.put("id", GSONUtils.toJson(goodsId));
        // userid is only sent for a logged-in user; anonymous requests carry just the device id
        // and the product id.
        if (isLogin()) {
            params.put("userid", GSONUtils.toJson(getUserInfo().userId));
        }
        HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                // The anonymous TypeToken subclass keeps the generic type Message<GoodsInfo> at
                // runtime, so Gson parses Body as a GoodsInfo rather than a plain map.
                TypeToken<Message<GoodsInfo>> token = new TypeToken<Message<GoodsInfo>>() {
                };
                Message<GoodsInfo> dataPackage = GSONUtils.fromJson(data, token);
                // State 1 means success; any other state shows the server's CustomMessage and
                // leaves the views as they were.
                if (dataPackage.State == 1) {
                    goodsInfo = dataPackage.Body;
                    // With no customer-service user id (null or 0) both chat buttons are hidden,
                    // because the chat link in onClick is built from this id.
                    if(goodsInfo.CustomerUserid==null||goodsInfo.CustomerUserid==0){
                        to_kefu.setVisibility(View.GONE);
                        goods_kefu.setVisibility(View.GONE);
                    }
                    shareUrl = dataPackage.Body.shareUrl;
                    imgShow = dataPackage.Body.imgShow;
                    initload(dataPackage.Body);
                    seText(dataPackage.Body);
                    initWeb(dataPackage.Body);
                    setAdditiveAttribute(dataPackage.Body);
                } else {

                    AppToast.toastShortMessageWithNoticfi(GoodsDetailsActivity.this, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                // dialog comes from the base class and may be null; it is shown for the whole
                // request and dismissed in onFinish, whether the request succeeds or fails.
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


    /**
     * 设置商品附加属性：支付类型、满减送、限购数量、运费（无运费时显示包邮）
     * */
    private void setAdditiveAttribute(GoodsInfo goodsInfo) {
        // Each optional row is hidden when its value is absent. The freight row is never hidden;
        // it shows "包邮" when there is no fee.
        if (goodsInfo.IsPayAmt) {
            tv_paytype_value.setText("现金支付");
        } else {
            rl_paytype.setVisibility(View.GONE);
        }

        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.00 would not equal ZERO; with compareTo, both 0 and 0.00 hide the row.
        if (goodsInfo.MjAmt != null && (goodsInfo.MjAmt).compareTo(BigDecimal.ZERO) != 0) {
            tv_returngold_value.setText("" + df.format(goodsInfo.MjAmt));
        } else {
            rl_returngold.setVisibility(View.GONE);
        }
        // The null check comes first so that unboxing the Integer for the comparison with 0 cannot
        // throw.
        if (goodsInfo.LimitNums != null && goodsInfo.LimitNums != 0) {
            tv_limitbuy_value.setText("限购数量为" + goodsInfo.LimitNums);
        } else {
            rl_limitbuy.setVisibility(View.GONE);
        }
        // For example, a PostAmt of 8 shows "8.00", while null or any zero value shows "包邮".
        if (goodsInfo.PostAmt != null && (goodsInfo.PostAmt).compareTo(BigDecimal.ZERO) != 0) {
            tv_freepost_value.setText("" + df.format(goodsInfo.PostAmt));
        } else {
            tv_freepost_value.setText("包邮");
        }
    }

    private void seText(GoodsInfo goodsInfo) {
        // The price and the original price both get a yuan sign and two decimals, e.g. 99.9
        // becomes "¥99.90".
        money.setText("¥" + df.format(goodsInfo.price));
        market.setText("¥" + df.format(goodsInfo.priceOrg));
        market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        goods_name.setText(goodsInfo.name);
        goods_stock.setText(goodsInfo.stockCnt + "");
        goods_sales.setText(goodsInfo.sellCnt + "");
        user_comment_num.setText(goodsInfo.DiscussCnt + "");
    }

    private void initWeb(GoodsInfo goodsInfo) {

        webView = (MyWebView) this.findViewById(R.id.web);
        // Passing false lets the parent views, such as the scroll view, keep intercepting touches
        // over the web content.
        webView.requestDisallowInterceptTouchEvent(false);
        webView.loadUrl(goodsInfo.detailUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                // Returning true tells the WebView the link was handled here, after view.loadUrl
                // above reloaded it in place.
                return true;
            }
        });
    }

    /**
     * 顶部商品图片
     */
    private void initload(GoodsInfo goodsInfo) {

        // The URLs are copied into a new list, so the pager gets its own list separate from
        // goodsInfo.imgShow.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < goodsInfo.imgShow.size(); i++) {
            list.add(goodsInfo.imgShow.get(i));
        }

        DecoratorViewPager viewPager = (DecoratorViewPager) findViewById(R.id.view_pager);
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
        // The pager, the point group and the URL list go to ViewPagerProduce; crateView below
        // builds the view for each image URL it is given.
        new ViewPagerProduce<String>(viewPager, pointGroup, mContext, list, 1, new ViewPagerAdapter.ViewPagerChild<String>() {
            @Override
            public View crateView(String img, Context context) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                imageView.setLayoutParams(viewPagerImageViewParams);
                // FIT_XY stretches each image to fill the square gallery, so non-square images
                // lose their aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(img, imageView, ImageLoadOptions.getManuOptions());
                return imageView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each case sets its own target or action before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.menu_img:
                showShare();
                break;
            case R.id.comment_layout://查看全部评论
                intent.setClass(mContext, CommentListActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.color_select_layout:
            case R.id.to_shoppingcart:
            case R.id.buy_now://立即购买
                // The whole goodsInfo goes along as an extra, so GoodsInfo must be Serializable or
                // Parcelable for this putExtra call; before the detail reply arrives it is the
                // empty initial object.
                intent.setClass(mContext, MyStoreGoodsDetailsSelectActivity.class);
                intent.putExtra("goodsInfo", goodsInfo);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.question_layout://问大家
                intent.setClass(mContext, GoodsQuestion_QuestionListActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.goods_kefu:
            case R.id.to_kefu:
                // The chat is opened through a custom-scheme URI with CustomerUserid as the friend
                // id, and only for logged-in users; everyone else gets a login prompt instead.
                if (isLogin()){
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("matan://mm.shop.example/maliao/createprivatechat?frienduserid="+goodsInfo.CustomerUserid);
                    // NEW_TASK opens the chat handler in its own task, and EXCLUDE_FROM_RECENTS
                    // keeps that task out of the recent-apps list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.setData(content_url);
                    startActivity(intent);
                }else {
                AppToast.toastShortMessage(mContext,"请先登录优选商城。");
                }
            default:
                break;
        }
    }

    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(goods_name.getText().toString());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(goods_name.getText().toString());
        // imageUrl是图片的网络路径
        if (imgShow != null && !imgShow.isEmpty()) {
            // The share image is the first gallery URL, and only when the detail reply has
            // supplied one.
            oks.setImageUrl(imgShow.get(0));
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 回调信息，可以在这里获取详细的分享列表信息
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // The arg1 codes are 1 for complete, 2 for error and 3 for cancel, matching the cases in
        // handleMessage.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 回调信息，可以在这里获取详细的分享列表信息
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 回调信息，可以在这里获取详细的分享列表信息
        t.printStackTrace();
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // onError puts the Throwable in obj instead of the platform; handleMessage reads only
        // arg1, so obj is not used either way.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Codes other than 1, 2 or 3 show nothing; returning false tells the dispatching handler
        // the message was not fully consumed.
        switch (msg.arg1) {
            case 1: { // 成功
                AppToast.toastShortMessage(this, "分享成功");
            }
                break;
            case 2: { // 失败
                AppToast.toastShortMessage(this, "分享失败");
            }
            break;
            case 3: { // 取消
                AppToast.toastShortMessage(this, "分享取消");
            }
            break;
        }
        return false;
    }

    /**
     * 猜你喜欢
     */
    private void loadGroomData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.GoodsInfo_1");
        params.put("_Methed", "MEGoodsLovePage");
        params.put("goodsid", GSONUtils.toJson(goodsId));
        // This request checks getUserInfo() for null rather than calling isLogin(), and names the
        // user parameter passportid instead of userid.
        if (null != getUserInfo()) {
            params.put("passportid", GSONUtils.toJson(getUserInfo().userId));
        }
        HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<SaleInfo>>> token = new TypeToken<Message<List<SaleInfo>>>() {
                };
                Message<List<SaleInfo>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    // On success the server's list goes straight to the adapter; onItemClick later
                    // reads items from adapter.list by position.
                    adapter.changeList(dataPackage.Body, 0);
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            // The empty onStart and onFinish mean this request shows no progress dialog, so only
            // the detail load blocks the screen.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }
    /**
     * 猜你喜欢点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //打开所选商品的详情页
        Intent intent = new Intent();
        // Both branches open this activity with the item's typeInfo and GoodsId, so every typeInfo
        // value leads to the same screen; onCreate reads only the goodsId extra.
        switch (adapter.list.get(position).typeInfo) {
            case 1:
                intent.setClass(mContext, GoodsDetailsActivity.class);
                intent.putExtra("type", adapter.list.get(position).typeInfo);
                intent.putExtra("goodsId", adapter.list.get(position).GoodsId);
                startActivity(intent);
                break;
            default:
                intent.setClass(mContext, GoodsDetailsActivity.class);
                intent.putExtra("type", adapter.list.get(position).typeInfo);
                intent.putExtra("goodsId", adapter.list.get(position).GoodsId);
                startActivity(intent);
                break;

        }

    }
}
