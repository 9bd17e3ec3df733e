/*
 * Shows the user's name and inviter and lets the name be set once. onCreate binds the views and
 * fills the name from the stored user info; a stored nickName locks the field and hides save. Each
 * onResume fetches the user-center data again to show the inviter name. Saving posts the trimmed
 * name and, on success, writes the updated user back to the "MTYG" preferences and sets result
 * 1002 before finishing.
 */
package com.alvinor.mtyg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserCenterInfo;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;

import org.apache.http.Header;

public class UpdateUserInfoActivity extends BaseActivity {
  private static final String TAG = "UpdateUserInfoActivity";

  private EditText name_text;
  private TextView reference;
  private TextView action;
  private LinearLayout ll_reference, ll_username;


  private String name;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_userinfo);
    initTitle(getResources().getString(R.string.update_userinfo));
    initBack();
    // find must run before initAction and setText, because both use views that find binds.
    find();
    initAction();
    setText();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only at creation, so the inviter shown is refreshed whenever the
    // screen comes back to the foreground, including after AddRefereeActivity.
    loadInviter();
  }
  private void find() {
    name_text = (EditText) findViewById(R.id.username);
    reference = (TextView) findViewById(R.id.reference);
    action = (TextView) findViewById(R.id.action);
    action.setText(getResources().getString(R.string.save));
    action.setTextColor(getResources().getColor(R.color.bule_57));
    ll_reference = (LinearLayout) findViewById(R.id.ll_reference);
    ll_username = (LinearLayout) findViewById(R.id.ll_username);
  }

  private void setText() {
    // Any nickName other than the empty string counts as already set: the field becomes read-only
    // and save is hidden. The name can therefore be entered only while it is empty.
    if (!"".equals(getUserInfo().nickName)) {
      name_text.setEnabled(false);
      action.setVisibility(View.GONE);
      name_text.setText(getUserInfo().nickName);
    } else {
      name_text.setEnabled(true);
      action.setVisibility(View.VISIBLE);
    }

  }


  private void loadInviter() {
    RequestParams params = new RequestParams();
    params.put("_Interface", "Matan.User_1");
    params.put("_Methed", "MEUserCenter");
    params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
    params.put("verify", GSONUtils.toJson(getUserInfo().verify));
    params.put("userId", GSONUtils.toJson(getUserInfo().userId));
    HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {
        LogUtil.e(TAG, "https://api.example/", throwable);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String data) {
        LogUtil.i(TAG, data);
        TypeToken<Message<MsgUserCenterInfo>> typetoken = new TypeToken<Message<MsgUserCenterInfo>>() {};
        Message<MsgUserCenterInfo> dataPackage = GSONUtils.fromJson(data, typetoken);
        if (dataPackage.State == 1) {
          // Only the inviter name is used from this reply. The reference text it fills drives the
          // empty check in the ll_reference click handler.
          reference.setText(dataPackage.Body.InviterName);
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

  private void initAction() {
    action.setOnClickListener(this);
    ll_reference.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // An empty inviter text means none is shown yet, so the row opens AddRefereeActivity.
        // Otherwise a toast tells the user to contact support to change it. Until loadInviter's
        // reply arrives, the text is whatever the layout holds.
        if ("".equals(reference.getText().toString())) {
          Intent intent = new Intent(mContext, AddRefereeActivity.class);
          startActivity(intent);
        } else {
          AppToast.toastShortMessage(mContext, "推荐人请联系客服修改");
        }

      }
    });

    ll_username.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // This row only shows a toast that the name can be changed once; the editing itself
        // happens in the EditText.
        AppToast.toastShortMessage(mContext, "姓名只能修改一次");
      }
    });

  }

  private void loadData() {
    RequestParams params = new RequestParams();
    params.put("_Interface", "Matan.User_1");
    params.put("_Methed", "MBUserInfoModify");
    params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
    params.put("verify", GSONUtils.toJson(getUserInfo().verify));
    params.put("userId", GSONUtils.toJson(getUserInfo().userId));
    // name is filled by onClick just before this call. It is sent under the key UserName but
    // stored locally as nickName on success.
    params.put("UserName", GSONUtils.toJson(name));

    HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {
        LogUtil.e(TAG, "https://api.example/", throwable);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String data) {
        LogUtil.i(TAG, data);

        Result dataPackage = GSONUtils.fromJson(data, Result.class);
        if (dataPackage.State == 1) {
          // On success the local copy is updated rather than fetched again. nickName is
          // overwritten on the user from getUserInfo, and the whole object is saved as JSON under
          // "user" with is_login set true. commit writes synchronously, so the stored user is
          // current before finish. A State 1 reply whose Body is not true shows nothing.
          if (dataPackage.Body == true) {
            AppToast.toastShortMessage(mContext, "信息修改成功！");
            user = getUserInfo();
            user.nickName = name;
            SharedPreferences sPreferences =
                getSharedPreferences("MTYG", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sPreferences.edit();
            edit.putString("user", GSONUtils.toJson(user));
            edit.putBoolean("is_login", true);
            edit.commit();
            // Result code 1002 is passed back to the caller before the screen closes.
            setResult(1002);
            finish();
          }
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

  private boolean verification_register() {
    boolean verify_result = true;
    // Only emptiness is checked, through StringUtils.isEmptyAll on the trimmed name; on failure
    // the field gets an error and focus, and nothing is sent.
    if (StringUtils.isEmptyAll(name)) {
      name_text.setError(getString(R.string.delivery_user) + getString(R.string.null_no));
      name_text.requestFocus();
      verify_result = false;
    }

    return verify_result;
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.action:
        name = name_text.getText().toString().trim();
        if (verification_register()) {
          loadData();
        }
        break;
      default:
        break;
    }
  }
}
