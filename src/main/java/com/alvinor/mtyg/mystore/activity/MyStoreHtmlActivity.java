/*
 * Loads the url extra in a JavaScript-enabled WebView and intercepts navigation. Links in the
 * app's own scheme open native screens through SchemeUtil instead of loading in the page, while
 * every other link loads in the same WebView.
 */
package com.alvinor.mtyg.mystore.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * Store web page: loads the url extra under the title extra.
 */
public class MyStoreHtmlActivity extends MyStoreBaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.html_title));
		initBack();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A url beginning with the scheme code, such as the UrlConst links, is handed to
				// SchemeUtil.startSchemeIntent. Returning true stops the WebView from loading it.
				if (url.startsWith(CharConst.SCHEME_CODE)) {
					SchemeUtil.startSchemeIntent(mContext, url);
					return true;
				}
				// false lets the WebView load http and other links itself rather than passing them
				// to another app.
				return false;
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
