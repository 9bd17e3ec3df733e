/*
 * Names the navigation keys used for in-app links and starts activities from a URL string. Each
 * CLASSIFY_* field is a category, and the RULES_* fields after it are pages within it; values such
 * as "list", "detail", "pay", "storelist" and "receiveaddress" repeat under different categories,
 * so a page key is unambiguous only together with its category. The two static launchers share no
 * state: startSchemeIntent hands the URL to the system as a view request and lets intent filters
 * pick the target, while startHtmlSchemeIntent always opens HtmlActivity directly and passes the
 * URL as an extra. Both return without doing anything for a null or empty URL.
 */
package com.alvinor.mtyg.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvinor.mtyg.activity.HtmlActivity;

/**
 * All key fields are non-final statics, so each is read at run time and any assignment changes it
 * for every later reader. The link between a page key and its category shows only through field
 * order and name prefix; nothing here enforces it.
 */
public class SchemeUtil {
    /***
     * 商品分类
     *
     */
    public static String CLASSIFY_GOODS = "goods";
    /***
     * 商品列表
     *
     */
    public static String RULES_GOODS_LIST = "list";
    /***
     * 商品详情
     *
     */
    public static String RULES_GOODS_DETAIL = "detail";
    /***
     * 码店商品详情
     *
     */
    public static String RULES_GOODS_MADIANDETAIL = "madiandetail";

    /***
     * 页面分类
     *
     */
    public static String CLASSIFY_PAGE = "page";
    /***
     * 码店页面
     *
     */
    public static String RULES_PAGE_MADIAN = "madian";
    /***
     * 登录页面
     *
     */
    public static String RULES_PAGE_LOGIN = "login";
    /***
     * 首页页面
     *
     */
    public static String RULES_PAGE_HOME = "homepage";
    /***
     * 用户中心页面
     *
     */
    public static String RULES_PAGE_USERCENTER = "usercenter";
    /***
     * 我的页面
     *
     */
    public static String RULES_PAGE_MINE = "minepage";
    /***
     * 购物车页面
     *
     */
    public static String RULES_PAGE_SHOPCAR = "shopcarpage";
    /***
     * html页面
     *
     */
    public static String RULES_PAGE_HTML = "html";
    /***
     * 签到页面
     *
     */
    public static String RULES_PAGE_SIGNIN = "signin";
    /***
     * 结算页面
     *
     */
    public static String RULES_PAGE_SETTLEMENT = "settlement";
    /***
     * 地址页面
     *
     */
    public static String RULES_PAGE_RECEIVEADDRESS = "receiveaddress";
    /***
     * 用户名页面
     *
     */
    public static String RULES_PAGE_ADDUSERNAME = "addusername";
    /***
     * 密码页面
     *
     */
    public static String RULES_PAGE_PAYPASSWORD = "addpaypassword";
    /***
     * 商品细节页面
     *
     */
    public static String RULES_PAGE_GOODSDETAILSSELECTACTIVITY = "goodsdetailselect";
    /***
     * 码金特惠页面
     *
     */
    public static String RULES_PAGE_MAJINTEHUI = "majintehui";
    /***
     * 分类页面
     *
     */
    public static String RULES_PAGE_CATEGORY= "category";
    /***
     * 码店商品页面
     *
     */
    public static String RULES_PAGE_LOCATIONSERVICE= "locationservice";
    /***
     * 商城购物车页面
     *
     */
    public static String RULES_PAGE_SHOPPINGCAR= "shoppingcar";
    /***
     * 码探消息页面
     *
     */
    public static String RULES_PAGE_MATANNEWS= "matannews";

