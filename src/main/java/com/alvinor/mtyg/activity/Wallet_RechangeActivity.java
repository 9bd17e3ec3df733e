/*
 * Lets the user top up the wallet: three payment rows each call loadData with their own recharge
 * type constant, and loadData sends the typed amount to the server. When the reply carries a
 * non-empty Body, that Body is opened as a URI in whichever activity handles ACTION_VIEW. The
 * inherited dialog, when present, is shown while the request runs and dismissed when it ends.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result_string;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.math.BigDecimal;

import org.apache.http.Header;

/*我的钱包，充值站点*/
public class Wallet_RechangeActivity extends BaseActivity {
    private static final String TAG = "Wallet_RechangeActivity";
    private RelativeLayout topup_rl_WeChat;
    private RelativeLayout topup_rl_unionpay;
    private RelativeLayout topup_rl_alipay;
    /**
     * Despite its name, this field holds the recharge amount. loadData reads it twice, once to
     * check it and once to build the BigDecimal.
     */
    private EditText input_phone;//输入充值金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_rechange);
        initTitle(getResources().getString(R.string.rechange_tv_title));
        initBack();
        // find must run before initAction, since the listeners are attached to the views it looks
        // up.
        find();
        initAction();
    }

    private void find() {
        topup_rl_WeChat = (RelativeLayout) findViewById(R.id.topup_rl_WeChat);
        topup_rl_unionpay = (RelativeLayout) findViewById(R.id.topup_rl_unionpay);
        topup_rl_alipay = (RelativeLayout) findViewById(R.id.topup_rl_alipay);
        input_phone = (EditText) findViewById(R.id.input_phone);
    }

    private void initAction() {
        topup_rl_WeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(CharConst.RECHANGE_TYPE_WXPAY);
            }
        });

        topup_rl_unionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(CharConst.RECHANGE_TYPE_UNIONPAY);
            }
        });
        topup_rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(CharConst.RECHANGE_TYPE_ALIPAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void loadData(int type) {
        // 空或只有小数点都不是金额
        if (!input_phone.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
            AppToast.toastShortMessage(mContext, "请输入充值金额。");
        } else {
            RequestParams params = new RequestParams();
            params.put("_Interface", "PayInfo_1");
            params.put("_Methed", "PayChange");
            params.put("userid", GSONUtils.toJson(getUserInfo().userId));
            // Parsing into BigDecimal keeps the typed decimal digits exact, which a double would
            // not do for values such as 0.1.
            params.put("d", GSONUtils.toJson(new BigDecimal(input_phone.getText().toString())));
            params.put("type", GSONUtils.toJson(type));
            HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // On failure the error goes to the log only. Nothing on screen changes besides
                    // the dialog closing in onFinish.
                    LogUtil.e(TAG, "http://api.example/", throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String data) {
                    LogUtil.i(TAG, data);
                    Result_string dataPackage = GSONUtils.fromJson(data, Result_string.class);
                    // A null or empty Body leaves nothing to open, so the screen simply stays as
                    // it is.
                    if(dataPackage.Body != null && !"".equals(dataPackage.Body)){
                        Uri uri = Uri.parse(dataPackage.Body);
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(uri);
                        startActivity(it);
                    }
                }

                @Override
                public void onStart() {
                    // The handler calls onStart before the request is sent and onFinish after
                    // either onSuccess or onFailure. This pairing keeps the progress dialog up for
                    // the length of the call.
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
    }
}
