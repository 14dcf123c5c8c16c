/* Stand-in for Huawei's ad kit (not served by a registry): a blank placeholder banner. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;

/**
 * Unlike Huawei's kit, loadAd fetches no ad; it paints the view grey and reports loaded, or failed
 * if HwAds.canLoad is false.
 */
public class BannerView extends View {
	private AdListener listener = new AdListener();
	private BannerAdSize size = BannerAdSize.BANNER_SIZE_360_57;

	public BannerView(Context context) {
		super(context);
	}

	public void setAdId(String adId) {
	}

	public void setBannerRefresh(long seconds) {
	}

	public void setBannerAdSize(BannerAdSize adSize) {
		size = adSize;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdParam adParam) {
		if (HwAds.canLoad()) {
			setBackgroundColor(Color.LTGRAY);
			listener.onAdLoaded();
		} else {
			listener.onAdFailed(HwAds.loadError());
		}
	}

	public void destroy() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
				resolveSize((int) (size.height * density), heightMeasureSpec));
	}
}
