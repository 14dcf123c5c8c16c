/*
 * Shows an ad-wall view as a floating overlay when the host sends button messages. The SDK is
 * initialized at application creation. The first "showTuiBa" inflates the overlay once and reads
 * the ad number from the config XML. Each "showTuiBa" then loads the ad on the UI thread and makes
 * the overlay visible, and "hideTuiBa" hides it. contentView and adNum carry state across these
 * calls.
 */
package com.talrerix.android.plug.sub;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.db.ta.sdk.AppWallView;
import com.db.ta.sdk.TaSDK;
import com.db.ta.sdk.TmListener;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.utils.Utils;
import com.talrerix.androidSdk.utils.XmlLoader;

public class TuiAPlug extends PlugBase {
	private View contentView = null;
	private AppWallView mAppWallView;
	private String adNum = "";

	static {
		// Loaded once, when the class initializes, before any instance method runs.
		System.loadLibrary("tongdun_db");
	}

	@Override
	public void onApplicationOnCreate(Context app) {
		// The cast requires the passed context to be an Application instance.
		TaSDK.init((Application) app);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	/**
	 * Adds the overlay at the top and invisible, so nothing shows until a "showTuiBa" message
	 * arrives. Integer.parseInt throws on a non-numeric ADNUM.
	 */
	public void onInitFloat() {
		// 初始化浮动窗口
		contentView = this._activity.getLayoutInflater().inflate(
				Utils.getResByID(this._activity, "activity_dobber", "layout"), null);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		this._activity.addContentView(contentView, layoutParams);
		contentView.setVisibility(View.INVISIBLE);

		mAppWallView = (AppWallView) contentView.findViewById(Utils.getResByID(this._activity, "appwall1", "id"));

		mAppWallView.setAdListener(new TmListener() {

			/**
			 * 广告显示好时回调
			 */
			@Override
			public void onReceiveAd() {

			}

			/**
			 * 获取广告失败时回调
			 */
			@Override
			public void onFailedToReceiveAd() {

			}

			/**
			 * 加载失败时回调
			 */
			@Override
			public void onLoadFailed() {

			}

			/**
			 * 关闭了某条广告
			 */
			@Override
			public void onCloseClick() {

			}

			/**
			 * 广告被点击之后回调
			 */
			@Override
			public void onAdClick() {

			}

			/**
			 * 广告曝光时回调
			 */
			@Override
			public void onAdExposure() {

			}

		});

		XmlLoader xml = new XmlLoader(_activity, "assets/GalrovelConfig.xml");
		adNum = xml.GetTagName("ADNUM");
		// A missing or empty ADNUM falls back to 1442; "5" would load 5.
		if (adNum == null || adNum.equals("")) {
			mAppWallView.loadAd(1442);
		} else {
			int num = Integer.parseInt(adNum);
			mAppWallView.loadAd(num);
		}
	}

	@Override
	public void onExecution(int jniMsgType, Object prems, int callback) {
		if (jniMsgType == PlatformMsgType.ButtonClick.ordinal()) {
			// prems must be a String here, or the cast throws.
			String msg = (String) prems;
			if (msg.equals("showTuiBa")) {
				if (contentView == null) {
					this.onInitFloat();
				}
				if (adNum == null || adNum.equals("")) {
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							if (contentView != null) {
								mAppWallView.loadAd(1442);
								contentView.setVisibility(View.VISIBLE);
							}
						}
					});
				} else {
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							if (contentView != null) {
								int num = Integer.parseInt(adNum);
								mAppWallView.loadAd(num);
								contentView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
			if (msg.equals("hideTuiBa")) {
				if (contentView != null) {
					// GONE keeps the inflated view, so the next show reuses it without inflating
					// again.
					contentView.setVisibility(View.GONE);
				}
			}
		}
	}

}
