/*
 * Lets the logged-in user answer a device authorization prompt. On creation it binds the views,
 * attaches the two button listeners and then posts a query whose reply decides whether the buttons
 * and text are shown at all. Either button posts the same parameters plus a Result flag carrying
 * the choice, then toasts the outcome. Both requests build their fields from SerialNumber and
 * getUserInfo() inherited from BaseActivity, and both show the shared dialog for the length of the
 * request.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import org.apache.http.Header;

public class DeviceAuthorityActivity extends BaseActivity {

    private static final String TAG = "DeviceAuthorityActivity";

    private Button deviceauth_btn_agree;
    private Button deviceauth_btn_disagree;
    private TextView deviceauth_tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceauth_main);
        initTitle(this.getResources().getString(R.string.deviceauth_tv_title));
        initBack();

        // find must run before initAction and load, because both read the view fields it assigns;
        // reordering would leave them null when listeners are set or when the success callback
        // changes visibility.
        find();
        initAction();
        load();
    }

    private void find() {
        deviceauth_btn_agree = (Button) findViewById(R.id.deviceauth_btn_agree);
        deviceauth_btn_disagree = (Button) findViewById(R.id.deviceauth_btn_disagree);
        deviceauth_tv_content = (TextView) findViewById(R.id.deviceauth_tv_content);
    }

    private void initAction() {
        // Agree sends true and disagree sends false; nothing else differs between the two
        // listeners.
        deviceauth_btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                active(true);
            }
        });
        deviceauth_btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                active(false);
            }
        });
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserLoginActive");
        // Every value except the two routing fields goes through GSONUtils.toJson instead of being
        // put raw, including the constant Typ of 1.
        params.put("deviceid", GSONUtils.toJson(SerialNumber));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("Typ", GSONUtils.toJson(1));

        HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                // Only State 1 is read as success; any other state shows the server's
                // CustomMessage and leaves visibility untouched.
                if (dataPackage.State == 1) {
                    // Body true reveals the buttons and text; false sets all three to GONE, so
                    // they also give up their layout space rather than just becoming invisible.
                    if (dataPackage.Body) {
                        deviceauth_btn_agree.setVisibility(View.VISIBLE);
                        deviceauth_btn_disagree.setVisibility(View.VISIBLE);
                        deviceauth_tv_content.setVisibility(View.VISIBLE);
                    } else {
                        deviceauth_btn_agree.setVisibility(View.GONE);
                        deviceauth_btn_disagree.setVisibility(View.GONE);
                        deviceauth_tv_content.setVisibility(View.GONE);
                    }
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                // dialog comes from BaseActivity and may be null; showing it in onStart and
                // dismissing it in onFinish brackets the request whether it fails or succeeds.
                if (dialog != null)
                    dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void active(boolean result) {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.User_1");
        params.put("_Methed", "MBUserLoginActive");
        params.put("deviceid", GSONUtils.toJson(SerialNumber));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        params.put("Typ", GSONUtils.toJson(1));
        // The request matches the one in load field for field, with Result added to carry the
        // choice.
        params.put("Result", GSONUtils.toJson(result));

        HttpUtil.post("https://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://api.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
                if (dataPackage.State == 1) {
                    // Body picks one of two fixed toasts; the buttons stay visible afterwards, so
                    // the user can answer again.
                    if (dataPackage.Body) {
                        AppToast.toastShortMessage(mContext, "已同意");
                    } else {
                        AppToast.toastShortMessage(mContext, "已拒绝");
                    }
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                if (dialog != null)
                    dialog.show();
            }

            @Override
            public void onFinish() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }
}
