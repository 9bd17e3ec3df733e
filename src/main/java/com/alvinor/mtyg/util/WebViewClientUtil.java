package com.alvinor.mtyg.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.common.SchemeUtil;

/** For page blocks inside a screen: app links open their screen, web links open in HtmlActivity. */
public class WebViewClientUtil extends WebViewClient {

	private Context mContext;
	private WebView webView;

	public WebViewClientUtil(Context context, WebView webView) {
		this.mContext = context;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (CharConst.SCHEME_CODE.equals(Uri.parse(url).getScheme())) {
			SchemeUtil.startSchemeIntent(mContext, url);
		} else {
			SchemeUtil.startHtmlSchemeIntent(mContext, url, webView.getTitle());
		}
		return true;
	}
}
