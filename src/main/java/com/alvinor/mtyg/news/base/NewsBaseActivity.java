/*
 * Base Activity for the news screens. onCreate registers with AppManager, then either opens the
 * no-network screen or builds the two hidden dialogs, the inflater, screen size, preferences and a
 * tab-icon receiver. onResume starts a version check and GlobalThread, onStop stops that thread
 * once no app process is in the foreground, and onDestroy dismisses dialogs, unregisters the
 * receiver and clears the image memory cache. User, billing and system info live in static fields
 * shared by all subclasses, parsed lazily from JSON in the "MTYG" preferences. View helpers look
 * up ids, so subclasses call them after setting a layout.
 */
package com.alvinor.mtyg.news.base;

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
import com.alvinor.mtyg.activity.MoreActivity;
import com.alvinor.mtyg.activity.NoNetWorkActivity;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.BillingUserEntity;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.bean.MESystemInfo;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.tabhost.TabActivity;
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

public class NewsBaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Backed by the "data" preferences file, separate from the "MTYG" file the user, system and
	 * login getters read; stays null when onCreate takes the no-network path.
	 */
	public SharedPreferences sharedata;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected Activity mContext = this;
	protected static final String SLASH = "/";
	protected LayoutInflater mInflater;
	/**
	 * Read once when the class loads and shared by all instances.
	 */
	public static String SerialNumber = Build.SERIAL;
	/**
	 * Static, so the object cached by getUserInfo is seen by every activity of this class until
	 * something sets it back to null.
	 */
	public static MsgUserInfo user;
	public static BillingUserEntity billinguser;
	public static MESystemInfo system;
	public MyProgressDialog progressDialog;
	public static Boolean is_login;
	public static String fromUrl = "";
	public static String thisUrl = "";
	/**
	 * For example, 3.5 formats as "3.50" and 2.456 as "2.46".
	 */
	public DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
	public ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity添加到AppManager中
		AppManager.getAppManager().addActivity(this);
		// 判断网络是否可用
		if (!Tool.isNetworkConnected(mContext)
				&& !("com.alvinor.mtyg.activity." + NoNetWorkActivity.TAG)
						.equals(this.getRunningActivityName())) {

			// The redirect happens only when offline and NoNetWorkActivity is not already on top,
			// so it is not stacked twice; this branch skips all setup below, leaving mInflater,
			// both dialogs and sharedata null and the receiver unregistered.
			Intent intent = new Intent(mContext, NoNetWorkActivity.class);
			startActivity(intent);
		} else {
			// Both dialogs are created hidden here so subclasses can show them later.
			initProgressDialog(this);
			initDialog(this);

			mInflater = LayoutInflater.from(this);
			// 获取到屏幕的信息
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
			mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
			sharedata = getSharedPreferences("data",
					Context.MODE_PRIVATE);

			// 注册Receiver
			IntentFilter mFilter = new IntentFilter();
			// mReceiveBroadCast reacts only to broadcasts carrying this action.
			mFilter.addAction(".service.NotificService");
			registerReceiver(mReceiveBroadCast, mFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否有新的应用更新，有是否强制更新
		LoadAnsyReadVersionXML task = new LoadAnsyReadVersionXML(mContext);
		// Runs on every resume, so the version check and GlobalThread.startThread repeat each time
		// the activity comes back.
		task.execute();
		// 启动线程
		GlobalThread.startThread(mContext);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialogs are null when onCreate went down the no-network branch, hence the null
		// checks.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// 将Activity从AppManager中删除
		AppManager.getAppManager().finishActivity(this);
		// Clears ImageLoader's in-memory cache, which the whole app shares, whenever any of these
		// activities is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		if (mReceiveBroadCast != null) {
			// 程序推出时解除注册（无网络时接收器未注册）
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; the catch ignores it.
				unregisterReceiver(mReceiveBroadCast);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * GlobalThread is stopped only when isAppOnForeground finds no foreground-importance process
	 * named after this package.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// 判断是否在前台
		if (!isAppOnForeground()) {
			// 终止线程
			GlobalThread.stopThread(mContext);
		}
	}

	/**
	 * Returns the class name of the top activity in the most recent task; getRunningTasks(1) asks
	 * for one task and get(0) expects at least one.
	 */
	private String getRunningActivityName() {
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		return runningActivity;
	}

	/**
	 * 初始化标题
	 */
	protected void initTitle(String text) {

		// Requires the current layout to contain R.id.title; otherwise findViewById returns null
		// and setText throws.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(text);
	}

	/**
	 * URL-encodes code as UTF-8, e.g. "a b&c" becomes "a+b%26c"; returns an empty string if the
	 * encoding is rejected.
	 */
	public String initencode(String code) {
		String name = "";
		try {
			name = URLEncoder.encode(code, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 初始化返回按钮
	 */
	protected void initBack() {
		// Needs R.id.back_img in the layout; tapping it finishes this activity.
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}

	/**
	 * 设置"更多"按钮
	 */
	protected void initMore() {
		// Tapping R.id.menu_img opens MoreActivity on top of this one.
		View view = findViewById(R.id.menu_img);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsBaseActivity.this,
						MoreActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Empty here; it receives the clicks registered through addOnClickListener, so subclasses
	 * override it to handle them.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Starts the system crop action on inuri. The crop box keeps the w:h ratio and the result is
	 * scaled to outw by outh, e.g. 1, 1, 200, 200 gives a 200x200 square. The JPEG is written to
	 * outuri instead of returned in the intent data, and completion arrives in onActivityResult
	 * with RESULT_CODE.
	 */
	protected static void doCropPhotoBase(Uri inuri, Uri outuri, int w, int h,
			int outw, int outh, int RESULT_CODE, Activity context) {

		final Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(inuri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outw);
		intent.putExtra("outputY", outh);

		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		context.startActivityForResult(intent, RESULT_CODE);
	}

	// 自定义加载框
	public void initProgressDialog(Context context) {
		// Shows the dialog, sets the round progress layout and hands its bar, starting at 0, to
		// the dialog; the final hide leaves it ready for later use. Back cancels it, a touch
		// outside does not.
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

	/**
	 * 初始化加载框
	 */
	public void initDialog(Context context) {
		// Loading dialog with an empty message, hidden at once; back cancels it but a touch
		// outside does not.
		dialog = LoadingViewHandler.creteProgressDialog(mContext, "");
		dialog.hide();
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 加载布局
	 * 
	 * @param resource
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T inflateView(
			@SuppressWarnings("SpellCheckingInspection") int resource) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller;
		// mInflater is null on the no-network branch.
		return (T) mInflater.inflate(resource, null);
	}

	/**
	 * 为控件添加点击事件
	 * 
	 * @param ids
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> List<T> addOnClickListener(int... ids) {
		// Looks up each id in order, registers this activity's onClick on it and returns the views
		// in the same order; an id missing from the layout makes setOnClickListener throw
		// NullPointerException.
		List<T> ts = new ArrayList<T>();
		for (int id : ids) {
			T t = (T) findViewById(id);
			ts.add(t);
			t.setOnClickListener(this);
		}
		return ts;
	}

	/**
	 * 关闭软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the window's soft input mode is STATE_HIDDEN or no view has focus;
		// otherwise hides the keyboard from the focused view's window.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void startAnimActivity(Class<?> cla) {
		// Starts cla with a plain intent carrying no extras.
		startActivity(new Intent(this, cla));
	}

	public void startAnimActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 获取user对象
	 * 
	 * @return
	 */
	public MsgUserInfo getUserInfo() {
		// Reads the JSON under "user" in the "MTYG" preferences only while the static cache is
		// null, so later calls from any activity return the same object.
		if (user == null) {
			String userstr = getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("user",
					null);
			user = GSONUtils.fromJson(userstr, MsgUserInfo.class);
		}
		return user;
	}

	public BillingUserEntity getBillingUser() {
		// Same lazy static cache as getUserInfo, using the "billinguser" key.
		if (billinguser == null) {
			String userstr = getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString(
					"billinguser", null);
			billinguser = GSONUtils.fromJson(userstr, BillingUserEntity.class);
		}
		return billinguser;
	}

	/**
	 * 获取deviceID
	 * 
	 * @return
	 */
	public String getSavedDeviceId() {
		// Returns "0" when no device id has been stored.
		String sp_device_id = getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString(
				"sp_device_id", "0");
		return sp_device_id;
	}

	/**
	 * 获取system对象
	 * 
	 * @return
	 */
	public MESystemInfo getSystem() {
		// Same lazy static cache as getUserInfo, using the "system" key.
		if (system == null) {
			String systemstr = getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString(
					"system", null);
			system = GSONUtils.fromJson(systemstr, MESystemInfo.class);
		}
		return system;
	}

	/**
	 * 获取isLogin
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Rereads the "is_login" flag on every call, defaulting to false, so it reflects the
		// latest saved value.
		boolean islogin = getSharedPreferences("MTYG", Context.MODE_PRIVATE).getBoolean(
				"is_login", false);
		return islogin;
	}

	// 广播接收器
	private BroadcastReceiver mReceiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a messagecount extra of exactly "1", with a logged-in user, changes the icon of
			// the tab at index 1. Any failure along the lookup chain, such as a null
			// TabActivity.instance or a missing tab, is swallowed.
			String flag = intent.getStringExtra("messagecount");
			if ("1".equals(flag) && isLogin()) {
				try {
					TextView unreadTv = (TextView) TabActivity.instance
							.getTabHost()
							.getTabWidget()
							.getChildAt(1)
							.findViewById(R.id.tab_item_tv);
					unreadTv.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.bt_tab_bar_unselect, 0, 0);
				} catch (Exception e) {
				}
			}

		}
	};

	/**
	 * 是否在前台
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Scans the running processes for one whose name equals this package and whose importance
		// is IMPORTANCE_FOREGROUND; a null process list counts as not foreground.
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		if (appProcesses == null)
			return isForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	public static int dip2px(Context context, float dpValue) {
		// Converts dp to pixels, rounding half up for non-negative values: 15dp at density 1.5
		// gives 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
