/*
 * Handles phone-number sign-in and first-time registration, then routes the user onward. The login
 * button checks that the account is not empty, then checkRigster asks the server whether the
 * account exists. A State of 1 opens the password dialog, which calls login; any other result
 * opens the set-password dialog, which calls rigster. Both success paths store the user JSON, an
 * is_login flag and the device id in the "MTYG" preferences, and set the push alias. They then
 * pick the next screen from activity_type. For types 2 and 3, pressing back twice within 2000 ms
 * exits the app.
 */
package com.alvinor.mtyg.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.app.AppManager;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;
import com.alvinor.mtyg.util.Tool;

import java.util.Set;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {

    /**
     * Read from the "index" extra. After login, 0 finishes, 10 opens the share page and finishes,
     * and any other value opens TabActivity. On back press, 2 and 3 need a double press to exit.
     */
    private int activity_type;

    private EditText user_name_text;

    /**
     * Set from the field on each login click. All three requests send it as accountMobile, so it
     * must be filled before checkRigster runs.
     */
    private String user_name;

    /**
     * Time of the previous back press in milliseconds. It is static, so it keeps its value across
     * instances of this activity, and it starts at 0.
     */
    private static long firstTime;

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlogin);
        initTitle(getResources().getString(R.string.login));
        // Defaults to 0 when the extra is absent, so a plain launch just finishes once login
        // succeeds.
        activity_type = getIntent().getIntExtra("index", 0);
        find();
        addOnClickListener(R.id.login_button, R.id.password_lost);
    }

    protected void find() {
        user_name_text = (EditText) findViewById(R.id.user_name);
    }

    /**
     * Only checks that user_name is empty or not, using StringUtils.isEmptyAll. On failure it
     * shows the toast and returns false; the number's format is not checked.
     */
    public boolean verification() {
        boolean result = true;
        if (StringUtils.isEmptyAll(user_name)) {
            AppToast.toastLongMessage(mContext, getString(R.string.register_account) + getString(R.string.null_no));
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_button:
                // Trimmed here, so leading or trailing spaces never reach the server.
                user_name = user_name_text.getText().toString().trim();
                if (verification()) {
                    checkRigster();
                }
                break;
            case R.id.password_lost:
                intent.setClass(mContext, Common_PassPort_FirstActivity.class);
                intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_LOAD);
                startActivity(intent);
                break;
        }
    }

    /**
     * First network step of sign-in. The server's answer decides whether the login dialog or the
     * registration dialog opens.
     */
    private void checkRigster() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBGetUserReg");
        params.put("deviceid",
                GSONUtils.toJson(SerialNumber));
        params.put("accountMobile", GSONUtils.toJson(user_name));
        HttpUtil.post("http://api.mall.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure is only logged, so neither password dialog opens.
                LogUtil.e(TAG, "http://api.mall.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                // Only State 1 counts as registered. Any other State, including an error reply,
                // leads to the registration dialog.
                if (dataPackage.State == 1) {
                    showLoginDialog();
                } else {
                    showRegDialog();
                }

            }

            // The inherited progress dialog is shown when the request starts. onFinish dismisses
            // it once the success or failure handler has run.
            public void onStart() {
                if (dialog != null) {
                    dialog.show();
                }
            }

            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Registers the account with the chosen password and logs it in within one request. On success
     * it persists and routes exactly as login does, then adds a success toast.
     */
    private void rigster(final String password) {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserRegisterLogin");
        params.put("deviceid",
                GSONUtils.toJson(SerialNumber));
        params.put("accountMobile", GSONUtils.toJson(user_name));
        params.put("password", GSONUtils.toJson(password));
        HttpUtil.post("https://api.mall.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.mall.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgUserInfo>> token = new TypeToken<Message<MsgUserInfo>>() {
                };
                Message<MsgUserInfo> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) {
                    // The user data, login flag and device id are written together. commit is
                    // synchronous, so loginEventForShare, which reads these keys back, sees them.
                    user = dataPackage.Body;
                    SharedPreferences.Editor editor = getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    editor.putBoolean("is_login", true);
                    editor.putString("sp_device_id", SerialNumber);
                    editor.commit();
                    // The alias is userId as a decimal string, for example 1234 becomes "1234".
                    // The outcome arrives later in mTagsCallback.
                    JPushInterface.setAlias(mContext, Integer.toString(user.userId), mTagsCallback);
                    // The null check comes before the compare, so a missing VefiryUsed cannot fail
                    // on unboxing. A value of 0 shows the user's addressInfo as a toast.
                    if (user.VefiryUsed != null && user.VefiryUsed == 0) {
                        AppToast.toastShortMessage(mContext, user.addressInfo);
                    }
                    if (activity_type == 0) {
                        finish();
                    } else {
                        if (activity_type == 10) {
                            loginEventForShare();
                            finish();
                        } else {
                            // This branch does not call finish, so the login screen stays under
                            // TabActivity in the back stack.
                            Intent intent = new Intent();
                            intent.setClass(mContext, TabActivity.class);
                            intent.putExtra("index", 3);
                            startActivity(intent);
                        }
                    }
                    // Shown after routing, whichever screen was chosen.
                    AppToast.toastShortMessageWithNoticfi(mContext, "注册成功");

                } else {
                    // The server's CustomMessage is shown, and the dialog the user typed into
                    // stays open for another try.
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            public void onStart() {
                if (dialog != null) {
                    dialog.show();
                }
            }

            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Same request shape as rigster, but uses the MBUserLogin method and shows no success toast.
     * Keep the persistence and routing steps of the two methods in step when changing either.
     */
    private void login(final String password) {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserLogin");
        params.put("deviceid",
                GSONUtils.toJson(SerialNumber));
        params.put("accountMobile", GSONUtils.toJson(user_name));
        params.put("password", GSONUtils.toJson(password));
        HttpUtil.post("https://api.mall.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.mall.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgUserInfo>> token = new TypeToken<Message<MsgUserInfo>>() {
                };
                Message<MsgUserInfo> dataPackage = GSONUtils.fromJson(data, token);
                // With activity_type 10, loginEventForShare reads back the values committed just
                // above.
                if (dataPackage.State == 1) {
                    user = dataPackage.Body;
                    SharedPreferences.Editor editor = getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    editor.putBoolean("is_login", true);
                    editor.putString("sp_device_id", SerialNumber);
                    editor.commit();
                    JPushInterface.setAlias(mContext, Integer.toString(user.userId), mTagsCallback);
                    if (user.VefiryUsed != null && user.VefiryUsed == 0) {
                        AppToast.toastShortMessage(mContext, user.addressInfo);
                    }
                    if (activity_type == 0) {
                        finish();
                    } else {
                        if (activity_type == 10) {
                            loginEventForShare();
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TabActivity.class);
                            intent.putExtra("index", 3);
                            startActivity(intent);
                        }
                    }

                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            public void onStart() {

                if (dialog != null) {
                    dialog.show();
                }
            }

            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Builds the password dialog. Cancel only dismisses it, and confirm sends the typed text to
     * login while the dialog stays open.
     */
    private void showLoginDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
        dialog.setContentView(R.layout.prompt_login);
        ((TextView) dialog.findViewById(R.id.prompt_title)).setText("请输入账户密码");
        if (dialog != null) {
            dialog.show();
        }
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; on a 1080 px wide display the dialog
        // becomes 1080 px wide.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        Button cancel = (Button) window.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = (Button) window.findViewById(R.id.confirm);
        confirm.setText("确认");
        final EditText login_et_password = (EditText) window.findViewById(R.id.login_et_password);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected. The text is not trimmed, so a password
                // of spaces is sent as typed.
                if ("".equals(login_et_password.getText().toString())) {
                    AppToast.toastShortMessage(mContext, "请输入密码。");
                } else {
                    login(login_et_password.getText().toString());
                }
            }
        });

    }

    /**
     * Builds the set-password dialog with two fields. It is reached only when checkRigster did not
     * get State 1.
     */
    private void showRegDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
        dialog.setContentView(R.layout.prompt_register);
        ((TextView) dialog.findViewById(R.id.prompt_title)).setText("首次登陆，请设置密码");
        if (dialog != null) {
            dialog.show();
        }
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        Button cancel = (Button) window.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = (Button) window.findViewById(R.id.confirm);
        confirm.setText("确认");
        final EditText login_et_password = (EditText) window.findViewById(R.id.login_et_password);
        final EditText login_et_password2 = (EditText) window.findViewById(R.id.login_et_password2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: first field empty, second field empty, then mismatch. Only
                // when all pass does rigster get the first field's text.
                if ("".equals(login_et_password.getText().toString())) {
                    AppToast.toastShortMessage(mContext, "请输入密码。");
                } else if ("".equals(login_et_password2.getText().toString())) {
                    AppToast.toastShortMessage(mContext, "请输入确认密码。");
                } else if (!login_et_password2.getText().toString()
                        .equals(login_et_password.getText().toString())) {
                    AppToast.toastShortMessage(mContext, "输入的两次密码不一致。");
                } else {
                    rigster(login_et_password.getText().toString());
                }
            }
        });

    }

    /**
     * Builds an app-login page address from the stored device id, userId and verify, and opens it
     * in HtmlActivity with html_type 13. It returns silently when no user is stored or the stored
     * device id is the "0" default.
     */
    public void loginEventForWebView() {
        SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        MsgUserInfo userInfo = GSONUtils.fromJson(sf.getString("user", null), MsgUserInfo.class);
        if (userInfo == null || "0".equals(sf.getString("sp_device_id", "0"))) {
            return;
        }

        String url = "https://h5.mall.example/user/applogin/" + "?deviceid=" + sf.getString("sp_device_id", "0") + "&userid="
                + userInfo.userId + "&verify=" + userInfo.verify;

        Intent in = new Intent(getApplicationContext(), HtmlActivity.class);
        in.putExtra("html_type", 13);
        in.putExtra("url", url);
        startActivity(in);
    }

    /**
     * Same as loginEventForWebView but with html_type 10. It is called right after a successful
     * login or registration when activity_type is 10.
     */
    public void loginEventForShare() {
        SharedPreferences sf = getSharedPreferences("MTYG", Context.MODE_PRIVATE);
        MsgUserInfo userInfo = GSONUtils.fromJson(sf.getString("user", null), MsgUserInfo.class);
        if (userInfo == null || "0".equals(sf.getString("sp_device_id", "0"))) {
            return;
        }
        String url = "https://h5.mall.example/user/applogin/" + "?deviceid=" + sf.getString("sp_device_id", "0") + "&userid=" + userInfo.userId
                + "&verify=" + userInfo.verify;
        Intent in = new Intent(getApplicationContext(), HtmlActivity.class);
        in.putExtra("html_type", 10);
        in.putExtra("url", url);
        startActivity(in);
    }

    /** 别名回调 */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Example: code 6002 with no connection logs the timeout text and "No network", then
            // toasts the timeout text.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (Tool.isConnected(getApplicationContext())) {
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
            AppToast.toastShortMessage(mContext, logs);
        }
    };

    @Override
    public void onBackPressed() {
        // Example for types 2 and 3: the first press at 10000 ms toasts because 0+2000 is not
        // above 10000. A press at 11500 ms exits because 12000 > 11500.
        if (activity_type == 2 || activity_type == 3) {
            // 双击退出程序
            if (firstTime + 2000 > System.currentTimeMillis()) {
                AppManager.getAppManager().AppExit(mContext);
            } else {
                AppToast.toastShortMessage(this, "再按一次退出程序");
            }
            // Updated on every press, including the toast case, so each press opens a new 2000 ms
            // window.
            firstTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

}
