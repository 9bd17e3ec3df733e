/*
 * Shows a grid of user-centre entries whose buttons are fetched from the server by type, and opens
 * an entry's Url when it is tapped. Three final fields set in the constructor choose the layout,
 * the title and the button type, and onCreate reads them; subclasses supply their own values
 * through the protected constructor. onCreate creates the adapter and the click handler before
 * calling loadCommonButton, since both the handler and the response callback use that adapter.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.MineAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Mine;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 购物: a grid of entries whose buttons come from the server, requested with type
 * PERSON_SHOPPING_INTEGER_FLAG (as UserCenter_AuthentActivity does). The other user-centre grids
 * are this screen with their own layout, title and button type.
 */
public class UserCenter_ShopActivity extends BaseActivity {

	private static final String TAG = "UserCenter_ShopActivity";

	/**
	 * Fixed at construction, before onCreate reads them: a layout resource id, a string resource
	 * id for the title, and the button type sent to the server.
	 */
	private final int layout, title, type;

	private MineAdapter adapter;

	/**
	 * A public no-argument constructor, which the platform needs to create the activity; it
	 * supplies the shopping layout, title and type.
	 */
	public UserCenter_ShopActivity() {
		this(R.layout.activity_usercener_shop, R.string.c_shop_tv_title, CharConst.PERSON_SHOPPING_INTEGER_FLAG);
	}

	protected UserCenter_ShopActivity(int layout, int title, int type) {
		this.layout = layout;
		this.title = title;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitle(getResources().getString(title));
		initBack();
		MyGridView gridview = (MyGridView) findViewById(R.id.mine_grid);
		adapter = new MineAdapter(this, new ArrayList<Mine>(), CharConst.USERCENTER_LAYOUT_GRIDVIEW);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes adapter.list, the same list that loadCommonButton appends to.
				Mine mine = adapter.list.get(position);
				Uri uri = Uri.parse(mine.Url);
				Intent intent = new Intent();
				// A Url with scheme SCHEME_CODE goes to the system as a VIEW intent. A Url with
				// scheme HTTP_CODE opens HtmlActivity with the entry's title, html_type 0 and the
				// full Url.
				if (CharConst.SCHEME_CODE.equals(uri.getScheme())) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
				} else if (CharConst.HTTP_CODE.equals(uri.getScheme())) {
					intent.setClass(mContext, HtmlActivity.class);
					intent.putExtra("title", mine.Title);
					intent.putExtra("html_type", 0);
					intent.putExtra("url", mine.Url);
				}
				startActivity(intent);
			}
		});
		loadCommonButton();
	}

	private void loadCommonButton() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.PageDesign_1");
		params.put("_Methed", "MEGetButtonByType");
		// type is this screen's button type, and the user id comes from getUserInfo; both go
		// through GSONUtils.toJson.
		params.put("type", GSONUtils.toJson(type));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<List<Mine>> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<List<Mine>>>() {
				});
				// State 1 appends Body to the grid. Otherwise the grid keeps its current entries
				// and CustomMessage is shown.
				if (dataPackage.State == 1) {
					adapter.addAll(dataPackage.Body);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}
		});
	}
}
