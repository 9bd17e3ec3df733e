/*
 * Lists contacts grouped under first-letter headers, each with an invite label. Tapping the label
 * opens a full-width confirmation dialog. Confirming posts an invitation request carrying the
 * row's phone number and the current user id, and the server's reply is shown as a toast. Header
 * visibility uses the same section pair as the SMS contact list: getSectionForPosition gives a
 * row's letter code and getPositionForSection finds that letter's first row.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgContacter2;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

@SuppressLint({ "InflateParams", "ResourceAsColor", "DefaultLocale" })
public class Smserv2Adapter extends BaseListAdapter<MsgContacter2> implements
		SectionIndexer {
	private static final String TAG = "Smserv2Adapter";
	private String mContent;
	// Used for the dialog and the toasts, and cast to Activity when sizing the dialog, so it must
	// be an Activity.
	private Context mContext;

	public Smserv2Adapter(Context context, List<MsgContacter2> msgList,
			String content) {
		super(context, msgList);
		mContext = context;
		mContent = content;

	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.smserv2_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MsgContacter2 item = list.get(position);
		// 每次都重新创建条目视图
		if (convertView == null || 1 == 1) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	/**
	 * 填充数据
	 */
	private void setData(final MsgContacter2 item, View convertView,
			final int position) {
		TextView tv_smsername = ViewHolder.get(convertView, R.id.tv_smsername);
		TextView tv_smserphone = ViewHolder
				.get(convertView, R.id.tv_smserphone);
		TextView tv_share = ViewHolder.get(convertView, R.id.tv_share);
		final TextView tv_catalog = ViewHolder
				.get(convertView, R.id.tv_catalog);

		tv_share.setText("邀请");
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog del_dialog = new Dialog(mContext,
						R.style.MyDialogStyleTheme);
				del_dialog.setContentView(R.layout.prompt);

				TextView tv = (TextView) del_dialog
						.findViewById(R.id.prompt_title);
				tv.setText("是否确认发送");
				if (del_dialog != null) {
					del_dialog.show();
				}
				// The dialog is already shown here; the display width is read and written into its
				// window attributes so that it spans the screen.
				WindowManager windowManager = ((Activity) mContext)
						.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = del_dialog.getWindow()
						.getAttributes();
				lp.width = display.getWidth(); // 设置宽度
				del_dialog.getWindow().setAttributes(lp);
				Window window = del_dialog.getWindow();

				Button cancel = (Button) window.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						del_dialog.cancel();
					}
				});
				Button confirm = (Button) window.findViewById(R.id.confirm);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						del_dialog.cancel();
						// No SMS is sent from the device; the phone number goes to the server
						// through sentSmsMessage.
						sentSmsMessage(item.getPhone());
					}
				});

			}
		});
		// Example: for sort letters K, K, M, headers appear on rows 0 and 2 only, because row 1's
		// letter already starts at row 0.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setText(item.sortLetters);

		} else {
			tv_catalog.setVisibility(View.GONE);
		}
		tv_smsername.setText(item.getName());
		tv_smserphone.setText(item.getPhone());
	}

	// Each parameter value is JSON-encoded first, so the phone string is sent with surrounding
	// quotes and the user id in its JSON form. The post is asynchronous, and the handler below
	// reports the outcome.
	private void sentSmsMessage(String phone) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.Api.UserCenter.Contacts");
		params.put("_Methed", "执行邀请");
		params.put("userId", GSONUtils.toJson(getUser().userId));
		params.put("Phone", GSONUtils.toJson(phone));
		HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int httpCode, Header[] arg1,
					String resultStr, Throwable arg3) {
				// A failure is only logged together with its throwable and no toast appears,
				// though onFinish still closes the progress dialog.
				LogUtil.e(TAG, "http://api.shop.example/", arg3);
			}

			// 成功
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);
				// State 1 counts as success; any other state shows the server's CustomMessage
				// instead.
				final Result_Boolean dataPackage = GSONUtils.fromJson(data,
						Result_Boolean.class);
				if (dataPackage.State == 1) {
					AppToast.toastShortMessage(mContext, "发送成功");
					return;
				}
				AppToast.toastShortMessageWithNoticfi(mContext,
						dataPackage.CustomMessage);

			}

			@Override
			public void onStart() {
				// When a progress dialog is set, it shows for the length of the request; onFinish
				// dismisses it after either success or failure.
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

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// First index whose upper-cased leading sort letter equals the section code, or -1 when no
		// row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the leading char as an int, e.g. 'M' gives 77; an empty sortLetters would make
		// charAt throw.
		return list.get(position).sortLetters.charAt(0);
	}

}
