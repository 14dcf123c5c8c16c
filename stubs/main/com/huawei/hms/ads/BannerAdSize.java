/* Stand-in for Huawei's ad kit (not served by a registry): a banner's size in dp. */
package com.huawei.hms.ads;

public class BannerAdSize {
	public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

	public final int width;
	public final int height;

	private BannerAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
