/*
 * Holds the app's shared codes as static fields of one class with no methods, grouped by name
 * prefix: shift types, member levels, order and comment filters, billing item kinds, payment,
 * recharge, wallet and account kinds, red-packet kinds, title-bar layout flags and a few fixed
 * strings. Numeric codes are unique only within their prefix group: 4 is PAY_TYPE_WECHAT,
 * RECHANGE_TYPE_WXPAY, ACCOUNT_TYPE_BALANCE and USER_WALLET_TYPE_MONEY at once, so compare a value
 * only with its own group. Only the first eight ints are final, so javac inlines them into callers
 * and changing one needs callers recompiled; every other field is a plain static read at run time
 * and can be reassigned.
 */
package com.alvinor.mtyg.common;

/**
 * 定义所有常量
 * 
 */
public class CharConst {
	/***
		 * 常日班
		 * 
		 *
		 * 
		 */
	public static final int KAOQIN_TYPE_WHOLE = 1;
	/***
		 * 早班
		 * 
		 *
		 * 
		 */
	public static final int KAOQIN_TYPE_MONRING = 2;
	/***
		 * 中班
		 * 
		 *
		 * 
		 */
	public static final int KAOQIN_TYPE_AFTERNOON = 3;
	/***
		 * 晚班
		 * 
		 *
		 * 
		 */
	public static final int KAOQIN_TYPE_EVENING = 4;
	/***
	 * 账号等级未激活
	 * 
	 *
	 * 
	 */
	public static final int USERLEVEL_INT_UNACTIVATE = 0;
	/***
	 * 账号等级银星
	 * 
	 *
	 * 
	 */
	public static final int USERLEVEL_INT_YINXING = 100;
	/***
	 * 账号等级金星
	 * 
	 *
	 * 
	 */
	public static final int USERLEVEL_INT_JINXING = 200;
	/***
	 * 账号等级钻石
	 * 
	 *
	 * 
	 */
	public static final int USERLEVEL_INT_ZHANSHI = 300;

	/**
	 * 订单类型 全部订单
	 * 
	 *
	 * 
	 */
	public static int ORDER_TYPE_ALL = -117;

	/**
	 * 订单类型，取消的订单
	 * 
	 *
	 * 
	 */
	public static int ORDER_TYPE_CANCEL = -1;
	/**
	 * 订单类型，待付款
	 * 
	 *
	 * 
	 */
	public static int ORDER_TYPE_PAYMENT = 0;
	/**
	 * 订单类型，待收货
	 * 
	 *
	 * 
	 */
	public static int ORDER_TYPE_SENDING = 1;
	/**
	 * 订单类型，已完成
	 * 
	 *
	 * 
	 */
	public static int ORDER_TYPE_RECEIPT = 4;

	/***
	 * 我的评价页面，全部评论
	 * 
	 *
	 * 
	 */
	public static int COMMENT_ALL_RB = 0;
	/***
	 * 我的评价页面，好评
	 * 
	 *
	 * 
	 */
	public static int COMMENT_GOOD_RB = 1;
	/***
	 * 我的评价页面，中评
	 * 
	 *
	 * 
	 */
	public static int COMMENT_MIDDLE_RB = 2;
	/***
	 * 我的评价页面，差评
	 * 
	 *
	 * 
	 */
	public static int COMMENT_BAD_RB = 3;
	/***
	 * 我的评价页面，有图评论
	 * 
	 *
	 * 
	 */
	public static int COMMENT_PHOTO_RB = 4;

	/***
		 * 结账页面，确定提交服务器的类型：服务
		 * 
		 *
		 * 
		 */
	public static int BILLINGITEM_SERVICE_RB = 0;
	/***
		 * 结账页面，确定提交服务器的类型：商品
		 * 
		 *
		 * 
		 */
	public static int BILLINGITEM_GOODS_RB = 1;
	/***
		 * 结账页面，确定提交服务器的类型：卡
		 * 
		 *
		 * 
		 */
	public static int BILLINGITEM_CARDS_RB = 2;
	/**
	 * 结账页面，确定提交服务器的类型：金额
	 * 
	 *
	 * 
	 */
	public static int BILLINGITEM_MONEY_RB = 3;
	/***
		 * 银星会员
		 * 
		 *
		 * 
		 */
	public static String USERLEVEL_STRING_YINXING = "银星会员";
	/***
		 * 金星会员
		 * 
		 *
		 * 
		 */
	public static String USERLEVEL_STRING_JINXING = "金星会员";
	/***
		 * 钻石会员
		 * 
		 *
		 * 
		 */
	public static String USERLEVEL_STRING_ZHANSHI = "钻石会员";
	/***
	 * 点击激活
	 * 
	 *
	 * 
	 */
	public static String USERLEVEL_STRING_UNACTIVATE = "点击激活";
	/***
	 * 扫一扫货品管理员，工作状态：未完成
	 * 
	 *
	 * 
	 */
	public static int BILLPERSON_WORKSTATUS_UNDO = 0;
	/***
	 * 扫一扫货品管理员，工作状态：完成
	 * 
	 *
	 * 
	 */
	public static int BILLPERSON_WORKSTATUS_DONE = 1;

