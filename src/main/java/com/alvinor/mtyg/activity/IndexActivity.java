/*
 * Acts as the launch screen. It starts push, and shows a dialog whose only button exits the app
 * when ExternalDataManager reports no storage path. With a network connection, it reads an update
 * XML in the background and compares its versionCode with the installed one. It then either offers
 * to download the new APK or moves on to the guide pages (first launch) or the tab screen. The
 * download runs on a plain thread, and its result comes back to the UI thread through handler,
 * which opens the installer or continues into the app.
 */
package com.alvinor.mtyg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import cn.jpush.android.api.JPushInterface;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CommonMethodSoap;
import com.alvinor.mtyg.util.ExternalDataManager;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.VersionMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class IndexActivity extends BaseActivity {

	private static final String TAG = "IndexActivity";
	/**
	 * 更新xml路径
	 */
	public final static String UPDATE_SERVER = "https://mm.shop.example/down/";
	/**
	 * Appended to UPDATE_SERVER to form the address of the version file; the APK is fetched from
	 * the same base.
	 */
	public final static String UPDATE_VERXML = "Update_matan.xml";

	public String appanme;
	public String apkName;
	public String versionName;
	/**
	 * Filled from the XML; if fetching or parsing fails before the versionCode tag, it stays 0, so
	 * the comparison sends the user straight into the app.
	 */
	public int versionCode;

	public String localversionName;
	public int localversionCode;

	public ProgressDialog pressdialog;

	/**
	 * Created on the main thread during field setup, so runnables the download thread posts to it
	 * run on the UI thread.
	 */
	Handler handler = new Handler();
	private Long start;

	protected void onCreate(Bundle savedInstanceState) {
		start = new Date().getTime();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 推送
		JPushInterface.init(getApplicationContext());

		// 外部存储不可用时提示并退出
		String seepath = ExternalDataManager.ExternalDataPath();
		// An empty path means storage is not ready. return stops onCreate, so neither the update
		// check nor the jump into the app runs.
		if (seepath == "") {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("内存设备未准备好，无法运行");
			builder.setNegativeButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.getAppManager().AppExit(mContext);
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return;
		}

		if (CommonMethodSoap.isNetAvaliable(this)) {
			this.initLoadAsny();
		} else {
			AppToast.toastShortMessage(mContext, "请先联网.........");
		}

	}

	/**
	 * 跳转过度画面
	 */
	private void initJump() {

		// Delay 0 runs the task at once on the Timer's thread. "firststart" defaults to true: the
		// first launch sees true, stores false and opens SlidePagerActivity, and every later
		// launch opens TabActivity. Both branches finish this screen so back does not return to
		// it.
		Timer timer = new Timer();
		final TimerTask task = new TimerTask() {
			public void run() {

				// 判断是否是第一次开启应用
				boolean isFirstOpen = sharedata.getBoolean("firststart", true);
				// 如果是第一次启动，则先进入功能引导页
				if (isFirstOpen) {
					SharedPreferences.Editor editor = sharedata.edit();
					// 将编辑的值commit
					editor.putBoolean("firststart", false);
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(IndexActivity.this,
							SlidePagerActivity.class);
					startActivity(intent);

					finish();
					// 如果不是第一次启动app，则进入主界面
				} else {
					Intent intent = new Intent(IndexActivity.this,
							TabActivity.class);
					startActivity(intent);
					finish();

				}
			}
		};
		timer.schedule(task, 0);
	}

	void initLoadAsny() {
		new LoadAnsyReadVersionXML().execute();
	}

	/**
	 * 访问xml比较版本
	 */
	public void bijiaoVersion() {
		// 获得本地的版本号和版本名字
		this.localversionCode = VersionMsg.getVersionCode(this);
		this.localversionName = VersionMsg.getVersionName(this);
		// 如果代码版本大于当前版本则更新
		if (this.localversionCode < this.versionCode) {
			// 弹出更新对话框
			downNewVersionUpdate();
		} else {
			initJump();
		}
	}

	// 弹出更新对话框
	void downNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(localversionName);
		sb.append(",versioncode");
		sb.append(localversionCode);
		sb.append(",发现新版本:");
		sb.append(versionName);
		sb.append("code");
		sb.append(versionCode);
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 更新
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pressdialog = new ProgressDialog(IndexActivity.this);
						pressdialog.setTitle("正在下载");
						pressdialog.setMax(100);
						pressdialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// The dt timestamp makes each request URL different, which keeps caches
						// from returning an older file.
						Log.e("version", UPDATE_SERVER + apkName + "?dt="
								+ System.currentTimeMillis());
						downFile(UPDATE_SERVER + apkName + "?dt="
								+ System.currentTimeMillis());
					}
				})
				.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the update continues into the app exactly as when no update
						// exists.
						initJump();
					}
				}).create();// 创建对话框
		dialog.show();
	}

	/**
	 * 读取XML文件
	 */
	class LoadAnsyReadVersionXML extends AsyncTask<Void, Void, Void> {
		/**
		 * onPostExecute runs on the UI thread after doInBackground, even when parsing failed, so
		 * the version check and its dialogs are always UI-thread work.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// 比较版本
			bijiaoVersion();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Each START_TAG matching one of the four names has its text read with nextText;
				// other tags are skipped. Any exception ends the loop, leaving the fields as far
				// as they were filled.
				URL url = new URL(HttpUtil.mapUrl(UPDATE_SERVER + UPDATE_VERXML + "?dt="
						+ System.currentTimeMillis()));
				// 打开连接
				URLConnection con = url.openConnection();
				// 输入流
				con.connect();
				InputStream is = con.getInputStream();
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(is, "utf-8");
				int type = xmlPullParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("appname".equals(xmlPullParser.getName())) {
							appanme = xmlPullParser.nextText();
						}
						if ("apkName".equals(xmlPullParser.getName())) {
							apkName = xmlPullParser.nextText();

						}
						if ("versionName".equals(xmlPullParser.getName())) {
							versionName = xmlPullParser.nextText();
						}
						if ("versionCode".equals(xmlPullParser.getName())) {
							// A non-numeric versionCode throws NumberFormatException, which is
							// caught below and ends parsing.
							versionCode = Integer.parseInt(xmlPullParser
									.nextText());
						}
						break;
					}
					type = xmlPullParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 */
	protected void downFile(final String path) {
		// The dialog is shown on the UI thread before the background thread starts; the response
		// body is copied in 1024-byte chunks until read returns -1.
		pressdialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(HttpUtil.mapUrl(path));
				Log.i(TAG, "downFile:" + path);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Only the last segment of apkName is used; for example, "v2/shop.apk" is
						// saved as "shop.apk" in the external storage root. update() builds the
						// same path, so both must stay in step.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								new File(apkName).getName());
						Log.i(TAG,
								"Environment.getExternalStorageDirectory()"
										+ Environment
												.getExternalStorageDirectory());
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					Log.i(TAG, "-----------------下载完毕--------------");
					// 下载完毕后，安装新的apk文件
					down();

				} catch (ClientProtocolException e) {
					// A protocol error and an I/O error both end in downFailed, which closes the
					// dialog and continues into the app.
					Log.i(TAG, "ClientProtocolException" + e.toString());
					downFailed();
				} catch (IOException e) {
					Log.i(TAG, "IOException" + e.toString());
					downFailed();
				}
			}
		}.start();
	}

	void down() {
		// Closing the dialog and starting the installer must happen on the UI thread, so both are
		// posted through handler.
		handler.post(new Runnable() {
			public void run() {
				pressdialog.cancel();
				update();
			}
		});
	}

	/** 下载失败：关闭进度框并提示，再照常进入应用 */
	void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				pressdialog.cancel();
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				initJump();
			}
		});
	}

	void update() {
		// ACTION_VIEW with the APK MIME type hands the saved file to the system's package
		// installer; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						new File(apkName).getName())), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 推送
	 */
	protected void onResume() {
		// Paired with onPause so the push library is told of each resume and pause of this screen.
		JPushInterface.onResume(mContext);
		super.onResume();
	}

	protected void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
	}
}
