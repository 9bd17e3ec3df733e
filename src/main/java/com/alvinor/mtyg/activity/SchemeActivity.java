/*
 * Turns an incoming link into a screen of the app. When the launching intent's scheme equals
 * CharConst.SCHEME_CODE, onCreate splits the URI path into a classify segment and a rule segment,
 * picks a destination activity by comparing them with SchemeUtil constants, and copies named query
 * parameters into extras. The intent field holds the launching intent until a matching branch
 * replaces it, and onCreate starts an activity only when that replacement happened, then finishes.
 * Two chat rules instead call createPrivateChat or joiceChat, which post to the chat service and
 * open the chat screen from their success callbacks. One user-center rule also clears login flags
 * in shared preferences before going to the tab screen.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.bankunitpay.AddCardsActivity;
import com.alvinor.mtyg.bankunitpay.BankUnitActivity;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Result_Long;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.map.activity.GaodeMapForSchemeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreHomeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsDetailsActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsListForSchemeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalHomeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalStoreDetailActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalStoreListForSchemeActivity;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.sweep.CaptureActivity;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.talk.activity.TalkAddFriendsActivity;
import com.alvinor.mtyg.talk.activity.TalkChatRoomDetailActivity;
import com.alvinor.mtyg.talk.activity.TalkContactMessageActivity;
import com.alvinor.mtyg.talk.activity.TalkContactMessageListActivity;
import com.alvinor.mtyg.talk.activity.TalkFriendsRingListActivity;
import com.alvinor.mtyg.talk.activity.TalkSmserListActivity;
import com.alvinor.mtyg.talk.activity.TalkStartTalkingActivity;
import com.alvinor.mtyg.talk.bean.ChatProcess;
import com.alvinor.mtyg.talk.tabhost.TalkTabActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;

import org.apache.http.Header;

/**
 * Shows no layout of its own: all routing happens inside onCreate, and the only work left after it
 * are the callbacks of the two chat requests it may send.
 */
public class SchemeActivity extends BaseActivity {

    /**
     * Starts as the object returned by getIntent and is reassigned by whichever branch matches;
     * the identity check before startActivity relies on an unmatched link leaving this exact
     * object in place.
     */
    public Intent intent;
    /**
     * Data URI of the launching intent; when the launch carries no data it is null and no routing
     * is attempted.
     */
    public Uri uri;
    /**
     * Path of the URI; for a path /a/b, splitting on the slash yields the pieces "", "a" and "b".
     */
    public String path;
    /**
     * First path segment; selects which group of rule constants is searched.
     */
    public String classify;// 分类
    /**
     * Second path segment; stays null unless the path has exactly two segments, and a null rule
     * equals no rule constant, so no rule-based branch matches.
     */
    public String rule;// 规则

