/*
 * Checks for a newer APK and installs it. doInBackground fetches the version XML and pulls out
 * apkName, versionName and versionCode. onPostExecute then runs on the UI thread, compares
 * versionCode with the installed code and shows an update dialog. The dialog's positive button
 * runs downFile on a plain thread, which saves the APK to external storage and posts the install
 * intent back to the main thread.
 */
package com.alvinor.mtyg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Update check run on every resume: reads the server's version file and, when its versionCode is
 * higher than the installed one, offers to download and install the new APK.
 */
public class LoadAnsyReadVersionXML extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "LoadAnsyReadVersionXML";
	public final static String UPDATE_SERVER = "https://mm.shop.example/down/";
	public final static String UPDATE_VERXML = "Update_matan.xml";

	private Context mContext;
	private String apkName;
	private String versionName;
	private int versionCode;

	public LoadAnsyReadVersionXML(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The dt timestamp makes every request URL distinct, so caches along the way cannot
			// serve an old copy; mapUrl may swap the host.
			URLConnection con = new URL(HttpUtil.mapUrl(UPDATE_SERVER + UPDATE_VERXML + "?dt="
					+ System.currentTimeMillis())).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			InputStream is = con.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "utf-8");
				int type = parser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					if (type == XmlPullParser.START_TAG) {
						if ("apkName".equals(parser.getName())) {
							apkName = parser.nextText();
						} else if ("versionName".equals(parser.getName())) {
							versionName = parser.nextText();
						} else if ("versionCode".equals(parser.getName())) {
							// trim tolerates whitespace around the number; a non-numeric value
							// throws and is caught below, which leaves versionCode at 0.
							versionCode = Integer.parseInt(parser.nextText().trim());
						}
					}
					type = parser.next();
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "version file", e);
			// Resets any partly parsed value; with 0 the check localCode >= versionCode holds for
			// any non-negative installed code, so a failed read brings no prompt.
			versionCode = 0;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The task can finish after its activity has started closing; returning here avoids
		// showing a dialog on a finishing activity.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		int localCode = VersionMsg.getVersionCode(mContext);
		if (localCode >= versionCode) {
			return;
		}
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("当前版本：" + VersionMsg.getVersionName(mContext) + ",versioncode" + localCode
						+ ",发现新版本:" + versionName + "code" + versionCode)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downFile(UPDATE_SERVER + apkName + "?dt=" + System.currentTimeMillis());
					}
				}).setNegativeButton("取消更新", null).create().show();
	}

	private void downFile(final String path) {
		// The application context and a main-looper Handler are captured so the thread holds no
		// activity and the install intent starts on the main thread.
		final Context app = mContext.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					// new File(apkName).getName() keeps only the last path segment, so an apkName
					// of down/app.apk is saved as app.apk in the storage root.
					File file = new File(Environment.getExternalStorageDirectory(), new File(apkName).getName());
					InputStream is = new URL(HttpUtil.mapUrl(path)).openConnection().getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[1024];
						int n;
						while ((n = is.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						is.close();
					}
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// The intent is started from the application context, which has no task of its
					// own, so NEW_TASK is required.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					handler.post(new Runnable() {
						public void run() {
							try {
								app.startActivity(intent);
							} catch (RuntimeException e) {
								LogUtil.e(TAG, "install", e);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG, path, e);
				}
			}
		}.start();
	}
}