	/***
	 * 服务类型的order
	 * 
	 * 
	 */
	public static Integer ORDER_CLASS_SERVICE = 9;

	/***
	 * 支付渠道，1余额支付
	 * 
	 *
	 * 
	 */
	public static int PAY_TYPE_BALANCE = 1;

	/***
		 * 支付渠道，空支付
		 * 
		 *
		 * 
		 */
	public static int PAY_TYPE_BLANK = 2;

	/***
		 * 支付渠道，微信支付
		 * 
		 *
		 * 
		 */
	public static int PAY_TYPE_WECHAT = 4;

	/***
		 * 支付渠道，支付宝支付
		 * 
		 *
		 * 
		 */
	public static int PAY_TYPE_ALIPAY = 5;

	/***
	 * 红包类型：码金红包
	 * 
	 *
	 * 
	 */
	public static int  REDPAPER_TYPE_MAJIN=5;
	/***
	 * 红包类型：积分红包
	 * 
	 *
	 * 
	 */
	public static int  REDPAPER_TYPE_JIFEN=3;
	/***
	 * 红包类型：现金红包
	 * 
	 *
	 * 
	 */
	public static int  REDPAPER_TYPE_XIANJIN=4;
	/***
	 * 常日班字符串
	 * 
	 *
	 * 
	 */
	public static String KAOQIN_TYPE_WHOLE_TEXT = "常日班";
	/***
	 * 早班
	 * 
	 *
	 * 
	 */
	public static String KAOQIN_TYPE_MONRING_TEXT = "早班";
	/***
	 * 中班
	 * 
	 *
	 * 
	 */
	public static String KAOQIN_TYPE_AFTERNOON_TEXT = "中班";
	/***
	 * 晚班
	 * 
	 *
	 * 
	 */
	public static String KAOQIN_TYPE_EVENING_TEXT = "晚班";
	/***
	 * 上班
	 * 
	 *
	 * 
	 */
	public static int DAKA_TYPE_STARTWORK = 1;
	/***
	 * 下班
	 * 
	 *
	 * 
	 */
	public static int DAKA_TYPE_ENDWORK = 2;
	/***
	 * 0表示打开成功
	 * 
	 *
	 * 
	 */
	public static int REDPAPER_OPEN_SUCESS = 0;
	/***
	 * 字符串拼接用的#
	 * 
	 *
	 * 
	 */
	public static String COMMON_BREAK = "#";

	/**
	 * 请设置支付密码
	 * 
	 *
	 * 
	 */
	public static String MESSAGE_SET_PAYPASSWORD = "请设置支付密码";

	/***
	 * 聊天室的名字
	 * 
	 *
	 * 
	 */
	public static String ROOMNAME_STR_CHATROOM = "聊天室";

	/**
	 * 所在城市南通
	 * 
	 *
	 * 
	 */
	public static String COMMON_STRING_CITY_NANTONG = "南通";

	/**
	 * 所在城市南通的经度
	 * 
	 *
	 * 
	 */
	public static String COMMON_STRING_CITY_NANTONG_LONGITUDE = "120.871901";

	/**
	 * 所在城市南通的纬度
	 * 
	 *
	 * 
	 */
	public static String COMMON_STRING_CITY_NANTONG_LATITUDE = "32.02267";

	/**
	 * 获取最远的距离
	 * 
	 *
	 * 
	 */
	public static String COMMON_STRING_DISTANCE_MAX_LENGTH = "999999";

