/*
 * Shows a WebView with JavaScript enabled and loads the url extra if one is present. Links
 * starting with SCHEME_CODE are not loaded; they are handed to SchemeUtil.startSchemeIntent, while
 * all other links load in the view itself. For html_type 9, 10 or 13, the screen closes as soon as
 * any page finishes loading.
 */
package com.alvinor.mtyg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.common.SchemeUtil;

/**
 * Web page: loads the url extra under the title extra. html_type 9, 10 and 13 are the web
 * sign-in pages, which close once loaded.
 */
public class HtmlActivity extends BaseActivity {

	private WebView webView;
	private int html_type;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.html_title));
		initBack();
		html_type = getIntent().getIntExtra("html_type", 0);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CharConst.SCHEME_CODE)) {
					SchemeUtil.startSchemeIntent(mContext, url);
					// Returning true tells the WebView the link was handled here, so the current
					// page stays in place.
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (html_type == 9 || html_type == 10 || html_type == 13) {
					finish();
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url extra nothing is loaded, and the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
