/*
 * Changes the payment password. The user enters the old password and the new one twice, and
 * loadData posts them with the type fixed at 1. Save reads and trims the fields, verification
 * checks the new entries, and only a passing check sends the request; the reply either closes the
 * screen or shows a toast. Leaving through the back arrow or the back key also finishes
 * SettlementActivity when its static instance is set.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;

import org.apache.http.Header;

public class UpdatePayPasswordActivity extends BaseActivity {

  private static final String TAG = "UpdatePayPasswordActivity";

  private EditText old_password_text;
  private EditText password_new_text;
  private EditText passeord_again_text;

  private String old_password;
  private String password_new;
  private String password_again;

  private TextView action;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_password);
    initTitle(getResources().getString(R.string.update_password));
    initBack();
    initAction();
    // find runs after initAction. This order works because initAction touches only the action
    // view, and the EditTexts are not needed until save is tapped.
    find();

  }

  private void find() {
    old_password_text = (EditText) findViewById(R.id.old_password);
    password_new_text = (EditText) findViewById(R.id.password_new);
    passeord_again_text = (EditText) findViewById(R.id.passeord_again);
  }

  private void initAction() {
    action = (TextView) findViewById(R.id.action);
    action.setText(getResources().getString(R.string.save));
    action.setTextColor(getResources().getColor(R.color.bule_57));
    action.setOnClickListener(this);
  }

  private void loadData() {
    RequestParams params = new RequestParams();
    params.put("_Interface", "Matan.User_1");
    params.put("_Methed", "MBUserResetPwd");
    params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
    params.put("verify", GSONUtils.toJson(getUserInfo().verify));
    params.put("userId", GSONUtils.toJson(getUserInfo().userId));
    params.put("oldPwd", GSONUtils.toJson(old_password));
    params.put("cusPwd", GSONUtils.toJson(password_new));
    // The type is fixed at 1 here rather than read from an intent, so this screen always targets
    // the payment password.
    params.put("type", GSONUtils.toJson(1));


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
        // State 1 with a true Body is the only path that closes the screen. State 1 with any other
        // Body shows the failure toast, and any other State shows the server's CustomMessage.
        if (dataPackage.State == 1) {
          if (dataPackage.Body == true) {
            AppToast.toastShortMessage(mContext, "密码修改成功！");
            finish();
          } else {
            AppToast.toastShortMessage(mContext, "密码修改失败！");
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

  /**
   * 验证密码输入
   * 
   * @return
   */
  public boolean verification() {
    // Stops at the first failure among three checks: empty new password, empty confirmation, then
    // a mismatch between the two. The failing field gets an error and focus.
    boolean verify_result = true;
    if (StringUtils.isEmptyAll(password_new)) {
      password_new_text
          .setError(getString(R.string.password_new) + getString(R.string.null_no));
      password_new_text.requestFocus();
      verify_result = false;
    } else if (StringUtils.isEmptyAll(password_again)) {
      passeord_again_text.setError(getString(R.string.password_again)
          + getString(R.string.null_no));
      passeord_again_text.requestFocus();
      verify_result = false;
    } else if (!password_new.equals(password_again)) {
      passeord_again_text.setError("两次密码输入不一致");
      passeord_again_text.requestFocus();
      verify_result = false;
    }

    return verify_result;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action:
        // 提交信息
        old_password = old_password_text.getText().toString().trim();
        password_new = password_new_text.getText().toString().trim();
        password_again = passeord_again_text.getText().toString().trim();

        if (verification()) {
          loadData();// 验证通过，提交到后台
        }

        break;
      default:
        break;
    }
  }

  @Override
  protected void initBack() {
    ImageView back_img = (ImageView) findViewById(R.id.back_img);
    back_img.setVisibility(View.VISIBLE);
    back_img.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        UpdatePayPasswordActivity.this.finish();
        // The static instance may be null, so it is checked first. When it is set, leaving this
        // screen closes the settlement screen as well, so the user does not land back on it.
        if (SettlementActivity.instance != null) {
          SettlementActivity.instance.finish();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    finish();
    if (SettlementActivity.instance != null) {
      SettlementActivity.instance.finish();
    }
  }

}
