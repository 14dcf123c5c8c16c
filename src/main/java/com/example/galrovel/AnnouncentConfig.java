/*
 * Reads GameID and ChannelID from the GalrovelConfig.xml asset. When a network is available and
 * both values are set, it posts a signed JSON request to the notice endpoint through
 * WebTaskHandler, with a Configback bound to the activity. Reply state lives in static fields
 * (show, url, durls), which showAnnouncement later reads to build and show a full-screen WebView
 * dialog. Results reach the game only through the static InitCallBack: State reports the init
 * outcome and ShowState reports display. initSDK must run before showAnnouncement, because the
 * dialog code calls initcallback and reads url. Small SharedPreferences helpers, keyed by a name
 * plus gameID, and a day-of-month reader support the display limits.
 */
package com.example.galrovel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.antiaddiction.utils.Encrypter;
import com.android.antiaddiction.utils.IdentifierGetter;
import com.elralix.android.e7appsdk.utils.JSONBuilder;
import com.elralix.android.e7appsdk.utils.MapBuilder;
import com.elralix.android.e7appsdk.utils.PhoneInfoHandler;
import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AnnouncentConfig {
	
	/**
	 * Lazily created singleton holder; it is set only by Initialize, and no other member reads it.
	 */
	public static AnnouncentConfig announcentconfig;
	public static String TAG="------AnnouncentConfig";
	/**
	 * Stays empty until pullxml finds a GameID tag. An empty value makes initSDK report State(0)
	 * without sending a request. It is also appended to every preference file name and key below.
	 */
	public static String gameID="";
	public static String channelID="";
	/**
	 * Set true by ConfigApplier when the server switch is on. showAnnouncement opens the dialog
	 * only while this is true.
	 */
	public static Boolean show=false;
	/**
	 * Announcement page loaded when no durls entry remains to show.
	 */
	public static String url;
	public static InitCallBack initcallback;
	/**
	 * Cache written by getAppVersionName. If a later lookup throws, that method returns this
	 * previous value.
	 */
	public static String versionName="";
	/**
	 * Position of the next durls entry in mode 1. It is reset to 0 when the dialog is cancelled or
	 * finally closed, so the next opening starts at the first entry.
	 */
	public static int index=0;
	/**
	 * Null when the reply had no durl array or an empty one. In that case mode 1 falls back to
	 * url.
	 */
	public static String[] durls=null;
	/**
	 * 返回实例
	 * @return 
	 */
	public static AnnouncentConfig Initialize( ) {
		// Created on the first call and returned unchanged afterwards.
		if (announcentconfig == null) {
			announcentconfig = new AnnouncentConfig();
		}
		return announcentconfig;
	}

	/**
	 * 初始化
	 * @param activity
	 */
	public static void initSDK(Activity activity,InitCallBack initcallback){
		// Stored before any work so every exit path below can report through it. A null callback
		// would throw at the first State call.
		AnnouncentConfig.initcallback=initcallback;
		//从assets目录下读取ZplayConfig.xml文件，读完关闭
		try (InputStream  in =activity.getAssets().open("GalrovelConfig.xml")) {
        	//解析xml文件   
            pullxml(in);  
        } catch (IOException e) {  
            // Read and parse failures are only logged, so gameID and channelID keep their earlier
            // values (empty at start) and the check below reports State(0).
            e.printStackTrace();
            Log.e(TAG,"--IOException:"+e);
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.e(TAG,"--Exception:"+e);
		}
        
		ConnectivityManager  cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
	   	NetworkInfo  info  =  cManager.getActiveNetworkInfo();
	   	// With no active network, or one that is not available, State(0) is reported and no
	   	// request is sent.
	   	if(info != null && info.isAvailable()){//检测是否有网络
	   		if(!gameID.equals("")&&!channelID.equals("")){
	   			//GameID和ChannelID均已配置
	   			AnnouncentConfigInit(activity);
	   		}else{
	   			// show is cleared so a later showAnnouncement reports ShowState(2) instead of
	   			// opening a stale announcement.
	   			AnnouncentConfig.show=false;
	   			initcallback.State(0);
	   		}
   		}else{
   			initcallback.State(0);
   		}
	}
	/**
	 * 发送初始化请求
	 * @param activity
	 */
	private static void AnnouncentConfigInit(Activity activity) {
		/**
		 *  发送到服务器验证游戏
		 */
		long ts = System.currentTimeMillis();
		// The same device value goes into both the MD5 sign and the request body.
		String device=PhoneInfoHandler.getIMEI(activity);
		//签名sing
		String sign=Encrypter.doMD5EncodeWithLowercase( gameID+channelID+device+"<SIGN_SALT>");

		// The body has the shape
		// {"data":{gameID,channelID,device,"devicetype":"2",versionID,ts},"sign":md5}. The sign
		// covers only gameID, channelID and device plus a fixed suffix, not ts.
		try{
			//组装请求数据
			String data=JSONBuilder.buildJSON(
									MapBuilder.buildMap(
											new String[]{"data","sign"},new Object[]{
											MapBuilder.buildMap(
													new String[]{"gameID","channelID","device","devicetype","versionID","ts"},new String[]{
													gameID,channelID,device,"2",getAppVersionName(activity),String.valueOf(ts)
									}),sign})
			).toString();
			// The reply is handed to a Configback built for this activity. Nothing here waits for
			// it.
			WebTaskHandler webTaskHandler=new WebTaskHandler(activity,new Configback(activity),true,false,null,-1,false,false);
			Map request=WebParamsMapBuilder.buildParams("https://notice.example/in/noticein.php", data);
			webTaskHandler.execute(request);
		} catch (Exception e){
			// Any failure while building or dispatching the request reports State(0).
			Log.e(TAG,"--InitException:"+e.getMessage());
			initcallback.State(0);
		}
	}

	/**
	 * The whole dialog is built on the UI thread. In mode 1 each press of the close button loads
	 * the next durls entry until none remain, and only then closes the dialog.
	 */
	public static void showAnnouncement(final Activity activity,final int mode) {
		activity.runOnUiThread(new Runnable(){


			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				//获取屏幕分辩率
				DisplayMetrics dm = new DisplayMetrics();
				//获取缺省的显示对象,这里是获得当前的分辨率
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				//屏幕宽度像素
				int screenWidth =  dm.widthPixels;
				//屏幕高度像素
				int screenHeigh =  dm.heightPixels;
				// Scale factors against reference sizes of 720x1280 and 480x800. For example, a
				// 1080x1920 screen gives 1.5, 1.5, 2.25 and 2.4.
				double screenWidth_720 = screenWidth/720.0;
				double screenHeigh_1280 = screenHeigh/1280.0;
				double screenWidth_480 = screenWidth/480.0;
				double screenHeigh_800 = screenHeigh/800.0;
				
				
				//创建全屏对话框
				final  Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "galrovel_ann_dialogFull"));
				View contentView =LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity,"galrovel_announcement" ), null);
				//背景图像
				ImageView title_bg = (ImageView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_announcement_titlebg"));
				RelativeLayout.LayoutParams titlebg_Params = (RelativeLayout.LayoutParams) title_bg.getLayoutParams();   
				// Width is (screenWidth − 40·w480)·(h800/w480). At 1080x1920 this is
				// (1080−90)·(2.4/2.25) = 990·1.0667, about 1056 px.
				titlebg_Params.width = (int)((screenWidth-40*screenWidth_480)*(screenHeigh_800/screenWidth_480));   
				// Three quarters of the screen height. Multiplying before the integer division
				// keeps precision: 1920·15/20 = 1440.
				titlebg_Params.height = (screenHeigh*15)/20;
				title_bg.setLayoutParams(titlebg_Params); 
				
				
				//标题
				ImageView title = (ImageView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_announcement_title"));
				RelativeLayout.LayoutParams title_Params = (RelativeLayout.LayoutParams) title.getLayoutParams();   
				// The title strip matches the background width. Its height is 1/15 of the screen,
				// so 128 px at 1920.
				title_Params.width = titlebg_Params.width;   
				title_Params.height = (screenHeigh*2)/30;
				title.setLayoutParams(title_Params); 
				//标题名称
				ImageView title_name = (ImageView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_title_name"));
				RelativeLayout.LayoutParams title_name_Params = (RelativeLayout.LayoutParams) title_name.getLayoutParams();
				// 100 reference pixels scaled by width, which is 225 px on a 1080-wide screen.
				title_name_Params.width = (int) (100*screenWidth_480);
				title_name_Params.setMargins( 0,(int) (8*screenWidth_480),0,(int) (5*screenWidth_480) );
				title_name.setLayoutParams(title_name_Params); 
				//标题下方
				ImageView title_bottom = (ImageView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_title_bottom"));
				RelativeLayout.LayoutParams title_bottom_Params = (RelativeLayout.LayoutParams) title_bottom.getLayoutParams();   
				title_bottom_Params.width = titlebg_Params.width;   
				// Bottom strip: background width and one tenth of the screen height.
				title_bottom_Params.height = (screenHeigh*1)/10;
				title_bottom.setLayoutParams(title_bottom_Params); 
				
				//WebView
				final WebView webView = (WebView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announcement_webView"));
				
				webView.setBackgroundColor(Color.TRANSPARENT); 	//背景透明
				// Alpha 0 of the 0–255 range makes the view's background drawable fully clear as
				// well.
				webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
				//设置边宽
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
				// An 8-reference-pixel margin on each side, scaled separately by width and height:
				// 12 px each at 1080x1920.
				linearParams.setMargins((int) (8*screenWidth_720),(int) (8*screenHeigh_1280),(int) (8*screenWidth_720),(int) (8*screenHeigh_1280));
				webView.setLayoutParams(linearParams);
				//启用支持JavaScript
				WebSettings wSet = webView.getSettings();
				wSet.setJavaScriptEnabled(true);
				//mode为1且有durls时依次加载durls
				if(mode==1&&durls!=null&&index<durls.length){
					//加载当前durl，index后移供下次点击继续加载
					webView.loadUrl(durls[index]);
					// index moves past the loaded entry so the next close press continues from
					// there. With two entries: opening loads durls[0] (index 1), the first press
					// loads durls[1] (index 2), and the second press closes the dialog.
					index++;
				}else{
					//加载公告界面
					webView.loadUrl(url);
				}
				// Returning true after loadUrl keeps every followed link inside this WebView.
				webView.setWebViewClient(new WebViewClient(){
					@Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
						view.loadUrl(url);
						return true;
					}
				});
				
				
				//关闭按钮
				Button quitBtn = (Button) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announcement_quitBtn"));
				RelativeLayout.LayoutParams quitBtn_Params = (RelativeLayout.LayoutParams) quitBtn.getLayoutParams();
				// Width is scaled by the height factor: 140·2.4 = 336 px at 1920.
				quitBtn_Params.width = (int) (140*screenHeigh_800);
				// Screens at least 1600 px tall (factor ≥ 2) get wider top and bottom reference
				// margins, 21 and 17 instead of 16 and 14.
				if(screenHeigh_800 >=2){
					quitBtn_Params.setMargins( 0, (int) (21*screenHeigh_800),0, (int) (17*screenHeigh_800));
				}else{
					quitBtn_Params.setMargins( 0, (int) (16*screenHeigh_800),0, (int) (14*screenHeigh_800));
				}
				quitBtn.setLayoutParams(quitBtn_Params); 
				//返回键关闭时同样从第一个durl重新开始
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// The back key only resets index. No ShowState is sent on cancel.
						index=0;
					}
				});
				quitBtn.setOnClickListener(new  View.OnClickListener() {		//为按钮绑定事件监听器
					@Override
					public void onClick(View v) {
						//mode为1且durls未加载完时加载下一个，否则关闭
						if(mode==1&&durls!=null&&index<durls.length){
							webView.loadUrl(durls[index]);
							index++;
						}else{
							// Final press: reset the position, close the dialog, then report
							// ShowState(3).
							index=0;
							dialog.dismiss();
							initcallback.ShowState(3);
						}
					}
				});
				
				
			
				dialog.setContentView(contentView);
				// Network state is checked again at display time. The dialog is always built, but
				// it is shown only when the network is available and show is true.
				ConnectivityManager  cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
       	   		NetworkInfo  info  =  cManager.getActiveNetworkInfo();
       	   		if(info != null && info.isAvailable()){	//检查网络
       	   			if(show){
       	   				// 显示公告
       	   				dialog.show();
       	   				initcallback.ShowState(1);
       	   			}else{
       	   				// 没公告
       	   				initcallback.ShowState(2);
       	   			}
       	   		}else{//没网络
       				initcallback.ShowState(0);
       			}
			}
		});
	}
	/**
	 * Scans for GameID and ChannelID start tags. next() moves onto the following text event. The
	 * null check keeps the earlier value when the element is empty, because getText is null on
	 * END_TAG. Text is not trimmed, and a repeated tag overwrites the earlier value.
	 */
	public static void pullxml(InputStream in) throws Exception {
		// 获取XmlPullParser  
	    XmlPullParser parser = Xml.newPullParser();  
	    //设置解析的数据源(从指定来源解析 xml)  
	    parser.setInput(in, "UTF-8");  
	    //开始解析事件  
	    int eventType = parser.getEventType();  
	    //一直循环，直到文档结束  
	    while (eventType != XmlPullParser.END_DOCUMENT) {  
	    	switch (eventType) {
		    	case XmlPullParser.START_TAG:
			    		//获取xml开始的标签名字
				    if ("GameID".equals(parser.getName())) {  
				        //获取xml下一个text文本内容  
				        parser.next();
				        if(parser.getText()!=null){
				        	gameID = parser.getText();
				        }
				    }else if("ChannelID".equals(parser.getName())){
				    	parser.next();
				    	if(parser.getText()!=null){
				        	channelID = parser.getText();
				        }
				    }
		    		break;
		    	default:
		    		break;
	    	}  
	        // Also advances past the text event that was consumed after a matched tag.
	        eventType = parser.next();
	    }
	}
	/**
	 * The only channel by which results reach the game. State carries the init outcome and
	 * ShowState carries the dialog outcome, with the codes listed below.
	 */
	public abstract static class InitCallBack {
		/**
		 * 获取状态
		 * @param state 
		 *               未开启或失败:0 首次显示公告:1 按天显示公告:2 不显示公告:3
		 */
		public abstract void State(int state);
		/**
		 * 获取公告是否显示
		 * @param state
		 * 					显示:1 无公告:2 关闭公告:3 网络异常:0
		 */
		public abstract void ShowState(int state);
	}
	/**
	 * Also overwrites the versionName cache. When the package lookup throws, the previously cached
	 * value (initially "") is returned.
	 */
	public static String getAppVersionName(Activity activity) {
		try {
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
		versionName = pi.versionName;
		// A null or empty versionName is returned as "", but it is still stored in the cache.
		if (versionName == null || versionName.length() <= 0) {
		return "";
		}
		} catch (Exception e) {
		Log.e("VersionInfo", "Exception:"+ e);
		}
		return versionName;
		}
	/**
	 * The file name and the key are both filename+gameID; for example, "show" with gameID "12"
	 * uses file "show12" and key "show12". commit() writes synchronously.
	 */
	public static void WriteData(Activity activity,String filename,int num ){
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(filename + gameID, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(filename + gameID, num);
		editor.commit();
	}
	public static int ReadData(Activity activity,String filename){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(filename + gameID, Context.MODE_PRIVATE);
		// Returns 1 when nothing is stored. ConfigApplier relies on this, because 1 is never 3 for
		// "show", so a first run counts as not yet seen.
		return sharedPreferences.getInt(filename + gameID, 1);
	}
	/**
	 * Stored in file "timeday"+gameID under key "time"+gameID. ReaddayData returns "" when the key
	 * is absent.
	 */
	public static void WritedayData(Activity activity,String timeday ){
		SharedPreferences mySharedPreferences = activity.getSharedPreferences("timeday" + gameID, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("time" + gameID, timeday);
		editor.commit();
	}
	public static String ReaddayData(Activity activity){
		SharedPreferences sharedPreferences = activity.getSharedPreferences("timeday" + gameID, Context.MODE_PRIVATE);
		return sharedPreferences.getString("time" + gameID, "");
	}
	/**
	 * Day of month, 1–31, in the default time zone. "05" parses to 5. Only this number is compared
	 * against the stored "day" value.
	 */
	public static int getTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time=formatter.format(curDate);
		return Integer.parseInt(time);
	}
}
