/*
 * A lazily made singleton shares a drawable to WeChat Moments. It reads the app id from the config
 * and registers it with the WeChat API. It then sends the full bitmap together with a small JPEG
 * thumbnail and returns whether sendReq accepted the request.
 */
package com.mellanex.popstar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.antiaddiction.utils.ConfigValueHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.ByteArrayOutputStream;

/**
 * Shares to WeChat Moments through the WeChat Open SDK, with the app id of the game's config.
 */
public class WeiXinHelper {
	private static final String TAG = "WeiXinHelper";
	private static final int THUMB_SIZE = 120;
	private static WeiXinHelper self = null;

	public static WeiXinHelper getInstance() {
		if (self == null) {
			self = new WeiXinHelper();
		}
		return self;
	}

	/** Shares the drawable as an image to Moments; false when WeChat did not take it. */
	public boolean shareImageLocal(int drawableId) {
		Context context = Cocos2dxActivity.getContext();
		String appId = null;
		try {
			// A RuntimeException here is only logged, and the API is then created and registered
			// with a null app id.
			appId = ConfigValueHandler.getWechatAPP_ID(context);
		} catch (RuntimeException e) {
			Log.w(TAG, "no WeChat app id: " + e);
		}
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawableId);
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
		ByteArrayOutputStream thumb = new ByteArrayOutputStream();
		// The thumbnail is the image scaled to 120×120 and compressed as JPEG at quality 80; the
		// full-size bitmap goes in WXImageObject.
		Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 80, thumb);
		message.thumbData = thumb.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags the request with "img" and the current milliseconds, so separate shares get
		// different transactions.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = message;
		// WXSceneTimeline posts to Moments rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		return api.sendReq(req);
	}
}
