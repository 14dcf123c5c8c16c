/*
 * Hosts the Cocos2d-x game and connects it to DbAndroid. onCreate registers each plug with the
 * plug manager and only then forwards onCreate; the other lifecycle callbacks are forwarded to
 * DbAndroid.Activity(). As the IDbAndroidAdaptation, it relays platform messages to native code on
 * the GL thread. Static helpers such as appFinish work through the activity kept in _act.
 */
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
		// Only the TalkingData plug gets a key and the channel from
		// DbAndroid.GetGalrovelChannel(); every other plug is registered with null and empty
		// strings.
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "3386862DD9DAE47094D2945360CBBA6E", DbAndroid.GetGalrovelChannel(), "", new TalkingDataPlug()));

		// appFinish works through this field, so it throws NullPointerException if it is called
		// before onCreate reaches this line.
		_act = this;

		//convertSdk
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new ConvertSdkPlug()));

		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new DefaultPlug()));

		//华为广告插件
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new HuaweiAdPlug()));

		//360插件
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new S360Plug()));

		//推啊插件
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new TuiAPlug()));

		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new MiguPopstarPlug()));

		//华为插件
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", new HuaweiPlug()));
		// Runs after every RegisteredPlug call above, so the plug manager sees the full plug list
		// when DbAndroid's onCreate runs.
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
		// Plug teardown happens before super.onDestroy, while the activity is still intact.
		DbAndroid.Activity().onDestroy();
		super.onDestroy();
		// Ends the whole process after teardown, so static state such as _act and the singleton
		// dialogs does not carry over into the next launch.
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
	
	/**
	 * Finishes the activity stored during onCreate; it can be called statically, for example from
	 * native code.
	 */
	public static void appFinish(){
		_act.finish();
	}
	
	public static void showMsg(String str){
		
	}
	
	public void onExecution(int type, Object obj, int result) {
		// The activity finishes on an ExitGame message only while the plug manager's getIsExit()
		// is false; any other type is ignored.
		if(type == PlatformMsgType.ExitGame.ordinal() && !DbAndroid.PlugMngr().getIsExit()){
			if(type == PlatformMsgType.ExitGame.ordinal()){
				Log.e("MainActivity", "-----restart the game -----------="+type);
				finish();
			}
		}
	}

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
