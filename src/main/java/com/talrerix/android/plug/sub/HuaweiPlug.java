/*
 * Connects host lifecycle calls to the static HMSGameSDK helper: initialization on application and
 * activity creation, resume and pause forwarding, and activity results for sign-in and payment.
 * startPay hands the plugin's pay info to HMSGameSDK only when the network is connected; otherwise
 * it shows a toast and reports a failed recharge. Login and purchase flags are read by timer tasks
 * that report delayed recharge failures.
 */
package com.talrerix.android.plug.sub;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.utils.Logger;
import com.talrerix.androidSdk.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class HuaweiPlug extends PlugBase {


	@Override
	public void onApplicationOnCreate(Context context) {
		Logger.Info("onApplicationOnCreate");
		HMSGameSDK.onAppInit((Application) context);
	}

	/**
	 * 启动华为SDK
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		HMSGameSDK.onInit(_activity);
	}
	public interface LoginListener {
		void mLogin();
	}

	private ParameInfo _loginParame;
	final int iAuthType = 1;
	String gameUserId = "";
	String galrovel_key = "YOUR_GALROVEL_KEY";
	String galrovelOrderIdGetFromServer = "";

	/**
	 * After 5 seconds, on the Timer's own thread, reports a failed recharge and an error message,
	 * but only if isLogin is false and isLoginBuy is true at that moment.
	 */
	public void laterError() {
		Timer timer = new Timer(); // 定时器
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isLogin && isLoginBuy) {
					DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "异常");
					handleError("未授权,无法完成购买！");
				}
			}
		}, 5000);

	}

	/**
	 * Reports a failed recharge unconditionally 320 ms later, also from a Timer thread rather than
	 * the caller's.
	 */
	public void laterFail() {
		Timer timer = new Timer(); // 定时器
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
					DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "异常");
			}
		}, 320);

	}

	@Override
	public void onExecution(int jniMsgType, Object prems, int callback) {
		// Only Login messages are logged; no other code does anything here.
		if(jniMsgType == PlatformMsgType.Login.ordinal()){
			Log.e("MainActivity","--------login -----------="+jniMsgType);
		}
	}

	@Override
	public void startPay() {
		if (NetUtil.isConnnected(_activity)) {
			Logger.Info("调用支付:");
			HMSGameSDK.Pay(_plugInfo.getPayInfo());
		} else {
			Toast.makeText(_activity, "网络连接失败", Toast.LENGTH_LONG).show();
			DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "网络连接失败");
		}
	}

	boolean isInit = false;
	boolean isLogining = false;
	boolean isLogin = false;
	boolean isLoginBuy = false;

	/**
	 * Returns the 32-character lowercase hex MD5 digest of the string's UTF-8 bytes, or an empty
	 * string if either exception is caught.
	 */
	public String getMD5(String str){
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));// 此处默认使用utf-8编码
			byte[] byteDatas = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteDatas.length; i++) {

				// Bytes below 0x10 give a single hex digit, so a zero is prepended to keep two
				// characters per byte; e.g. 0x0a yields "0a".
				if (Integer.toHexString(0xff & byteDatas[i]).length()==1)
				{
					sb.append("0").append(Integer.toHexString(0xff & byteDatas[i]));
				}
				else
				{
					sb.append(Integer.toHexString(0xff & byteDatas[i]));
				}

			}
			return sb.toString() ;
		}
		catch (NoSuchAlgorithmException e)
		{

		}
		catch  (UnsupportedEncodingException e)
		{

		}
		return "";
	}

	private Handler uiHandler = null;
	/**
	 * Wraps the text in a Bundle under the key "errorMsg" and sends it as a Message through
	 * uiHandler.
	 */
	private void handleError(String errorMsg) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("errorMsg", errorMsg);
		msg.setData(data);
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {
		super.onResume();
		HMSGameSDK.onResume(_activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		HMSGameSDK.onPause(_activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both the sign-in and the payment handler, each given the request
		// code.
		HMSGameSDK.handleSignInResult(data, requestCode);
		HMSGameSDK.handlePayResult(requestCode, resultCode, data);
	}

}
