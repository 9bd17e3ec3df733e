/*
 * Shows a grid of buttons fetched from the server and opens the one the user taps. initListView
 * attaches an adapter over an empty list, and loadCommonButton then requests the buttons for
 * CharConst.PERSON_AUTHENT_INTEGER_FLAG and adds them to the adapter when State is 1. A tap reads
 * the item's Url: a scheme equal to CharConst.SCHEME_CODE is opened as a view intent, and one
 * equal to CharConst.HTTP_CODE is shown in HtmlActivity with the item's title.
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

public class UserCenter_AuthentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private MyGridView gridview;

	private MineAdapter adapter;

	private List<Mine> list;

	private static final String TAG = "UserCenter_ShopActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_authent);
		initTitle(getResources().getString(R.string.c_authent_tv_title));
		initBack();
		find();
		// The adapter must exist before loadCommonButton runs, because the reply is added straight
		// into it.
		initListView();
		loadCommonButton();
	}

	private void find() {
		gridview = (MyGridView) findViewById(R.id.mine_grid);
	}

	private void initListView() {
		list = new ArrayList<Mine>();
		adapter = new MineAdapter(this, list, CharConst.USERCENTER_LAYOUT_GRIDVIEW);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Reads from the adapter's own list, so the tapped position maps to the item shown on
          // screen.
          Mine mine=adapter.list.get(position);
	          Uri uri= Uri.parse(mine.Url);
	          Intent intent=new Intent();
          if(CharConst.SCHEME_CODE.equals(uri.getScheme())){
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
          }else if(CharConst.HTTP_CODE.equals(uri.getScheme())){
            intent.setClass(mContext, HtmlActivity.class);
            intent.putExtra("title", mine.Title);
            // html_type 0 is passed to HtmlActivity together with the title and the item's URL.
            intent.putExtra("html_type", 0);
            intent.putExtra("url", adapter.list.get(position).Url);
          }
          startActivity(intent);
			}
		});
              
	}

	private void loadCommonButton() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.PageDesign_1");
    params.put("_Methed", "MEGetButtonByType");
    params.put("type", GSONUtils.toJson(CharConst.PERSON_AUTHENT_INTEGER_FLAG));
    params.put("userId", GSONUtils.toJson(getUserInfo().userId));
    HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.e(TAG, "https://api.example/", throwable);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String data) {
        LogUtil.i(TAG, data);
        TypeToken<Message<List<Mine>>> typetoken =new TypeToken<Message<List<Mine>>>(){};
        Message<List<Mine>> dataPackage = GSONUtils.fromJson(data, typetoken);
        if (dataPackage.State == 1) {
          // Rows are appended, not replaced. Because this request runs only from onCreate, the
          // grid is filled once each time the screen is created.
          adapter.addAll(dataPackage.Body);
        } else {
          AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
        }
      }

      // onStart and onFinish are left empty, so this request shows no progress dialog.
      @Override
      public void onStart() {

      }

      @Override
      public void onFinish() {

      }
    });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

  @Override
  protected void onResume() {
    super.onResume();
  }

}
