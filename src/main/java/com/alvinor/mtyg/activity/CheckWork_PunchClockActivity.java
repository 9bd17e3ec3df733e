/*
 * Runs a punch-clock screen: loadData fetches the user's name, job number, shift list, company and
 * go-work types and fills the views; the user picks a shift from a dialog list and a go-work type
 * from generated radio buttons, then takes a camera photo. The action button checks login,
 * company, photo and location fix in that order, then asks for confirmation. On confirm, savePhoto
 * writes a thumbnail, decodes it, and UpdateData uploads it with the selections and coordinates.
 * The fields classesId, goWorkId and sorPath carry choices between handlers and the upload, and
 * locaUtils lives from find until onDestroy.
 */
package com.alvinor.mtyg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.CommonStringAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgClasses;
import com.alvinor.mtyg.bean.MsgJoinCampany;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.BitmapUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.PhotoFileUtils;
import com.alvinor.mtyg.view.PhotoPopupWindows;

import io.vov.vitamio.utils.AMapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 考勤 打卡
 */
@SuppressLint("InflateParams")
public class CheckWork_PunchClockActivity extends BaseActivity {
	/**
	 * Tag for the log calls in both request handlers.
	 */
	private static final String TAG = "CheckWork_PunchClockActivity";
	/**
	 * radio
	 */
	private RadioGroup radio_group;
	/**
	 * 姓名
	 */
	private TextView punchclock_tv_username;
	/**
	 * 公司
	 */
	private TextView punchclock_tv_company;
	/**
	 * 选择公司
	 */
	private TextView punchclock_tv_playcompany;
	/**
	 * 班次编号
	 */
	private TextView punchclock_tv_classesvalue;
	/**
	 * 工号
	 */
	private TextView punchclock_tv_gonghaovalue;
	/**
	 * 照片
	 */
	private ImageView punchclock_iv_photo;
	/**
	 * 照片布局
	 */
	private LinearLayout punchclock_ll_photo;
	/**
	 * 班次布局
	 */
	private RelativeLayout punchclock_rl_classes;
	/**
	 * 月总汇
	 */
	private TextView punchclock_tv_golist;
	/**
	 * 确定
	 */
	private TextView action;
	/**
	 * Holds whichever dialog was created last, either the shift picker or the confirm prompt;
	 * UpdateData's success handler dismisses it, which by then is the confirm prompt.
	 */
	private Dialog del_dialog;
	/**
	 * 班次选择
	 */
	private List<MsgClasses> classesArray = new ArrayList<MsgClasses>();
	/**
	 * Shift id sent as "type"; stays 0 until loadData preselects the first shift or the user picks
	 * one.
	 */
	private int classesId;
	/**
	 * Go-work id sent as "style"; set from the first go-work in loadData and updated by the radio
	 * listener.
	 */
	private int goWorkId;
	private CommonStringAdapter adapter;
	/**
	 * Location helper; its last fix supplies the coordinates, and a null fix blocks punching.
	 */
	private AMapUtils locaUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkwork_punchclock);
		// 设置标题
		initTitle(getResources().getString(R.string.punchclock_tv_title));
		// 添加返回按钮
		initBack();
		// 绑定变量
		find();
		// 变量定义
		initRadio();
		// 事件添加
		initAction();
		// 初始化
		intListView();
		// 加载数据
		loadData();
	}

	/**
	 * 绑定变量
	 */
	private void find() {
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		// 定位
		locaUtils = new AMapUtils(mContext, true, false, true);
		// Started here so a fix can arrive while the user fills in the page.
		locaUtils.init();
		punchclock_tv_username = (TextView) findViewById(R.id.punchclock_tv_usernamevalue);
		punchclock_tv_company = (TextView) findViewById(R.id.punchclock_tv_companyvalue);
		punchclock_tv_playcompany = (TextView) findViewById(R.id.punchclock_tv_playcompany);
		punchclock_tv_classesvalue = (TextView) findViewById(R.id.punchclock_tv_classesvalue);
		punchclock_tv_gonghaovalue = (TextView) findViewById(R.id.punchclock_tv_gonghaovalue);
		punchclock_iv_photo = (ImageView) findViewById(R.id.punchclock_iv_photo);
		punchclock_ll_photo = (LinearLayout) findViewById(R.id.punchclock_ll_photo);
		punchclock_rl_classes = (RelativeLayout) findViewById(R.id.punchclock_rl_classes);
		punchclock_tv_golist = (TextView) findViewById(R.id.punchclock_tv_golist);
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		action.setText(getString(R.string.common_punchclock));
	}

	/**
	 * 变量定义
	 */
	private void initRadio() {
	}

	/**
	 * 事件添加
	 */
	private void initAction() {
		punchclock_tv_playcompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CheckWork_ChooseCompanyActivity.class);
				// onActivityResult reloads on result code 1002 rather than request code 1002, so
				// the chooser must finish with that result code for this page to refresh.
				startActivityForResult(intent, 1002);
			}
		});
		punchclock_iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		punchclock_tv_golist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CheckWork_MonthListActivity.class);
				startActivity(intent);
			}
		});
		// 班次
		punchclock_rl_classes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click; its width is stretched to the display
				// width after it is shown.
				del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
				del_dialog.setContentView(R.layout.prompt_listview);
				if (del_dialog != null) {
					del_dialog.show();
				}
				/**
				 * 自动设置dialog Style
				 */
				WindowManager windowManager = mContext.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
				lp.width = display.getWidth(); // 设置宽度
				del_dialog.getWindow().setAttributes(lp);
				ListView listview = (ListView) del_dialog.getWindow().findViewById(R.id.listview);
				// The adapter is rebuilt over classesArray each time, so the list reflects the
				// most recent loadData.
				adapter = new CommonStringAdapter(mContext, classesArray);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the clicked position; both the id and the shown label come from
						// the same adapter entry.
						classesId = adapter.getList().get(arg2).getId();
						punchclock_tv_classesvalue.setText(adapter.getList().get(arg2).getClasses());
						del_dialog.dismiss();
					}
				});
			}
		});
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!isLogin()) {
						AppToast.toastShortMessage(mContext, "请先登录示例商城。");
					} else if (getString(R.string.punchclock_tv_company).equals(punchclock_tv_company.getText().toString())) {
						AppToast.toastShortMessage(mContext, "请先选择公司。");
					} else if ("".equals(sorPath)) {
						AppToast.toastShortMessage(mContext, "请先拍照。");
					} else if (locaUtils.getAMapLocation() == null) {
						AppToast.toastShortMessage(mContext, "定位中，请稍后。");
					} else {
						if (sorPath != null && !"".equals(sorPath)) {
							del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
							del_dialog.setContentView(R.layout.prompt);
							TextView prompt_title = (TextView) del_dialog.findViewById(R.id.prompt_title);
							prompt_title.setText("是否完成打卡？如点击完成，请勿关闭网络");
							if (del_dialog != null) {
								del_dialog.show();
							}
							/**
							 * 自动设置dialog Style
							 */
							WindowManager windowManager = mContext.getWindowManager();
							Display display = windowManager.getDefaultDisplay();
							WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
							lp.width = display.getWidth(); // 设置宽度
							del_dialog.getWindow().setAttributes(lp);
							Window window = del_dialog.getWindow();
							Button cancel = (Button) window.findViewById(R.id.cancel);
							// Cancel only closes the prompt, leaving the photo and selections in
							// place for another try.
							cancel.setText("再打一次");
							cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									del_dialog.dismiss();
								}
							});
							Button confirm = (Button) window.findViewById(R.id.confirm);
							confirm.setText("完成");
							confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// Thumbnailing and upload start here; exceptions are only
										// printed, so the prompt stays open on failure.
										savePhoto(sorPath);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹出窗口
	 */
	private void showPopupWindow() {
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, punchclock_ll_photo, PhotoPopupWindows.TYPE_CAMERA);
		popupWindows.setCameraOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixed temp path; onActivityResult rebuilds the same path to read the result, so
				// the two must match.
				File picture = new File(Environment.getExternalStorageDirectory() + "/MTYG" + "/PIC/temp.jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
				// Request code 1 is handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 初始化
	 */

	private void intListView() {
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.WorkAttendAbout_1");
		params.put("_Methed", "UserInfo");
		if (getUserInfo() != null) {
			// userId is added only when user info exists; otherwise the request is sent without
			// it.
			params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		}
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<MsgJoinCampany>> token = new TypeToken<Message<MsgJoinCampany>>() {
				};
				Message<MsgJoinCampany> dataPackage = GSONUtils.fromJson(data, token);
				// State 1 means success; any other value shows the server's CustomMessage.
				if (dataPackage.State == 1) {
					punchclock_tv_username.setText(dataPackage.Body.getName());
					punchclock_tv_gonghaovalue.setText(dataPackage.Body.getGh());
					// The first shift is preselected so classesId has a value even if the user
					// never opens the picker.
					if (dataPackage.Body.getClasses().size() > 0) {
						punchclock_tv_classesvalue.setText(dataPackage.Body.getClasses().get(0).getClasses());
						classesId = dataPackage.Body.getClasses().get(0).getId();
					}
					// 重新加载时避免班次重复
					classesArray.clear();
					classesArray.addAll(dataPackage.Body.getClasses());
					// A null company name shows the chooser link and hides the company text, which
					// leaves that text at its placeholder and so trips the company check on punch.
					if (dataPackage.Body.getCompanyName() == null) {
						punchclock_tv_playcompany.setVisibility(View.VISIBLE);
						punchclock_tv_company.setVisibility(View.GONE);
					} else {
						punchclock_tv_playcompany.setVisibility(View.GONE);
						punchclock_tv_company.setVisibility(View.VISIBLE);
						punchclock_tv_company.setText(dataPackage.Body.getCompanyName());
					}
					// With no go-work types the old radios and the previous goWorkId are kept.
					if (dataPackage.Body.getGoworks().size() > 0) {
						goWorkId = dataPackage.Body.getGoworks().get(0).getId();
						createRadio(dataPackage.Body.getGoworks());
					}
					// The month-summary link is shown only when type is 1.
					if (dataPackage.Body.type != 1) {
						punchclock_tv_golist.setVisibility(View.GONE);
					} else {
						punchclock_tv_golist.setVisibility(View.VISIBLE);
					}
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				// Shows and hides the shared progress dialog around the request.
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
	 * 页面返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Company chosen: reload user info so the company and shift lists refresh.
		switch (resultCode) {
		case 1002:
			loadData();
			break;
		}
		switch (requestCode) {
		case 1:
			// A cancelled capture leaves the earlier photo and sorPath unchanged.
			if (resultCode == RESULT_OK) {
				File picture = new File(Environment.getExternalStorageDirectory() + "/MTYG" + "/PIC/temp.jpg");
				savePhotoFromFile(Uri.fromFile(picture));
			}
			break;
		}
	}

	/**
	 * The empty string means no photo has been taken; the punch check tests for it.
	 */
	private String sorPath = "";

	/**
	 * 来自文件的图片
	 * 
	 * @param uri
	 */
	private void savePhotoFromFile(Uri uri) {
		try {
			// The URI is the same on every capture, and ImageView skips reloading an identical
			// URI, so clearing it first forces the new photo to show.
			punchclock_iv_photo.setImageURI(null);
			punchclock_iv_photo.setImageURI(uri);
			// Stores the file path, not the URI, for savePhoto to read.
			sorPath = uri.getPath();
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param sorPath
	 * @throws Exception
	 */
	private void savePhoto(String sorPath) throws Exception {
		// Makes sure the output directory exists before the thumbnail is written.
		if (!PhotoFileUtils.isFileExist("")) {
			PhotoFileUtils.createSDDir("");
		}
		// A millisecond timestamp gives each thumbnail its own file name.
		String path = PhotoFileUtils.SDPATH + System.currentTimeMillis() + ".JPEG";
		// The thumbnail is written to path from the captured photo and then read back from that
		// file, not from the original.
		BitmapUtils.getPicThumbnail(sorPath, path);
		Bitmap bitmap = getLoacalBitmap(path);
		UpdateData(bitmap, path);
	}

	/**
	 * Returns null on IOException; the stream is closed only when decoding succeeds.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param bitmap
	 */
	private void UpdateData(Bitmap bitmap, String path) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.WorkAttendAbout_1");
		params.put("_Methed", "WorkAtt");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		// getUserInfo is not null-checked here; the login check before the confirm prompt is what
		// reaches this point.
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userID", GSONUtils.toJson(getUserInfo().userId));
		params.put("type", GSONUtils.toJson(classesId));
		params.put("style", GSONUtils.toJson(goWorkId));
		// Bitmap becomes JPEG bytes, then unsigned ints, then a JSON number array, so the byte -1
		// is sent as 255.
		params.put("Headportraits", GSONUtils.toJson(getCByte(Bitmap2Bytes(bitmap))));
		// The location is read at upload time, so the coordinates are those of the latest fix, not
		// of the photo.
		params.put("longitude", GSONUtils.toJson(locaUtils.getAMapLocation().getLongitude()));
		params.put("Latitude", GSONUtils.toJson(locaUtils.getAMapLocation().getLatitude()));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);
				Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
				if (dataPackage.State == 1) {
					// Closes the confirm prompt before leaving the screen.
					del_dialog.dismiss();
					AppToast.toastShortMessage(mContext, "打卡成功。");
					finish();
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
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
	 * Bitmap 转 byte[]
	 * 
	 * @param bm
	 * @return
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 10 of 100 keeps the uploaded image small.
		bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);
		return baos.toByteArray();
	}

	/**
	 * byte[] 转 int[]
	 * 
	 * @param bytes
	 * @return
	 */
	public static int[] getCByte(byte[] bytes) {
		int[] data = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Masking drops sign extension: the byte 0x80, which is -128, becomes 128, so every
			// value falls in 0 to 255.
			data[i] = bytes[i] & 0x00FF;
		}
		return data;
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates started in find.
		locaUtils.destroyLocation();
	}

	/**
	 * 加载类型
	 * 
	 * @param types
	 */
	private void createRadio(List<MsgClasses> types) {
		// Clears earlier buttons so a reload after choosing a company does not duplicate them.
		radio_group.removeAllViews();
		final List<Integer> ids = new ArrayList<Integer>();
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.size(); i++) {
			final RadioButton tempButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.rb, null);
			tempButton.setBackgroundResource(android.R.color.transparent);
			tempButton.setBottom(android.R.color.transparent);
			// setcompundDrawables(Drawable left, Drawable top, Drawable right,
			// Drawable bottom) 设置图片显示在文字的四周，可以有左上右下四个位置
			Drawable drawable = getResources().getDrawable(R.drawable.radio_orange);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tempButton.setCompoundDrawables(null, null, null, drawable);
			tempButton.setPadding(20, 0, 0, 0);
			tempButton.setText(types.get(i).getClasses().trim());
			tempButton.setGravity(Gravity.CENTER);
			// ids and names are parallel lists, so index i in one matches index i in the other.
			ids.add(types.get(i).getId());
			names.add(types.get(i).getClasses().trim());
			tempButton.setTextColor(getResources().getColor(R.drawable.radio_text));
			radio_group.setGravity(Gravity.CENTER);
			radio_group.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// The listener is attached only after the loop, so this first check does not change
			// goWorkId, which loadData has already set.
			if (i == 0) {
				radio_group.check(tempButton.getId());
			}
		}
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton tempButton = (RadioButton) findViewById(checkedId);
				// Maps the checked button's trimmed label back to its id. For example, with names
				// ["A","B"] and ids [5,7], checking "B" gives index 1 and id 7. With duplicate
				// labels, the first id wins.
				int id = ids.get(names.indexOf(tempButton.getText()));
				goWorkId = id;
			}
		});
	}

}
