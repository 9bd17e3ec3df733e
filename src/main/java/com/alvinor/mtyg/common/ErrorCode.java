package com.alvinor.mtyg.common;

/**
 * 服务器返回的错误码
 * 
 */
public class ErrorCode {
	/***
	 * 未设置支付密码错误码
	 * 
	 *
	 * 
	 */
	public static final String ERROR_CODE_NOPAYPASS = "1";
	/***
	 * 未输入用户名
	 * 
	 *
	 * 
	 */
	public static final String ERROR_CODE_NOUSERNAME = "3";
	/***
	 * 没有绑定地址
	 * 
	 *
	 * 
	 */
	public static final String ERROR_CODE_NOADDRESS = "2";
	/***
		 * 没留有任何银行卡的错误码
		 * 
		 *
		 * 
		 */
	public static final String ERROR_CODE_NOBANKCARD = "1001";
	/***
		 * 没有找到对方的用户名
		 * 
		 *
		 * 
		 */
	public static final String ERROR_CODE_NOOPPOSITEUSERNAME = "1001";
	/***
		 * 普通员工没有这个权限
		 * 
		 *
		 * 
		 */
	public static final String ERROR_CODE_NORMALSTAFFNOPERSSION = "2001";
	/***
		 * 员工未找到员工信息
		 * 
		 *
		 * 
		 */
	public static final String ERROR_CODE_NOFOUNDSTAFFINFO = "2002";
}