	/**
	 * titlebar显示金额的页面的InterIntegerFlag
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_MONEY_INTEGER_FLAG = 10;

	/**
	 * titlebar隐藏金额的页面的InterIntegerFlag
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_COMMON_INTEGER_FLAG = 11;

	/**
	 * 使用FragotherBase时，的购物车的InterIntegerFlag
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_SHOPPING_INTEGER_FLAG = 12;

	/**
	 * 有透明背景的同时，没有购物车，却把钱包放到右上角
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_MONEY_H_INTEGER_FLAG = 13;

	/**
	 * 左边有v和left_title的页面
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_AUTHENT_INTEGER_FLAG = 14;

	/**
	 * 修改用户信息去掉右侧
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_MODIFY_INTEGER_FLAG = 15;

	/**
	 * OA管理
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_OA_INTEGER_FLAG = 16;
	/**
	 * 只有标题的service
	 * 
	 *
	 * 
	 */
	public static Integer PERSON_SERVICE_INTEGER_FLAG = 17;

	/**
	 * 应用自有的scheme
	 * 
	 *
	 * 
	 */
	public static String SCHEME_CODE = "matan";

	/**
	 * http的scheme
	 * 
	 *
	 * 
	 */
	public static String HTTP_CODE = "http";
	/**
	 * 中国区号
	 * 
	 *
	 * 
	 */
	public static String PHONNE_CHINA_CODE = "+86";

	/***
	 * 我的页面布局方式，gridview
	 * 
	 *
	 * 
	 */
	public static int USERCENTER_LAYOUT_GRIDVIEW = 1;
	/***
	 * 我的页面布局方式，listview
	 * 
	 *
	 * 
	 */
	public static int USERCENTER_LAYOUT_LISTVIEW = 2;

	/***
	 * 充值的渠道，银联
	 * 
	 *
	 * 
	 */
	public static int RECHANGE_TYPE_UNIONPAY = 2;

	/***
	 * 充值的渠道，微信支付
	 * 
	 *
	 * 
	 */
	public static int RECHANGE_TYPE_WXPAY = 4;

	/***
	 * 充值的渠道，支付宝
	 * 
	 *
	 * 
	 */
	public static int RECHANGE_TYPE_ALIPAY = 5;

	/***
	 * 钱包类型：余额
	 * 
	 *
	 * 
	 */
	public static int WITHDRAWAL_TYPE_YUE = 4;

	/***
	 * 钱包类型：码金
	 * 
	 *
	 * 
	 */
	public static int WITHDRAWAL_TYPE_MAJIN = 5;

	/***
	 * 密码类型：登录
	 * 
	 *
	 * 
	 */
	public static int PASSPWORD_TYPE_LOAD = 1;

	/***
	 * 密码类型：支付
	 * 
	 *
	 * 
	 */
	public static int PASSPWORD_TYPE_PAY = 2;

	/***
	 * 钱包账户类型：余额
	 * 
	 *
	 * 
	 */
	public static int ACCOUNT_TYPE_BALANCE = 4;

	/***
	 * 钱包账户类型：码金
	 * 
	 *
	 * 
	 */
	public static int ACCOUNT_TYPE_MAJIN = 5;

	/***
	 * 钱包账户类型：积分
	 * 
	 *
	 * 
	 */
	public static int ACCOUNT_TYPE_BONUS = 2;
	/***
	 * 钱出入记录
	 * 
	 *
	 * -1全部，1支出，2收入
	 */
	public static int ACCOUNT_STATUS_ALL = -1;
	/**
	 * Together with ACCOUNT_STATUS_ALL this forms a three-value direction filter for money
	 * records, and the all-records value is negative, so it can never equal either real direction.
	 * The same 1 and 2 also appear as DAKA_TYPE_STARTWORK/ENDWORK and PASSPWORD_TYPE_LOAD/PAY, so
	 * a stored 1 means outgoing only when the value came from this group.
	 */
	public static int ACCOUNT_STATUS_OUT = 1;
	/**
	 * Unlike the final shift and level codes at the top, this field and its two neighbours are
	 * non-final statics, so each comparison reads the current value at run time, and assigning to
	 * any of them changes every later comparison against it across the app. Keep OUT and IN
	 * distinct from each other and from -1; otherwise a filter on one direction would also match
	 * the other direction or all records.
	 */
	public static int ACCOUNT_STATUS_IN = 2;