    /**
     * Scheme of the launching intent, checked against CharConst.SCHEME_CODE before the path is
     * read.
     */
    public String scheme;// 判断以匹马开头才执行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        scheme = intent.getScheme();
        uri = intent.getData();// 重要
        if (uri != null && CharConst.SCHEME_CODE.equals(scheme)) {//只处理本应用的协议
            path = uri.getPath();
            // Only a non-empty path is routed; otherwise intent stays the launching intent and
            // nothing is started.
            if (!"".equals(path)) {
                // The leading slash makes the first piece empty, which is why classify is read
                // from index 1: "/a/b" splits into "", "a", "b".
                String[] arrayStrings = path.split("/");
                classify = arrayStrings[1];
                // A rule is read only from exactly three pieces: "/a/b/c" gives four and "/a"
                // gives two, both leaving rule null, while "/a/b/" still gives three because split
                // drops trailing empty strings.
                if (arrayStrings.length == 3) {
                    rule = arrayStrings[2];
                }

                // Each classify group compares rule against its own constants; when none matches,
                // intent keeps the launching intent and the link is ignored.
                if (SchemeUtil.CLASSIFY_GOODS.equals(classify)) {//1 商品分类
                    if (SchemeUtil.RULES_GOODS_LIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), GoodsListForSchemeActivity.class);    //商品列表规则
                        // getQueryParameter returns null for an absent key, so each missing
                        // parameter becomes a null string extra; keys match case-sensitively,
                        // which is why classid here and GoodsId below must be spelled exactly.
                        intent.putExtra("ClassId", uri.getQueryParameter("classid"));
                        intent.putExtra("SaleType", uri.getQueryParameter("saletype"));
                        intent.putExtra("orderCriteria", uri.getQueryParameter("ordercriteria"));
                        intent.putExtra("Keyword", uri.getQueryParameter("keyword"));
                        intent.putExtra("brandid", uri.getQueryParameter("brandid"));
                        intent.putExtra("secondtype", uri.getQueryParameter("secondtype"));
                        intent.putExtra("title", uri.getQueryParameter("title"));
                    } else if (SchemeUtil.RULES_GOODS_DETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), GoodsDetailsForSchemeActivity.class);//商品详情规则，1个参数，商品id
                        // The query key is GoodsId with capitals while the extra is named goodsId
                        // and stays a string.
                        intent.putExtra("goodsId", uri.getQueryParameter("GoodsId"));
                    } else if (SchemeUtil.RULES_GOODS_MADIANDETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyStoreLocalGoodsDetailsActivity.class);//商品详情规则，1个参数，商品id
                        // This detail screen takes the id as an int, so GoodsId must be a decimal
                        // integer here, unlike the string extra passed for the other detail rule.
                        intent.putExtra("goodsId", Integer.parseInt(uri.getQueryParameter("GoodsId")));
                    }
                } else if (SchemeUtil.CLASSIFY_SHARE.equals(classify)) {   //2
                    // Chosen from classify alone: rule is not compared and no parameters are
                    // passed, so any second segment reaches the share screen.
                    intent = new Intent(getApplicationContext(), ShareActivity.class);

                } else if (SchemeUtil.CLASSIFY_LOCAL.equals(classify)) {//3
                    if (SchemeUtil.RULES_PAGE_GOODSLIST.equals(rule)) {//1
                        // The four query parameters are forwarded as strings under the same names.
                        intent = new Intent(getApplicationContext(), MyStoreLocalGoodsListForSchemeActivity.class);
                        intent.putExtra("goodsType", uri.getQueryParameter("goodsType"));
                        intent.putExtra("searchValue", uri.getQueryParameter("searchValue"));
                        intent.putExtra("TitleValue", uri.getQueryParameter("TitleValue"));
                        intent.putExtra("goodsClass", uri.getQueryParameter("goodsClass"));
                    } else if (SchemeUtil.RULES_PAGE_SHOPLIST.equals(rule)) {//2
                    } else if (SchemeUtil.RULES_PAGE_GOODSDETAIL.equals(rule)) {//3
                    } else if (SchemeUtil.RULES_PAGE_SHOPDETAIL.equals(rule)) {//4
                    } else if (SchemeUtil.RULES_PAGE_STORELIST.equals(rule)) {//5
                        //根据规则跳转经营中心门店列表
                        intent = new Intent(getApplicationContext(), MyStoreLocalStoreListForSchemeActivity.class);
                        // shopClass and TitleValue are forwarded as strings under their query
                        // names.
                        intent.putExtra("shopClass", uri.getQueryParameter("shopClass"));
                        intent.putExtra("TitleValue", uri.getQueryParameter("TitleValue"));
                    } else if (SchemeUtil.RULES_PAGE_STOREDETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyStoreLocalStoreDetailActivity.class);//门店详情规则，1个参数，门店id
                        // The query key shopid becomes the int extra storeId, so it must be a
                        // decimal integer.
                        intent.putExtra("storeId", Integer.parseInt(uri.getQueryParameter("shopid")));
                    }

                } else if (SchemeUtil.CLASSIFY_PAGE.equals(classify)) {//4
                    // Rules in this group open fixed pages; only some of them copy query
                    // parameters.
                    if (SchemeUtil.RULES_PAGE_LOGIN.equals(rule)) {   //规则1 uri参数为空
                        intent = new Intent(getApplicationContext(), LoginActivity.class);    //登录规则，无参数

                    } else if (SchemeUtil.RULES_PAGE_MADIAN.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyStoreHomeActivity.class);//经营中心规则，无参数
                    } else if (SchemeUtil.RULES_PAGE_HOME.equals(rule)) {//规则3 uri参数为空
                        intent = new Intent(getApplicationContext(), TabActivity.class);//首页规则，无参数

                    } else if (SchemeUtil.RULES_PAGE_MINE.equals(rule)) {//规则4 uri参数为空
                        intent = new Intent(getApplicationContext(), TabActivity.class);//我的规则，无参数
                        // index picks the tab TabActivity opens: the mine and user-center rules
                        // pass 3, the two cart rules pass 2, and the home and logout rules pass
                        // none.
                        intent.putExtra("index", 3);

                    } else if (SchemeUtil.RULES_PAGE_SHOPCAR.equals(rule)) {//规则5 uri参数为空
                        intent = new Intent(getApplicationContext(), TabActivity.class);//购物车规则，无参数
                        intent.putExtra("index", 2);

                    } else if (SchemeUtil.RULES_PAGE_SHOPPINGCAR.equals(rule)) {//规则6 uri参数为空
                        intent = new Intent(getApplicationContext(), TabActivity.class);//购物车规则，无参数
                        // Same destination and index as the shop-car rule above, so two rule
                        // constants lead to the cart tab.
                        intent.putExtra("index", 2);

                    } else if (SchemeUtil.RULES_PAGE_HTML.equals(rule)) {//规则7
                        intent = new Intent(getApplicationContext(), HtmlActivity.class);//h5规则，3个参数，html文件格式2,title文件名,url整个请求网址链接
                        intent.putExtra("title", uri.getQueryParameter("title"));
                        // html_type is parsed to an int, and the query key pageUrl is passed on
                        // under the extra name url.
                        intent.putExtra("html_type", Integer.parseInt(uri.getQueryParameter("html_type")));
                        intent.putExtra("url", uri.getQueryParameter("pageUrl"));

                    } else if (SchemeUtil.RULES_PAGE_SIGNIN.equals(rule)) {//规则8
                        intent = new Intent(getApplicationContext(), SignIn_MainActivity.class);            //签到规则，无参数

                    } else if (SchemeUtil.RULES_PAGE_SETTLEMENT.equals(rule)) { //规则9
                        intent = new Intent(getApplicationContext(), SettlementActivity.class);            //跳转结算规则，2个参数
                        intent.putExtra("ordertype", uri.getQueryParameter("ordertype"));
                        // ordertype stays a string while orderid is parsed into the int extra
                        // orderId.
                        intent.putExtra("orderId", Integer.parseInt(uri.getQueryParameter("orderid")));

                    } else if (SchemeUtil.RULES_PAGE_RECEIVEADDRESS.equals(rule)) {//规则10
                        intent = new Intent(getApplicationContext(), AddressListActivity.class);            //跳转收获地址列表规则，1个参数
                        // tag_inner is forwarded unchanged as a string.
                        intent.putExtra("tag_inner", uri.getQueryParameter("tag_inner"));

                    } else if (SchemeUtil.RULES_PAGE_ADDUSERNAME.equals(rule)) {//规则11
                        intent = new Intent(getApplicationContext(), UpdateUserInfoActivity.class);            //跳转我的信息界面规则，0个参数


                    } else if (SchemeUtil.RULES_PAGE_PAYPASSWORD.equals(rule)) {//规则12
                        //跳转密码修改界面，无参数
                        intent = new Intent(getApplicationContext(), UpdatePayPasswordActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_MAJINTEHUI.equals(rule)) {//规则13
                        //匹金特惠

                    } else if (SchemeUtil.RULES_PAGE_USERCENTER.equals(rule)) {//规则14
                        //跳转usercenter,无参数
                        intent = new Intent(getApplicationContext(), TabActivity.class);//我的规则，无参数
                        // Same destination and tab index 3 as the mine rule.
                        intent.putExtra("index", 3);

                    } else if (SchemeUtil.RULES_PAGE_CATEGORY.equals(rule)) {//规则15
                        // Only the exact string 1 selects the old category screen; any other
                        // value, including an absent version parameter, opens
                        // ClassifyList_v3Activity.
                        if ("1".equals(uri.getQueryParameter("version"))) {//版本号为1说明不是新分类
                            intent = new Intent(getApplicationContext(), ClassifyListActivity.class);//跳转到旧的分类页面

                        } else {
                            intent = new Intent(getApplicationContext(), ClassifyList_v3Activity.class);

                        }

                    } else if (SchemeUtil.RULES_PAGE_LOCATIONSERVICE.equals(rule)) {//规则16
                        //本地生活默认界面
                        intent = new Intent(getApplicationContext(), MyStoreLocalHomeActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_MATANNEWS.equals(rule)) {//规则17
                        //规则无参数
                        intent = new Intent(getApplicationContext(), NewsMainActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_MATANSCAN.equals(rule)) {//规则18
                        //规则无参数
                        intent = new Intent(getApplicationContext(), CaptureActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_MATANUSERMSG.equals(rule)) {//规则19
                        //规则无参数
                        intent = new Intent(getApplicationContext(), NewsListActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_QUESTIONLIST.equals(rule)) {//规则20
                        //有productid的参数
                        intent = new Intent(getApplicationContext(), GoodsQuestion_QuestionListActivity.class);
                        // productid must be a decimal integer; it is sent as the int extra
                        // goodsId.
                        intent.putExtra("goodsId", Integer.parseInt(uri.getQueryParameter("productid")));

                    } else if (SchemeUtil.RULES_PAGE_QUESTIONDETAIL.equals(rule)) {//规则21
                        //有productid和id的参数
                        intent = new Intent(getApplicationContext(), GoodsQuestion_AnswerListActivity.class);
                        // productid and id are both parsed to ints, giving goodsId and questionId
                        // for the answer list.
                        intent.putExtra("goodsId", Integer.parseInt(uri.getQueryParameter("productid")));
                        intent.putExtra("questionId", Integer.parseInt(uri.getQueryParameter("id")));

                    } else if (SchemeUtil.RULES_PAGE_SMSINVITATION.equals(rule)) {//规则22
                        //有参数strsendmsg
                        intent = new Intent(getApplicationContext(), SmserListActivity.class);
                        // strsendmsg is forwarded unchanged under the same name.
                        intent.putExtra("strsendmsg", uri.getQueryParameter("strsendmsg"));

                    }else if (SchemeUtil.RULES_PAGE_MATANVIDEOMAIN.equals(rule)) {//规则23
                        //无参数
                        intent = new Intent(getApplicationContext(), VideoActivity.class);

                    } else if (SchemeUtil.RULES_PAGE_MATANVIDEOLIST.equals(rule)) {//规则24
                        //带两个参数
                        intent = new Intent(getApplicationContext(), VideoLevelActivity.class);
                        intent.putExtra("title", uri.getQueryParameter("title"));
                        // cityid is parsed into the int extra CityId.
                        intent.putExtra("CityId", Integer.parseInt(uri.getQueryParameter("cityid")));

                    } else if (SchemeUtil.RULES_PAGE_MATANVIDEODETAIL.equals(rule)) {//规则25
                        //带两个参数
                        intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("title", uri.getQueryParameter("title"));
                        // The detail screen receives the parsed v_id under the key CityId, the
                        // same extra name the list rule uses for cityid.
                        intent.putExtra("CityId", Integer.parseInt(uri.getQueryParameter("v_id")));

                    } else if (SchemeUtil.RULES_PAGE_MATANFEES.equals(rule)) {//规则26
                        //无参数
                        intent = new Intent(getApplicationContext(), TelephoneRechargingActivity.class);

                    }
                } else if (SchemeUtil.CLASSIFY_CHAT.equals(classify)) {//5
                    if (SchemeUtil.RULES_CHAT_CONTACTLIST.equals(rule)) {
                        // Opens the chat tab screen with no extras.
                        intent = new Intent(getApplicationContext(), TalkTabActivity.class);    //好友列表入口

                    } else if (SchemeUtil.RULES_CHAT_PRIVATECHAT.equals(rule)) {

                        // No intent is assigned here, so onCreate starts nothing for this rule;
                        // createPrivateChat opens the chat screen itself when the server answers.
                        // frienduserid must parse as an int.
                        createPrivateChat(getUserInfo().userId, Integer.parseInt(uri.getQueryParameter("frienduserid")));  //好友创建私聊房间

                    } else if (SchemeUtil.RULES_CHAT_FRIENDINFO.equals(rule)) {// 规则：查看好友信息

                        intent = new Intent(getApplicationContext(), TalkStartTalkingActivity.class);    //聊天入口
                        // frienduserid is parsed into the int extra userid.
                        intent.putExtra("userid", Integer.parseInt(uri.getQueryParameter("frienduserid")));

                    } else if (SchemeUtil.RULES_CHAT_CHARTPROCESS.equals(rule)) {
                        intent = new Intent(getApplicationContext(), TalkContactMessageActivity.class);//聊天入口
                        // chatprocessid is forwarded as a string under processId, the extra name
                        // createPrivateChat and joiceChat also use for the room.
                        intent.putExtra("processId", uri.getQueryParameter("chatprocessid"));

                    } else if (SchemeUtil.RULES_CHAT_JOINCHATPROCESS.equals(rule)) {

                        // As with the private chat rule, intent stays unchanged here and the chat
                        // screen is opened from the joiceChat callback.
                        joiceChat(getUserInfo().userId, uri.getQueryParameter("chatprocessid"));

                    } else if (SchemeUtil.RULES_CHAT_ROOMINFO.equals(rule)) {
                        //聊天房间信息
                        intent = new Intent(getApplicationContext(), TalkChatRoomDetailActivity.class);    //跳转聊天室信息
                        // Here the query key is processId itself rather than chatprocessid.
                        intent.putExtra("processId", uri.getQueryParameter("processId"));

                    } else if (SchemeUtil.RULES_CHAT_TELEPHONEFRIENDS.equals(rule)) {
                            intent = new Intent(getApplicationContext(), TalkSmserListActivity.class);    //微聊 - 通讯录助手
                    } else if (SchemeUtil.RULES_CHAT_POSTMOMENTS.equals(rule)) {//微聊 - 发朋友圈
                        intent = new Intent(getApplicationContext(), TalkAddFriendsActivity.class);
                    } else if (SchemeUtil.RULES_CHAT_MALIAOSCAN.equals(rule)) {//微聊 - 扫一扫
                        // Same scan screen as the page group's scan rule.
                        intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    } else if (SchemeUtil.RULES_CHAT_MALIAOCIRCLEOFFRIENDS.equals(rule)) {//微聊 -朋友圈
                        intent = new Intent(getApplicationContext(), TalkFriendsRingListActivity.class);
                    }

                } else if (SchemeUtil.CLASSIFY_ORDER.equals(classify)) {//6
                    if (SchemeUtil.RULES_ORDER_LIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyOrderActivity.class);    //订单列表
                        // ordertype is passed on under the extra name order_status.
                        intent.putExtra("order_status", uri.getQueryParameter("ordertype"));

                    } else if (SchemeUtil.RULES_ORDER_DETAIL.equals(rule)) {

                    }
                } else if (SchemeUtil.CLASSIFY_USERCENTER.equals(classify)) {//7
                    if (SchemeUtil.RULES_USERCENTER_MODIFYLOGINPWD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UpdatePasswordActivity.class);    //修改密码

                    } else if (SchemeUtil.RULES_USERCENTER_RECEIVEADDRESS.equals(rule)) {
                        intent = new Intent(getApplicationContext(), AddressListActivity.class);    //地址列表
                        // inFlag is set to the fixed string MineActivity, as the add-cards rule in
                        // the next group also does.
                        intent.putExtra("inFlag", "MineActivity");

                    } else if (SchemeUtil.RULES_USERCENTER_ABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), AboutActivity.class);    //关于产品

                    } else if (SchemeUtil.RULES_USERCENTER_LOGOUT.equals(rule)) {
                        //退出登录
                        SharedPreferences sharedPreferences = getSharedPreferences("MTYG", MODE_PRIVATE);
                        // Writes false to is_login and is_billinglogin in the private MTYG
                        // preferences; commit writes synchronously, so both flags are stored
                        // before the tab screen is started.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_login", false);
                        editor.putBoolean("is_billinglogin", false);
                        editor.commit();
                        intent = new Intent(getApplicationContext(), TabActivity.class);//顺带跳转到首页

                    } else if (SchemeUtil.RULES_USERCENTER_MODIFYPAYPWD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UpdatePasswordActivity.class);    //修改密码 修改支付密码
                        // Same screen as the login-password rule, told apart only by the int extra
                        // type set to 1.
                        intent.putExtra("type", 1);
                    } else if (SchemeUtil.RULES_USERCENTER_LOSTPAYPASSWORD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Common_PassPort_FirstActivity.class);
                        // Both lost-password rules open the same screen and differ only in the
                        // pwdType constant.
                        intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_PAY);

                    } else if (SchemeUtil.RULES_USERCENTER_LOSTLOGINPASSWORD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Common_PassPort_FirstActivity.class);
                        intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_LOAD);

                    } else if (SchemeUtil.RULES_USERCENTER_USERLOGINACTIVE.equals(rule)) {
                        intent = new Intent(getApplicationContext(), DeviceAuthorityActivity.class);
                        // Passes the same pwdType as the lost login-password rule, but to the
                        // device authority screen.
                        intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_LOAD);

                    } else if (SchemeUtil.RULES_USERCENTER_MYWALLETLOGS.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_WalletSeeLogActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_SHOPPINGABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UserCenter_ShopActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_MYWALLETABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UserCenter_MoneyBagActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_REGISTERABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UserCenter_AuthentActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_MODIFYANDBOUNDABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UserCenter_ModifyActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_OAABOUT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UserCenter_StaffActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_CHOOSESTORES.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyShopSearchActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_CHOOSEMEMBERCARD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), MyShopChooseCardActivity.class);
                        // conncode is forwarded unchanged as a string.
                        intent.putExtra("conncode", uri.getQueryParameter("conncode"));

                    } else if (SchemeUtil.RULES_USERCENTER_MEMBERCARDLIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), RecordsConsumptionActivity.class);

                    } else if (SchemeUtil.RULES_USERCENTER_MEMBERCARDDETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), RecordCardDetailsActivity.class);
                        intent.putExtra("conncode", uri.getQueryParameter("conncode"));
                        // The query key cardsn becomes the extra cardNo; the card cost detail rule
                        // below copies the same two parameters under the same names.
                        intent.putExtra("cardNo", uri.getQueryParameter("cardsn"));

                    } else if (SchemeUtil.RULES_USERCENTER_CARDCOSTDETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), RecordCardItemDetailActivity.class);
                        intent.putExtra("conncode", uri.getQueryParameter("conncode"));
                        intent.putExtra("cardNo", uri.getQueryParameter("cardsn"));

                    } else if (SchemeUtil.RULES_USERCENTER_MEMBERCARDBILLLIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UnionPayMainActivity.class);
                        // status is forwarded as a string, not parsed.
                        intent.putExtra("status", uri.getQueryParameter("status"));

                    } else if (SchemeUtil.RULES_USERCENTER_MEMBERCARDBILLDETAIL.equals(rule)) {
                        intent = new Intent(getApplicationContext(), UnionPayForDetailActivity.class);
                        // The query key coon is passed on as ConnCode, and sellbillsn as
                        // SellBillSn.
                        intent.putExtra("ConnCode", uri.getQueryParameter("coon"));
                        intent.putExtra("SellBillSn", uri.getQueryParameter("sellbillsn"));

                    }
                } else if (SchemeUtil.CLASSIFY_UNIONPAY.equals(classify)) {//8
                    if (SchemeUtil.RULES_UNIONPAY_PAY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), BankUnitActivity.class);
                        // orderid and orderamt are forwarded as strings under extOrderNo and
                        // orderAmt; neither is parsed or checked.
                        intent.putExtra("extOrderNo", uri.getQueryParameter("orderid"));
                        intent.putExtra("orderAmt", uri.getQueryParameter("orderamt"));

                    } else if (SchemeUtil.RULES_UNIONPAY_ADDCARDS.equals(rule)) {
                        intent = new Intent(getApplicationContext(), AddCardsActivity.class);
                        intent.putExtra("inFlag", "MineActivity");


                    }
                } else if (SchemeUtil.CLASSIFY_ERP.equals(classify)) {//9
                    if (SchemeUtil.RULES_ERP_BILLING.equals(rule)) {
                        intent = new Intent(getApplicationContext(), BossShopChooseActivity.class);
                        // Both ERP store rules open BossShopChooseActivity and differ only in the
                        // from extra.
                        intent.putExtra("from", CharConst.STRING_OA_BILLING);   //售货录单

                    } else if (SchemeUtil.RULES_ERP_STORELIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), BossShopChooseActivity.class);
                        intent.putExtra("from", CharConst.STRING_OA_BOSS);  //老板门店

                    } else if (SchemeUtil.RULES_ERP_STOREFORMLIST.equals(rule)) {
                        intent = new Intent(getApplicationContext(), BossShopDayActivity.class);

                    } else if (SchemeUtil.RULES_ERP_WORKERCLIENT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Single_employeesActivity.class);

                    }
                } else if (SchemeUtil.CLASSIFY_WEIXIN.equals(classify)) {//10
                    if (SchemeUtil.RULES_WEIXIN_PAY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), WxPayActivity.class);
                        // The three payment parameters are forwarded as strings under their query
                        // names.
                        intent.putExtra("outtradeno", uri.getQueryParameter("outtradeno"));
                        intent.putExtra("bodys", uri.getQueryParameter("bodys"));
                        intent.putExtra("totalfee", uri.getQueryParameter("totalfee"));
                    }
                } else if (SchemeUtil.CLASSIFY_OTHER.equals(classify)) {//11
                    if (SchemeUtil.RULES_OTHER_GETSHOPCOORDINATE.equals(rule)) {
                        intent = new Intent(getApplicationContext(), CommonStoreListForSchemeActivity.class);
                        intent.putExtra("shptype", uri.getQueryParameter("shptype"));

                    } else if (SchemeUtil.RULES_OTHER_TELEPHONECALL.equals(rule)) {
                        String number = "4000000000";
                        // ACTION_CALL places the call directly instead of showing a dialer;
                        // Android requires the CALL_PHONE permission for it, and a
                        // SecurityException from startActivity is caught and logged below.
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

                    } else if (SchemeUtil.RULES_OTHER_SHARE.equals(rule)) {
                        intent = new Intent(getApplicationContext(), ShareForSchemeActivity.class);
                        // All four share fields are copied as strings; absent ones become null
                        // extras.
                        intent.putExtra("content", uri.getQueryParameter("content"));
                        intent.putExtra("imageurl", uri.getQueryParameter("imageurl"));
                        intent.putExtra("url", uri.getQueryParameter("url"));
                        intent.putExtra("title", uri.getQueryParameter("title"));
                    }
                } else if (SchemeUtil.CLASSIFY_OA.equals(classify)) {//12
                    if (SchemeUtil.RULES_OA_STAFFPUNCHIN.equals(rule)) {
                        intent = new Intent(getApplicationContext(), CheckWork_PunchClockActivity.class);
                    } else if (SchemeUtil.RULES_OA_ATTENDANCECONFIRMATION.equals(rule)) {
                        intent = new Intent(getApplicationContext(), AttendanceActivity.class);
                    }
                } else if (SchemeUtil.CLASSIFY_MONEYPAGE.equals(classify)) {//13
                    if (SchemeUtil.RULES_MONEYPAGE_RECHARGEMONEY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_RechangeActivity.class);//充值
                    } else if (SchemeUtil.RULES_MONEYPAGE_TRANSACTIONMONEY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_WithdrawalFirstActivity.class);//跳转转账页面第一行
                    } else if (SchemeUtil.RULES_MONEYPAGE_MYWALLET.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_WalletActivity.class);//我的钱包
                    } else if (SchemeUtil.RULES_MONEYPAGE_ADDNEWCARD.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_BindBankActivity.class);//绑定银行卡
                    } else if (SchemeUtil.RULES_MONEYPAGE_TAKEOUTMONEY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_WithDrawCashActivity.class);//提取转账
                        // acctype is forwarded as a string.
                        intent.putExtra("acctype", uri.getQueryParameter("acctype"));
                    } else if (SchemeUtil.RULES_MONEYPAGE_BONUSTRANSACT.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_BonusActivity.class);//奖金转账
                    } else if (SchemeUtil.RULES_MONEYPAGE_TRANSACTIONMONEYWITHSCAN.equals(rule)) {
                        intent = new Intent(getApplicationContext(), Wallet_WithdrawalSecondActivity.class);//转账
                        // sourceuserid is parsed into the int extra fromuserid.
                        intent.putExtra("fromuserid", Integer.parseInt(uri.getQueryParameter("sourceuserid")));
                    } else if (SchemeUtil.RULES_MONEYPAGE_SHOUKUAN.equals(rule)) {
                        intent = new Intent(getApplicationContext(), CollectMoneyActivity.class);//收款
                    } else if (SchemeUtil.RULES_MONEYPAGE_INTEGRALEXCHANGE.equals(rule)) {
                        intent = new Intent(getApplicationContext(), WalletIntegralTransformActivity.class);//积分兑换
                    }


                } else if (SchemeUtil.CLASSIFY_ALIPAY.equals(classify)) {//14
                    if (SchemeUtil.RULES_ALIPAY_PAY.equals(rule)) {
                        intent = new Intent(getApplicationContext(), AlipayActivity.class);
                        // The four order fields are forwarded as strings under their query names.
                        intent.putExtra("out_orderid", uri.getQueryParameter("out_orderid"));
                        intent.putExtra("subject", uri.getQueryParameter("subject"));
                        intent.putExtra("body", uri.getQueryParameter("body"));
                        intent.putExtra("price", uri.getQueryParameter("price"));

                    }
                } else if (SchemeUtil.CLASSIFY_MYMAP.equals(classify)) {//15
                    if (SchemeUtil.RULES_MYMAP_ROUTEPLANNING.equals(rule)) {
                        intent = new Intent(getApplicationContext(), GaodeMapForSchemeActivity.class);//路线规划
                        // Coordinates are passed as strings and not parsed, so the map screen
                        // receives the text exactly as it appeared in the link.
                        intent.putExtra("address", uri.getQueryParameter("address"));
                        intent.putExtra("latitude", uri.getQueryParameter("latitude"));
                        intent.putExtra("longitude", uri.getQueryParameter("longitude"));
                        intent.putExtra("pointname", uri.getQueryParameter("pointname"));
                    }

                }

            }

        }

        // A reference comparison, not equals: getIntent keeps returning the same object since
        // setIntent is not called here, so this is true only when a branch built a new intent.
        // Unmatched links and the two chat rules start nothing at this point.
        if (intent != getIntent()) {
            try {
                // An exception from startActivity, such as an unresolvable destination, is logged
                // instead of ending onCreate before finish.
                startActivity(intent);
            } catch (Exception ex) {
                Log.e("SchemeActivity", ex.toString());
            }
        }
        // Finishes right after dispatch, so this activity does not stay in the back stack; a
        // pending chat request keeps running and its callback starts the chat screen afterwards.
        finish();
    }

    /**
     * 聊天 创建私聊房间
     *
     * @param userid   当前用户id
     * @param friendid 好友id
     */

    private void createPrivateChat(int userid, int friendid) {
        // Builds the form the chat service reads: an interface name, a method name and the two
        // user ids, each id passed through GSONUtils.toJson.
        RequestParams params = new RequestParams();
        params.put("_Interface", "MaTan.Api.Chat.IChatServer");//服务接口
        params.put("_Methed", "\u521b\u5efa\u79c1\u804a");//方法
        params.put("userid", GSONUtils.toJson(userid));//当前用户
        params.put("userid2", GSONUtils.toJson(friendid));//好友id
        // The post is asynchronous; only onSuccess acts, while onStart, onFailure and onFinish are
        // empty, so a network error shows no message and opens no screen.
        HttpUtil.post("http://chat.api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // The reply is read as Result_Long: State 1 means the room was created and Body
                // holds its id.
                Result_Long result_ImUserBase = GSONUtils.fromJson(arg2, Result_Long.class);
                if (result_ImUserBase.State == 1) {//创建成功
                    // The room id is turned into a table name by DbHelper.createTableName, and a
                    // table for that room is created in the app database before the chat screen
                    // opens.
                    SQLiteDatabase db = DbHelper.getDBInstance(getApplicationContext()).getReadableDatabase();
                    String tableName = DbHelper.createTableName(result_ImUserBase.Body, getApplicationContext());
                    //创建聊天室数据库表
                    DbHelper.createTalkRoomTable(db, tableName);


                    Intent intent= new Intent(getApplicationContext(), TalkContactMessageActivity.class);
                    // The numeric room id is sent as a string processId, the same string extra the
                    // other chat rules pass.
                    intent.putExtra("processId", String.valueOf(result_ImUserBase.Body));
                    startActivity(intent);
                    finish();
                } else {
                    // For any State other than 1 the server's CustomMessage is shown as a toast
                    // and no screen is opened.
                    AppToast.toastShortMessageWithNoticfi(getApplicationContext(), result_ImUserBase.CustomMessage);
                }
            }
        });
    }


    /**
     * 加入聊天
     */
    private void joiceChat(int userid, String ChatProcessId) {
        // Same request shape as createPrivateChat, with a different method name and the room id in
        // place of the second user id.
        RequestParams params = new RequestParams();
        params.put("_Interface", "MaTan.Api.Chat.IChatServer");//服务接口
        params.put("_Methed", "\u52a0\u5165\u804a\u5929");//方法
        params.put("userid", GSONUtils.toJson(userid));//当前用户
        params.put("ChatProcessId", GSONUtils.toJson(ChatProcessId));//聊天房间id
        HttpUtil.post("http://chat.api.example/", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // The anonymous TypeToken subclass keeps the generic argument ChatProcess that a
                // plain Class object loses to erasure, so the parser can build a Message of
                // ChatProcess.
                TypeToken<Message<ChatProcess>> typeToken = new TypeToken<Message<ChatProcess>>() {
                };
                Message<ChatProcess> result_ImUserBase = GSONUtils.fromJson(arg2, typeToken);
                if (result_ImUserBase.State == 1) {
                    // Assigns the activity's intent field rather than a local variable, unlike the
                    // else branch and createPrivateChat.
                    intent = new Intent(getApplicationContext(), TalkContactMessageActivity.class);
                    // The room id sent in the request is reused as processId; the ChatProcess in
                    // the reply body is not read.
                    intent.putExtra("processId", ChatProcessId);
                    startActivity(intent);
                    finish();
                } else {
                    // When State is not 1 the chat list opens instead and the server's
                    // CustomMessage is shown as a toast.
                    Intent intent= new Intent(mContext, TalkContactMessageListActivity.class);
                    startActivity(intent);
                    AppToast.toastShortMessageWithNoticfi(getApplicationContext(), result_ImUserBase.CustomMessage);

                }
            }

            @Override
            public void onFinish() {
            }

            // Empty like onStart and onFinish: a network error neither shows a toast nor opens a
            // screen.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });

    }

}
