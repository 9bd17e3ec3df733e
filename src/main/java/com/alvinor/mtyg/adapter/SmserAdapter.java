/*
 * Lists SMS contacts grouped under first-letter headers and lets the user text one fixed message
 * to a contact. bindView inflates a new row per position and setData fills it. Rows whose isUseds
 * is false get a checkbox whose state is stored on the item, while the other rows get a green
 * label instead. A tap on the label opens a confirmation dialog whose confirm button sends
 * mContent to that row's phone through SmsManager. getSectionForPosition and getPositionForSection
 * together decide which rows show the letter header.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.SmserInfo;
import com.alvinor.mtyg.util.AppToast;

import java.util.List;

/**
 * 
 * 短信联系人列表适配器
 * 
 */
@SuppressLint({ "InflateParams", "ResourceAsColor", "DefaultLocale" })
public class SmserAdapter extends BaseListAdapter<SmserInfo> implements
		SectionIndexer {
	// Message body given at construction; every confirmed send uses this same text, whatever the
	// row.
	private String mContent;
	// The click handler casts this to Activity to read the display width, so the adapter must be
	// built with an Activity; any other Context throws ClassCastException on the first tap.
	private Context mContext;

	public SmserAdapter(Context context, List<SmserInfo> msgList, String content) {
		super(context, msgList);
		mContext = context;
		mContent = content;

	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.smser_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SmserInfo item = list.get(position);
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
	private void setData(final SmserInfo item, View convertView,
			final int position) {
		final CheckBox cb_choice = ViewHolder.get(convertView, R.id.cb_choice);
		TextView tv_smsername = ViewHolder.get(convertView, R.id.tv_smsername);
		TextView tv_smserphone = ViewHolder
				.get(convertView, R.id.tv_smserphone);
		TextView tv_share = ViewHolder.get(convertView, R.id.tv_share);
		final TextView tv_catalog = ViewHolder.get(convertView,
				R.id.tv_catalog);
		// Only rows whose isUseds is false can be checked; the other rows hide the checkbox with
		// INVISIBLE, which keeps its space in the row, unlike GONE.
		if (!item.isUseds) {
			cb_choice.setVisibility(View.VISIBLE);
			tv_share.setText("分享");
			cb_choice
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The checked state lives on the item and is reapplied at the end of
							// setData whenever rows are rebuilt; reapplying it changes nothing, so
							// the list is refreshed only for a real change.
							if (item.isChecked != isChecked) {
								item.isChecked = isChecked;
								notifyDataSetChanged();
							}
						}
					});
		} else {
			cb_choice.setVisibility(View.INVISIBLE);
			tv_share.setBackgroundColor(Color.GREEN);
			tv_share.setText("会员");
		}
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
				// The dialog is already showing at this point; the display width is then written
				// into its window attributes so that it spans the screen.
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
						SmsManager smsManager = SmsManager.getDefault();
						// The sent callback is a broadcast of an empty Intent with request code 0,
						// and no delivery intent is passed.
						PendingIntent sentIntent = PendingIntent.getBroadcast(
								mContext, 0, new Intent(), 0);
						smsManager.sendTextMessage(item.Sms_Phone, null,
								mContent, sentIntent, null);
						// The toast comes straight after sendTextMessage returns and does not wait
						// for the sent broadcast.
						AppToast.toastShortMessage(mContext, "分享成功");
					}
				});

			}
		});
		// The header shows only on the first row of each letter group. For sort letters A, A, B:
		// row 0 has section 'A', whose first row is 0, so it shows; row 1 also gets 0 and hides;
		// row 2 has section 'B', found at 2, so it shows.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setText(item.sortLetters);

		} else {
			tv_catalog.setVisibility(View.GONE);

		}
		tv_smsername.setText(item.Sms_Name);
		tv_smserphone.setText(item.Sms_Phone);
		// The listener is attached above, so restoring a checked state here also fires it, with
		// no change to the item.
		if (item.isChecked) {
			cb_choice.setChecked(true);
		} else {
			cb_choice.setChecked(false);
		}

	}

	@Override
	public Object[] getSections() {
		// No section objects are offered; a section here is the char code of an item's first sort
		// letter.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first item whose upper-cased leading sort letter equals the section
		// code, returning -1 if none does; it runs once per bound row, so binding cost grows with
		// list length.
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
		// The char widens to its int code, e.g. 'B' gives 66; sortLetters must be non-empty, or
		// charAt throws.
		return list.get(position).sortLetters.charAt(0);
	}

}
