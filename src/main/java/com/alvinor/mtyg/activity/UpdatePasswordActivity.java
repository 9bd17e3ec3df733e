/*
 * Lets the user change a password by entering the old one and the new one twice. The integer extra
 * "type" chooses between the login password (0, the default) and the payment password (1), and
 * that value also picks the title, the forget-password target and the type sent to the server.
 * onCreate binds views through find, which must run first because it reads the type, then wires
 * the back arrow and the save action. Tapping save copies the trimmed field texts into fields,
 * checks them in verification and only then posts them in loadData, whose reply either closes the
 * screen or shows a toast.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;

import org.apache.http.Header;

/***
 * 如果type=1则是修改支付密码，否则是修改登录密码；点击忘记密码跳到第一步
 ***/
public class UpdatePasswordActivity extends BaseActivity {

  private static final String TAG = "UpdatePasswordActivity";

  private EditText old_password_text;
  private EditText password_new_text;
  private EditText passeord_again_text;

  private String old_password;
  private String password_new;
  private String password_again;

  private TextView action;
  private TextView old_password_tv;
  private TextView pwd_tv_forget;

  /**
   * Set from the launching intent in find. The title check treats any value other than 1 as login
   * mode, while the forget link treats any value other than 0 as payment mode.
   */
  private int type = 0;// 0是修改登录密码；1是修改支付密码

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_password);
    // find sets type from the intent, so it must come before the title check below; otherwise type
    // would still be 0 and the login title would always show.
    find();
    if (type == 1) {
      initTitle(getResources().getString(R.string.update_paypassword));
    } else {
      initTitle(getResources().getString(R.string.update_loginpassword));
    }
    initBack();
    initAction();
  }

  private void find() {
    type = getIntent().getIntExtra("type", 0);
    old_password_tv = (TextView) findViewById(R.id.old_password_text);
    // The old-password label and field are made visible here for both modes.
    old_password_tv.setVisibility(View.VISIBLE);
    old_password_text = (EditText) findViewById(R.id.old_password);
    old_password_text.setVisibility(View.VISIBLE);
    password_new_text = (EditText) findViewById(R.id.password_new);
    passeord_again_text = (EditText) findViewById(R.id.passeord_again);
    pwd_tv_forget=(TextView)findViewById(R.id.pwd_tv_forget);
  }

  private void initAction() {
    action = (TextView) findViewById(R.id.action);
    action.setText(getResources().getString(R.string.save));
    action.setTextColor(getResources().getColor(R.color.bule_57));
    action.setOnClickListener(this);
    pwd_tv_forget.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The forgot-password link starts the first step of the reset flow and passes pwdType
			// so that flow knows which password to reset: type 0 maps to the login constant, every
			// other value to the payment constant.
			Intent intent=new Intent(mContext,Common_PassPort_FirstActivity.class);
			if(type==0){
				intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_LOAD);
			}else{
				intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_PAY);
			}
			startActivity(intent);
		}
	});
  }

  /**
   * Posts the change request, with each value serialized through GSONUtils.toJson first. It reads
   * old_password and password_new, which onClick fills just before calling this.
   */
  private void loadData() {
    RequestParams params = new RequestParams();
    params.put("_Interface", "Matan.User_1");
    params.put("_Methed", "MBUserResetPwd");
    params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
    params.put("verify", GSONUtils.toJson(getUserInfo().verify));
    params.put("userId", GSONUtils.toJson(getUserInfo().userId));
    params.put("oldPwd", GSONUtils.toJson(old_password));
    params.put("cusPwd", GSONUtils.toJson(password_new));
    // Sends the screen's mode, so the same MBUserResetPwd method changes either the login or the
    // payment password.
    params.put("type", GSONUtils.toJson(type));


    HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {
        // A network failure is only logged and the user gets no toast; the dialog is still
        // dismissed in onFinish, which runs after failure as well as success.
        LogUtil.e(TAG, "https://api.example/", throwable);

      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String data) {
        LogUtil.i(TAG, data);

        Result dataPackage = GSONUtils.fromJson(data, Result.class);
        // State 1 means the call was processed, and Body then says whether the change itself
        // worked. Only a true Body closes the screen; any other State shows the server's
        // CustomMessage.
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
        // dialog is inherited and may be null. When it is set, it stays up from onStart until
        // onFinish.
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
    // Checks only the two new-password entries, in this order: new password empty, confirmation
    // empty, then mismatch. The first failure marks that field with an error and focuses it, so
    // one tap shows at most one error. For example, new "abc" with confirmation "abd" puts the
    // mismatch error on the confirmation field.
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

  /**
   * The back arrow and the system back key (onBackPressed) both just finish this screen.
   */
  @Override
  protected void initBack() {
    ImageView back_img = (ImageView) findViewById(R.id.back_img);
    back_img.setVisibility(View.VISIBLE);
    back_img.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        UpdatePasswordActivity.this.finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    finish();
  }

}
