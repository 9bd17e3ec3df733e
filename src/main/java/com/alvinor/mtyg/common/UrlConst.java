package com.alvinor.mtyg.common;

/** App links (scheme "matan") of pages that other screens send the user to. */
public class UrlConst {

	private static final String BASE = CharConst.SCHEME_CODE + "://mm.shop.example/";

	public static String URL_SETTLEMENT = BASE + SchemeUtil.CLASSIFY_PAGE + "/" + SchemeUtil.RULES_PAGE_SETTLEMENT;
	public static String URL_PAYPASSWORD = BASE + SchemeUtil.CLASSIFY_PAGE + "/" + SchemeUtil.RULES_PAGE_PAYPASSWORD;
	public static String URL_RECEIVEADDRESS = BASE + SchemeUtil.CLASSIFY_PAGE + "/" + SchemeUtil.RULES_PAGE_RECEIVEADDRESS;
	public static String URL_ADDUSERNAME = BASE + SchemeUtil.CLASSIFY_PAGE + "/" + SchemeUtil.RULES_PAGE_ADDUSERNAME;
	public static String URL_CHOOSESTORES = BASE + SchemeUtil.CLASSIFY_USERCENTER + "/" + SchemeUtil.RULES_USERCENTER_CHOOSESTORES;

	/** The url with the query appended, or the url alone for an empty query. */
	public static String getWholeUrl(String url, String query) {
		if (query == null || query.length() == 0) {
			return url;
		}
		return url + "?" + query;
	}
}
