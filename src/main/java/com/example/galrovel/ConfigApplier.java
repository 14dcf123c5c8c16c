/*
 * Applies the notice server's JSON reply to the static state of AnnouncentConfig: show, url and
 * durls. It then reports exactly one State code, or none for an unrecognised daily count. For
 * "node" 1 it shows once per game, and for "node" 2 it limits shows per day, using per-game
 * SharedPreferences counters.
 */
package com.example.galrovel;

import android.app.Activity;

import com.android.antiaddiction.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  解析服务器返回的公告配置并回调状态
 */
class  ConfigApplier implements Runnable { 
	final Configback configback;
	private final String json;
	private final Activity activity;
	
	ConfigApplier(Configback configback, String json, Activity activity){
		this.configback = configback;
		this.json = json;
		this.activity = activity;
	}
	@Override
	public void run() {
		JSONObject jsonObject = JSONParser.buildJSON(json);
		String onOff = JSONParser.getValueFromJSONObject(jsonObject, "onoff");
		String node = JSONParser.getValueFromJSONObject(jsonObject, "node");
		String num = JSONParser.getValueFromJSONObject(jsonObject, "num");
		String addr = JSONParser.getValueFromJSONObject(jsonObject, "nurl");
		// optJSONArray yields null when durl is absent or not an array, which leaves durls null
		// below.
		JSONArray durl= jsonObject.optJSONArray("durl");
		// Only the exact string "1" enables announcements. Any other value clears show and reports
		// State(0).
		if(onOff.equals("1")){//开关
			AnnouncentConfig.show=true;
			AnnouncentConfig.url=addr;
			if(durl!=null&&durl.length()!=0){
				//初始化数组
				AnnouncentConfig.durls=new String[durl.length()];
				// An entry that cannot be read as a string is logged and left null in the array.
				for(int i=0;i<durl.length();i++)//存入durls
				try {
					AnnouncentConfig.durls[i]=durl.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				AnnouncentConfig.durls=null;
			}
			//获取
			if(node.equals("1")){//只显示一次
				//判断是否看过 输出isShow
				int isShow=AnnouncentConfig.ReadData(activity, "show");
				if(isShow==3){		//显示已经看过
					AnnouncentConfig.initcallback.State(3);
				}else{				//没看过
					//输出状态
					AnnouncentConfig.initcallback.State(1);
					AnnouncentConfig.WriteData(activity, "show",3);
				}
			}else if(node.equals("2")){//每天
				// num "0" never shows (State 3). num "1" reports State(2) on every run, with no
				// counting.
				if(num.equals("0")){//num为0不推送，为1时推送
					AnnouncentConfig.initcallback.State(3);
				}else if(num.equals("1")){
					AnnouncentConfig.initcallback.State(2);
				}else {//判断时间不同
					// For num 2–4, each day allows num−1 shows. With num "3", the first run of a
					// new day reports State(2) and stores 1, the next reports State(2) and stores
					// 0, and the one after reports State(3). On a new day, other num values record
					// the day and report nothing.
					int date=AnnouncentConfig.getTime();
					//日期或nums与记录不同时重新记录
					if(!(date==AnnouncentConfig.ReadData(activity,"day")&&num.equals(AnnouncentConfig.ReadData(activity,"nums")+""))){
						AnnouncentConfig.WriteData(activity, "day", AnnouncentConfig.getTime());
						if(num.equals("2")){
							AnnouncentConfig.initcallback.State(2);
							AnnouncentConfig.WriteData(activity, "num", 0);
							AnnouncentConfig.WriteData(activity, "nums", 2);
						}else if(num.equals("3")){
							AnnouncentConfig.initcallback.State(2);
							AnnouncentConfig.WriteData(activity, "num", 1);
							AnnouncentConfig.WriteData(activity, "nums", 3);
						}else if(num.equals("4")){
							AnnouncentConfig.initcallback.State(2);
							AnnouncentConfig.WriteData(activity, "num", 2);
							AnnouncentConfig.WriteData(activity, "nums", 4);
						}
					}else{//日期和nums均与记录相同，按剩余次数显示
						if(AnnouncentConfig.ReadData(activity,"num")==2){
							AnnouncentConfig.initcallback.State(2);
							AnnouncentConfig.WriteData(activity, "num", 1);
						}else if(AnnouncentConfig.ReadData(activity,"num")==1){
							AnnouncentConfig.initcallback.State(2);
							AnnouncentConfig.WriteData(activity, "num", 0);
						}else{
							AnnouncentConfig.initcallback.State(3);
						}
					}
				}
			}else{
				// Any other node value means the announcement is not shown (State 3).
				AnnouncentConfig.initcallback.State(3);
			}
		} else {
			//后台没开
			AnnouncentConfig.show=false;
			AnnouncentConfig.initcallback.State(0);
		}
	
	}
}
