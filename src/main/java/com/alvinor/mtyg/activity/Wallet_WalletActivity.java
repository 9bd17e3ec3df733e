/*
 * Shows the wallet summary: the member balance and, when a bank card is on record, its last four
 * digits and bank name. loadData posts the device id, verify value and user id, and onSuccess
 * decodes a Message wrapping MsgPaypalAccount. It fills the views when State is 1 and toasts
 * CustomMessage otherwise. Because loadData is called from onResume, the figures are fetched again
 * each time the screen returns to the front, for example after coming back from the bind-card
 * screen. Taps lead to the bind-card, balance and log screens.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgPaypalAccount;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import org.apache.http.Header;

/*钱包*/
public class Wallet_WalletActivity extends BaseActivity {
    private static final String TAG = "Wallet_WithdrawalFirstActivity";
    private TextView wallet_tv_money;//余额
    private TextView wallet_tv_digital;//尾号
    private TextView wallet_tv_blank;//银行卡类型
    private Button wallet_btn_add;//添加银行卡
    private TextView action;//查看明细
    private RelativeLayout balance;//我的余额
    private RelativeLayout wallet_rl_bank;//我的银行卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_wallet);
        initTitle(getResources().getString(R.string.rebackpaypass_tv_wallet));
        initBack();
        find();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling it here also covers the first display, since onResume follows onCreate.
        loadData();
    }

    private void find() {
        wallet_tv_money = (TextView) findViewById(R.id.wallet_tv_money);
        wallet_tv_digital = (TextView) findViewById(R.id.wallet_tv_digital);
        wallet_tv_blank = (TextView) findViewById(R.id.wallet_tv_blank);
        balance = (RelativeLayout) findViewById(R.id.balance);
        wallet_rl_bank = (RelativeLayout) findViewById(R.id.wallet_rl_bank);
        wallet_btn_add = (Button) findViewById(R.id.wallet_btn_add);
        action = (TextView) findViewById(R.id.action);
        // The title-bar action view is made visible and given the log label here; initAction sets
        // its click handler.
        action.setVisibility(View.VISIBLE);
        action.setText(getString(R.string.see_log));

    }

    private void initAction() {
        wallet_btn_add.setOnClickListener(new View.OnClickListener() {//添加银行卡
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,Wallet_BindBankActivity.class);
                startActivity(intent);
            }
        });
        balance.setOnClickListener(new View.OnClickListener() {//我的余额
            @Override
            public void onClick(View v) {
                //点击跳到我的余额界面
                Intent intent = new Intent(mContext,Wallet_MyBalanceActivity.class);
                // The balance screen receives whatever text wallet_tv_money holds at tap time. If
                // the user taps before loadData has succeeded, it gets the view's earlier content.
                intent.putExtra("balacenumber", wallet_tv_money.getText().toString());
                startActivity(intent);
            }
        });
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,Wallet_WalletSeeLogActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化钱包信息
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "Matan.PayInfo_1");
        params.put("_Methed", "MeGetBankMessage");
        params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
        params.put("verify", GSONUtils.toJson(getUserInfo().verify));
        params.put("userId", GSONUtils.toJson(getUserInfo().userId));
        HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<MsgPaypalAccount>> token = new TypeToken<Message<MsgPaypalAccount>>() {
                };
                Message<MsgPaypalAccount> dataPackage = GSONUtils.fromJson(data, token);
                // Only State 1 is treated as success, and Body is read only in this branch.
                if (dataPackage.State == 1) {
                    wallet_tv_money.setText(String.valueOf(dataPackage.Body.getMemberAmout()));//余额
                    // An empty card string means no card is bound: the bank row is hidden and the
                    // add button gets the other background. Any other value shows the row with the
                    // card details.
                    if(!"".equals(dataPackage.Body.getBankCard())) {
                        String bankcard = dataPackage.Body.getBankCard();
                        // The tail is taken from length minus 4 to the end, so a 16-digit card
                        // ending in 4821 shows "4821".
                        wallet_tv_digital.setText(String.valueOf(bankcard.substring(bankcard.length() - 4)));//银行尾号
                        wallet_tv_blank.setText(String.valueOf(dataPackage.Body.getBankName()));//银行类型
                        wallet_rl_bank.setVisibility(View.VISIBLE);
                        // The add button's background is reset on every response, so it stays in
                        // step with the server's card state each time the screen resumes.
                        wallet_btn_add.setBackgroundResource(R.drawable.qiangbaoa4_10_03);
                    }else {
                        wallet_btn_add.setBackgroundResource(R.drawable.qiangbaoa4_09);
                        wallet_rl_bank.setVisibility(View.GONE);
                    }

                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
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
}
