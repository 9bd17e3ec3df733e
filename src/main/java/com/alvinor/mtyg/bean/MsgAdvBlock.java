/*
 * Groups a home-page block's title, title image, more-link and goods list, all read-only; the
 * nested TitleImage wraps just the image address.
 */
package com.alvinor.mtyg.bean;

import java.util.List;

/** A block of advertised goods on the home page. */
public class MsgAdvBlock {

	private List<SaleInfo> AdvGoods;
	private String Title;
	private TitleImage TitleImage;
	private String MoreLink;

	public List<SaleInfo> getAdvGoods() {
		return AdvGoods;
	}

	public String getTitle() {
		return Title;
	}

	public TitleImage getTitleImage() {
		return TitleImage;
	}

	public String getMoreLink() {
		return MoreLink;
	}

	public static class TitleImage {
		private String ImageUrl;

		public String getImageUrl() {
			return ImageUrl;
		}
	}
}