    /***
     * 码探扫一扫页面
     *
     */
    public static String RULES_PAGE_MATANSCAN= "matanscan";
    /***
     * 码探用户消息页面
     *
     */
    public static String RULES_PAGE_MATANUSERMSG= "matanusermsg";
    /***
     * 码探问题列表页面
     *
     */
    public static String RULES_PAGE_QUESTIONLIST= "questionlist";
    /***
     * 码探问题列表页详情页面
     *
     */
    public static String RULES_PAGE_QUESTIONDETAIL= "questiondetail";
    /***
     * 微站面费用页面
     *
     */
    public static String RULES_PAGE_MATANFEES= "matanfees";
    /***
     * 微站面短信邀请页面
     *
     */
    public static String RULES_PAGE_SMSINVITATION= "smsinvitation";
    /***
     * 码探视频首页页面
     *
     */
    public static String RULES_PAGE_MATANVIDEOMAIN= "matanvideomain";
    /***
     * 码探视频列表首页页面
     *
     */
    public static String RULES_PAGE_MATANVIDEOLIST= "matanvideolist";
    /***
     * 码探视频介绍首页页面
     *
     */
    public static String RULES_PAGE_MATANVIDEODETAIL= "matanvideodetail";
    /***
     * 银联支付页面
     *
     */
    public static String CLASSIFY_UNIONPAY= "unionpay";

    /***
     * 银联支付页面——银联支付
     *
     */
    public static String RULES_UNIONPAY_PAY= "pay";
    /***
     * 添加银行卡页面
     *
     */
    public static String RULES_UNIONPAY_ADDCARDS= "addcards";

    /***
     * 订单页面
     *
     */
    public static String CLASSIFY_ORDER= "order";
    /***
     * 订单列表页
     *
     */
    public static String RULES_ORDER_LIST= "list";

    /***
     * 订单详情页
     *
     */
    public static String RULES_ORDER_DETAIL= "detail";

    /***
     * 用户配置页面
     *
     */
    public static String CLASSIFY_USERCENTER= "usercenter";
    /***
     * 修改登录密码页面
     *
     */
    public static String RULES_USERCENTER_MODIFYLOGINPWD= "modifyloginpassword";
    /***
     * 修改支付密码页面
     *
     */
    public static String RULES_USERCENTER_MODIFYPAYPWD= "modifypaypassword";
    /***
     * 收货地址页面
     *
     */
    public static String RULES_USERCENTER_RECEIVEADDRESS= "receiveaddress";

    /***
     * 关于码探页面
     *
     */
    public static String RULES_USERCENTER_ABOUT= "about";

    /***
     * 注销页面
     *
     */
    public static String RULES_USERCENTER_LOGOUT= "logout";

    /***
     * 找回支付密码页面
     *
     */
    public static String RULES_USERCENTER_LOSTPAYPASSWORD= "lostpaypassword";

    /***
     * 找回登录密码页面
     *
     */
    public static String RULES_USERCENTER_LOSTLOGINPASSWORD= "lostloginpassword";


    /***
     * 用户登录激活页面
     *
     */
    public static String RULES_USERCENTER_USERLOGINACTIVE= "userloginactive";

    /***
     * 我的钱包流水页面
     *
     */
    public static String RULES_USERCENTER_MYWALLETLOGS= "mywalletlogs";

    /***
     * 码金商城介绍页面
     *
     */
    public static String RULES_USERCENTER_SHOPPINGABOUT= "shoppingabout";
    /***
     * 我的钱包介绍页面
     *
     */
    public static String RULES_USERCENTER_MYWALLETABOUT= "mywalletabout";
    /***
     * 码探注册步骤页面
     *
     */
    public static String RULES_USERCENTER_REGISTERABOUT= "registerabout";
    /***
     * 码探修改绑定介绍页面
     *
     */
    public static String RULES_USERCENTER_MODIFYANDBOUNDABOUT= "modifyandboundabout";
    /***
     * OA介绍页面
     *
     */
    public static String RULES_USERCENTER_OAABOUT= "oaabout";

    /***
     * 选择码店店铺页面
     *
     */
    public static String RULES_USERCENTER_CHOOSESTORES= "choosestores";
    /***
     * 购买会员卡时，选择码店店铺页面
     *
     */
    public static String RULES_USERCENTER_CHOOSEMEMBERCARD= "choosemembercard";
    /***
     * 会员卡列表页面
     *
     */
    public static String RULES_USERCENTER_MEMBERCARDLIST= "membercardlist";

