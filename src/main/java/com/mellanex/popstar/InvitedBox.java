/*
 * Shows a dialog in which the player enters a 10-character redemption code, then redeems it
 * through ConvertSDK and passes the granted star count to native code. All state lives in static
 * fields. init must run first, because it stores the Activity that show, ShowToast and
 * isNetConnected rely on, and it starts SDK initialisation on a background thread. The commit
 * button validates the code and calls senddata, and the SDK callback reports the outcome with
 * toasts. The class also carries standalone HTTP and MD5 helpers.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrovel.convertsdk.ConvertSDK;
import com.galrovel.iap.GalrovelJNI;
import com.galrovel.migupopstar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class InvitedBox {
    
	private final static String URL = "http://service.example/cdkey/cdkey/cdkeyin.php";
	/**
	 * Created once in init; the instance exists only because senddata is an instance method.
	 */
	private static InvitedBox self = null;
	static Activity activity = null;
	/**
	 * Cleared when a code is submitted and set back in every branch of the senddata callback;
	 * while it is false, commit taps are ignored.
	 */
	private static boolean isButton = true;
	/**
	 * Created on the first call to show and reused afterwards; each later call gives it a freshly
	 * inflated layout as content.
	 */
	private static Dialog dialog = null;
	
	public static void init(Activity context){
		if(self == null)
			self = new InvitedBox();
		activity = context;
		// SDK initialisation runs on a new thread so that init returns at once; its callback only
		// logs the result.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//初始
				ConvertSDK.initSDK(activity, new ConvertSDK.ConvertCallBack() {
					
					@Override
					public void onCompleteInit(String isSHOW) {
						Log.e("-------------------------isshow", "-------------------isshow="+isSHOW);
					}

					@Override
					public void onComplete(String returnStr) {
						
					}
				});
			}
		}).start();
	}
	
	public static void show(){
		if(dialog == null)
			dialog = new Dialog(activity, R.style.dialogStyleWindow);
		LayoutInflater inflater = activity.getLayoutInflater();  
	      
        View openDialog = inflater.inflate(  
                R.layout.invited_box, null);        
        
        //关闭按钮  
        Button call_phone_closeBtn = (Button)openDialog.findViewById(R.id.call_phone_closeBtn);  
        //兑换码输入框  
        final EditText phoneView = (EditText)openDialog.findViewById(R.id.call_phone_phoneView);  
        //提交按钮  
        Button call_phone_commitBtn = (Button)openDialog.findViewById(R.id.call_phone_commitBtn);  
        
        View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId())  
	            {  
	            case R.id.call_phone_commitBtn:
	            	// The checks run in order: an empty code, a code that is not exactly 10
	            	// characters long, and then no network; each failure shows a toast and leaves
	            	// isButton true so the player can retry.
	            	if(isButton){
	            		String code = phoneView.getText().toString().trim();
	            		if(code.equals("")){
	            			ShowToast("兑换码不能为空!");
	            			break;
	            		}
	            		if(code.length() != 10){
	            			ShowToast("兑换码错误!");
	            			break;
	            		}
	            		if(!isNetConnected()){
	            			ShowToast("没有检测到网络，请保持网络连接后重试！");
	            			break;
	            		}
	            		// Cleared before sending so that a second tap while the request is pending
	            		// does nothing; the input field is emptied as well.
	            		isButton = false;
	            		phoneView.setText("");
	            		self.senddata(code);
	            	}
	            	break;
	            case R.id.call_phone_closeBtn:  
	                dialog.dismiss();  
	                break;  
	            default:  
	                break;  
	            }  
			}
        };
        
        call_phone_commitBtn.setOnClickListener(listener);
        call_phone_closeBtn.setOnClickListener(listener);  
        
        dialog.setContentView(openDialog);  
        // Touches outside the dialog do not close it; the close button and a successful redemption
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(); 
	}
	
	/**
	 * Posts the toast to the UI thread, so it may be called from SDK callbacks that run on other
	 * threads.
	 */
	public static void ShowToast(final String msg){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any network reports itself connected; a null manager or a
			// null list gives false.
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (NetworkInfo ni : networkInfo) {
					if (ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Asks ConvertSDK to redeem the code; the reply arrives later in onComplete.
	 */
	private void senddata(String code){
		System.out.println("--------code :"+code);
		ConvertSDK.getConvert(activity, code, new ConvertSDK.ConvertCallBack() {
			
			@Override
			public void onComplete(final String returnStr) {
				System.out.println("---------------------返回码:"+returnStr);
				int degit;
				try {
					// A reply that is not an integer is treated as a network error, and isButton
					// is re-enabled.
					degit = Integer.parseInt(returnStr);
				} catch (Exception e) {
					ShowToast("网络错误，请稍后重试!");
					isButton = true;
					return;
				}
				// 0 means an invalid code and -1 means verification failed; any other number is
				// taken as the count of stars granted.
				if(degit == 0){
					ShowToast("兑换码无效!");
					isButton = true;
				}else{
					if(degit == -1){
						ShowToast("兑换码验证失败!");
						isButton = true;
					}else{
						dialog.dismiss();
						// The count is offset by 1000 before it reaches native code; for example a
						// reply of "5" sends 1005 and shows a toast for 5 stars.
						GalrovelJNI.sendMessage(degit+1000);
						ShowToast("恭喜您，获得"+degit+"个幸运星!!!");
						isButton = true;
					}
				}
			}
			
			@Override
			public void onCompleteInit(String returnStr) {
				
			}
		});
	}
	
	
	private void handleData(String str)
	{
		int value;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			ShowToast("网络错误，请稍后重试!");
			isButton = true;
			return;
		}
		if(value < 0){
			ShowToast("网络错误，请稍后重试!");
			isButton = true;
		}else{
			if(value == 0){
				ShowToast("兑换码错误或已被使用!");
				isButton = true;
			}else{
				dialog.dismiss();
				GalrovelJNI.sendMessage(value+1000);
				ShowToast("恭喜您，获得"+value+"个幸运星!!!");
				isButton = true;
			}
		}
	}
	
	/**
	 * Same request as Helper.postData: a single url-encoded "para" field, a trimmed body as the
	 * result, and "" when there is no entity; exceptions propagate.
	 */
	public static String postData(String URL,String data) throws Exception
	{
		String result = "";
		
		HttpClient client = new DefaultHttpClient(); 
	    HttpPost post = new HttpPost(URL);
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
	    pairs.add(new BasicNameValuePair("para",data));
	    post.setEntity(new UrlEncodedFormEntity(pairs)); 

	    HttpResponse response = client.execute(post);
	    HttpEntity entity = response.getEntity();
	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        result = convertStreamToString(instream).trim();
	    }

	    return result;
	}
	
	/**
	 * Joins the UTF-8 lines with "\n", closes the stream in finally, and returns "" for a null
	 * stream.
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
	
	
	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, or null if MD5 or
	 * UTF-8 is unavailable.
	 */
	public static String stringToMD5(String str){
		byte[] hash;  
	  
	    try {  
	        hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")); 
	    } catch (NoSuchAlgorithmException e) {  
	        e.printStackTrace();  
	        return null;  
	  
	    } catch (UnsupportedEncodingException e) {  
	        e.printStackTrace();  
	        return null;  
	    }  
	  
	    StringBuilder hex = new StringBuilder(hash.length * 2);  
	    for (byte b : hash) {  
	        // Integer.toHexString drops leading zeros, so values below 0x10 get a "0" pad; for
	        // example the byte 0x0a becomes "0a" rather than "a".
	        if ((b & 0xFF) < 0x10)  
	            hex.append("0");  
	        hex.append(Integer.toHexString(b & 0xFF));  
	    }  
	  
	    return hex.toString();  
	}
}
