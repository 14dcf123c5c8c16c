/*
 * Collects device and app identifiers and reports them to a remote service through HTTP form
 * posts. The identifier getters read the telephony, Wi-Fi and package services, and they turn a
 * missing value into an empty string. The config getters parse an XML asset with XMLParser and
 * read fields under its "infos" node. getSwitch, getEventURL, sendPhoneNumber and clickedTieBa
 * each build the same semicolon-joined record from those getters and hand it to postData. postData
 * sends the record as one "para" form field and returns the trimmed reply. Every member is static
 * and keeps no state, and each network call blocks the calling thread until the reply has been
 * read.
 */
package com.mellanex.popstar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.android.antiaddiction.utils.XMLParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Helper
{
	/**
	 * Return codes of getSP; SP_NO_CARD also covers an IMSI that could not be read, because
	 * getIMSI turns that case into "".
	 */
	public static final int SP_CMCC=0;
	public static final int SP_CHINA_UNICOM=1;
	public static final int SP_CHINA_TELECOM=2;
	public static final int SP_NO_CARD=3;
	public static final int SP_UNKNOW=4;
	
	/**
	 * Endpoints passed to postData: getSwitch uses SWITCH_URL, getEventURL uses SUPER_SWITCH_URL,
	 * sendPhoneNumber uses SEND_PHONENUMER_URL and clickedTieBa uses CLICK_TIEBA_URL.
	 */
	private static final String CLICK_TIEBA_URL = "http://service.example/in/getUser.php";
	public static final String SEND_PHONENUMER_URL = "http://service.example/activity/statistical.php";
	private static final String SWITCH_URL = "http://service.example/in/getSwitch.php";
	private static final String SUPER_SWITCH_URL = "http://service.example/activity/in_oc.php";
	/**
	 * 根据IMSI获取SP供应商,判断是移动,联通还是电信
	 * 如果没有卡返回无卡
	 * @param context 域信息
	 * @return 0:中国移动 1:中国联通 2:中国电信 3:无sim卡或者imsis获取失败 4:未知卡
	 */
	public static int getSP(Context context)
	{
		// Starts as SP_UNKNOW, so an IMSI whose network code matches none of the branches below is
		// reported as unknown.
		int sp=SP_UNKNOW;
		String imsi=getIMSI(context);//这里根据imsi判断移动或者联通
		
		if(imsi.equals(""))
		{
			sp=SP_NO_CARD;
		}
		else
		{
			// An IMSI begins with a three-digit country code followed by the network code, so
			// characters 3 and 4 give a two-digit network code; for example an IMSI beginning
			// 12302 gives "02", which maps to SP_CMCC.
			String mnc=imsi.substring(3, 5);
			if(mnc.equals("00")||mnc.equals("02")||mnc.equals("07"))
			{
				sp=SP_CMCC;
			}
			else if(mnc.equals("01"))
			{
				sp=SP_CHINA_UNICOM;
			}
			else if(mnc.equals("03"))
			{
				sp=SP_CHINA_TELECOM;
			}
		}
		
		return sp;
	}
	
	public static String getIMSI(Context context)
	{
		String imsi = null;
		TelephonyManager phoneManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); //获取设备管理服务
		// getSubscriberId returns null when the value is unavailable; null becomes "" so that
		// getSP can rely on a plain equals("") test.
		imsi=phoneManager.getSubscriberId();
		if(imsi==null)
		{
			imsi="";
		}
		Log.v("Helper","imsi:"+imsi);
		return imsi;
	}
	
    /**
     * 读取apk文件里的文件
     * @param file apk文件里的文件路径名 如pic.png 或 default.prop
     * @return 读取失败返回null
     */
	public static InputStream readRawFile(Context context, String file){
        // Opens the app's own installed APK as a zip archive and returns a stream for the named
        // entry; any exception along the way is caught, and the method then returns null.
        InputStream is = null;
        try {
        	 ZipFile zipFile = new ZipFile(context.getApplicationInfo().publicSourceDir);
        	 ZipEntry zentry = zipFile.getEntry(file);
        	 is = zipFile.getInputStream(zentry);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
	
	public static String getMMChannel(Context context) {
		// When the entry cannot be read the method returns "000000"; otherwise it returns the
		// "channel" value under the parsed map's "data" node.
		InputStream is = Helper.readRawFile(context, "mmiap.xml");
		if(is == null){
			return "000000";
		}
		Map<String, Object> map = XMLParser.paraserXML(is);
		return (String)((Map<String, Object>)map.get("data")).get("channel");
		
	}
	
	public static String getIMEI(Context context) 
	{
		// getDeviceId may throw or return null; an exception is swallowed and leaves "", and a
		// null is turned into "" below, so callers always get a non-null string.
		String imei = "";
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); //获取设备管理服务
			imei = telephonyManager.getDeviceId();
		}
		catch (Exception e)
		{
			
		}
		if (imei == null)
		{
			imei = "";
		}
    	return imei;
	}
	
	public static String getAppVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		String ver;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version string still lets the request builders append ";" and keep the
			// field positions intact.
			ver = "";
			e.printStackTrace();
		}
		return ver;
	}
	
	/**
	 * Returns GameID and ChannelID from the config asset, each followed by ';', for example
	 * "G1;C2;", or "unknow;unknow;" when the asset cannot be opened; the trailing ';' lets the
	 * request builders append the IMEI field directly.
	 */
	public static String getGameID(Context context)
	{
		InputStream is = null;
		try {			
			 is = context.getAssets().open(
					 "GalrovelConfig.xml");
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		if(is == null){
			return "unknow;unknow;";
		} else {
			Map<String, Object> map = XMLParser.paraserXML(is);
			String GameID = (String)((Map<String, Object>)map.get("infos")).get("GameID");
			String ChannelID = (String)((Map<String, Object>)map.get("infos")).get("ChannelID");
			return GameID+";"+ChannelID+";";
		}
	}

	/**
	 * Reads the same config asset as getGameID but returns only its ChannelID, or "unknow" when
	 * the asset cannot be opened.
	 */
	public static String getChannelID(Context context) {
		InputStream is = null;
		try {			
			 is = context.getAssets().open(
					 "GalrovelConfig.xml");
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		if(is == null){
			return "unknow";
		} else {
			Map<String, Object> map = XMLParser.paraserXML(is);
			return (String)((Map<String, Object>)map.get("infos")).get("ChannelID");
		}
	}
	
	/**
	 * Reads the same config asset as getGameID but returns only its GameID, or "unknow" when the
	 * asset cannot be opened.
	 */
	public static String getOnlyGamelID(Context context) {
		InputStream is = null;
		try {			
			 is = context.getAssets().open(
					 "GalrovelConfig.xml");
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		if(is == null){
			return "unknow";
		} else {
			Map<String, Object> map = XMLParser.paraserXML(is);
			return (String)((Map<String, Object>)map.get("infos")).get("GameID");
		}
	}
	
	/**
	 * Returns the whole parsed config map, or null when the asset cannot be opened, so callers
	 * must check for null.
	 */
	public static Map<String, Object> getGameInfo(Context context) {
		InputStream is = null;
		try {			
			 is = context.getAssets().open(
					 "GalrovelConfig.xml");
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		if(is == null){
			return null;
		} else {
			return XMLParser.paraserXML(is);
		}
	}

	public static boolean getSwitch(Context context)
	{
		String gameid = getGameID(context);
		String IMEI = getIMEI(context);
		IMEI += ";";
		String IDFA = ";";
		String device = "android;";
		String ver = getAppVersion(context);
		ver += ";";		
		String lan = Locale.getDefault().getLanguage();
		// Example: gameid "G1;C2;", IMEI "123;", IDFA ";", device "android;", ver "1.0;" and lan
		// "en" give "G1;C2;123;;android;1.0;en".
		String para = gameid+IMEI+IDFA+device+ver+lan;
		String ret = "";

		try
		{
			ret = postData(SWITCH_URL, para);
		}
		catch(Exception e)
		{
			
		}
		// Only an exact "OPEN" reply counts; a failed request leaves ret as "", which gives false.
		return ret.equals("OPEN");		
	}
	
	/**
	 * 获取活动的url
	 * @param context
	 * @return 正常返回url字符串,否则返回null
	 */
	public static String getEventURL(Context context, String event)
	{
		String gameid = getGameID(context);
		String IMEI = getIMEI(context);
		IMEI += ";";
		String IDFA = ";";
		String device = "android;";
		String ver = getAppVersion(context);
		ver += ";";		
		String lan = Locale.getDefault().getLanguage();
		// Same record as getSwitch with the event name and ';' in front, for example
		// "e1;G1;C2;123;;android;1.0;en".
		String para = event+';'+gameid+IMEI+IDFA+device+ver+lan;
		String ret = null;

		try
		{
			ret = postData(SUPER_SWITCH_URL, para);
		}
		catch(Exception e)
		{
			
		}
		
		// An empty reply is mapped to null, so callers need only a null check.
		if(ret==null||ret.equals(""))
		{
			ret = null;
		}
		
		return ret;
	}	
	
	public static boolean sendPhoneNumber(Context context, String number)
	{
		// Stays true whatever the server replies; only an exception from postData makes the result
		// false.
		boolean ret = true;
		String gameid = getGameID(context);
		String IMEI = getIMEI(context);
		IMEI += ";";
		String IDFA = ";";
		String device = "android;";
		String ver = getAppVersion(context);
		ver += ";";		
		String lan = Locale.getDefault().getLanguage();
		String para = number+';'+gameid+IMEI+IDFA+device+ver+lan;
		// The ";enter" suffix comes after the language field, for example "...;1.0;en;enter".
		para+=";enter";
		
		try
		{
			postData(SEND_PHONENUMER_URL, para);
		}
		catch(Exception e)
		{
			ret = false;			
		}
		
		return ret;
	}
	
	/**
	 * Fire-and-forget report; it builds the same record as sendPhoneNumber without the number, and
	 * errors are swallowed.
	 */
	public static void clickedTieBa(Context context)
	{
		String gameid = getGameID(context);
		String IMEI = getIMEI(context);
		IMEI += ";";
		String IDFA = ";";
		String device = "android;";
		String ver = getAppVersion(context);
		ver += ";";		
		String lan = Locale.getDefault().getLanguage();
		String para = gameid+IMEI+IDFA+device+ver+lan;
		para+=";enter";
		
		try
		{
			postData(CLICK_TIEBA_URL, para);
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Sends data as a single url-encoded form field named "para" and returns the response body;
	 * network and encoding exceptions propagate to the caller, and a response with no entity gives
	 * "".
	 */
	public static String postData(String URL,String data) throws Exception
	{
		String result="";
		
		HttpClient client = new DefaultHttpClient(); 
	    HttpPost post = new HttpPost(URL);
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
	    pairs.add(new BasicNameValuePair("para",data));
	    post.setEntity(new UrlEncodedFormEntity(pairs)); 

	    HttpResponse response = client.execute(post);
	    HttpEntity entity = response.getEntity();
	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        // The trim removes the "\n" that convertStreamToString appends after the last line, so
	        // a reply such as "OPEN" compares equal.
	        result = convertStreamToString(instream).trim();
	    }

	    return result;
	}

	
	/**
	 * Reads the stream as UTF-8 line by line and rejoins the lines with "\n"; the stream is closed
	 * in finally even if reading fails, and a null stream yields "".
	 */
	public static String convertStreamToString(InputStream is)  
	        throws IOException {  
	    if (is !=null) 
	    {  
	        StringBuilder sb = new StringBuilder();  
	        String line;  
	  
	        try 
	        {  
	          BufferedReader reader = new BufferedReader(  
	                  new InputStreamReader(is, "UTF-8"));  
	          while ((line = reader.readLine()) != null) 
	          {  
	            sb.append(line).append("\n");  
	          }  
	        } 
	        finally 
	        {  
	          is.close();  
	        }  
	        return sb.toString();  
	    } 
	    else 
	    {          
	        return "";  
	    }  
	}  
	
	public static boolean isCustomPhone(String manufacturer,String model)  
	{
        // Both values must match exactly and case-sensitively the build's manufacturer and model
        // strings.
        return Build.MANUFACTURER.equals(manufacturer)&&Build.MODEL.equals(model);
	}
	
	/**
	 * 获取mac地址
	 * @param ctx
	 * @return 取不到返回""
	 */
	public static String getLocalMacAddress(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null MAC is returned as "" so that callers can compare with equals.
		String mac = info.getMacAddress();
		if (mac==null) 
		{
			mac="";
		}
		return mac;
	}
	
	public static String getIEMIorMAC(Context context)
	{
		String str = getIMEI(context);
		// Falls back to the Wi-Fi MAC only when no IMEI was obtained; the result can still be ""
		// if both are missing.
		if(str.equals(""))
		{
			str = getLocalMacAddress(context);
		}
		return str;
	}
}