    /***
     * 会员卡详情页面
     *
     */
    public static String RULES_USERCENTER_MEMBERCARDDETAIL= "membercarddetail";

    /***
     * 会员卡费用详情页面
     *
     */
    public static String RULES_USERCENTER_CARDCOSTDETAIL= "cardcostdetail";
    /***
     * 我卡列表页面
     *
     */
    public static String RULES_USERCENTER_MEMBERCARDBILLLIST= "membercardbilllist";
    /***
     * 我卡详情页面
     *
     */
    public static String RULES_USERCENTER_MEMBERCARDBILLDETAIL= "membercardbilldetail";

    /***
     * 本地服务
     *
     */
    public static String CLASSIFY_LOCAL= "localservice";

    /***
     * 商品列表页面
     *
     */
    public static String RULES_PAGE_GOODSLIST= "goodslist";
    /***
     * 店铺列表页面
     *
     */
    public static String RULES_PAGE_SHOPLIST= "shoplist";

    /***
     * 商品详情页面
     *
     */
    public static String RULES_PAGE_GOODSDETAIL= "goodsdetail";
    /***
     * 店铺详情页面
     *
     */
    public static String RULES_PAGE_SHOPDETAIL= "shopdetail";
    /***
     * 多门店列表页面
     *
     */
    public static String RULES_PAGE_STORELIST= "storelist";

    /***
     * 多门店详情页面
     *
     */
    public static String RULES_PAGE_STOREDETAIL= "storedetail";

    /***
     * 码聊
     *
     */
    public static String CLASSIFY_CHAT= "maliao";

    /***
     * 联系人列表页面
     *
     */
    public static String RULES_CHAT_CONTACTLIST= "contectlist";
    /***
     * 创建私聊页面
     *
     */
    public static String RULES_CHAT_PRIVATECHAT= "createprivatechat";

    /***
     * 好友信息页面
     *
     */
    public static String RULES_CHAT_FRIENDINFO= "friendinfo";

    /***
     * 私信聊天页面
     *
     */
    public static String RULES_CHAT_CHARTPROCESS= "chartprocess";

    /***
     * 群聊聊天页面
     *
     */
    public static String RULES_CHAT_JOINCHATPROCESS= "joinchatprocess";
    /***
     * 群信息页面
     *
     */
    public static String RULES_CHAT_ROOMINFO= "roominfo";
    /***
     * 手机朋友
     *
     */
    public static String RULES_CHAT_TELEPHONEFRIENDS= "telephonefriends";
    /***
     * 发朋友圈
     *
     */
    public static String RULES_CHAT_POSTMOMENTS= "postmoments";
    /***
     * 码聊扫一扫
     *
     */
    public static String RULES_CHAT_MALIAOSCAN= "maliaoscan";
    /***
     * 码聊朋友圈
     *
     */
    public static String RULES_CHAT_MALIAOCIRCLEOFFRIENDS= "maliaocircleoffriends";

    /***
     * 管理系统
     *
     */
    public static String CLASSIFY_ERP= "erp";
    /***
     * 扫一扫
     *
     */
    public static String RULES_ERP_BILLING= "billing";
    /***
     * 全部销单
     *
     */
    public static String RULES_ERP_STORELIST= "storelist";
    /***
     * 过账页面
     *
     */
    public static String RULES_ERP_STOREFORMLIST= "storeformlist";
    /***
     * 服务员客户
     *
     */
    public static String RULES_ERP_WORKERCLIENT= "workerclient";

    /***
     * 分享
     *
     */
    public static String CLASSIFY_SHARE= "share";
    /***
     * OA管理
     *
     */
    public static String CLASSIFY_OA= "oa";
    /***
     * 打卡
     *
     */
    public static String RULES_OA_STAFFPUNCHIN= "staffpunchin";
    /***
     * 考勤确认
     *
     */
    public static String RULES_OA_ATTENDANCECONFIRMATION= "attendanceconfirmation";

    /***
     * 其他
     *
     */
    public static String CLASSIFY_OTHER= "other";

