/*
 * Shows the signed-in user's personal center and lets the user replace the profile picture. Each
 * onResume posts a user-center request; a successful reply fills the views and copies name,
 * picture URL and phone into the cached user stored in shared preferences. Tapping the header
 * opens a popup that starts the camera (request 1) or the gallery (request 2). onActivityResult
 * turns the result into a file path, writes a compressed copy, re-encodes it as JPEG and uploads
 * it, and a successful upload runs loadData again. The other rows open their own screens, and the
 * exit row clears both login flags.
 */
package com.alvinor.mtyg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserCenterInfo;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.BitmapUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.PhotoFileUtils;
import com.alvinor.mtyg.view.PhotoPopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class NewMineActivity extends BaseActivity {

	private static final String TAG = "MineActivity";

	private TextView username;
	private TextView phone;
	private TextView userlevel;
	private TextView referee;
	private ImageView back_img;
	
	private ImageView header;
	private RelativeLayout usercenter_ll_shop;
	private RelativeLayout usercenter_ll_moneybag;
	private RelativeLayout usercenter_ll_identify;//认证
	private RelativeLayout usercenter_ll_modify;
	private RelativeLayout usercenter_ll_staff;//职员工
	private RelativeLayout usercenter_ll_service;
	private RelativeLayout usercenter_ll_about;
	private RelativeLayout usercenter_ll_exit;
	private RelativeLayout usercenter_rl_personinfo;

	/**
	 * Built once when the class loads, from the external storage root followed by MTYG/temp/graw/.
	 */
	protected static String tempFileDic = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "MTYG/" + "temp/" + "graw/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// find must run before initAction, because initAction attaches listeners to the fields
		// that find assigns and would otherwise hit null views.
		setContentView(R.layout.personal_center);
		initTitle(getResources().getString(R.string.mine_tv_title));
		initBack();
		addOnClickListener(R.id.usercenter_iv_header);
		find();
		initAction();
	}

	private void find() {
		username = (TextView) findViewById(R.id.usercenter_tv_username);
		phone = (TextView) findViewById(R.id.usercenter_tv_phonevalue);
		userlevel = (TextView) findViewById(R.id.usercenter_tv_userlevel);
		referee = (TextView) findViewById(R.id.usercenter_tv_refereevalue);
		header = (ImageView) findViewById(R.id.usercenter_iv_header);
		usercenter_ll_shop = (RelativeLayout) findViewById(R.id.usercenter_ll_shop);
		usercenter_ll_moneybag = (RelativeLayout) findViewById(R.id.usercenter_ll_moneybag);
		usercenter_ll_identify = (RelativeLayout) findViewById(R.id.usercenter_ll_identify);
		usercenter_ll_modify = (RelativeLayout) findViewById(R.id.usercenter_ll_modify);
		usercenter_ll_staff = (RelativeLayout) findViewById(R.id.usercenter_ll_staff);
		usercenter_ll_service = (RelativeLayout) findViewById(R.id.usercenter_ll_service);		
		usercenter_ll_about = (RelativeLayout) findViewById(R.id.usercenter_ll_about);
		usercenter_ll_exit = (RelativeLayout) findViewById(R.id.usercenter_ll_exit);
		usercenter_rl_personinfo = (RelativeLayout) findViewById(R.id.usercenter_rl_personinfo);
		back_img = (ImageView) findViewById(R.id.back_img);
		// The back arrow is hidden here; leaving this screen goes through onBackPressed, which
		// needs two presses.
		back_img.setVisibility(View.GONE);
	}

	/**
	 * Each row starts its screen with a plain intent and no extras, so the target screens must
	 * load their own data.
	 */
	private void initAction() {	
		usercenter_rl_personinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UpdateUserInfoActivity.class);
				startActivity(intent);
			}
		});
		usercenter_ll_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCenter_ShopActivity.class);
				startActivity(intent);
			}
		});
		
		usercenter_ll_moneybag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCenter_MoneyBagActivity.class);
				startActivity(intent);
			}
		});
		usercenter_ll_identify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCenter_AuthentActivity.class);
				startActivity(intent);
			}
		});
		
		usercenter_ll_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCenter_ModifyActivity.class);
				startActivity(intent);
			}
		});
		usercenter_ll_staff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCenter_StaffActivity.class);
				startActivity(intent);
			}
		});
		usercenter_ll_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						UserCenter_ServiceActivity.class);			
				startActivity(intent);
			}
		});
		
		usercenter_ll_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						AboutActivity.class);			
				startActivity(intent);
			}
		});
		usercenter_ll_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so both flags are false on disk before TabActivity
				// starts and reads them. The same "MTYG" file is opened with MODE_PRIVATE in
				// UpdateUserInfo.
				SharedPreferences config = getSharedPreferences("MTYG",
						Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = config.edit();
				edit.putBoolean("is_login", false);
				edit.putBoolean("is_billinglogin", false);
				edit.commit();
				Intent intent = new Intent(getApplicationContext(),
						TabActivity.class);
				startActivity(intent);
			}
		});
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}	

	/**
	 * Called from onResume and after a successful picture upload. It always sends the same
	 * credentials from getSavedDeviceId and getUserInfo, each passed through GSONUtils.toJson.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.User_1");
		params.put("_Methed", "MEUserCenter");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));

		HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);

				// The anonymous subclass keeps the full generic type, so Gson builds Body as
				// MsgUserCenterInfo instead of a generic map.
				TypeToken<Message<MsgUserCenterInfo>> token = new TypeToken<Message<MsgUserCenterInfo>>() {
				};
				Message<MsgUserCenterInfo> dataPackage = GSONUtils.fromJson(
						responseString, token);
				// A State of 1 means success; any other value only shows the server's
				// CustomMessage, and the views and cache keep their old values.
				if (dataPackage.State == 1) {
					setText(dataPackage.Body);
					UpdateUserInfo(dataPackage);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext,
							dataPackage.CustomMessage);
				}				
			}

			// Reads the cached user, overwrites three fields and saves the whole object back as
			// JSON under "user". Fields it does not touch, such as verify and userId, keep their
			// stored values, so the credentials for later requests survive.
			private void UpdateUserInfo(Message<MsgUserCenterInfo> dataPackage) {
				MsgUserInfo user = getUserInfo();
				user.nickName = dataPackage.Body.UserName;
				user.headImg = dataPackage.Body.HeadImg;
				user.accountMobile = dataPackage.Body.PhoneNum;
				SharedPreferences pref = getSharedPreferences("MTYG",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("user", GSONUtils.toJson(user));
				edit.commit();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
			}

			@Override
			public void onStart() {
				// The progress dialog is shown and hidden only when it exists, so a request made
				// while the dialog is null still runs, just without a spinner.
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
	 * The header shows the compressed picture at once, before the server answers. When Body is
	 * true, loadData later replaces it with the picture at the server's URL.
	 */
	private void UpdateData(Bitmap bitmap,String path) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.User_1");
		params.put("_Methed", "MBUserInfoModify");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		// The bitmap is compressed to quality-10 JPEG bytes, and each byte becomes an int from 0
		// to 255, so the field is sent as a JSON number array.
		params.put("HeadImg", GSONUtils.toJson(getCByte(Bitmap2Bytes(bitmap))));		
		header.setImageBitmap(Bytes2Bimap(Bitmap2Bytes(bitmap)));
		HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				Result dataPackage = GSONUtils.fromJson(responseString,
						Result.class);
				if (dataPackage.State == 1) {
					// A successful state with a false Body does nothing: there is no reload and no
					// toast.
					if(dataPackage.Body){
						loadData();
					}
				
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext,
							dataPackage.CustomMessage);
				}				
			}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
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
	
	/**
	 * Returns null for an empty array. BitmapFactory also returns null when the bytes cannot be
	 * decoded.
	 */
	public Bitmap Bytes2Bimap(byte[] b) { 
        if (b.length != 0) { 
            return BitmapFactory.decodeByteArray(b, 0, b.length); 
        } else { 
            return null; 
        } 
    } 

	/**
	 * The referee text changes only for a non-empty inviter name, so an empty reply keeps what the
	 * view already shows.
	 */
	private void setText(MsgUserCenterInfo info) {
		if(info.InviterName !=null && !"".equals(info.InviterName)){
			referee.setText(info.InviterName);
		}
		username.setText(info.UserName);
		phone.setText(info.PhoneNum);
		// An unactivated level and any unknown level show the unactivated label and make it open
		// the activation page in HtmlActivity. The three known levels only set their label.
		switch (info.VipLevel) {
		case CharConst.USERLEVEL_INT_UNACTIVATE:
			userlevel.setText(CharConst.USERLEVEL_STRING_UNACTIVATE);
			userlevel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HtmlActivity.class);
					intent.putExtra("title", "会员激活");
					intent.putExtra("html_type", 0);
					intent.putExtra("url", "http://mm.shop.example/StartRecharge/SilverStart.aspx");
					startActivity(intent);
				}
			});
			break;
		case CharConst.USERLEVEL_INT_YINXING:
			userlevel.setText(CharConst.USERLEVEL_STRING_YINXING);			
			break;
		case CharConst.USERLEVEL_INT_JINXING:
			userlevel.setText(CharConst.USERLEVEL_STRING_JINXING);			
			break;
		case CharConst.USERLEVEL_INT_ZHANSHI:
			userlevel.setText(CharConst.USERLEVEL_STRING_ZHANSHI);			
			break;
		default:
			userlevel.setText(CharConst.USERLEVEL_STRING_UNACTIVATE);
			userlevel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HtmlActivity.class);
					intent.putExtra("title", "会员激活");
					intent.putExtra("html_type", 0);
					intent.putExtra("url", "http://mm.shop.example/StartRecharge/SilverStart.aspx");
					startActivity(intent);
				}
			});
			break;
		}
		// Loads the picture URL into the header with the header display options. After an upload
		// this replaces the local preview.
		ImageLoader.getInstance().displayImage(info.HeadImg, header,ImageLoadOptions.getHeaderOptions());
		// The staff row is visible only when the server marks the user as a worker.
		if(info.IsWorker){
			usercenter_ll_staff.setVisibility(View.VISIBLE);
		}else{
			usercenter_ll_staff.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Handles the clicks registered through addOnClickListener; only the header id does anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_iv_header:
			showPopupWindow();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Static, so the time of the last back press outlives this activity instance and is shared
	 * with any new one.
	 */
	private static long firstTime;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits the app. For example, a press at 1000 ms followed by
		// one at 2500 ms exits, because 3000 > 2500, while a second press at 3500 ms only shows
		// the toast again. The first press sees firstTime 0 and so only shows the toast.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(mContext);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		// Updated on every press, so each toast starts a new two-second window.
		firstTime = System.currentTimeMillis();
	}
	/**
	 * Request code 1 comes from the camera and 2 from the gallery, both started in
	 * showPopupWindow. The camera writes to the fixed temp.jpg given as EXTRA_OUTPUT, so its
	 * result intent is not read. The gallery returns the picked content URI in data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {

				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/MTYG/PIC/temp.jpg");
				savePhotoFromFile(Uri.fromFile(picture));

			}
			break;
		case 2:

			if (resultCode == RESULT_OK && data != null) {

				Uri uri = data.getData();

				if (uri != null) {
					savePhotoFromPhoto(uri);
				}

			}
			break;
		}
	}
	
	/**
	 * Returns null when the file cannot be opened or decoded; an IOException is printed and
	 * swallowed.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Any failure while saving is logged and swallowed, so the header and the server picture stay
	 * unchanged.
	 */
	private void savePhotoFromFile(Uri output) {
		try {
			String path = output.getPath();
			savePhoto(path);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}
	 /**
	  * Makes sure the PhotoFileUtils directory exists, then names the output after the current
	  * millisecond, so each pick writes a new <millis>.JPEG file. getPicThumbnail writes the
	  * compressed copy to that path, and the copy is read back and uploaded.
	  */
	 private void savePhoto(String sorPath) throws Exception {
		if (!PhotoFileUtils.isFileExist("")) {
			PhotoFileUtils.createSDDir("");
		}
		// 新建的压缩后保存的picPath
		String path = PhotoFileUtils.SDPATH + System.currentTimeMillis() + ".JPEG";
		// 压缩图片
		BitmapUtils.getPicThumbnail(sorPath, path);
		Bitmap bitmap = getLoacalBitmap(path);
		UpdateData(bitmap, path);
	 }

	private void savePhotoFromPhoto(Uri uri) {
		try {
			String path = getPhotoPath(uri);
			savePhoto(path);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
	}

	/**
	 * Turns a gallery content URI into a file path through its DATA column. managedQuery ties the
	 * cursor to this activity's lifecycle.
	 */
	private String getPhotoPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// 这个是获得用户选择的图片的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		return path;
	}

	/**
	 * The popup is anchored on the personal-info row. Its two buttons only start the external
	 * activities; the result arrives in onActivityResult.
	 */
	private void showPopupWindow() {
		PhotoPopupWindows menuWindow = new PhotoPopupWindows(mContext, usercenter_rl_personinfo, 0);
		menuWindow.setCameraOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用照相机应用程序
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The same temp.jpg path is read back in onActivityResult for request 1, so
					// both places must keep matching paths.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"/MTYG/PIC/temp.jpg")));
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					// Camera errors are shown as a toast and logged, while gallery errors below
					// are only logged.
					AppToast.toastShortMessage(mContext, e.toString());
					Log.e(TAG, e.toString());
				}
			}
		});
		menuWindow.setChooseOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			}
		});
	}
	/**
	 * Quality 10 out of 100 keeps the upload and the preview small at the cost of visible JPEG
	 * artefacts.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bm.compress(Bitmap.CompressFormat.JPEG, 10, baos); 
		return baos.toByteArray(); 
	}
	/**
	 * The 0xFF mask turns signed bytes into unsigned values. For example, byte -1 (0xFF) becomes
	 * 255, and 0x7F stays 127.
	 */
	public static int[] getCByte(byte[] bytes) {
		int[] data = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = bytes[i] & 0xFF;
		}
		return data;
	}
	
	/**
	 * Overwrites the file with the message in the platform default charset; any error is printed
	 * and ignored.
	 */
	public void writeFileSdcard(String fileName, String message) {
		try {

			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = message.getBytes();

			fout.write(bytes);
			fout.close();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reloading here refreshes the profile each time the screen returns to the front, including
	 * after an edit screen closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
}
