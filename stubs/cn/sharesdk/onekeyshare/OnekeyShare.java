// Stand-in for ShareSDK's OnekeyShare dialog: shows nothing, keeps what it was handed (lastShown) for tests.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public static OnekeyShare lastShown;

	public String title;
	public String text;
	public String imageUrl;
	public String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
