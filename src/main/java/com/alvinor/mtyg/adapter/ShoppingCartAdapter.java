/*
 * Runs the shopping cart list. Each row shows a goods item's image, name, option, price, a
 * quantity cap and an editable count, plus a checkbox. The checkbox, the minus and plus buttons,
 * and the keyboard Done or Next action change the item's ischeck or GoodsNum. calcTotal then
 * rebuilds the checked total into the total view and syncs the select-all box, and
 * notifyDataSetChanged redraws. Delete opens a confirm dialog whose confirm button sends a removal
 * request through loadData. The context must be a ShoppingCartActivity, since it supplies the
 * device id, user info, progress dialog and empty/non-empty panels.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.GoodsDetailsActivity;
import com.alvinor.mtyg.activity.ShoppingCartActivity;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

/**购物车页面Adapter*/
@SuppressLint("InflateParams")
public class ShoppingCartAdapter extends BaseListAdapter<MsgGoodsListItem> {
	/**
	 * Select-all checkbox passed in by the activity; calcTotal ticks it only when every row is
	 * checked.
	 */
	private CheckBox all_choose;
	private TextView total;
	/**
	 * Sum of the checked rows, rebuilt from zero on each calcTotal call.
	 */
	private double cost;
	/**
	 * Formats the total with two decimals, so 12.5 shows as 12.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private final String TAG = "ShoppingCartAdapter";
	private ShoppingCartActivity activity;
	
	public ShoppingCartAdapter(Context context, List<MsgGoodsListItem> msgList,CheckBox all_choose,TextView total) {
		super(context, msgList);
		this.all_choose=all_choose;
		this.total=total;
		// The cast throws ClassCastException unless the context is a ShoppingCartActivity.
		activity = (ShoppingCartActivity)context;
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.shopping_cart_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// view starts null, so a new shopping_cart_item is inflated for each call.
		View view = null;
		MsgGoodsListItem item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(view, position, item);
		return view;
	}

	private void setData(View convertView, final int position, final MsgGoodsListItem mItem) {
		// Any exception while binding, such as a non-numeric count, is printed, and the row is
		// left partly bound.
		try{
		final RelativeLayout goods_layout = ViewHolder.get(convertView, R.id.goods_layout);
		final ImageView shopping_cart_img = ViewHolder.get(convertView, R.id.shopping_cart_img);
		final TextView shopping_car_stock = ViewHolder.get(convertView, R.id.shopping_car_stock);
		final TextView del = ViewHolder.get(convertView,R.id.delete);
		final TextView title = ViewHolder.get(convertView,R.id.shopping_cart_title);
		final TextView packages = ViewHolder.get(convertView,R.id.shopping_cart_type);
		final TextView price = ViewHolder.get(convertView,R.id.shopping_cart_price);
		final ImageView minus = ViewHolder.get(convertView,R.id.minus);
		final ImageView add = ViewHolder.get(convertView,R.id.add);
		final EditText num = ViewHolder.get(convertView,R.id.number);
		final CheckBox choose = ViewHolder.get(convertView,R.id.check);
		//setting data start
		ImageLoader.getInstance().displayImage(mItem.imgMain, shopping_cart_img, ImageLoadOptions.getPhotoOptions());
		title.setText(mItem.name);
		// The cap shown is StockNum when there is no limit (null or 0), otherwise the smaller of
		// LimitNum and StockNum. A limit of 5 with stock of 3 shows 3. This matches getStockNum.
		if(mItem.LimitNum==null||mItem.LimitNum==0){
			shopping_car_stock.setText(Integer.toString(mItem.StockNum));
		}else{
			if(mItem.LimitNum>mItem.StockNum){
				shopping_car_stock.setText(Integer.toString(mItem.StockNum));
			}else{
				shopping_car_stock.setText(Integer.toString(mItem.LimitNum));
			}
		}
		price.setText("￥"+mItem.Price);
		packages.setText(mItem.GoodsOption);
		// The count shown is GoodsNum clipped to the cap: with a cap of 3 and GoodsNum of 5, the
		// field shows 3, while GoodsNum itself stays 5 until a button or edit reads the field.
		if(Integer.parseInt(shopping_car_stock.getText().toString())>mItem.GoodsNum){
			num.setText(""+mItem.GoodsNum);
		}else{
			num.setText(shopping_car_stock.getText().toString());
		}
		// The state is set before the listener is attached, so binding a row does not trigger
		// calcTotal.
		choose.setChecked(mItem.ischeck);
		//setting data end
		choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 	mItem.ischeck = isChecked;
				calcTotal();
				notifyDataSetChanged();
			}
		});
		//减号事件
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is re-read from the field, so the clipped value becomes the base. The
				// count never drops below 1.
				mItem.GoodsNum =Integer.parseInt(num.getText().toString());
				if(mItem.GoodsNum>1){
					 mItem.GoodsNum--;
					calcTotal();
					notifyDataSetChanged();
				}
			}
		});
		//加号事件
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItem.GoodsNum = Integer.parseInt(num.getText().toString());
				// Increments only while GoodsNum plus BuyNums is below the cap. For example, with
				// a cap of 5, BuyNums of 2 and GoodsNum of 2, 4 is below 5, so the count may rise
				// to 3.
				if(mItem.GoodsNum+mItem.BuyNums<Integer.parseInt(shopping_car_stock.getText().toString())){
					if(mItem.LimitNum==null||mItem.LimitNum==0){
						mItem.GoodsNum++;
						calcTotal();
						notifyDataSetChanged();
					}else{
						Log.e(TAG, "mItem.GoodsNum"+mItem.GoodsNum);
						Log.e(TAG, "mItem.LimitNum"+mItem.LimitNum);
						// With a purchase limit, GoodsNum must also stay under LimitNum.
						if(mItem.GoodsNum<mItem.LimitNum){
							mItem.GoodsNum++;
							 calcTotal();
							notifyDataSetChanged();
						}else{
							AppToast.toastShortMessage(mContext, "已达到库存上限。");	
						}
					 }
					
				}else{
					AppToast.toastShortMessage(mContext, "已达到库存上限。");	
				}
			}
		});
		//手动输入数量事件
		num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isReturn = false;
				// Only Done and Next are handled. Other actions return false so the editor
				// processes them normally.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					int innerInteger;
					try {
						innerInteger = Integer.parseInt(v.getText().toString());
					} catch (NumberFormatException e) {
						v.setText("" + mItem.GoodsNum);
						return true;
					}
					int stockInteger = getStockNum(mItem);
					// The typed value is accepted if BuyNums plus the value fits the cap.
					// Otherwise the count is set to the remainder. For example, with a cap of 10,
					// BuyNums of 3 and 9 typed, GoodsNum becomes 7.
					if(mItem.BuyNums + innerInteger <= stockInteger) {
						mItem.GoodsNum = innerInteger;
						calcTotal();
						notifyDataSetChanged();
					} else {
						mItem.GoodsNum = stockInteger - mItem.BuyNums;
						calcTotal();
						notifyDataSetChanged();
						AppToast.toastShortMessage(mContext, "已达到库存上限。");
					}
					isReturn = true;
				}
				return isReturn;
			}

		
		});
		
	
		//删除事件
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog del_dialog = new Dialog(mContext,R.style.MyDialogStyleTheme);
				del_dialog.setContentView(R.layout.prompt);
				if(del_dialog!=null){
					del_dialog.show();
				}
				// mContext is cast to Activity to read the display width, which is applied to the
				// dialog after it is shown.
				WindowManager windowManager = ((Activity)mContext).getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
				lp.width = display.getWidth(); //设置宽度
				del_dialog.getWindow().setAttributes(lp);
				Window window = del_dialog.getWindow();
				Button cancel=(Button)window.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						del_dialog.cancel();
					}
				});
				Button confirm=(Button)window.findViewById(R.id.confirm);
				//询问框 确定点击事件
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						del_dialog.cancel();
						// The item is only removed from the list once the server confirms, inside
						// loadData.
						loadData(position,mItem);
					}
				});
			}
		});
		
		//跳转到商品详情事件
		goods_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, GoodsDetailsActivity.class);
				// Passes the type and goodsId extras that the details screen receives.
				intent.putExtra("type", mItem.typeInfo);
				intent.putExtra("goodsId", mItem.GoodsId);
				activity.startActivity(intent);
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts the cart removal request. Each value is JSON-encoded with GSONUtils.toJson, and the
	 * activity's progress dialog is shown on start and dismissed on finish.
	 */
	private void loadData(final int position, MsgGoodsListItem item) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.OrderAbout_1");
		params.put("_Methed", "MEGoodsShoppingCartRemove");
		params.put("deviceid", GSONUtils.toJson(activity.getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(activity.getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(activity.getUserInfo().userId));
		params.put("shopCardId", GSONUtils.toJson(item.Id));
		HttpUtil.post("http://service.example/", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {	
				if(activity.dialog!=null){
					activity.dialog.show();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Result dataPackage = GSONUtils.fromJson(data, Result.class);
				// A row is removed only when State is 1 and Body is true. State 1 with Body false
				// changes nothing, and any other State shows CustomMessage.
				if ( dataPackage.State == 1) {
					if (dataPackage.Body){
						AppToast.toastShortMessage(mContext, "商品已从购物车删除");
						// Removes the row at the position captured at bind time, then recomputes
						// the total and redraws.
						remove(position);
						calcTotal();	
						notifyDataSetChanged();
						// Switches the activity between the item panel and the empty-cart panel
						// based on the remaining count.
						if (getCount() == 0) {
							activity.ll_haveItems.setVisibility(View.GONE);
							activity.ll_noItem.setVisibility(View.VISIBLE);
						}else{
							activity.ll_haveItems.setVisibility(View.VISIBLE);
							activity.ll_noItem.setVisibility(View.GONE);
						}
					}
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext,dataPackage.CustomMessage);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://service.example/", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			
			@Override
			public void onFinish() {
				if(activity.dialog!=null){
					activity.dialog.dismiss();
				}
			}
		});
	}


	/**
	 * Sums GoodsNum times Price over the checked items. For example, 2 × 9.9 plus 1 × 5.0 gives
	 * 24.8, shown as ￥24.80. An empty list leaves select-all unchecked.
	 */
	protected void calcTotal() {
		int goods_num=0;
	cost = 0.00;
	for(int i =0;i<list.size();i++){
		if(list.get(i).ischeck){
			cost +=list.get(i).GoodsNum*list.get(i).Price;
			goods_num++;
		}
	}
	if(goods_num==list.size() && list.size()>0){
		all_choose.setChecked(true);
	}else{
		all_choose.setChecked(false);
	}
	total.setText("￥"+df.format(cost));
	}
	
	/**
	 * Returns the same cap that setData displays: StockNum without a limit, otherwise
	 * min(LimitNum, StockNum).
	 */
	private int getStockNum(MsgGoodsListItem mItem) {
		if(mItem.LimitNum==null || mItem.LimitNum==0) {
			return mItem.StockNum;
		} else {
			return mItem.LimitNum>mItem.StockNum?mItem.StockNum:mItem.LimitNum;//如果限购数大于库存则以库存为准
		}
	}
}
