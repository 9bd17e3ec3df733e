/*
 * Shows the user's sign-in rewards page and submits a daily sign-in. onCreate finishes at once
 * with a toast when no user is logged in. Otherwise it binds the views, wires the click listeners
 * and fires two independent posts: MeUserQianDaoDisp for the amounts and day count, and
 * MEGetSignPageImage for the two page images. The sign-in button posts MeUserQianDao, guarded by
 * the isoncl flag, and reloads the amounts after a successful sign-in. The log and balance areas
 * open SingIn_LogListActivity and WalletIntegralTransformActivity.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgQiaoDao;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.ImageLoadOptions;
import com.alvinor.mtyg.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 签到主页
 */
public class SignIn_MainActivity extends BaseActivity {

    /**
     * Tag attached to every log line written by this screen's requests.
     */
    private final static String TAG = "Billing_BillingActivity";

    private TextView main_tv_todaymoney;
    private TextView main_tv_yesterdaymoney;
    private TextView main_tv_balance;
    private TextView main_tv_signintotal;
    private TextView main_tv_currenttotal;

    private LinearLayout main_ll_log;
    private LinearLayout main_ll_balance;

    private ImageView main_iv_rule;
    private ImageView main_iv_main;

    private Button main_btn_signin;

    /**
     * Gate for the sign-in button. It is cleared before the request is sent and set back only on a
     * network failure or a State other than 1. Taps while a request is pending therefore send
     * nothing, and after a reply with State 1 the button stays inactive for the rest of this
     * activity's life.
     */
    private boolean isoncl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_main);
        initTitle(getResources().getString(R.string.main_tv_title));
        initBack();

        // The login check must come before the requests, which read verify and userId from
        // getUserInfo(); the return stops onCreate after finish.
        if (!isLogin()) {// 未登录
            AppToast.toastShortMessage(mContext, "请先登录示例商城");
            finish();
            return;
        }

        find();

        initAction();

        // loadPageEvent and getUrlPic run concurrently, and only loadPageEvent shows the progress
        // dialog.
        loadPageEvent();

        getUrlPic();
    }

    private void find() {
        main_tv_todaymoney = (TextView) findViewById(R.id.main_tv_todaymoney);
        main_tv_yesterdaymoney = (TextView) findViewById(R.id.main_tv_yesterdaymoney);
        main_tv_balance = (TextView) findViewById(R.id.main_tv_balance);
        main_tv_signintotal = (TextView) findViewById(R.id.main_tv_signintotal);
        main_tv_currenttotal = (TextView) findViewById(R.id.main_tv_currenttotal);

        main_ll_log = (LinearLayout) findViewById(R.id.main_ll_log);
        main_ll_balance = (LinearLayout) findViewById(R.id.main_ll_balance);

        main_iv_rule = (ImageView) findViewById(R.id.main_iv_rule);
        main_iv_main = (ImageView) findViewById(R.id.main_iv_main);

        main_btn_signin = (Button) findViewById(R.id.main_btn_signin);

    }

    private void initAction() {
        main_ll_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingIn_LogListActivity.class);
                startActivity(intent);
            }
        });

        main_btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isoncl){
                    isoncl=false;
                    signIn();
                }
            }
        });

        main_ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WalletIntegralTransformActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadPageEvent() {

        // Parameter values are JSON-encoded with GSONUtils.toJson, as in the other requests on
        // this screen.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MeUserQianDaoDisp");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgQiaoDao>> token = new TypeToken<Message<MsgQiaoDao>>() {};
                Message<MsgQiaoDao> dataPackage = GSONUtils.fromJson(data, token);
                // getAmt1 fills today's field, getAmt2 yesterday's, getAmt the balance and getAmt3
                // the current total, each formatted with df. The day count is padded with a space
                // on each side, so 5 shows as " 5 ".
                if (dataPackage.State == 1) { // 请求成功
                    MsgQiaoDao msg = dataPackage.Body;
                    main_tv_todaymoney.setText(df.format(msg.getAmt1()));
                    main_tv_yesterdaymoney.setText(df.format(msg.getAmt2()));
                    main_tv_balance.setText(df.format(msg.getAmt()));
                    main_tv_signintotal.setText(" " + msg.getDays() + " ");
                    main_tv_currenttotal.setText(df.format(msg.getAmt3()));
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                if (dialog != null) dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * 获取签到页图片数据
     */
    private void getUrlPic() {

        // The reply body is a list of image URLs. Index 0 goes to the main image and index 1 to
        // the rule image, so at least two entries are expected.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.PageDesign_1");
        params.put("_Methed", "MEGetSignPageImage");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<String>>> token = new TypeToken<Message<List<String>>>() {
                };
                Message<List<String>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.State == 1) { // 请求成功
                    List<String> list = dataPackage.Body;
                    ImageLoader.getInstance().displayImage(list.get(0), main_iv_main, ImageLoadOptions.getPhotoOptions());
                    ImageLoader.getInstance().displayImage(list.get(1), main_iv_rule, ImageLoadOptions.getPhotoOptions());
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

        });
    }

    private void signIn() {


        // Parsed as Result_Boolean. The success toast and refresh need both State 1 and a true
        // Body, and a false Body with State 1 shows nothing and leaves isoncl false.
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MeUserQianDao");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));

        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
                // Re-enables the button so the user can retry after a network failure.
                isoncl = true;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                if (dataPackage.State == 1) { // 请求成功
                    if(dataPackage.Body){
                        AppToast.toastShortMessage(mContext, "签到成功。");
                        // Reloads the amounts and day count shown above from the server.
                        loadPageEvent();
                    }
                } else {
                    isoncl = true;
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

        }
    }
}
