/*
 * Builds a local-store home screen: creation wires three header buttons, starts a location lookup,
 * fills an icon grid, adds two fragments, caches system info, fills a banner pager and loads a
 * page into an embedded web view. The current city and coordinates live in shared preferences
 * under the area name, longitude and latitude keys. The location callback fills them only while
 * one of them is empty. The city picker's result overwrites them and swaps in new fragments. Each
 * server call is posted asynchronously and updates views or preferences from its own handler, so
 * their completion order is not fixed.
 */
package com.alvinor.mtyg.mystore.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.ViewPagerAdapter;
import com.alvinor.mtyg.bean.IconInfo;
import com.alvinor.mtyg.bean.MESystemInfo;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgActivityWeb;
import com.alvinor.mtyg.mystore.adapter.LocalButtonAdapter;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;
import com.alvinor.mtyg.mystore.bean.MsgShopButton;
import com.alvinor.mtyg.mystore.fragment.MyStoreLocalHomeOneFragment;
import com.alvinor.mtyg.mystore.fragment.MyStoreLocalHomeTwoFragment;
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

import io.vov.vitamio.utils.AMapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class MyStoreLocalHomeActivity extends MyStoreBaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "HomeActivity";

	/**
	 * Reused by both initFragment and updateFragment, each of which begins and commits a fresh
	 * transaction.
	 */
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private MyStoreLocalHomeOneFragment fragment_one;
	private MyStoreLocalHomeTwoFragment fragment_two;
	private TextView tv_local;
	/**
	 * Its location callback is set in initAction, so find must run first or locaUtils is still
	 * null there.
	 */
	private AMapUtils locaUtils;

	private List<MsgShopButton> icon_list;
	private LocalButtonAdapter adapter;
	private MyGridView gridview;
	private MyWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_activity_localhome);
		// These three ids are the cases handled in onClick below: close, open search, open the
		// city picker.
		addOnClickListener(R.id.left_layout, R.id.center_layout, R.id.right_layout);
		find();
		initAction();
		// Must precede loadIconData, because the icon response is appended to the adapter created
		// here.
		initListView();
		loadIconData();
		initFragment();
		loadSystemData();
		loadAdvData();
		loadData4Url();// 取网址。
	}

	private void find() {
		tv_local = (TextView) findViewById(R.id.tv_local);
		locaUtils = new AMapUtils(mContext, true, false, true);
		locaUtils.init();

		webView = (MyWebView) findViewById(R.id.event_webview);
		// Passing false lets parent views keep intercepting touches that start on the web view.
		webView.requestDisallowInterceptTouchEvent(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientUtil(mContext, webView));
	}

	private void initAction() {
		locaUtils.setOnGetLocationListen(new AMapUtils.OnGetLocationListening() {
			@Override
			public void GetLocationListening(AMapLocation location) {
				SharedPreferences.Editor editor = sharedata.edit();
				// A stored city is kept whenever all three keys are set, so a city chosen by hand
				// is not overwritten by a later location fix.
				if ("".equals(sharedata.getString("sp_string_areaname", "")) || "".equals(sharedata.getString("sp_string_longitude", ""))
						|| "".equals(sharedata.getString("sp_string_latitude", ""))) {
					// With no fix, a toast is shown and the city picker opens with request 1002,
					// whose result is stored in onActivityResult.
					if (locaUtils.getAMapLocation() != null) {
						editor.putString("sp_string_areaname", locaUtils.getAMapLocation().getCity());
						editor.putString("sp_string_longitude", String.valueOf(locaUtils.getAMapLocation().getLongitude()));
						editor.putString("sp_string_latitude", String.valueOf(locaUtils.getAMapLocation().getLatitude()));
					} else {
						AppToast.toastShortMessage(mContext, "获取本地坐标信息失败，请手动选择。");
						Intent intent = new Intent(mContext, MyStoreLocalCityListActivity2.class);
						startActivityForResult(intent, 1002);
					}
					// Runs in both branches; after a failed fix nothing was put, so the stored
					// values stay as they were.
					editor.commit();
				}

				// Shows the stored area name, which stays empty if the fix failed and no city has
				// been picked yet.
				tv_local.setText(sharedata.getString("sp_string_areaname", ""));
			}
		});
	}

	private void loadAdvData() {
		RequestParams param = new RequestParams();
		param.put("_Interface", "PageDesign_1");
		param.put("_Methed", "GetIndexBrand");
		// Every value is JSON-encoded with GSONUtils before being sent, here and in the other
		// requests.
		param.put("areaName", GSONUtils.toJson("bdfw_bana"));
		if (getUserInfo() != null)
			param.put("userid", GSONUtils.toJson(getUserInfo().userId));

		HttpUtil.post("http://api.example/", param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				LogUtil.i(TAG, str);
				TypeToken<Message<List<IconInfo>>> type = new TypeToken<Message<List<IconInfo>>>() {
				};
				Message<List<IconInfo>> model = GSONUtils.fromJson(str, type);
				// Any other state leaves the banner unbuilt and shows no message.
				if (model.State == 1) {
					initload(model.Body);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String str, Throwable error) {
				LogUtil.e(TAG, "http://api.example/", error);
			}

			@Override
			public void onStart() {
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

	private void initload(List<IconInfo> temp) {
		// An empty list is replaced by one banner with an image and no Url, so the pager always
		// has a page to show.
		if (temp.size() == 0) {
			temp = new ArrayList<IconInfo>();
			for (int i = 0; i < 1; i++) {
				IconInfo adv = new IconInfo();
				adv.ImgUrl = "http://www.baidu.com/img/bd_logo1.png";
				temp.add(adv);
			}
		}
		final DecoratorViewPager viewPager = (DecoratorViewPager) findViewById(R.id.view_pager);
		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
		// The pager builds one child view per item through crateView below.
		new ViewPagerProduce<IconInfo>(viewPager, pointGroup, mContext, temp, 2,
				new ViewPagerAdapter.ViewPagerChild<IconInfo>() {
					@Override
					public View crateView(final IconInfo group, Context context) {
						ImageView imageView = new ImageView(context);
						LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(viewPagerImageViewParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ImageLoader.getInstance().displayImage(group.ImgUrl, imageView, ImageLoadOptions.getManuOptions());
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 占位广告没有链接
								if (TextUtils.isEmpty(group.Url)) {
									return;
								}
								// ACTION_VIEW with the banner's Url lets the system choose which
								// app opens the link.
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(group.Url);
								intent.setData(content_url);
								startActivity(intent);
							}
						});
						return imageView;
					}
				});
	}

	private void initListView() {
		gridview = (MyGridView) findViewById(R.id.icon_gridview);

		// This list starts empty and the adapter is handed the same list, so the grid shows
		// nothing until loadIconData adds buttons.
		icon_list = new ArrayList<MsgShopButton>();
		adapter = new LocalButtonAdapter(this, icon_list);

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	private void loadIconData() {
		RequestParams param = new RequestParams();
		param.put("_Interface", "Matan.ShopAbout_1");
		param.put("_Methed", "MEGetShopButtonByid");
		param.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		param.put("type", GSONUtils.toJson(-2));

		HttpUtil.post("http://api.example/", param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				LogUtil.i(TAG, str);
				TypeToken<Message<List<MsgShopButton>>> type = new TypeToken<Message<List<MsgShopButton>>>() {
				};
				Message<List<MsgShopButton>> model = GSONUtils.fromJson(str, type);

				// Any exception thrown while applying the response, including a null model, is
				// only printed, so the grid just stays as it was.
				try {
					if (model.State == 1) {
						List<MsgShopButton> temp = model.Body;
						// Appends to whatever the adapter already holds rather than replacing it.
						adapter.addAll(temp);
					} else {
						AppToast.toastShortMessage(mContext, model.CustomMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String str, Throwable error) {
				LogUtil.e(TAG, "http://api.example/", error);
				// Only this request tells the user about a network failure; the other requests
				// just log it.
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 加载URL
	 */
	private void loadData4Url() {
		RequestParams param = new RequestParams();
		param.put("_Interface", "Matan.PageDesign_1");
		param.put("_Methed", "MEReturnActivityPageforIOS");
		param.put("webType", GSONUtils.toJson(174));
		if (getUserInfo() != null) {
			param.put("userid", GSONUtils.toJson(getUserInfo().userId));
			param.put("verify", GSONUtils.toJson(getUserInfo().verify));
		}
		param.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));

		HttpUtil.post("http://api.example/", param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtil.i(TAG, response);
				TypeToken<Message<MsgActivityWeb>> type = new TypeToken<Message<MsgActivityWeb>>() {
				};
				Message<MsgActivityWeb> model = GSONUtils.fromJson(response, type);

				if (model.State == 1) {
					// A null url fails the second test, so both null and empty hide the web view.
					// A failed request or another state leaves its visibility unchanged.
					if (!"".equals(model.Body.getUrl()) && model.Body.getUrl() != null) {
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl(model.Body.getUrl());
					} else {
						webView.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String str, Throwable error) {
				LogUtil.e(TAG, "http://api.example/", error);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

		});
	}

	private void initFragment() {
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment_one = new MyStoreLocalHomeOneFragment();
		// The tags are set only on this first add; updateFragment replaces the fragments without
		// tags.
		transaction.add(R.id.mystore_fragment_one, fragment_one, "fragment_one");
		fragment_two = new MyStoreLocalHomeTwoFragment();
		transaction.add(R.id.mystore_fragment_two, fragment_two, "fragment_two");
		transaction.commit();
	}

	private void updateFragment() {
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment_one = new MyStoreLocalHomeOneFragment();
		// Replacing drops whatever fragment each container holds and installs a new instance, so
		// both are recreated after a city is picked.
		transaction.replace(R.id.mystore_fragment_one, fragment_one);
		fragment_two = new MyStoreLocalHomeTwoFragment();
		transaction.replace(R.id.mystore_fragment_two, fragment_two);
		transaction.commit();
	}

	private void loadSystemData() {
		RequestParams param = new RequestParams();
		param.put("_Interface", "PayInfo_1");
		param.put("_Methed", "MBSystemInfo");
		param.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));

		HttpUtil.post("http://api.example/", param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				LogUtil.i(TAG, str);
				TypeToken<Message<MESystemInfo>> type = new TypeToken<Message<MESystemInfo>>() {
				};
				Message<MESystemInfo> model = GSONUtils.fromJson(str, type);

				if (model.State == 1) {
					// Writes to the "MTYG" preference file by name. The cached value is the whole
					// Body serialized back to JSON under the "system" key.
					SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putString("system", GSONUtils.toJson(model.Body));
					editor.commit();
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, model.CustomMessage);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String str, Throwable error) {
				LogUtil.e(TAG, "http://api.example/", error);
			}

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the branches; the close branch never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.center_layout:
			intent.setClass(mContext, MyStoreLocalSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.right_layout:
			intent.setClass(mContext, MyStoreLocalCityListActivity2.class);
			// Same picker and request code as the failed-location path in initAction, so both
			// results are stored by onActivityResult.
			startActivityForResult(intent, 1002);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1002 is handled; any other result code, including a cancel, changes
		// nothing.
		switch (resultCode) {
		case 1002:
			if (data != null) {
				SharedPreferences.Editor editor = sharedata.edit();
				// A missing extra comes back as null from getStringExtra and is stored as such.
				editor.putString("sp_string_areaname", data.getStringExtra("areaName"));
				editor.putString("sp_string_longitude", data.getStringExtra("longitude"));
				editor.putString("sp_string_latitude", data.getStringExtra("latitude"));
				editor.commit();
				tv_local.setText(data.getStringExtra("areaName"));
				// 选择好地址后。
				updateFragment();
			}
			break;
		default:
			break;
		}
	}
}
