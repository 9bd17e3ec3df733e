/*
 * Shows the share layout, then builds a OnekeyShare from the title, content, imageurl and url
 * extras. It disables SSO during authorization and opens the share panel straight from onCreate.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvinor.mtyg.R;

/**
 * 分享链接给出的标题、内容、图片与网址（other/share 链接打开）。
 */
public class ShareForSchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initTitle(getString(R.string.common_share));
		initBack();
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getIntent().getStringExtra("title"));
		oks.setText(getIntent().getStringExtra("content"));
		oks.setImageUrl(getIntent().getStringExtra("imageurl"));
		oks.setUrl(getIntent().getStringExtra("url"));
		oks.show(this);
	}
}
