/*
 * Drives the home screen: onCreate binds views, wires listeners and fires a batch of independent
 * POST requests, each with its own response handler that fills one part of the screen when its
 * reply arrives. Replies are parsed into Message wrappers, and each handler acts on the body only
 * when State is 1; otherwise it hides its section, shows CustomMessage or does nothing. Parallel
 * arrays tie each request to its views: webTypeArr to webViewArr, and areaNameArr to viewPagesArr,
 * pointGroupArr and viewPagesRlArr, so the find methods must fill those arrays before the matching
 * load loops run. Shared state includes the inherited dialog, which several requests show and
 * dismiss, and the MTYG shared preferences.
 */
package com.alvinor.mtyg.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.IconInfoAdapter;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.IconInfo;
import com.alvinor.mtyg.bean.MESystemInfo;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgActivityWeb;
import com.alvinor.mtyg.bean.MsgAdvBlock;
import com.alvinor.mtyg.controller.BottomScrollView;
import com.alvinor.mtyg.controller.ExTextView;
import com.alvinor.mtyg.controller.SlidingTextView;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.fragment.HomeCommonFragment;
import com.alvinor.mtyg.mystore.activity.MyStoreHomeActivity;
import com.alvinor.mtyg.mystore.bean.MsgShopMenber;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.sweep.CaptureActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.WebViewClientUtil;
import com.alvinor.mtyg.view.DecoratorViewPager;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.MyWebView;
import com.alvinor.mtyg.view.ViewPagerProduce;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Homev2Activity extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyGridView gridview;
	private List<IconInfo> icon_list;
	private DecoratorViewPager view_pager, view_pager1, view_pager2;
	private LinearLayout pointGroup, pointGroup1, pointGroup2;
	private MyWebView home_wv_guanggao, home_wv_huodong, home_wv_pinpai, home_wv_madian;
	private RelativeLayout home_gallery, home_gallery1, home_gallery2;
	private LinearLayout fragmentLinearLayout;
	private static final String TAG = "Homev2Activity";
	/**
	 * Static, so the last back-press time outlives this activity instance; it starts at 0, which
	 * makes the first press always show the toast.
	 */
	private static long firstTime;
	private String url = "";
	private MyWebView[] webViewArr = new MyWebView[4];
	/**
	 * Each value is sent as webType for the web view at the same index in webViewArr, so the order
	 * of this array must match the order findwebview fills webViewArr.
	 */
	private int[] webTypeArr = { 172, 170, 171, 173 };
	private DecoratorViewPager[] viewPagesArr = new DecoratorViewPager[3];
	private LinearLayout[] pointGroupArr = new LinearLayout[3];
	/**
	 * Index i is sent as areaName for viewPagesArr[i], pointGroupArr[i] and viewPagesRlArr[i], so
	 * all four arrays must keep the same length and order.
	 */
	private String[] areaNameArr = { " index_bana", " index_bana2", " index_bana3" };
	private RelativeLayout[] viewPagesRlArr = new RelativeLayout[3];
	private ExTextView mystore_tv_loadmore; // 查看更多
	private RelativeLayout recommend_layout;
	private LinearLayout home_ll_news; // 新闻
	private SlidingTextView sliding_textview; // 滚动新闻

	private TextView special_text;
	private BottomScrollView scrollView1;

	/**
	 * Set true by the scroll-to-bottom listener and false by the leave-bottom listener; the touch
	 * listener reads it on finger lift.
	 */
	private boolean isbottom = false;
	/**
	 * Touch coordinates recorded on ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2); only the vertical
	 * pair decides whether the category list opens.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * 适配器
	 */
	private IconInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homev2);
		// Order matters: initAction dereferences views that find binds, initListView must create
		// adapter before loadIconData's reply calls addAll, and each find method fills arrays the
		// following loop reads. Any exception skips every remaining step and is only logged, so
		// later sections stay empty.
		try {
			find();
			initAction();
			// Runs before initSharePreferences, so the auto-login check sees is_login as it was
			// stored before that method may set it to false.
			loginEvent();
			addOnClickListener(R.id.left_layout, R.id.center_layout, R.id.right_layout, R.id.home_ll_news);
			initListView();
			loadIconData();
			loadNewsData();
			loadSystemData();
			// The returned database is discarded; the call is made only for its side effect of
			// opening the database at startup.
			DbHelper.getDBInstance(mContext).getWritableDatabase();
			initSharePreferences();

			loadAdvData();

			findviewpager();
			// One carousel request per area; replies may arrive in any order because each handler
			// captures its own pager, dot group and container.
			for (int i = 0; i < viewPagesArr.length; i++)
				loadAdvData(viewPagesArr[i], pointGroupArr[i], areaNameArr[i], viewPagesRlArr[i]);

			findwebview();
			// Each index gets its own request, and the index is captured by the handler so the
			// reply lands in the matching web view.
			for (int i = 0; i < webTypeArr.length; i++)
				loadWebViewData(i);
			findfragment();
			loadFragmentData();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 设备号未保存且存在用户信息时，将用户标记为未登陆状态
	 * 
	 * @throws Exception
	 *             throws
	 */
	private void initSharePreferences() throws Exception {
		// The default "0" is returned both when sp_device_id was never saved and when it was saved
		// as "0", so both cases mark a saved user as logged out.
		if ("0".equals(getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("sp_device_id", "0")))
			if (getUserInfo() != null) {
				SharedPreferences.Editor editor = getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit();
				// Rewrites the stored user with the user field and forces is_login to false;
				// commit writes synchronously before returning.
				editor.putString("user", GSONUtils.toJson(user));
				editor.putBoolean("is_login", false);
				editor.commit();
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void find() throws Exception {
		mystore_tv_loadmore = (ExTextView) findViewById(R.id.mystore_tv_loadmore);
		home_ll_news = (LinearLayout) findViewById(R.id.home_ll_news);
		sliding_textview = (SlidingTextView) findViewById(R.id.sliding_textview);

		recommend_layout = (RelativeLayout) findViewById(R.id.recommend_layout);

		special_text = (TextView) findViewById(R.id.special_text);
		scrollView1 = (BottomScrollView) findViewById(R.id.scrollView1);

	}

	private void initAction() {
		mystore_tv_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ClassifyListActivity.class);
				startActivity(intent);
			}
		});
		recommend_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyStoreHomeActivity.class);
				startActivity(intent);
			}
		});

		// 判断 是否到达底部
		scrollView1.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				isbottom = true;
			}
		});
		scrollView1.setOnScrollToNoBottomLintener(new BottomScrollView.OnScrollToNoBottomListener() {
			@Override
			public void onScrollNoBottomListener(boolean isBottom) {
				isbottom = false;
			}
		});
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN and ACTION_UP are checked separately because one event carries only
				// one action; the start point must be saved here for the comparison on lift.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// 在底部继续上滑时打开分类列表
					if (y1 - y2 > 0) {
						if (isbottom) {
							Intent intent = new Intent(mContext, ClassifyListActivity.class);
							startActivity(intent);
						}
					}
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});

	}
	/**
	 * 加载店铺名称
	 */
	private void loadAdvData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.ShopAbout_1");
		params.put("_Methed", "MEGetIndexSlidesByShop");
		// getUserInfo() is dereferenced only after isLogin() succeeds; the passport id is omitted
		// for guests.
		if (isLogin()) {
			params.put("passportId", GSONUtils.toJson(getUserInfo().userId));
		}
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<MsgShopMenber>> typeToken = new TypeToken<Message<MsgShopMenber>>() {
				};
				Message<MsgShopMenber> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {
					if (dataPackage.Body.getShopName() != null)
						special_text.setText(dataPackage.Body.getShopName());
				}
			}

			@Override
			public void onFinish() {
			}

		});
	}

	private void initListView() throws Exception {
		gridview = (MyGridView) findViewById(R.id.icon_gridview);
		icon_list = new ArrayList<IconInfo>();
		SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		// The adapter starts empty and is filled later by loadIconData's reply through addAll, so
		// it must exist before that request is sent.
		adapter = new IconInfoAdapter(this, icon_list, sf);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	private void findfragment() throws Exception {
		fragmentLinearLayout = (LinearLayout) findViewById(R.id.home_fragments1);
	}

	private void loadFragmentData() throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.PageDesign_1");
		params.put("_Methed", "MEGetIndexBlock");
		if (getUserInfo() != null) {
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
			params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		}
		// The device id is sent on every request, while userid and verify are added only when user
		// info exists.
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<MsgAdvBlock>>> typeToken = new TypeToken<Message<List<MsgAdvBlock>>>() {
				};
				Message<List<MsgAdvBlock>> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {

					List<MsgAdvBlock> list = dataPackage.Body;
					// Each block gets a fresh child layout with a generated id added to the
					// container, then initFragment looks the child up by position i; this mapping
					// holds only while the container had no children before the loop.
					for (int i = 0; i < list.size(); i++) {
						MsgAdvBlock block = list.get(i);
						LinearLayout fragmentLayout = new LinearLayout(mContext);
						fragmentLayout.setId(View.generateViewId());
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						fragmentLinearLayout.addView(fragmentLayout, lParams);
						// A failing block is logged and skipped, so later blocks still get their
						// fragments.
						try {
							initFragment(block, i);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}

				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void initFragment(MsgAdvBlock block, int index) throws Exception {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A freshly begun transaction holds no operations, so this check passes and one fragment
		// is placed per call.
		if (transaction.isEmpty()) {
			HomeCommonFragment fragment = new HomeCommonFragment(block);
			// Resolves the child at index to its generated id, which becomes the fragment's
			// container; the tag fragment_index lets the fragment be found later by position.
			int id = fragmentLinearLayout.getChildAt(index).getId();
			transaction.replace(id, fragment, "fragment_" + index);
			// Allows the commit even after the activity has saved its state, which can happen
			// because this runs from a network reply that may arrive late.
			transaction.commitAllowingStateLoss();
		}
	}

	private void initFragment2(MsgAdvBlock block, int index) throws Exception {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (transaction.isEmpty()) {
			HomeCommonFragment fragment = new HomeCommonFragment(block);
			// Looks the container id up by name, for example index 1 gives home_fragments1, the
			// same container findfragment binds; getIdentifier returns 0 when no such id exists.
			int id = getResources().getIdentifier("home_fragments" + index, "id", "com.alvinor.mtyg");
			transaction.replace(id, fragment, "fragment_" + index);
			transaction.commitAllowingStateLoss();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findwebview() throws Exception {
		home_wv_guanggao = (MyWebView) findViewById(R.id.home_wv_guanggao);
		home_wv_guanggao.requestDisallowInterceptTouchEvent(false);
		// JavaScript is turned on for all four views, and each gets its own WebViewClientUtil
		// bound to that view.
		home_wv_guanggao.getSettings().setJavaScriptEnabled(true);
		home_wv_guanggao.setWebViewClient(new WebViewClientUtil(mContext, home_wv_guanggao));
		// Slot 0 to 3 must stay in step with webTypeArr, since loadWebViewData(i) pairs
		// webTypeArr[i] with webViewArr[i].
		webViewArr[0] = home_wv_guanggao;
		home_wv_huodong = (MyWebView) findViewById(R.id.home_wv_huodong);
		home_wv_huodong.requestDisallowInterceptTouchEvent(false);
		home_wv_huodong.getSettings().setJavaScriptEnabled(true);
		home_wv_huodong.setWebViewClient(new WebViewClientUtil(mContext, home_wv_huodong));
		webViewArr[1] = home_wv_huodong;
		home_wv_pinpai = (MyWebView) findViewById(R.id.home_wv_pinpai);
		home_wv_pinpai.requestDisallowInterceptTouchEvent(false);
		home_wv_pinpai.getSettings().setJavaScriptEnabled(true);
		home_wv_pinpai.setWebViewClient(new WebViewClientUtil(mContext, home_wv_pinpai));
		webViewArr[2] = home_wv_pinpai;
		home_wv_madian = (MyWebView) findViewById(R.id.home_wv_madian);
		home_wv_madian.requestDisallowInterceptTouchEvent(false);
		home_wv_madian.getSettings().setJavaScriptEnabled(true);
		home_wv_madian.setWebViewClient(new WebViewClientUtil(mContext, home_wv_madian));
		webViewArr[3] = home_wv_madian;
	}

	private void loadWebViewData(final int index) throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.PageDesign_1");
		params.put("_Methed", "MEReturnActivityPageforIOS");
		// The web type comes from the captured index, so this method depends on findwebview having
		// filled webViewArr first.
		params.put("webType", GSONUtils.toJson(webTypeArr[index]));
		if (getUserInfo() != null) {
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
			params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		}
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<MsgActivityWeb>> typeToken = new TypeToken<Message<MsgActivityWeb>>() {
				};
				Message<MsgActivityWeb> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {
					// The empty-string test runs first, but "".equals(null) is false, so a null
					// URL still reaches the null check; either case hides the view.
					if (!"".equals(dataPackage.Body.getUrl()) && null != dataPackage.Body.getUrl()) {
						webViewArr[index].setVisibility(View.VISIBLE);
						webViewArr[index].loadUrl(dataPackage.Body.getUrl());
					} else
						webViewArr[index].setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void findviewpager() throws Exception {
		view_pager = (DecoratorViewPager) findViewById(R.id.view_pager);
		// Each pager, gallery container and dot group is stored at the index its areaNameArr entry
		// uses in the onCreate loop.
		viewPagesArr[0] = view_pager;
		view_pager1 = (DecoratorViewPager) findViewById(R.id.view_pager1);
		viewPagesArr[1] = view_pager1;
		view_pager2 = (DecoratorViewPager) findViewById(R.id.view_pager2);
		viewPagesArr[2] = view_pager2;

		home_gallery = (RelativeLayout) findViewById(R.id.home_gallery);
		viewPagesRlArr[0] = home_gallery;
		home_gallery1 = (RelativeLayout) findViewById(R.id.home_gallery1);
		viewPagesRlArr[1] = home_gallery1;
		home_gallery2 = (RelativeLayout) findViewById(R.id.home_gallery2);
		viewPagesRlArr[2] = home_gallery2;

		pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
		pointGroupArr[0] = pointGroup;
		pointGroup1 = (LinearLayout) findViewById(R.id.pointGroup1);
		pointGroupArr[1] = pointGroup1;
		pointGroup2 = (LinearLayout) findViewById(R.id.pointGroup2);
		pointGroupArr[2] = pointGroup2;
	}

	/**
	 * 加载viewpager的数据
	 * 
	 * @throws Exception
	 *             throws
	 */
	private void loadAdvData(final DecoratorViewPager viewpager, final LinearLayout pointGroup, String areaName,
			final RelativeLayout relativeLayout) throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "PageDesign_1");
		params.put("_Methed", "GetIndexBrand");
		params.put("areaName", GSONUtils.toJson(areaName));
		// Only the user id is sent here; unlike the page-design requests above, no verify or
		// device id is added.
		if (getUserInfo() != null)
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// Shows the shared dialog; several requests show and dismiss the same dialog, so
				// whichever finishes first dismisses it.
				if (dialog != null)
					dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<IconInfo>>> typeToken = new TypeToken<Message<List<IconInfo>>>() {
				};

				Message<List<IconInfo>> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {
					try {
						List<IconInfo> tempIcon = dataPackage.Body;
						// A non-empty list builds the carousel and shows its container; an empty
						// list, a non-1 State, or an exception from initload leave the container
						// gone or unchanged.
						if (tempIcon.size() > 0) {
							initload(dataPackage.Body, viewpager, pointGroup);
							relativeLayout.setVisibility(View.VISIBLE);
						} else {
							relativeLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				} else {
					relativeLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	/**
	 * 初始化viewpager
	 * 
	 * @param list
	 *            数据集合
	 * @param viewPager
	 *            viewpager控件
	 * @param pointGroup
	 *            装点图标父布局
	 * @throws Exception
	 *             throws
	 */
	private void initload(List<IconInfo> list, final DecoratorViewPager viewPager,
			final LinearLayout pointGroup) throws Exception {
		// Substitutes one placeholder entry with a fixed image URL when the list is empty, so the
		// pager always gets at least one page.
		if (list.size() == 0) {
			list = new ArrayList<IconInfo>();
			IconInfo adv = null;
			for (int i = 0; i < 1; i++) {
				adv = new IconInfo();
				adv.ImgUrl = "http://www.baidu.com/img/bd_logo1.png";
				list.add(adv);
			}
		}
		// ViewPagerProduce receives the pager, dot group and list, and calls crateView once per
		// entry to build each page.
		new ViewPagerProduce<IconInfo>(viewPager, pointGroup, mContext, list, 2,
				new ViewPagerAdapter.ViewPagerChild<IconInfo>() {
					@Override
					public View crateView(final IconInfo adv, Context context) {
						ImageView imageView = new ImageView(context);
						LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(viewPagerImageViewParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Images load through the shared ImageLoader with the menu options,
						// cropped from the centre to fill the page.
						ImageLoader.getInstance().displayImage(adv.ImgUrl, imageView, ImageLoadOptions.getManuOptions());
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a page opens the entry's Url with a view intent, leaving
								// the choice of handling app to the system.
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(adv.Url);
								intent.setData(content_url);
								startActivity(intent);
							}
						});
						return imageView;
					}
				});
	}

	private void loadIconData() throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "PageDesign_1");
		params.put("_Methed", "GetIndexBrand");
		// Uses the same interface and method as the carousels, but with the area name
		// index_newicons, and the reply feeds the icon grid instead of a pager.
		params.put("areaName", GSONUtils.toJson("index_newicons"));
		if (getUserInfo() != null)
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<IconInfo>>> typeToken = new TypeToken<Message<List<IconInfo>>>() {
				};

				Message<List<IconInfo>> dataPackage = GSONUtils.fromJson(data, typeToken);
				try {
					if (dataPackage.State == 1) {
						List<IconInfo> icomArray = dataPackage.Body;
						// addAll hands the icons to the grid adapter; any exception from it is
						// printed rather than crashing the handler.
						adapter.addAll(icomArray);
					} else {
						AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void loadSystemData() throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "PayInfo_1");
		params.put("_Methed", "MBSystemInfo");
		// Sends only the device id, so the reply does not depend on the logged-in user.
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));

		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				if (dialog != null)
					dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<MESystemInfo>> typeToken = new TypeToken<Message<MESystemInfo>>() {
				};

				Message<MESystemInfo> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {
					SharedPreferences.Editor editor = getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit();
					// The whole body is stored under the key system in the MTYG preferences and
					// replaces any earlier copy.
					editor.putString("system", GSONUtils.toJson(dataPackage.Body));
					editor.commit();
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	private void loadNewsData() throws Exception {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.NewsAbout_1");
		params.put("_Methed", "redNewsList");
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				if (dialog != null)
					dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<String>>> typeToken = new TypeToken<Message<List<String>>>() {
				};

				Message<List<String>> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.State == 1) {
					// An empty list hides the news strip; a non-empty list fills the sliding text
					// and shows the strip.
					int length = dataPackage.Body.size();
					if (length != 0) {
						String[] args = new String[length];
						String temp;
						for (int i = 0; i < length; i++) {
							temp = dataPackage.Body.get(i);
							// Titles over 15 characters keep their first 14 plus "...": a
							// 20-character title becomes 17 characters, while a 15-character title
							// stays whole.
							if (temp.length() > 15)
								temp = temp.substring(0, 14) + "...";
							args[i] = temp;
						}
						sliding_textview.setShowText(args);
						home_ll_news.setVisibility(View.VISIBLE);
					} else
						home_ll_news.setVisibility(View.GONE);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Handles the four ids registered in onCreate through addOnClickListener; each opens one
		// activity, and other ids fall through with nothing started.
		switch (v.getId()) {
		case R.id.left_layout:
			intent.setClass(mContext, CaptureActivity.class);
			startActivity(intent);
			break;

		case R.id.center_layout:
			intent.setClass(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.right_layout:
			intent.setClass(mContext, NewsListActivity.class);
			startActivity(intent);
			break;
		case R.id.home_ll_news:
			intent.setClass(mContext, NewsMainActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Exits only when this press comes within 2000 ms of the last: a press at 10000 then one
		// at 11500 exits, since 12000 > 11500, while a second press at 12500 shows the toast
		// again.
		if (firstTime + 2000 > System.currentTimeMillis())
			AppManager.getAppManager().AppExit(mContext);
		else
			AppToast.toastShortMessage(this, "再按一次退出程序");
		// Updated on every press, so each toast starts a new two-second window.
		firstTime = System.currentTimeMillis();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	}

	/**
	 * 自动登陆
	 * 
	 * @throws Exception
	 *             throws
	 */
	public void loginEvent() throws Exception {
		// Runs only when user info exists and the user is marked logged in; the device id, user id
		// and verify token go into the query string.
		if (getUserInfo() != null && isLogin()) {
			url = "https://h5.example/user/applogin/?deviceid=" + getSavedDeviceId() + "&userid="
					+ getUserInfo().userId + "&verify=" + getUserInfo().verify;
			Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
			// HtmlActivity receives html_type 9 together with the built url.
			intent.putExtra("html_type", 9);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
}