    /***
     * 获取店铺坐标
     *
     */
    public static String RULES_OTHER_GETSHOPCOORDINATE= "getshopcoordinate";

    /***
     * 拨打电话
     *
     */
    public static String RULES_OTHER_TELEPHONECALL= "telephonecall";

    /***
     * 分享
     *
     */
    public static String RULES_OTHER_SHARE= "share";

    /***
     *微信
     *
     */
    public static String CLASSIFY_WEIXIN= "wexinabout";

    /***
     * 微信支付
     *
     */
    public static String RULES_WEIXIN_PAY= "pay";

    /***
     * 支付宝
     *
     */
    public static String CLASSIFY_ALIPAY= "alipay";

    /***
     * 支付宝支付
     *
     */
    public static String RULES_ALIPAY_PAY= "pay";

    /***
     *钱包页面
     *
     */
    public static String CLASSIFY_MONEYPAGE= "moneypage";

    /***
     * 充值金额
     *
     */
    public static String RULES_MONEYPAGE_RECHARGEMONEY= "rechargemoney";

    /***
     * 交易页面，扣费
     *
     */
    public static String RULES_MONEYPAGE_TRANSACTIONMONEY= "transactionmoney";

    /***
     * 钱包管理首页
     *
     */
    public static String RULES_MONEYPAGE_MYWALLET= "mywallet";

    /***
     * 添加银行卡
     *
     */
    public static String RULES_MONEYPAGE_ADDNEWCARD= "addnewcard";

    /***
     * 提现
     *
     */
    public static String RULES_MONEYPAGE_TAKEOUTMONEY= "takeoutmoney";

    /***
     * 积分划拨
     *
     */
    public static String RULES_MONEYPAGE_BONUSTRANSACT= "bonustransact";

    /***
     * 扫描交易
     *
     */
    public static String RULES_MONEYPAGE_TRANSACTIONMONEYWITHSCAN= "transactionmoneywithscan";

    /***
     * 积分兑换
     *
     */
    public static String RULES_MONEYPAGE_INTEGRALEXCHANGE= "integralexchange";

    /***
     * 收款
     *
     */
    public static String RULES_MONEYPAGE_SHOUKUAN= "shoukuan";

    /***
     * 地图
     *
     */
    public static String CLASSIFY_MYMAP= "mymap";

    /***
     * 路途规划
     *
     */
    public static String RULES_MYMAP_ROUTEPLANNING= "routeplanning";



    /**
     * Launches whatever activity the system matches to the URL. The intent carries no component,
     * only a view action and the parsed URI, so the target is chosen from registered intent
     * filters by scheme, host and path. If no activity matches, startActivity throws
     * ActivityNotFoundException, which is not caught here and reaches the caller.
     */
    public static void startSchemeIntent(Context context, String url) {
        // Null and "" are skipped silently; anything else, even " ", goes on to be parsed and
        // launched.
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent();
            // This literal is the value of Intent.ACTION_VIEW, so activities whose filters declare
            // that action are candidates.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            // Only data is set, with no MIME type, so matching relies on the URI alone.
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    /**
     * Opens HtmlActivity for the URL whatever its scheme, passing url, title and html_type as
     * extras. No intent-filter resolution takes place, so even a URL the system could not route
     * still opens here. Only url is checked: a null title is put into the extras as it is.
     */
    public static void startHtmlSchemeIntent(Context context, String url,String title) {
        // Same guard as startSchemeIntent: null or "" does nothing, while a whitespace-only URL
        // passes.
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent();
            // setClass names the component explicitly, so HtmlActivity is started even when other
            // activities could also handle the URL.
            intent.setClass(context,HtmlActivity.class);
            // The extra keys are plain strings, so any reader of this intent has to use exactly
            // "title", "html_type" and "url".
            intent.putExtra("title",title);
            // The 0 is stored as an int extra, so it has to be read back with an int getter; a
            // long or String getter would return its default instead.
            intent.putExtra("html_type",0);
            // The URL is stored as the raw String, unparsed, unlike startSchemeIntent, which turns
            // it into a Uri first.
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }
}