	/***
	 * 扫一扫，类型为通过扫描的标志
	 * 
	 *
	 * 
	 */
	public static int NOTHING_FLAG_SAOYISAO = 0;

	/***
	 * 扫一扫，类型为未通过扫描，选择输入的标志
	 * 
	 *
	 * 
	 */
	public static int NOTHING_FLAG_SEARCH = 1;

	/***
	 * 地图搜索类型，附近的类型
	 * 
	 *
	 * 
	 */
	public static int MAP_SEARCHTYPE_LOCATION = 0;

	/***
	 * 地图搜索类型，地点名称的类型
	 * 
	 *
	 * 
	 */
	public static int MAP_SEARCHTYPE_PLACENAME = 1;

	/***
		 * 钱包，账户类型：（1.微站账户，2.积分账户，3.现金账户，4.余额账户，5码金账户）
		 * 
		 *
		 * 
		 */
	public static int WALLET_ACCTYPE_YUE = 4;

	/***
		 * 钱包，账户类型：（1.微站账户，2.积分账户，3.现金账户，4.余额账户，5码金账户）
		 * 
		 *
		 * 
		 */
	public static int WALLET_ACCTYPE_BONUS = 2;

	/***
		 * UnionPay支付状态:0该绑定卡未交易;1该绑定银行卡已绑定,需要验证码激活;2该绑定银行已激活，可直接接口支付;3该银行卡未绑定
		 * 
		 *
		 * 
		 */
	public static int UNION_PAY_FOR = 0;

	/***
	 * UnionPay支付状态:0该绑定卡未交易;1该绑定银行卡已绑定,需要验证码激活;2该绑定银行已激活，可直接接口支付;3该银行卡未绑定
	 * 
	 *
	 * 
	 */
	public static int UNION_PAY_ING = 1;
	/***
	 * UnionPay支付状态:0该绑定卡未交易;1该绑定银行卡已绑定,需要验证码激活;2该绑定银行已激活，可直接接口支付;3该银行卡未绑定
	 * 
	 *
	 * 
	 */
	public static int UNION_PAY_END = 2;

	/***
		 * UnionPay支付状态:0该绑定卡未交易;1该绑定银行卡已绑定,需要验证码激活;2该绑定银行已激活，可直接接口支付;3该银行卡未绑定
		 * 
		 *
		 * 
		 */
	public static int UNION_PAY_UNDO = 3;

	/***
		 * 字段串值
		 * 
		 *
		 * 
		 */
	public static int STRING_BOSSSHOPCHOOSE = 1;

	/***
		 * 字段串值
		 * 
		 *
		 * 
		 */
	public static int STRING_SINGLEEMPLOYEE = 2;
	/***
	 * Oa类型:amdinIstrator管理员，BILLING计费员,StockKeeper仓管员，Staff普通员工
	 * 
	 *
	 * 
	 */
	public static int STRING_OA_BOSS = 1;
	/***
		 * Oa类型:amdinIstrator管理员，BILLING计费员,StockKeeper仓管员，Staff普通员工
		 * 
		 *
		 * 
		 */
	public static int STRING_OA_BILLING = 2;
	
	/***
	 * 账号类型：近期群组和普通用户
	 * 
	 *
	 * 
	 */
	public static int GROUP_PERSONNEL = 1;
	/***
	 * 账号类型：普通群，管理员群
	 * 
	 *
	 * 
	 */
	public static int GROUP_MANAGE = 5;
	/***
	 * 账号类型：老板群
	 * 
	 *
	 * 
	 */
	public static int GROUP_BOSS = 9;
	/***
	 * 用户钱包类型：积分
	 * 
	 *
	 * 
	 */
	public static int USER_WALLET_TYPE_JIFEN = 3;
	/***
	 * 用户钱包类型：余额
	 * 
	 *
	 * 
	 */
	public static int USER_WALLET_TYPE_MONEY = 4;
	/***
	 * 用户钱包类型：码金
	 * 
	 *
	 * 
	 */
	public static int USER_WALLET_TYPE_MAJIN = 5;
	/***
	 * 对话页面跳转至传送门
	 * 
	 *
	 * 
	 */
	public static int TALK_LIST_TO_CHUANSONGMEN = 1;
	/***
	 * 对话页面语音转发
	 * 
	 *
	 * 
	 */
	public static int TALK_LIST_TO_YUYINZHUANFA = 2;
}
