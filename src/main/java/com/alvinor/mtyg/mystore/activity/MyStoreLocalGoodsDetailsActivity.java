/*
 * Shows one store item's details. onCreate reads goodsId from the launching intent and binds the
 * views, then posts one request. Its success callback fills the price and stock text, the image
 * carousel, the embedded detail page and the optional pay, return, limit and postage rows. When
 * IsService matches either of two constants, it also builds one tappable grid per parent attribute
 * and hides the cart button. Grid taps record imageChoice and textChoice, which onClick joins into
 * a "remark" extra sent to the select screen. Share callbacks are packed into messages that
 * handleMessage turns into toasts.
 */
package com.alvinor.mtyg.mystore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alvinor.mtyg.activity.CommentListActivity;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;
import com.alvinor.mtyg.bean.GoodsInfo;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgGoodsAttr;
import com.alvinor.mtyg.bean.MsgParentAttr;
import com.alvinor.mtyg.constant.Constant;
import com.alvinor.mtyg.mystore.adapter.ImageViewAdapter;
import com.alvinor.mtyg.mystore.adapter.TextViewAdapter;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;
import com.alvinor.mtyg.mystore.bean.Servicer;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.DecoratorViewPager;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.MyWebView;
import com.alvinor.mtyg.view.ViewPagerProduce;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyStoreLocalGoodsDetailsActivity extends MyStoreBaseActivity implements PlatformActionListener,
		Handler.Callback {

	/**
	 * Tag for logging the raw response and request failures.
	 */
	private static final String TAG = "GoodsDetailsActivity";
	// 底部按钮
	private Button to_shoppingcart;
	// 上方轮播图
	private RelativeLayout home_adv_gallery;
	// 轮播图片显示集合
	private List<String> imgShow;
	// goodsId
	private int goodsId;
	// 商品价格
	private TextView money;
	// 原价
	private TextView market;
	// 商品名称
	private TextView goods_name;
	// 库存数量
	private TextView goods_stock;
	// 销售数量
	private TextView goods_sales;
	// 评论
	private TextView user_comment_num;
	// 显示属性布局
	private LinearLayout local_ll_goodsdetails;

	// 分享url
	private String shareUrl;

	private ImageView menu_img;

	/**
	 * imageChoice and textChoice stay null until the user taps an image grid or a text grid
	 * respectively.
	 */
	private String imageChoice;
	private String textChoice;

	protected PlatformActionListener paListener;
	/**
	 * Every share callback sets this as msg.what, but handleMessage switches on arg1 only.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	/**
	 * Starts as an empty instance, so onClick passes this empty object until a State 1 response
	 * replaces it.
	 */
	private GoodsInfo goodsInfo = new GoodsInfo();
	// 付款方式
	private LinearLayout rl_paytype;
	// 返回豆
	private LinearLayout rl_returngold;
	// 限购数量
	private LinearLayout rl_limitbuy;
	// 付款方式
	private TextView tv_paytype_value;
	// 返回豆
	private TextView tv_returngold_value;
	// 是否包邮
	private TextView tv_freepost_value;
	// 限购数量
	private TextView tv_limitbuy_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.mystore_local_goods_detail);
		initTitle(getResources().getString(R.string.goods_details));
		initBack();
		// Falls back to -1 when the extra is absent, and that value is still sent in the request.
		goodsId = getIntent().getIntExtra("goodsId", -1);
		find();
		// Registers the five ids whose taps are routed to onClick.
		addOnClickListener(R.id.color_select_layout, R.id.comment_layout, R.id.to_shoppingcart, R.id.buy_now,
				R.id.menu_img);
		// Must run after find(), because the response callback writes into the views bound there.
		loadData();
	}

	/**
	 * Two fixed decimals, e.g. 12.5 formats as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private void find() {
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
		local_ll_goodsdetails = (LinearLayout) findViewById(R.id.local_ll_goodsdetails);
		tv_paytype_value = (TextView) findViewById(R.id.tv_paytype_value);
		tv_returngold_value = (TextView) findViewById(R.id.tv_returngold_value);
		tv_freepost_value = (TextView) findViewById(R.id.tv_freepost_value);
		tv_limitbuy_value = (TextView) findViewById(R.id.tv_limitbuy_value);

		to_shoppingcart = (Button) findViewById(R.id.to_shoppingcart);
		home_adv_gallery = (RelativeLayout) findViewById(R.id.home_adv_gallery);
		// Makes the carousel square: on a display 1080 px wide its height becomes 1080 px. The
		// cast assumes the carousel's parent is a LinearLayout.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LinearLayout.LayoutParams linearParams = null;
		linearParams = (LinearLayout.LayoutParams) home_adv_gallery.getLayoutParams(); // 取轮播图当前的布局参数
		linearParams.height = wm.getDefaultDisplay().getWidth();// 高度设为屏幕宽度
		home_adv_gallery.setLayoutParams(linearParams);
	}

	/**
	 * 商品详情页面
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		// The interface and method names travel as form fields, and deviceid and goodsId are
		// JSON-encoded, so a goodsId of 42 is sent as "42".
		params.put("_Interface", "Matan.GoodsInfo_1");
		params.put("_Methed", "GetShopGoodsById");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("goodsId", GSONUtils.toJson(goodsId));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure is only logged, so the views keep their layout defaults and goodsInfo
				// stays the empty instance.
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {

				LogUtil.i(TAG, data);
				TypeToken<Message<GoodsInfo>> token = new TypeToken<Message<GoodsInfo>>() {
				};
				// The response is an envelope: State 1 carries the item in Body, and any other
				// state shows CustomMessage as a toast.
				Message<GoodsInfo> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.State == 1) {
					goodsInfo = dataPackage.Body;
					shareUrl = dataPackage.Body.shareUrl;
					imgShow = dataPackage.Body.imgShow;
					// initload walks imgShow, and the remaining calls fill text, the web page and
					// the optional rows from the same Body.
					initload(dataPackage.Body);
					seText(dataPackage.Body);
					initWeb(dataPackage.Body);
					setAdditiveAttribute(dataPackage.Body);
					// The constants sit on the left of equals, so a null IsService falls through
					// to the else branch instead of throwing.
					if ((Constant.MYSTORE_GOODS_ISSERVICE).equals(goodsInfo.IsService)
							|| (Constant.MYSTORE_GOODS_ISSHOPGOODS).equals(goodsInfo.IsService)) {
						to_shoppingcart.setVisibility(View.GONE);
						local_ll_goodsdetails.setVisibility(View.VISIBLE);
						// Attribute grids are built only when the parent list has entries.
						if (null != dataPackage.Body.pGoodsAttrList && 0 != dataPackage.Body.pGoodsAttrList.size()) {
							List<MsgParentAttr> pGoodsAttrs = dataPackage.Body.pGoodsAttrList;
							List<MsgGoodsAttr> goodsAttrs = dataPackage.Body.goodsAttrList;

							// 创建控件展示数据
							for (int i = 0; i < pGoodsAttrs.size(); i++) {
								Integer pid = pGoodsAttrs.get(i).getId();
								String title = pGoodsAttrs.get(i).getAttrName();
								if (Constant.PROPERTIES_CONTROL_TEXT.equals(pGoodsAttrs.get(i).getRemarkType())) {
									// 构建集合添加的数据

									createTextView(title, getChildListForTextView(goodsAttrs, pid));
								} else if (Constant.PROPERTIES_CONTROL_IMAGE.equals(pGoodsAttrs.get(i).getRemarkType())) {
									// 构建集合添加的数据

									createTextViewWithImage(title, getChildListForImageView(goodsAttrs, pid));
								}
							}
						}
					}else{
						local_ll_goodsdetails.setVisibility(View.GONE);
						to_shoppingcart.setVisibility(View.VISIBLE);
					}
				} else {
					AppToast.toastShortMessageWithNoticfi(MyStoreLocalGoodsDetailsActivity.this,
							dataPackage.CustomMessage);
				}

			}

			// Keeps, in list order, the names of children whose pid equals the parent id. Integer
			// values are compared with equals, not by reference.
			private List<String> getChildListForTextView(List<MsgGoodsAttr> goodsAttrs, Integer pid) {
				List<String> tempAttrs = new ArrayList<>();
				for (int j = 0; j < goodsAttrs.size(); j++) {
					MsgGoodsAttr tempAttr = goodsAttrs.get(j);
					if (tempAttr.getPid().equals(pid)) {
						tempAttrs.add(tempAttr.getAttrName());
					}
				}
				return tempAttrs;
			}

			// Uses the same pid filter, but wraps each child as a Servicer whose image URL comes
			// from the child's remark and whose name is the attribute name.
			private List<Servicer> getChildListForImageView(List<MsgGoodsAttr> goodsAttrs, Integer pid) {
				List<Servicer> tempAttrs = new ArrayList<>();
				for (int j = 0; j < goodsAttrs.size(); j++) {
					MsgGoodsAttr tempAttr = goodsAttrs.get(j);
					if (tempAttr.getPid().equals(pid)) {
						Servicer tempServicer = new Servicer();
						tempServicer.setImgUrl(tempAttr.getRemark());
						tempServicer.setName(tempAttr.getAttrName());
						tempAttrs.add(tempServicer);
					}
				}
				return tempAttrs;
			}

			@Override
			public void onStart() {
				// The loading dialog shows while the request is in flight and is dismissed in
				// onFinish, whatever the outcome.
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
	 * Appends a white vertical panel to local_ll_goodsdetails: a header prompt above a four-column
	 * grid of names, placed 10 px below the previous panel. A tap updates the header to show the
	 * chosen value.
	 */
	private void createTextView(final String title, final List<String> list) {
		LinearLayout layout_sub_Lin = new LinearLayout(mContext);
		final TextView tView = new TextView(mContext);
		tView.setTextSize(16);
		tView.setText("点击选择" + title);
		layout_sub_Lin.setBackgroundColor(Color.WHITE);
		layout_sub_Lin.setOrientation(LinearLayout.VERTICAL);
		layout_sub_Lin.setPadding(15, 0, 15, 0);
		TextViewAdapter adapter = new TextViewAdapter(this, list);
		MyGridView gridview = new MyGridView(mContext);

		gridview.setNumColumns(4);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temp = list.get(position);
				// Each tap overwrites textChoice. If several text-type rows exist, only the last
				// tapped one reaches the remark.
				textChoice = title + " : " + temp;
				AppToast.toastShortMessage(mContext, "已选择" + title + " : " + temp);
				tView.setText("点击选择" + title + " : " + temp);
			}
		});
		gridview.setAdapter(adapter);
		layout_sub_Lin.addView(tView);
		layout_sub_Lin.addView(gridview);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0,10,0,0);
		local_ll_goodsdetails.addView(layout_sub_Lin, lParams);
	}

	/**
	 * Builds the same panel as createTextView, but with an image grid and no top margin.
	 */
	private void createTextViewWithImage(final String title, final List<Servicer> list) {
		LinearLayout layout_sub_Lin = new LinearLayout(mContext);
		final TextView tView = new TextView(mContext);
		tView.setText("点击选择" + title);
		tView.setTextSize(16);
		layout_sub_Lin.setBackgroundColor(Color.WHITE);
		layout_sub_Lin.setOrientation(LinearLayout.VERTICAL);
		layout_sub_Lin.setPadding(15, 0, 15, 0);
		MyGridView gridview = new MyGridView(mContext);

		gridview.setNumColumns(4);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temp = list.get(position).getName();
				// Each tap overwrites imageChoice. If several image-type rows exist, only the last
				// tapped one reaches the remark.
				imageChoice = title + " : " + temp;
				AppToast.toastShortMessage(mContext, "已选择" + title + " : " + temp);
				tView.setText("点击选择" + title + " : " + temp);
			}
		});
		ImageViewAdapter adapter = new ImageViewAdapter(this, list);
		gridview.setAdapter(adapter);
		layout_sub_Lin.addView(tView);
		layout_sub_Lin.addView(gridview);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		local_ll_goodsdetails.addView(layout_sub_Lin, lParams);
	}

	/**
	 * Each optional row is hidden when its flag is false or its amount is null or zero. compareTo
	 * treats 0.00 as zero regardless of scale. The postage row is never hidden: a null or zero
	 * amount shows the free-shipping label.
	 */
	private void setAdditiveAttribute(GoodsInfo msgGoods) {
		if (msgGoods.IsPayAmt) {
			tv_paytype_value.setText("现金支付");
		} else {
			rl_paytype.setVisibility(View.GONE);
		}
		if (msgGoods.MjAmt != null && msgGoods.MjAmt.compareTo(BigDecimal.ZERO) != 0) {
			tv_returngold_value.setText(df.format(msgGoods.MjAmt));
		} else {
			rl_returngold.setVisibility(View.GONE);
		}
		// The null check comes before the comparison with 0, so a null Integer is never unboxed.
		if (msgGoods.LimitNums != null && msgGoods.LimitNums != 0) {
			tv_limitbuy_value.setText("限购数量为" + msgGoods.LimitNums);
		} else {
			rl_limitbuy.setVisibility(View.GONE);
		}
		if (msgGoods.PostAmt != null && msgGoods.PostAmt.compareTo(BigDecimal.ZERO) != 0) {
			tv_freepost_value.setText(df.format(msgGoods.PostAmt));
		} else {
			tv_freepost_value.setText("包邮");
		}
	}

	/**
	 * Prices get a ¥ prefix and two decimals, e.g. 9.9 shows as "¥9.90". The original price is
	 * drawn struck through.
	 */
	private void seText(GoodsInfo msgGoods) {
		money.setText("¥" + df.format(msgGoods.price));
		market.setText("¥" + df.format(msgGoods.priceOrg));
		market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // TextView的中间一条横线
		goods_name.setText(msgGoods.name);
		goods_stock.setText(msgGoods.stockCnt + "");
		goods_sales.setText(msgGoods.sellCnt + "");
		user_comment_num.setText(msgGoods.DiscussCnt + "");
	}

	private MyWebView webView;

	/**
	 * Link taps stay inside this WebView: the client loads each URL itself and returns true.
	 */
	private void initWeb(GoodsInfo msgGoods) {
		webView = (MyWebView) findViewById(R.id.web);
		webView.requestDisallowInterceptTouchEvent(false);
		// 显示
		webView.loadUrl(msgGoods.detailUrl);
		// 以内部形式打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * The carousel is built only when the item has at least one image.
	 */
	private void initload(GoodsInfo msgGoods) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < msgGoods.imgShow.size(); i++) {
			list.add(msgGoods.imgShow.get(i));
		}
		DecoratorViewPager viewPager = (DecoratorViewPager) findViewById(R.id.view_pager);
		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
		if (list.size() != 0) {
			new ViewPagerProduce<String>(viewPager, pointGroup, mContext, list, 1,
					new ViewPagerAdapter.ViewPagerChild<String>() {
						@Override
						public View crateView(String img, Context context) {
							// Each page is an ImageView stretched to fill it (FIT_XY), with the
							// image loaded asynchronously from its URL.
							ImageView imageView = new ImageView(context);
							LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(
									android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
									android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
							imageView.setLayoutParams(viewPagerImageViewParams);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							ImageLoader.getInstance().displayImage(img, imageView, ImageLoadOptions.getManuOptions());
							return imageView;
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built per click; ids not listed below do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.menu_img:
			showShare();
			break;
		case R.id.comment_layout:
			intent.setClass(mContext, CommentListActivity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			break;
		// These three buttons share one path to the select screen, carrying the item, its id and
		// the remark.
		case R.id.buy_now:
		case R.id.color_select_layout:
		case R.id.to_shoppingcart:
			intent.setClass(mContext, MyStoreLocalGoodsDetailsSelectActivity.class);
			intent.putExtra("goodsInfo", goodsInfo);
			intent.putExtra("goodsId", goodsId);
			// With both choices, the remark joins them with a full-width comma, e.g. "Color : Red
			// ， Size : L". With one choice, the remark is that choice alone; with none, it is an
			// empty string.
			if (null != imageChoice && null != textChoice) {
				intent.putExtra("remark", imageChoice + " ， " + textChoice);
			} else if (null != imageChoice && null == textChoice) {
				intent.putExtra("remark", imageChoice);
			} else if (null == imageChoice && null != textChoice) {
				intent.putExtra("remark", textChoice);
			} else if (null == imageChoice && null == textChoice) {
				intent.putExtra("remark", "");
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	public void showShare() {
		// The share text, image and link all come from goodsInfo.shareDetail as loaded by the
		// detail request.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(getString(R.string.share));
		// 分享内容
		oks.setText(goodsInfo.shareDetail.CustomMessage);
		// 分享缩略图地址
		oks.setImageUrl(goodsInfo.shareDetail.image);
		// 跳转链接
		oks.setUrl(goodsInfo.shareDetail.url);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Each share callback encodes its outcome in arg1 (1 success, 2 failure, 3 cancel), the
		// action in arg2 and a payload in obj. It then hands the message to UIHandler with this
		// activity as the callback.
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// 分享取消
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// 1：成功 2：失败 3：取消
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Here obj holds the throwable rather than the platform; handleMessage never reads obj.
		t.printStackTrace();
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// 分享失败
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {

		// Only arg1 is read. Values other than 1 to 3 show nothing, and false is returned in every
		// case.
		switch (msg.arg1) {
		case 1:
			AppToast.toastShortMessage(this, "分享成功");
			break;
		case 2:
			AppToast.toastShortMessage(this, "分享失败");
			break;
		case 3:
			AppToast.toastShortMessage(this, "分享取消");
			break;
		}

		return false;
	}
}
