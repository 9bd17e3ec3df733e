/*
 * Drives one screen used both for account sign-up and for password reset, chosen by the integer
 * "type" intent extra read in onCreate (1 or 2). Tapping the code button posts the account to the
 * server and, on success, stores the returned Body in hidden_code and starts a 60-second TimeCount
 * that locks the button and the account field. Tapping the main button copies the three fields
 * into the String fields and runs verification_register, then calls loadData for type 1 or
 * forgetPsd for type 2. All three requests share the BaseActivity dialog, shown in onStart and
 * dismissed in onFinish, and show server errors as CustomMessage toasts.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.bean.Result_string;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";

    /**
     * Input fields for the account phone number, the new password and its confirmation; each
     * main-button tap copies their trimmed text into the String fields below.
     */
    private EditText register_user_name_text, register_set_password_text, confirm_password_text;

    /**
     * get_validate_code doubles as the countdown display; hidden_code receives the Body of a
     * successful code request.
     */
    private TextView get_validate_code, register_button, hidden_code;

    /**
     * 1 selects registration and 2 selects password reset. When the extra is absent it is -1, so
     * no title is set and the main button does nothing after validation.
     */
    private int type;

    /**
     * onClick fills these before validation, and loadData and forgetPsd read them rather than the
     * EditTexts, so they must be set first.
     */
    private String register_user_name, register_set_password, confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        find();
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            initTitle(getResources().getString(R.string.register));
        } else if (type == 2) {
            initTitle(getResources().getString(R.string.forget_password));
            // Only the button label changes for reset; both modes use the same three fields.
            register_button.setText("忘记密码");
        }
        initBack();
        addOnClickListener(R.id.get_validate_code, R.id.register_button);
    }

    private void find() {
        register_user_name_text = (EditText) findViewById(R.id.register_user_name);
        get_validate_code = (TextView) findViewById(R.id.get_validate_code);
        register_set_password_text = (EditText) findViewById(R.id.register_set_password);
        confirm_password_text = (EditText) findViewById(R.id.confirm_password);
        register_button = (TextView) findViewById(R.id.register_button);
        hidden_code = (TextView) findViewById(R.id.hidden_code);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:// 注册
                // Values are trimmed, so input of only spaces counts as empty in the checks that
                // follow.
                register_user_name = register_user_name_text.getText().toString().trim();
                register_set_password = register_set_password_text.getText().toString().trim();
                confirm_password = confirm_password_text.getText().toString().trim();
                if (verification_register()) {
                    if (type == 1) {
                        // The final branch refuses while the code button shows the resend label
                        // set by TimeCount.onFinish. After a countdown ends, registration stays
                        // blocked until a new code request succeeds and the next tick replaces the
                        // label.
                        if ("".equals(register_user_name_text.getText().toString().trim())) {
                            AppToast.toastShortMessage(mContext, "请输入帐号电话号码。");
                        } else if ("".equals(register_set_password)) {
                            AppToast.toastShortMessage(mContext, "请输入密码。");
                        } else if ("".equals(confirm_password)) {
                            AppToast.toastShortMessage(mContext, "请输入确认密码。");
                        } else if ("重新发送".equals(get_validate_code.getText().toString())) {
                            AppToast.toastShortMessage(mContext, "请重新获取验证码。");
                        } else {
                            loadData();
                        }
                    } else if (type == 2) {
                        // Password reset skips the resend-label check and goes straight to the
                        // request.
                        forgetPsd();
                    }
                }
                break;
            case R.id.get_validate_code:// 验证码
                getCodeData();
                break;
        }
    }

    private void getCodeData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBVerificationCode");
        params.put("ApiKey", GSONUtils.toJson("YOUR_API_KEY"));
        // The account is read straight from the EditText and is not trimmed, because only the main
        // button fills the snapshot fields.
        params.put("account", GSONUtils.toJson(register_user_name_text.getText().toString()));

        HttpUtil.post("http://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "http://api.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Result_string dataPackage = GSONUtils.fromJson(data, Result_string.class);
                // State 1 means success; any other value shows the server's CustomMessage. A
                // failed HTTP call is only logged and leaves the button unchanged.
                if (dataPackage.State == 1) {
                    hidden_code.setText(dataPackage.Body);
                    // 60,000 ms in total with 1,000 ms ticks, which gives about sixty onTick calls
                    // before onFinish.
                    new TimeCount(60000, 1000).start();
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                // dialog comes from BaseActivity and may be null, hence the guard; onFinish
                // dismisses it whether the call succeeded or failed.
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
     * 注册
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserRegister");
        // Each value goes through GSONUtils.toJson before it is added, the same encoding the code
        // request uses.
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("accountMobile", GSONUtils.toJson(register_user_name));
        // confirm_password is sent as the password; verification_register has already required it
        // to equal register_set_password.
        params.put("password", GSONUtils.toJson(confirm_password));

        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result dataPackage = GSONUtils.fromJson(data, Result.class);
                // Body is a boolean here. State 1 with Body true shows a toast and closes the
                // screen, while State 1 with Body false leaves the screen open without a message.
                if (dataPackage.State == 1) {
                    // 成功
                    if (dataPackage.Body) {
                        AppToast.toastShortMessage(mContext, "恭喜你，注册成功！");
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

    /**
     * 忘记密码
     */
    private void forgetPsd() {
        // Same request shape as loadData but with the reset method name; the account and new
        // password come from the same snapshot fields.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserForgetPassword");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("accountMobile", GSONUtils.toJson(register_user_name));
        params.put("password", GSONUtils.toJson(confirm_password));

        HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.shop.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result dataPackage = GSONUtils.fromJson(data, Result.class);
                // Result handling mirrors loadData: the screen closes only when State is 1 and
                // Body is true.
                if (dataPackage.State == 1) {
                    // 成功
                    if (dataPackage.Body) {
                        AppToast.toastShortMessage(mContext, "密码修改成功！");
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

    /**
     * EditText非空验证
     */
    private boolean verification_register() {
        // Checks run in field order and stop at the first failure, so each tap shows at most one
        // long toast. The equality check runs last, once all three fields are non-empty.
        if (StringUtils.isEmptyAll(register_user_name)) {
            AppToast.toastLongMessage(mContext, getString(R.string.account)
                    + getString(R.string.null_no));
            return false;
        } else if (StringUtils.isEmptyAll(register_set_password)) {
            AppToast.toastLongMessage(mContext, getString(R.string.password)
                    + getString(R.string.null_no));
            return false;
        } else if (StringUtils.isEmptyAll(confirm_password)) {
            AppToast.toastLongMessage(mContext, getString(R.string.confirm_password)
                    + getString(R.string.null_no));
            return false;
        }
        // Exact, case-sensitive comparison of the trimmed values; for example "abc1" and "ABC1"
        // fail here.
        if (!register_set_password.equals(confirm_password)) {
            AppToast.toastLongMessage(mContext, getString(R.string.check_password));
            return false;
        }
        return true;
    }

    /**
     * 设置获取验证码定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * The first argument is the total duration and the second the tick interval, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores clickability and shows the resend label that onClick checks before registering.
         * The account field is not re-enabled here, so it stays locked after the first code.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            get_validate_code.setText("重新发送");
            get_validate_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the button and the account field on every tick, so the account cannot change
            // between requesting the code and registering. Integer division drops the fraction:
            // 59,400 ms left shows 59秒.
            get_validate_code.setClickable(false);
            register_user_name_text.setEnabled(false);
            get_validate_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
