package com.mellanex.popstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mellanex.popstar.plug.ConvertSdkPlug;
import com.mellanex.popstar.plug.DefaultPlug;
import com.mellanex.popstar.plug.TalkingDataPlug;
import com.talrerix.android.plug.sub.HuaweiAdPlug;
import com.talrerix.android.plug.sub.HuaweiPlug;
import com.talrerix.android.plug.sub.MiguPopstarPlug;
import com.talrerix.android.plug.sub.S360Plug;
import com.talrerix.android.plug.sub.TuiAPlug;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.IDbAndroidAdaptation;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity implements IDbAndroidAdaptation{
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Plugs are registered before DbAndroid.Activity().onCreate so that each one sees the
		// activity's creation.
		PlugInfo plugInfo = new PlugInfo(null, "3386862DD9DAE47094D2945360CBBA6E", DbAndroid.GetGalrovelChannel(), "", new TalkingDataPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo);

		_act = this;

		//convertSdk
		PlugInfo plugInfo2 = new PlugInfo(null, "", "", "", new ConvertSdkPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo2);

		PlugInfo plugInfo3 = new PlugInfo(null, "", "", "", new DefaultPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo3);

		//华为广告插件
		PlugInfo plugInfo4 = new PlugInfo(null, "", "", "", new HuaweiAdPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo4);

		//360插件
		PlugInfo plugInfo5 = new PlugInfo(null, "", "", "", new S360Plug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo5);

		//推啊插件
		PlugInfo plugInfo6 = new PlugInfo(null, "", "", "", new TuiAPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo6);

		PlugInfo plugInfo7 = new PlugInfo(null, "", "", "", new MiguPopstarPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo7);

		//华为插件
		PlugInfo plugInfo8 = new PlugInfo(null, "", "", "", new HuaweiPlug());
		DbAndroid.PlugMngr().RegisteredPlug(plugInfo8);
		DbAndroid.Activity().onCreate(this,savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DbAndroid.Activity().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		DbAndroid.Activity().onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DbAndroid.Activity().onPause();
	}
	
	@Override
	public void onDestroy() {
		// The SDK is torn down before the activity, and the process is then killed so no native
		// game state survives into a later launch.
		DbAndroid.Activity().onDestroy();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());   //获得进程号，然后杀死这个进程
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DbAndroid.Activity().onNewIntent(intent);
	}
	
	static private int _type;
	static private String _prms;
	static private Activity _act;
	
	
	@Override
	public void SendPlatformMessage(int type, String prms) {
		// The runnable sends this call's own values, so a second call before it runs does not
		// overwrite the first message.
		_type = type;
		_prms = prms;
		//Bridge For Java Message
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				DbAndroid.nativeMessage(type, prms);
			}
		});
	}
	
	public static void appFinish(){
		_act.finish();
	}
	
	public static void showMsg(String str){
		
	}
	
	public void onExecution(int type, Object obj, int result) {
		// Exit is only honoured when the plug manager is not already exiting; the inner check
		// repeats the outer one.
		if(type == PlatformMsgType.ExitGame.ordinal() && !DbAndroid.PlugMngr().getIsExit()){
			if(type == PlatformMsgType.ExitGame.ordinal()){
				Log.e("MainActivity", "-----restart the game -----------="+type);
				finish();
			}
		}
	}

	/**
	 * These fixed false answers are what callers of these queries always get.
	 */
	public static boolean isMediaPrepared(){
		return false;
	}
	
	public static boolean iswechat(){
		return false;
	}
	public static boolean isNetWork(){
		return false;
	}

}
