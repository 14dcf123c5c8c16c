/*
 * Connects the host plug framework to the Qihoo game center SDK for login, payment and exit.
 * onExecution dispatches on the message type. Login stores its parameters and opens the SDK login
 * screen. The login callback pulls an access token from the result, fetches the user profile over
 * HTTP and reports the outcome through the plug manager. Exit opens the SDK quit screen. Pay only
 * stores its parameters; a later startPay builds the order from them and from the user id that
 * login left in static state. onCreate calls Matrix.init and onDestroy calls Matrix.destroy,
 * around every SDK screen opened in between.
 */
package com.talrerix.android.plug.sub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrerix.android.s360.utils.ProgressUtil;
import com.talrerix.android.s360.utils.QihooPayInfo;
import com.talrerix.android.s360.utils.QihooUserInfo;
import com.talrerix.android.s360.utils.QihooUserInfoListener;
import com.talrerix.android.s360.utils.QihooUserInfoTask;
import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.PayInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.type.CallbackResultInfo;
import com.talrerix.androidSdk.type.LoginResultInfo;
import com.talrerix.androidSdk.utils.Logger;
import com.talrerix.androidSdk.utils.NetUtil;
import com.talrerix.androidSdk.utils.Utils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class S360Plug extends PlugBase {
	/**
	 * Static, so it is shared by all instances. It is reset to null at each login attempt and
	 * filled only when the profile fetch parses fully. getQihooPay reads the user id from it.
	 */
	protected static QihooUserInfo mQihooUserInfo;

	/**
	 * Token parsed from the last login result and put into the profile request URL; getUserInfo
	 * also passes it to its task.
	 */
	private static String mAccessToken;

	private static ProgressDialog mProgress;

	private static QihooUserInfo _userInfo = null;

	/**
	 * Parameters stored by onExecution per message type: the login ones go back with every login
	 * result, the pay ones select the PayInfo in getQihooPay, and the exit ones receive the quit
	 * outcome.
	 */
	private ParameInfo _loginParame;
	private ParameInfo _payParame;
	private ParameInfo _exitParame;
	
	

	/**
	 * CP的回调接口
	 */
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
		// Callback handed to Matrix.init; calls the SDK makes into the game are ignored.
		@Override
		public void execute(Context context, int functionCode, String functionParams) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState){
		Matrix.init(this._activity, mSDKCallback);
		this._isExit = true;
	}
	@Override
	public void onExecution(int jniMsgType, Object prems, int callback){
		// prems may be a ParameInfo or a String; a String is wrapped with a null second argument.
		// The screen is landscape exactly when the plug is not marked portrait.
		if (jniMsgType == PlatformMsgType.Login.ordinal()){
			boolean isLandScape;
			if (prems instanceof ParameInfo) {
				this._loginParame = (ParameInfo)prems;
			}else{
				this._loginParame = new ParameInfo((String)prems, null);
			}
			
			if (this._plugInfo.get_isPortrait())
				isLandScape = false;
			else
				isLandScape = true;
			doSdkLogin(isLandScape);
		}else if (jniMsgType == PlatformMsgType.ExitGame.ordinal()){
			boolean isLandScape;
			if (prems instanceof ParameInfo) {
				this._exitParame = (ParameInfo)prems;
			}
			
			if (this._plugInfo.get_isPortrait())
				isLandScape = false;
			else
				isLandScape = true;
			doSdkQuit(isLandScape);
		}else if (jniMsgType == PlatformMsgType.Pay.ordinal()){
			// Nothing opens on this message; the pay screen waits for startPay, which reads the
			// parameters stored here.
			this._payParame = prems instanceof ParameInfo ? (ParameInfo)prems : new ParameInfo((String)prems, null);
		}
	}

	@Override
	public void startPay() {
		// Orientation follows the same portrait rule as login. isFixed is false, but
		// getQihooPayInfo runs the same code on both branches.
		doSdkPay(!this._plugInfo.get_isPortrait(), false);
	}
	
	/**
	 * 登录接口
	 * 
	 * @param isLandScape
	 *            是否以横屏显示界面
	 */
	private void doSdkLogin(boolean isLandScape) {
		// 接口参数，用于控制显示屏幕方向
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("ui_background_pictrue", "");
		bundle.putString("ui_background_picture_in_assets", "");

		bundle.putInt("function_code", 257);
		
		// 通过Matrix接口，启动SDK的登录界面
		Intent intent = new Intent(this._activity, ContainerActivity.class);
		intent.putExtras(bundle);

		// Empty or null data is dropped, so no login result at all is reported in that case.
		Matrix.invokeActivity(this._activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (!TextUtils.isEmpty(data)) {
					doSdkGetUserInfo(data);
				}
			}
		});
	}

	/**
	 * @return 获取用户信息的Intent
	 */
	private Intent getUserInfoIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 515);
		intent.putExtra("qid", "570792791");
		return intent;
	}

	/**
	 * Reports exactly one login result on each path except one. A cancel, a missing token or a
	 * null HTTP response gives Fail. A full profile gives Success. A profile missing any of the
	 * four fields throws a JSONException, and then nothing is reported.
	 */
	private void doSdkGetUserInfo(String data) {
		if (isCancelLogin(data)) {
			    LoginResultInfo loginInfo = new LoginResultInfo(ResultType.Fail,"0", "code:"+data);  
		        DbAndroid.PlugMngr().loginResult(loginInfo , this._loginParame);
		} else {
			// Cleared first so that a failed attempt leaves no earlier user id for getQihooPay to
			// send.
			mQihooUserInfo = null;
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (TextUtils.isEmpty(mAccessToken))
			{
				// A null or empty token, for example from data without a "data" object, reports
				// Fail with the raw data appended.
				LoginResultInfo loginInfo = new LoginResultInfo(ResultType.Fail,"0", "token\u6fe1\u3087\u59f4\u942d\u4f80\u60c1\u6fb6\u5b2a\u7dde\u93c9\u582b\u5049\u889d:"+data);  
				DbAndroid.PlugMngr().loginResult(loginInfo , this._loginParame);
			}
			else
			{
				//获取用户信息
				String userInfoUrl = "https://openapi.360.cn/user/me.json?access_token="+mAccessToken+"&fields=id,name,avatar,sex,area";
			    
				// The GET runs directly on the thread that delivers the SDK callback; a null
				// result goes to the Fail branch below.
				String resultStr = NetUtil.getResponseForGet(userInfoUrl);
		    	if ( resultStr != null )
		    	{
		    		String nikename = "";
		    		String uid = "";
		    		String headImg = "";
		    		String sex = "";
		    		try {
		    			JSONObject json = new JSONObject(resultStr);
		    			// getString throws when a key is absent. mQihooUserInfo then stays null,
		    			// and the catch only prints the trace.
		    			uid = json.getString("id");
		    			nikename = json.getString("name");
		    			headImg = json.getString("avatar");
		    			sex = json.getString("sex");
		    			
		                mQihooUserInfo = new QihooUserInfo();
		                mQihooUserInfo.setAvatar(headImg);
		                mQihooUserInfo.setId(uid);
		                mQihooUserInfo.setName(nikename);
		                mQihooUserInfo.setSex(sex);
		         
		                // The result carries uid, nickname and sex; the avatar is kept only in
		                // mQihooUserInfo.
		                LoginResultInfo loginInfo = new LoginResultInfo(ResultType.Success,"0", "resultStr:"+resultStr);  
		                loginInfo.set_uid(uid);
		                loginInfo.set_nikeName(nikename);
		                loginInfo.set_sex(sex);
		                DbAndroid.PlugMngr().loginResult(loginInfo , this._loginParame);
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	else
		    	{
		    		LoginResultInfo loginInfo = new LoginResultInfo(ResultType.Fail,"0", "data:"+data);  
					DbAndroid.PlugMngr().loginResult(loginInfo , this._loginParame);
		    	}		    							
		    	
			}
		}
	}

	/**
	 * Asynchronous profile request with a cancelable progress dialog. Cancelling the dialog
	 * cancels the task. When the listener fires, it dismisses the dialog and shows a long toast if
	 * the user info is null or invalid.
	 */
	private void getUserInfo() {
		QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
    	//获取用户信息
		final ProgressDialog progress = ProgressUtil.show(this._activity, Utils.getResByID(this._activity, "get_user_title", "string"), Utils.getResByID(this._activity, "get_user_message", "string"), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUserInfoTask != null) {
					mUserInfoTask.doCancel();
				}
			}
		});
		mUserInfoTask.doRequest(this._activity, mAccessToken, Matrix.getAppKey(this._activity), new QihooUserInfoListener() {
			@Override
			public void onGotUserInfo(QihooUserInfo userInfo) {
				progress.dismiss();
				
				if (userInfo == null || !userInfo.isValid()) {
					Toast.makeText(S360Plug.this._activity, "\u6fde\u5bf8\u59f4\u6960\u54e5\u82b1\u93cc\u30e6\u5068\u95b5\u5a4f\u9644\u7ee0\u6da2\u67db\u93c2\u7334\u62f7\u94cf\ue0a4\u5f5c\u95c1\u517c\u5133\u9362\u8336\u3050\u9365\ue101\u5068\u95b5\u5a4f\u7b91\u9413\u66de\u01ce\u9365\uff45\u58b2\u5a34\u714e\u61cf\u5bf0\u52ec\u6f4f\u9850\u30d0\ufffd", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * An absent "errno" defaults to -1, so {"errno":-1} and also {"data":{}} count as a cancel,
	 * and the raw data is shown in a toast. {"errno":0} and data that is not JSON both return
	 * false and go on to token parsing.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int errno = json.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(this._activity, data, Toast.LENGTH_LONG).show();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Expects {"data":{"access_token":...}}; unparsable input or a missing level returns null,
	 * which doSdkGetUserInfo treats as failure.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject json = new JSONObject(loginRes);
			JSONObject data = json.getJSONObject("data");
			accessToken = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			accessToken = null;
		}
		return accessToken;
	}
	
	/**
	 * Needs a Pay message handled first, because _payParame is dereferenced here. PayInfo is
	 * looked up under the "s360" key with the stored parameter string. The user id stays null when
	 * no login has filled mQihooUserInfo.
	 */
	private QihooPayInfo getQihooPay() {
		PayInfo payInfo = DbAndroid.BillingMngr().GetPayInfo("s360", _payParame.GetParmeStr());
		
		String qihooUserId = null;
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}

		QihooPayInfo qihooPayInfo = new QihooPayInfo();

		// 必填：用户id
		qihooPayInfo.setQihooUserId(qihooUserId);
		
		// 必填：计费金额
		qihooPayInfo.setMoneyAmount(String.valueOf(payInfo.get_price()));

		// 必填：充值的游戏币与人民币之间的汇率
		qihooPayInfo.setExchangeRate("1");

		// 必填：商品名称
		qihooPayInfo.setProductName(payInfo.get_name());

		// 必填：游戏内商品的id, 游戏自己的产品ID
		qihooPayInfo.setProductId("100");
		
		// 必填：通知地址
		qihooPayInfo.setNotifyUri("https://openapi.360.cn/status.html");

		// 必填，游戏名称
		qihooPayInfo.setAppName(_activity.getString(Utils.getResByID(this._activity, "demo_pay_app_name", "string")));

		// 选填：游戏的用户名称
		qihooPayInfo.setAppUserName(_activity.getString(Utils.getResByID(this._activity, "demo_pay_app_user_name", "string")));

		// 选填：游戏的用户ID
		qihooPayInfo.setAppUserId("1888");

		// 选填：游戏的扩展ext字段1
		qihooPayInfo.setAppExt1(_activity.getString(Utils.getResByID(this._activity, "demo_pay_app_ext1", "string")));

		// 选填：游戏的扩展ext字段2
		qihooPayInfo.setAppExt2(_activity.getString(Utils.getResByID(this._activity, "demo_pay_app_ext2", "string")));

		// 选填：游戏定单ID
		qihooPayInfo.setAppOrderId("");

		return qihooPayInfo;
	}
	
	/**
	 * Both branches call getQihooPay, so isFixed does not change the result.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo payInfo;
		if (isFixed) {
			payInfo = getQihooPay();
		} else {
			payInfo = getQihooPay();
		}

		return payInfo;
	}

	/**
	 * Copies the QihooPayInfo fields into the bundle keys that the SDK container reads, plus the
	 * orientation and function code.
	 */
	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo payInfo) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
		bundle.putString("amount", payInfo.getMoneyAmount());
		bundle.putString("product_name", payInfo.getProductName());
		bundle.putString("product_id", payInfo.getProductId());
		bundle.putString("notify_uri", payInfo.getNotifyUri());
		bundle.putString("app_name", payInfo.getAppName());
		bundle.putString("app_user_name", payInfo.getAppUserName());
		bundle.putString("app_user_id", payInfo.getAppUserId());
		bundle.putString("app_ext_1", payInfo.getAppExt1());
		bundle.putString("app_ext_2", payInfo.getAppExt2());
		bundle.putString("app_order_id", payInfo.getAppOrderId());
		bundle.putInt("function_code", 1025);

		Intent intent = new Intent(this._activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Order of steps: build the pay info from the stored parameters, wrap it in the container
	 * intent, then open it with mPayCallback as the result handler.
	 */
	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		this._plugInfo.getPayInfo();
		
		QihooPayInfo payInfo = getQihooPayInfo(isFixed);
		Intent intent = getPayIntent(isLandScape, payInfo);
		intent.putExtra("function_code", 1025);
		Matrix.invokeActivity(this._activity, intent, mPayCallback);
	}

	/**
	 * 支付接口异步回调入口
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonRes = new JSONObject(data);
					// error_code 状态码： 0 支付成功
					int errorCode = jsonRes.optInt("error_code");
					int errno = jsonRes.optInt("errno");
					if (errno == -100) {
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail , "\u95bb\u72b2\u6d2d\u9865\u64bb\u5f2b\u951f\ufffd360\u95c1\u8c0e\u55e9\u5699\u7f02\u5d85\u79f5\u7ecb\u5a44\ufffd\uff4e\u4e9d\u934a\u7538\u5f36\u923a\u509c\ue7bc\u6924\u3221\u57bf\u5bee\u3129\ue51b\u5a06\u621d\u7b21,data="+data);
						// errno为-100时重新登录
						boolean isLandScape;
						if (S360Plug.this._plugInfo.get_isPortrait())
							isLandScape = false;
						else 
							isLandScape = true;
						doSdkLogin(isLandScape);
						// Returning here skips the error_code switch, so only one recharge result
						// is sent for this response.
						return;
					}

					String errorMsg = jsonRes.optString("error_msg");
					_activity.getString(Utils.getResByID(S360Plug.this._activity, "pay_callback_toast", "string"), errorCode, errorMsg);
					switch (errorCode) {
					case 0:
						DbAndroid.PlugMngr().rechargeResult(ResultType.Success , "\u95c1\u7a3f\u7e50\u93b3\u5ea8\u6553\u9498\u590a\u6091\u95b8\u3126\u5cb8\u5b95\u6fcb\u6553\u951f\ufffd");
						break;
					case -1:
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail , "data="+data);
						break;
					case 1:
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail , "data="+data);
						break;
					case 4009911:
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail , "data="+data);
						break;
					case 4010201:
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail , "data="+data);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

	
	/**
	 * "which" defaults to -1 when absent. A value of 0 reports Success to the exit callback and
	 * the game keeps running. Any other value reports Fail, then finishes the activity and ends
	 * the process. Data that is not JSON, including null, only prints a trace.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);

				int which = json.optInt("which", -1);
				switch (which) {
				case 0:
					if ( _exitParame != null ){
						CallbackResultInfo callbackInfo = new CallbackResultInfo(ResultType.Success, "0", "\u95c1\u544a\u7466\u9417\u6943\u7c94\u9411\u82a5\u713b\u95bf\u71b6\u7c99\u5b95\u6b13\u6553\u951f\ufffd"); 
						_exitParame.GetCallback().CallbackResult(callbackInfo);
					}
					break;
				default:
					if ( _exitParame != null ){
						CallbackResultInfo callbackInfo = new CallbackResultInfo(ResultType.Fail, "0", "\u95c2\u4f87\u5053\u93b7\u70fd\u67db\u93b4\ue21b\u5af9"); 
						_exitParame.GetCallback().CallbackResult(callbackInfo);
					}
					
					// The callback is sent before these two calls because System.exit ends the
					// process immediately.
					S360Plug.this._activity.finish();
					
					System.exit(0);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Opens the SDK quit screen in the current orientation, and mQuitCallback handles the choice.
	 */
	protected void doSdkQuit(boolean isLandScape) {
		Logger.Info("isLandScape:" + isLandScape);
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 2050);

		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(_activity, intent, mQuitCallback);
	}
	
	
	private boolean checkLoginInfo(QihooUserInfo userInfo) {
		return true;
	}
	private boolean getCheckBoxBoolean(int id) {
		return true;
	}
	@Override
	public void onDestroy()
	{
	  // Releases the SDK state set up by Matrix.init in onCreate.
	  Matrix.destroy(this._activity);
	}
}
