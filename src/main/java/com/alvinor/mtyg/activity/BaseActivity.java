/*
 * Base screen for the app's activities. onCreate registers the activity with AppManager. With no
 * network, and the no-network screen not already on top, it opens that screen and skips all setup.
 * Otherwise it builds two hidden dialogs, the inflater, the screen size, the "data" preferences
 * and a broadcast receiver. onResume starts a version XML task and GlobalThread, and onStop stops
 * the thread once no app process is in the foreground. The static user, system and billinguser
 * fields cache JSON read from the "MTYG" preferences and are shared by every subclass. The view
 * helpers look up ids, so call them after setContentView.
 */
package com.alvinor.mtyg.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.BillingUserEntity;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.bean.MESystemInfo;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.DialogViewUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.LoadAnsyReadVersionXML;
import com.alvinor.mtyg.util.Tool;
import com.alvinor.mtyg.view.RoundProgressBar;
import com.alvinor.mtyg.widget.LoadingViewHandler;
import com.alvinor.mtyg.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Screen size in pixels, set only when onCreate takes the network branch; otherwise both stay
	 * 0.
	 */
	protected int mScreenWidth, mScreenHeight;
	protected Activity mContext = this;
	protected LayoutInflater mInflater;
	public static String SerialNumber = Build.SERIAL;
	public SharedPreferences sharedata;
	/**
	 * Static, so one value is shared by all screens: getSystem and getUserInfo fill their fields
	 * once, while getBillingUser replaces billinguser on every call.
	 */
	public static MESystemInfo system;
	public static MsgUserInfo user;
	public static BillingUserEntity billinguser;
	public static Boolean is_login;
	protected static final String SLASH = "/";
	public static String fromUrl = "";
	public static String thisUrl = "";
	/**
	 * Loading dialog from initDialog; null when onCreate took the no-network branch, which is why
	 * every caller checks for null first.
	 */
	public ProgressDialog dialog;
	/**
	 * Formats with exactly two decimals, for example 3.5 becomes "3.50".
	 */
	public DecimalFormat df = new DecimalFormat("0.00");

	public MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity管理
		AppManager.getAppManager().addActivity(this);
		// Compares the full class name of the top task's activity, so the no-network screen is not
		// started again while it is already showing.
		if (!Tool.isNetworkConnected(mContext)
				&& !("com.alvinor.mtyg.activity." + NoNetWorkActivity.TAG)
						.equals(getRunningActivityName())) {
			// 启动网络异常界面
			Intent intent = new Intent(mContext, NoNetWorkActivity.class);
			// This activity keeps running, but none of the else-branch setup happens, so dialog,
			// progressDialog, mInflater and sharedata stay null and the receiver is not
			// registered.
			startActivity(intent);
		} else {
			// Both dialog helpers build from mContext and ignore their parameter.
			initProgressDialog(this);
			initDialog(this);
			mInflater = LayoutInflater.from(this);
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			mScreenWidth = metric.widthPixels;
			mScreenHeight = metric.heightPixels;
			// "data" is a separate preferences file from the "MTYG" file read by the getters
			// below.
			sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
			IntentFilter intentFilter = new IntentFilter();
			// The receiver gets only broadcasts carrying this exact action string.
			intentFilter.addAction(".service.NotificService");
			registerReceiver(mReceiveBroadCast, intentFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task instance on each resume, because an AsyncTask can be executed only once.
		LoadAnsyReadVersionXML loadXml = new LoadAnsyReadVersionXML(mContext);
		loadXml.execute();
		// Started on every resume; onStop stops it only once the app leaves the foreground.
		GlobalThread.startThread(mContext);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog from outliving its window.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		AppManager.getAppManager().finishActivity(this);
		ImageLoader.getInstance().clearMemoryCache();
		if (mReceiveBroadCast != null) {
			// 无网络时接收器未注册
			try {
				unregisterReceiver(mReceiveBroadCast);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Moving between the app's own screens keeps a foreground process, so the thread only
		// stops when the whole app goes to the background.
		if (!isAppOnForeground()) {
			GlobalThread.stopThread(mContext);
		}
	}

	private String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads only the top task and takes its first entry.
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		return runningActivity;
	}

	protected void initTitle(String title) {
		// Needs R.id.title in the current layout, so it must run after setContentView.
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText(title);
	}

	/**
	 * @Description: 汉字转为URL编码
	 * @param str
	 */
	public String initencode(String str) {
		// Returns "" if encoding fails; spaces become '+', so "a b" becomes "a+b", and each
		// Chinese character becomes three %XX UTF-8 escapes.
		String s = "";
		try {
			s = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	protected void initBack() {
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}

	protected void initBackDialog() {
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons close the shared static DialogViewUtils.dialog; only the confirm
				// button ("确定") also finishes the screen, and "取消" just stays.
				DialogViewUtils.showNoneView(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogViewUtils.dialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogViewUtils.dialog.dismiss();
						mContext.finish();
					}
				}, "取消", "确定", "确认未操作完就退出");
			}
		});
	}

	protected void initMore() {
		// Opens MoreActivity; the layout must contain R.id.menu_img.
		findViewById(R.id.menu_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Empty by default; subclasses override it to handle the views registered through
	 * addOnClickListener.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 调用系统剪裁
	 * 
	 * @param inuri
	 *            原图的Uri
	 * @param outuri
	 *            剪裁后的图片的Uri
	 * @param aspectX
	 *            X方向的比例
	 * @param aspectY
	 *            Y方向的比例
	 * @param outputX
	 *            剪裁后的宽度
	 * @param outputY
	 *            剪裁后的高度
	 * @param requestCode
	 *            请求码
	 * @param context
	 *            Activity上下文
	 */
	protected static void doCropPhotoBase(Uri inuri, Uri outuri, int aspectX,
			int aspectY, int outputX, int outputY, int requestCode,
			Activity context) {
		// 打开剪裁窗口
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inuri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);// 宽高比例
		intent.putExtra("outputX", outputX);// 剪切后的图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);// 保存路径
		// With return-data false, the cropped image is written to outuri and is not returned in
		// the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// The result comes back to the given activity's onActivityResult with this requestCode, so
		// the static method works for any screen.
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 功能：进度条
	 * 
	 */
	public void initProgressDialog(Context context) {
		// Order matters: the dialog is shown once, then the round-bar layout is set and its bar
		// found and reset to 0, and finally it is hidden so it starts invisible but ready for
		// later show() calls.
		progressDialog = new MyProgressDialog(mContext);
		progressDialog.show();
		progressDialog.setContentView(R.layout.round_progress_bar);
		RoundProgressBar roundProgressBar = (RoundProgressBar) progressDialog
				.findViewById(R.id.roundProgressBar);
		roundProgressBar.setProgress(0);
		progressDialog.setRoundProgressBar(roundProgressBar);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.hide();
	}

	public void initDialog(Context context) {
		// Created with an empty message and hidden at once; subclasses show and dismiss it around
		// requests.
		dialog = LoadingViewHandler.creteProgressDialog(mContext, "");
		dialog.hide();
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 填充布局
	 * 
	 * @param layoutId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T inflateView(int layoutId) {
		// A null parent means the root's layout params are dropped; a wrong T fails with
		// ClassCastException at the caller.
		return (T) mInflater.inflate(layoutId, null);
	}

	/**
	 * 给View添加点击监听器
	 * 
	 * @param ids
	 * @return
	 */
	protected <T extends View> List<T> addOnClickListener(int... ids) {
		List<T> ts = new ArrayList<T>();
		// The list keeps the order of ids; an id missing from the layout gives null and fails at
		// setOnClickListener.
		for (int id : ids) {
			@SuppressWarnings("unchecked")
			T t = (T) findViewById(id);
			ts.add(t);
			t.setOnClickListener(this);
		}
		return ts;
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft-input mode is not already the hidden
		// state and some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void startAnimActivity(Class<?> cla) {
		startActivity(new Intent(this, cla));
	}

	public void startAnimActivity(Intent intent) {
		startActivity(intent);
	}

	public MsgUserInfo getUserInfo() {

		// Read from preferences only while the cache is empty; later calls return the cached
		// object even if the stored JSON changes.
		if (user == null) {
			SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
			user = GSONUtils.fromJson(sharedata.getString("user", null),
					MsgUserInfo.class);
			return user;
		}
		return user;
	}

	public BillingUserEntity getBillingUser() {
		// Re-read on every call, with MODE_MULTI_PROCESS, so it reflects writes made by other
		// processes.
		SharedPreferences sharedata = getSharedPreferences("MTYG",
				Context.MODE_MULTI_PROCESS);
		billinguser = GSONUtils.fromJson(
				sharedata.getString("billinguser", null),
				BillingUserEntity.class);
		return billinguser;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	public String getSavedDeviceId() {
		SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		// Returns "0" when no id has been saved.
		return sharedata.getString("sp_device_id", "0");
	}

	public MESystemInfo getSystem() {
		if (system == null) {
			SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
			system = GSONUtils.fromJson(sharedata.getString("system", null),
					MESystemInfo.class);
			return system;
		}
		return system;
	}

	public boolean isLogin() {
		SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		// Read fresh on each call; false when the key is missing.
		boolean is_login = sharedata.getBoolean("is_login", false);
		return is_login;
	}

	public boolean isBillingLogin() {
		SharedPreferences sharedata = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		boolean is_billinglogin = sharedata.getBoolean("is_billinglogin", false);
		return is_billinglogin;
	}

	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean result = false;
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null) {
			return result;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process named exactly as the package, and with foreground importance, counts.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;
	}

	private BroadcastReceiver mReceiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("messagecount");
			// Only the value "1", and only while logged in, changes the tab icon.
			if ("1".equals(message) && isLogin()) {
				try {
				// Changes the icon on the second tab of the static TabActivity.instance; any
				// failure, such as no tab screen existing yet, is swallowed.
				TextView tab_message = (TextView) TabActivity.instance
						.getTabHost().getTabWidget().getChildAt(1)
						.findViewById(R.id.tab_item_tv);
				tab_message.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.bt_tab_bar_unselect, 0, 0);}
				catch (Exception e) {
				}
			}
		}
	};

}
