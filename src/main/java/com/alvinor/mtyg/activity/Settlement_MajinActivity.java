/*
 * Shows a full-width list of payment sources for a settlement and returns the one the user checks.
 * The first row is built locally from the "payamt" extra. The remaining rows are the user's bound
 * member cards, fetched from the server by phone number. onCreate reads the extra and views, wires
 * the buttons, attaches an empty list to the adapter and then starts the request, whose success
 * callback fills the adapter. Confirming returns the first checked row as JSON with result code
 * 1004, and the add-cards button opens a scheme intent for choosing stores.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Settlement_MajinAdapter;
import com.alvinor.mtyg.bean.MemberCardBind;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.common.UrlConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Settlement_MajinActivity extends BaseActivity {
    private static final String TAG = "Settlement_YouhuijuanActivity";

    private ListView majin_grid;
    public Settlement_MajinAdapter adapter;
    /**
     * Created in initListView and handed to the adapter; the confirm handler scans it for the
     * checked row.
     */
    private List<MemberCardBind> list;
    private Button majin_btn_addcards;
    private Button majin_btn_ok;
    /**
     * Amount string taken from the "payamt" extra; it may be null, in which case the local row
     * shows and offers 0.00.
     */
    private String PayAmt;
    private RelativeLayout rl_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_majin);
        find();
        initAction();
        initListView();
        loadData();
    }

    private void find() {
        PayAmt = getIntent().getStringExtra("payamt");
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        majin_btn_addcards = (Button) findViewById(R.id.majin_btn_addcards);
        majin_btn_ok = (Button) findViewById(R.id.majin_btn_ok);

    }

    private void initAction() {
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        majin_btn_addcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeUtil.startSchemeIntent(mContext, UrlConst.URL_CHOOSESTORES);
            }
        });
        majin_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first checked row is returned. If none is checked, the result intent
                // has no "majinInfo" extra, so the caller must treat its absence as "no
                // selection".
                MemberCardBind object = null;
                for (MemberCardBind m : list) {
                    if (m.isChecked()) {
                        object = m;
                        break;
                    }
                }
                Intent data = new Intent();
                if (object != null) {
                    data.putExtra("majinInfo", GSONUtils.toJson(object));
                }
                // Result code 1004 is what the caller's onActivityResult sees for this picker,
                // whichever way the dialog was confirmed.
                setResult(1004, data);
                finish();
            }
        });
    }

    private void initListView() {
        majin_grid = (ListView) findViewById(R.id.majin_grid);
        list = new ArrayList<MemberCardBind>();
        adapter = new Settlement_MajinAdapter(this, list);
        majin_grid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Stretches the window to the full screen width and keeps its current height; this runs on
        // every resume, not only on first creation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
        super.onResume();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("_Interface", "IOutMemberConnBind");
        params.put("_Methed", "GetMyBindCardList");
        // The phone number comes from the stored user info and is encoded with GSONUtils.toJson,
        // like the other request values in this code.
        params.put("phoneNum", GSONUtils.toJson(getUserInfo().accountMobile));
        HttpUtil.post("http://203.0.113.10:30099/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.i(TAG, s);
                TypeToken<Message<List<MemberCardBind>>> token = new TypeToken<Message<List<MemberCardBind>>>() {
                };
                Message<List<MemberCardBind>> data = GSONUtils.fromJson(s, token);
                // State 1 means success; any other state shows the server's CustomMessage and
                // leaves the list empty.
                if (data.State == 1) {
                    List<MemberCardBind> array = new ArrayList<>();
                    // The first row is never returned by the server. It represents the pay amount
                    // passed in by the caller, so it always precedes the cards.
                    MemberCardBind majin = new MemberCardBind();

                    majin.setAmt("可用马金：" + (PayAmt != null ? PayAmt : "0.00"));
                    majin.setEnterpriseName("马潭马金");
                    if (PayAmt != null) {
                        // new BigDecimal throws NumberFormatException if PayAmt is not a plain
                        // decimal string. For example, "12.50" gives usable amount 12.50 and the
                        // label suffix "12.50".
                        majin.setUsableAmt(new BigDecimal(PayAmt));
                        majin.setUsableAmtStr("可抵扣马金：" + PayAmt);
                    } else {
                        majin.setUsableAmt(new BigDecimal("0.00"));
                        majin.setUsableAmtStr("可抵扣马金：0.00");
                    }
                    array.add(majin);
                    // Each server card is copied into a fresh object with display prefixes added,
                    // for example amt "100" becomes "卡账户：100". Only the fields set here carry over
                    // to the row that may be returned.
                    for (MemberCardBind bind : data.Body) {
                        MemberCardBind temp = new MemberCardBind();
                        temp.setAmt("卡账户：" + bind.getAmt());
                        temp.setEnterpriseName("会员卡：" + bind.getEnterpriseName());
                        temp.setCardNo(bind.getCardNo());
                        temp.setUsableAmt(bind.getUsableAmt());
                        // The usable amount is formatted through df for display, while the raw
                        // BigDecimal is kept in usableAmt for the result.
                        temp.setUsableAmtStr("可抵扣余额：" + df.format(bind.getUsableAmt()));
                        temp.setConnCode(bind.getConnCode());
                        temp.setPhoneNum(bind.getPhoneNum());
                        array.add(temp);
                    }
                    // The local row comes first, then the cards in server order.
                    adapter.addAll(array);
                } else {
                    AppToast.toastShortMessageWithNoticfi(mContext, data.CustomMessage);
                }
            }

            @Override
            public void onStart() {
                // The progress dialog may be null, so it is shown and dismissed only when it
                // exists.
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
