/*
 * Builds the home screen. On create it may open an auto-login web page, then posts four form
 * requests to one API endpoint: banner carousel, icon grid, scrolling notice strip and system
 * info. Each response is handled asynchronously in its own callback, which either fills a view or
 * caches JSON in the "MTYG" shared preferences that the icon adapter also receives. The six
 * content fragments are added on the first resume only and kept on later returns. Two back presses
 * within two seconds exit the app.
 */
package com.alvinor.mtyg.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.alvinor.mtyg.controller.SlidingTextView;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.fragment.HomeElevenFragment;
import com.alvinor.mtyg.fragment.HomeFiveFragment;
import com.alvinor.mtyg.fragment.HomeFourFragment;
import com.alvinor.mtyg.fragment.HomeNineFragment;
import com.alvinor.mtyg.fragment.HomeSixFragment;
import com.alvinor.mtyg.fragment.HomeTenFragment;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.sweep.CaptureActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.DecoratorViewPager;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.ViewPagerProduce;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "HomeActivity";

	/**
	 * Time of the last back press in milliseconds. It is static, so it outlives this activity
	 * instance; its starting value of 0 makes the first press show the toast instead of exiting.
	 */
	private static long firstTime = 0;

	// 自适应
	private MyGridView gridview;
	/**
	 * Backing list handed to the adapter; icons from the server are appended later through
	 * adapter.addAll, not added here directly.
	 */
	private List<IconInfo> icon_list;
	private IconInfoAdapter adapter;
	// 公告
	private SlidingTextView sliding_textview;

	/**
	 * Auto-login address built by loginEvent; stays empty when no logged-in user is saved.
	 */
	private String url = "";

	/**
	 * The order matters: find must assign sliding_textview and initListView must create adapter
	 * before the news and icon responses arrive, because their callbacks write to those fields.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		find();

		loginEvent();
		
		addOnClickListener(R.id.left_layout, R.id.center_layout, R.id.right_layout, R.id.home_ll_news);

		/*--------------ICON----------------*/
		initListView();

		loadAdvData();

		loadIconData();

		// 获取新闻和公告
		loadNewsData();

		loadSystemData();
		
		DbHelper.getDBInstance(mContext).getWritableDatabase();	//初始化数据库
		
		// 加载首页的时候检查登录状态，设备ID未记录时标记为离线

		// 获得记录的设备ID
		SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		// "0" is the default when no device ID has been saved. If a user is stored anyway, the
		// user JSON is written back and is_login is set to false, so the user's details are kept
		// while later isLogin checks treat them as offline.
		String sp_device_id = sf.getString("sp_device_id", "0");
		if ("0".equals(sp_device_id) && getUserInfo() != null) {
			SharedPreferences.Editor editor = sf.edit();
			editor.putString("user", GSONUtils.toJson(user));
			// 标记为未登录状态
			editor.putBoolean("is_login", false);
			editor.commit();
		}
	}

	private void find() {
		sliding_textview = (SlidingTextView) findViewById(R.id.sliding_textview);
	}

	/**
	 * Runs on every return to this screen, not just the first; initFragment's tag check keeps this
	 * from adding the fragments again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 初始化fragment
		initFragment();

	}

	/**
	 * 自动登录
	 */
	public void loginEvent() {

		// Needs both a saved user and the login flag. The URL carries the saved device ID plus the
		// user's id and verify token, and HtmlActivity is started with html_type 9 to load it.
		if (getUserInfo() != null && isLogin()) {
			url = "https://h5.shop.example/user/applogin/?"
					+ "deviceid=" + getSavedDeviceId() + "&userid="
					+ getUserInfo().userId + "&verify=" + getUserInfo().verify;
			Intent in = new Intent(getApplicationContext(), HtmlActivity.class);
			in.putExtra("html_type", 9);
			in.putExtra("url", url);
			startActivity(in);
		}

	}

	// 初始化ListView
	private void initListView() {
		// The adapter gets the same "MTYG" preferences that loadSystemData and onCreate write to.
		gridview = (MyGridView) findViewById(R.id.icon_gridview);
		icon_list = new ArrayList<IconInfo>();
		SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		adapter = new IconInfoAdapter(HomeActivity.this, icon_list, sf);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	/**
	 * All six fragments are added in one transaction, so finding the "fragment_five" tag is taken
	 * to mean all of them exist. The tags given to replace are what let this check find them on
	 * the next resume. When the tag is found, the transaction is simply never committed.
	 */
	private void initFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// 碎片只在第一次显示时创建，之后返回首页时保留
		if (fm.findFragmentByTag("fragment_five") == null) {

			HomeFiveFragment fragment_five = new HomeFiveFragment();
			ft.replace(R.id.fragment_five, fragment_five, "fragment_five");
			HomeFourFragment fragment_four = new HomeFourFragment();
			ft.replace(R.id.fragment_four, fragment_four, "fragment_four");
			HomeSixFragment fragment_six = new HomeSixFragment();
			ft.replace(R.id.fragment_six, fragment_six, "fragment_six");

			HomeTenFragment fragment_ten = new HomeTenFragment();
			ft.replace(R.id.fragment_ten, fragment_ten, "fragment_ten");
			HomeNineFragment fragment_nine = new HomeNineFragment();
			ft.replace(R.id.fragment_nine, fragment_nine, "fragment_nine");
			HomeElevenFragment fragment_eleven = new HomeElevenFragment();
			ft.replace(R.id.fragment_eleven, fragment_eleven, "fragment_eleven");

			ft.commit();
		}
	}

	/**
	 * 首页广告
	 * 
	 * @param adlist
	 */
	private void initload(List<IconInfo> adlist) {

		// An empty list gets one placeholder entry that has only an image URL, so the carousel
		// still shows a picture. The loop runs exactly once (i = 0). Its Url is left unset, so the
		// click handler below returns early for it.
		if (adlist.size() == 0) {
			adlist = new ArrayList<IconInfo>();
			for (int i = 0; i < 1; i++) {
				IconInfo adv = new IconInfo();
				adv.ImgUrl = "http://www.baidu.com/img/bd_logo1.png";
				adlist.add(adv);
			}
		}

		DecoratorViewPager viewPager = (DecoratorViewPager) findViewById(R.id.view_pager);
		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
		// ViewPagerProduce receives the pager, the container for the page indicator, and the ad
		// list; it calls crateView back to build the view for each entry.
		new ViewPagerProduce<IconInfo>(
				viewPager, pointGroup, mContext, adlist, 2,
				new ViewPagerAdapter.ViewPagerChild<IconInfo>() {
					@Override
					public View crateView(final IconInfo adv, Context context) {
						ImageView imageView = new ImageView(context);
						/** 第一个参数是宽，第二个参数是高 */
						LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(viewPagerImageViewParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Each page is an ImageView that fills the pager and is center-cropped;
						// the image is fetched asynchronously by URL with the shared ImageLoader
						// options.
						ImageLoader.getInstance().displayImage(adv.ImgUrl,
								imageView, ImageLoadOptions.getManuOptions());

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 占位广告没有链接
								if (TextUtils.isEmpty(adv.Url)) {
									return;
								}
								// ACTION_VIEW with the ad's URL lets the system choose which app
								// opens the link.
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

	/**
	 * 获取广告
	 */
	private void loadAdvData() {

		// Each value is serialized with GSONUtils.toJson, so strings are sent as JSON text.
		// areaName "index_bana" selects the banner set; userid is sent only when a user is saved.
		RequestParams params = new RequestParams();
		// 接口类型：
		params.put("_Interface", "PageDesign_1");
		// 接口内容：
		params.put("_Methed", "GetIndexBrand");
		params.put("areaName", GSONUtils.toJson("index_bana"));
		if (getUserInfo() != null) {
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
		}

		HttpUtil.post("http://api.shop.example/", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						// dialog comes from BaseActivity. It is shown here and dismissed in
						// onFinish, which the handler runs after either success or failure, so it
						// does not stay open.
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);

						TypeToken<Message<List<IconInfo>>> type = new TypeToken<Message<List<IconInfo>>>() {
						};
						Message<List<IconInfo>> dataPackage = GSONUtils
								.fromJson(responseString, type);
						// Only State 1 rebuilds the carousel. Other states are ignored here,
						// whereas the icon, system and news requests toast CustomMessage.
						if (dataPackage.State == 1) {
							initload(dataPackage.Body);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 表示出错
						LogUtil.e(TAG, "http://api.shop.example/", throwable);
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
	 * 获取icon动态布局
	 */
	private void loadIconData() {

		// Same interface and method as loadAdvData; only areaName "index_icons" differs. This
		// request shows no progress dialog.
		RequestParams params = new RequestParams();
		// 接口类型：
		params.put("_Interface", "PageDesign_1");
		// 接口内容：
		params.put("_Methed", "GetIndexBrand");
		params.put("areaName", GSONUtils.toJson("index_icons"));
		if (getUserInfo() != null) {
			params.put("userid", GSONUtils.toJson(getUserInfo().userId));
		}

		HttpUtil.post("http://api.shop.example/", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);

						TypeToken<Message<List<IconInfo>>> type = new TypeToken<Message<List<IconInfo>>>() {
						};
						Message<List<IconInfo>> dataPackage = GSONUtils
								.fromJson(responseString, type);
						// The adapter update and the toast sit inside try, so an exception there
						// is printed instead of escaping the callback.
						try {
							if (dataPackage.State == 1) {
								List<IconInfo> icomArray = dataPackage.Body;
								// Appends to whatever the adapter already holds; this runs once
								// per onCreate, so icons are not duplicated within one activity
								// instance.
								adapter.addAll(icomArray);
							} else {
								AppToast.toastShortMessage(mContext,
										dataPackage.CustomMessage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 表示出错
						LogUtil.e(TAG, "http://api.shop.example/", throwable);
					}

					@Override
					public void onFinish() {

					}
				});
	}

	// 获取系统信息
	private void loadSystemData() {

		// Queried by the saved device ID alone. On State 1 the body is cached as JSON under
		// "system" in the shared preferences; it is not used directly on this screen.
		RequestParams params = new RequestParams();
		params.put("_Interface", "PayInfo_1");
		params.put("_Methed", "MBSystemInfo");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));

		HttpUtil.post("http://api.shop.example/", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);

						TypeToken<Message<MESystemInfo>> type = new TypeToken<Message<MESystemInfo>>() {
						};
						Message<MESystemInfo> dataPackage = GSONUtils.fromJson(
								responseString, type);
						if (dataPackage.State == 1) {
							SharedPreferences sf = getSharedPreferences(
									"MTYG", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sf.edit();
							editor.putString("system",
									GSONUtils.toJson(dataPackage.Body));
							editor.commit();
						} else {
							AppToast.toastShortMessageWithNoticfi(mContext,
									dataPackage.CustomMessage);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 表示出错
						LogUtil.e(TAG, "http://api.shop.example/", throwable);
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
	 * 获取新闻公告
	 */
	private void loadNewsData() {

		RequestParams params = new RequestParams();
		// 接口类型：
		params.put("_Interface", "Matan.NewsAbout_1");
		// 接口内容：
		params.put("_Methed", "redNewsList");
		if (getUserInfo() != null) {
			// The user id is sent under the key "UserId" for this interface.
			params.put("UserId", GSONUtils.toJson(getUserInfo().userId));
		}

		HttpUtil.post("http://api.shop.example/", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);

						TypeToken<Message<List<String>>> type = new TypeToken<Message<List<String>>>() {
						};
						Message<List<String>> dataPackage = GSONUtils
								.fromJson(responseString, type);
						if (dataPackage.State == 1) {
							// An empty list hides the notice strip. Otherwise the strings are
							// copied into an array for the sliding view; for example, two
							// headlines become a two-element array passed to setShowText.
							int length = dataPackage.Body.size();
							LinearLayout home_ll_news = (LinearLayout) findViewById(R.id.home_ll_news);
							if (length == 0) {
								home_ll_news.setVisibility(View.GONE);
							} else {
								home_ll_news.setVisibility(View.VISIBLE);
								String[] array = new String[length];
								for (int j = 0; j < length; j++) {
									array[j] = dataPackage.Body.get(j);
								}
								sliding_textview.setShowText(array);
							}
						} else {
							AppToast.toastShortMessageWithNoticfi(mContext,
									dataPackage.CustomMessage);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 表示出错
						LogUtil.e(TAG, "http://api.shop.example/", throwable);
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
	 * Handles the four ids registered through addOnClickListener in onCreate; each case starts a
	 * different activity, and any other id does nothing.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.left_layout:		//扫描二维码
			intent.setClass(mContext, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.center_layout:	//搜索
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
		// Exits when the previous press was less than 2000 ms ago. Example: presses at 10000 and
		// 11500 give 10000 + 2000 > 11500, so the app exits; a second press at 12500 would only
		// toast. firstTime is updated on every press.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(mContext);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}

	/**
	 * Grid item taps arrive here but trigger no action in this method.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

	}
}
