/*
 * Lists member cards on the settlement screen, each showing its enterprise name, card number,
 * available balance and deductible balance, with a radio button. Each item's checked flag lives on
 * the bean. A click rewrites the flags of the whole list so that at most one card is selected,
 * then redraws every row from those flags.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MemberCardBind;

import java.util.List;

/**结算页面的 马金Adapter */
public class Settlement_MajinAdapter extends BaseListAdapter<MemberCardBind> {

	public Settlement_MajinAdapter(Context context, List<MemberCardBind> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.settlement_majin_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new settlement_majin_item row is inflated on every call, because view is still null
		// when it is checked.
		MemberCardBind item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	/**
	 * position is final because the click listener below captures it to find which card was
	 * tapped.
	 */
	private void setData(MemberCardBind item, View convertView, final int position) {
		TextView majin_tv_huiyuanka = ViewHolder.get(convertView, R.id.majin_tv_huiyuanka);
		TextView majin_tv_kahao = ViewHolder.get(convertView, R.id.majin_tv_kahao);
		TextView majin_tv_keyongyue = ViewHolder.get(convertView, R.id.majin_tv_keyongyue);
		TextView majin_tv_kedikouyue = ViewHolder.get(convertView, R.id.majin_tv_kedikouyue);
		final RadioButton check = ViewHolder.get(convertView, R.id.check);
		majin_tv_huiyuanka.setText(item.getEnterpriseName());
		majin_tv_kahao.setText(item.getCardNo());
		majin_tv_keyongyue.setText(item.getAmt());
		majin_tv_kedikouyue.setText(item.getUsableAmtStr());
		// The radio state always comes from the bean, so the selection survives redraws.
		check.setChecked(item.isChecked());
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every other card and toggles the tapped one. Clicking an already checked
				// card leaves no card selected. For example, with cards 0 to 2 and card 1 checked,
				// tapping card 2 gives false, false, true.
				for(int i=0;i<list.size();i++){
					if(i!=position){
						list.get(i).setChecked(false);
					}else{
						if(list.get(i).isChecked()){
							list.get(i).setChecked(false);
						}else{
							list.get(i).setChecked(true);
						}
					}
				}
				// Redraws all rows so every radio button shows the updated flags.
				notifyDataSetChanged();
			}
		});
		
	}

}
