/*
 * Shows promotional popup dialogs on top of a host Activity and reports user actions to native
 * code through GalrovelJNI. Native code calls showx, which switches to the UI thread and opens
 * either a three-task dialog or a three-option purchase dialog built on GameInterface.doBilling.
 * Claiming the finished tasks, or completing a purchase, opens a phone-number dialog. After
 * checking the number and the network, that dialog uploads it with getData on a worker thread,
 * which dismisses the open dialogs when the upload succeeds. The static self and activity fields
 * must be set by init before any other call, and the task and purchase dialogs share the dialog
 * field. The HTTP POST, stream-to-string and MD5-hex helpers stand apart from this flow.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.mellanex.popstar.utils.StartViewAnimation;
import com.talrerix.androidSdk.utils.Utils;
import com.tendcloud.tenddata.TCAgent;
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
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ActIphone {
	private static final String DEFAULTSERVER_STRING="";

	private static final int POP_LEVEL = 0;
	
	/**
	 * Shared instance created lazily by init. Static entry points such as showx and the billing
	 * callbacks reach instance methods through it, so it is null until init has run.
	 */
	private static ActIphone self=null;
	/**
	 * Host activity used for dialogs, resources, assets, the UI thread and connectivity. Each init
	 * call replaces it, while self is created only once.
	 */
	private static Activity activity = null;
	public static boolean isLotteryOpen=false;
	/**
	 * Each purchase option sets this to its own value (30, 118 or 228) on every click, whatever
	 * the billing result turns out to be.
	 */
	private int statr_number=0;
	private static boolean isButton=true;

	/**
	 * Holds whichever task or purchase dialog was opened last. Opening the other one overwrites
	 * the reference, and getData dismisses only the one held here.
	 */
	private Dialog dialog=null;
	private Dialog dialog_p=null;
    /**
     * Must be called before showx or any dialog method, because they all dereference activity and
     * self without null checks.
     */
    public static void init(Activity act){
    	if(self==null)self = new ActIphone();
    	activity = act;
    }

    /**
     * acttype 0 (POP_LEVEL) opens the task dialog with the three task flags, 1 opens the purchase
     * dialog, and any other value does nothing. The work is posted to the UI thread so the method
     * can be called from any thread.
     */
    public static void showx(final int acttype, final int task1, final int task2, final int task3){
    	System.out.println("----------------------kkkk "+acttype+":"+task1);
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
        		switch (acttype) {
				case POP_LEVEL:
	            	self.showAct_choujiang(task1,task2,task3);
					break;
				case 1:
	            	self.showAct_chongzhi();
					break;

				default:
					break;
				}
			}});

    }
    /**
     * Posts to the UI thread, so getData can call it from its worker thread.
     */
    public void ShowToast(final String msg)
    {
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}});
    }
    /**
     * Each flag equal to 1 puts the act_text_ok mark beside its task line. Both claim buttons act
     * only when task1+task2+task3 is 3. For example, flags 1,1,1 open the phone dialog with type
     * 1, while 1,0,1 sum to 2 and show a toast. Only the sum is tested, so callers are expected to
     * pass 0 or 1 per flag.
     */
    public void showAct_choujiang(final int task1,final int task2,final int task3) {
    	//1:task ok
    	dialog = new Dialog(activity,
                Utils.getResByID(activity, "dialogStyleWindow", "style"));
        dialog.setCancelable(false);
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.actiphone, null);

        ImageButton bt_lq=(ImageButton)contentView.findViewById(R.id.bt_lingqu);
        ImageButton bt_lq2=(ImageButton)contentView.findViewById(R.id.bt_lingqu2);
        // The buttons animate only when the claim is possible, matching the click check below.
        if(task1+task2+task3==3){
        	new StartViewAnimation(bt_lq);
        	new StartViewAnimation(bt_lq2);
        }
        TextView mis1=(TextView) contentView.findViewById(R.id.act_mis1);
        TextView mis2=(TextView) contentView.findViewById(R.id.act_mis2);
        TextView mis3=(TextView) contentView.findViewById(R.id.act_mis3);
        Button quit_bt = (Button) contentView.findViewById(R.id.act_closeBtn);
        bt_lq.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				if(task1+task2+task3==3)
					{
						// The phone dialog opens on top, and this task dialog stays open until
						// getData dismisses it after a successful upload.
						showAct_phone(1);
						GalrovelJNI.sendMessage(898);
					}
				else
					ShowToast("请先完成任务！");
			}
		});
        bt_lq2.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		if(task1+task2+task3==3)
				{
					showAct_phone(1);
					GalrovelJNI.sendMessage(898);
				}
			else
				ShowToast("请先完成任务！");
			}
		});
        quit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same 898 message is sent here as on a successful claim click.
				GalrovelJNI.sendMessage(898);
				dialog.dismiss();
			}
		});
        // setCompoundDrawables draws nothing unless the drawable's bounds are set first, so its
        // minimum size is used.
        if(task1==1){
        	Drawable nav_up=activity.getResources().getDrawable(R.drawable.act_text_ok);
        	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        	mis1.setCompoundDrawables(null, null, nav_up, null); 
        }
        if(task2==1){
        	Drawable nav_up=activity.getResources().getDrawable(R.drawable.act_text_ok);
        	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        	mis2.setCompoundDrawables(null, null, nav_up, null); 
        }
        if(task3==1){
        	Drawable nav_up=activity.getResources().getDrawable(R.drawable.act_text_ok);
        	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        	mis3.setCompoundDrawables(null, null, nav_up, null); 
        }
        dialog.setContentView(contentView);

        // Together with setCancelable(false), this blocks both the back key and outside taps, so
        // only the close button dismisses the dialog.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }
    /**
     * ty is 1 when called from a task claim and 2 after a successful purchase. It is handed to
     * getData, which sends type=task for 1 and type=pay otherwise.
     */
    public void showAct_phone(final int ty) {
    	dialog_p = new Dialog(activity,
                Utils.getResByID(activity, "dialogStyleWindow", "style"));
        dialog_p.setCancelable(false);
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.actiphone_num, null);
        ImageButton act_phn_cl=(ImageButton) contentView.findViewById(R.id.act_phn_cl);
        final EditText phone_num=(EditText)contentView.findViewById(R.id.act_num);
        ImageButton act_phunm_commit=(ImageButton)contentView.findViewById(R.id.act_phunm_commit);
        act_phunm_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before validation so that leading or trailing spaces do not fail the
				// eleven-digit pattern.
				String phone_number=phone_num.getText().toString().trim();
				if(!isPnoneNumber(phone_number)){
					ShowToast("手机号码格式错误!");
				}else{
					if(!isNetConnected())
						ShowToast("没有检测到网络，请保持网络连接后重试！");
					else
						// The upload goes over the network, so it runs off the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								getData(phone_number,ty);
							}
						}).start();
				}
			}
		});
        act_phn_cl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes only the phone dialog, and the task or purchase dialog underneath stays
				// open.
				dialog_p.dismiss();
			}
		});
        dialog_p.setContentView(contentView);

        dialog_p.setCanceledOnTouchOutside(false);

        dialog_p.show();
    }
    /**
     * The three options differ only in billing index ("002", "004", "005"), the success message
     * (895, 896, 897) and the value stored in statr_number. Everything else is the same.
     */
    public void showAct_chongzhi() {
    	dialog = new Dialog(activity,
                Utils.getResByID(activity, "dialogStyleWindow", "style"));
        dialog.setCancelable(false);
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.actchongzhi, null);

        Button bt_close = (Button) contentView.findViewById(R.id.act_closeBtn2);
        LinearLayout act_2=(LinearLayout)contentView.findViewById(R.id.act_30_bt);
        LinearLayout act_6=(LinearLayout)contentView.findViewById(R.id.act_6_bt);
        LinearLayout act_10=(LinearLayout)contentView.findViewById(R.id.act_10_bt);

        /* 计费参数配置 */
        act_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalrovelJNI.sendMessage(898);
		        // resultCode 1 with obj "10" only shows the timeout text. Any other result-1 value
		        // sends 895 and opens the phone dialog with type 2. Code 2 (failure) and any other
		        // code (cancel) send POP_LEVEL, which is 0.
		        GameInterface.doBilling(activity, true, true, "002", null,
		                new GameInterface.IPayCallback() {
		                    @Override
		                    public void onResult(int resultCode, String billingIndex, Object obj) {
		                        String result = "";
		                        switch (resultCode) {
		                            case 1:
		                                if ("10".equals(obj.toString())) {
		                                    result = "短信计费超时";
		                                } else {
		                                    result = "购买道具：[" + billingIndex + "] 成功！";
		                                	GalrovelJNI.sendMessage(895);
		                                	self.showAct_phone(2);
		                                }
		                                break;
		                            case 2:
		                                result = "购买道具：[" + billingIndex + "] 失败！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                            default:
		                                result = "购买道具：[" + billingIndex + "] 取消！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                        }
		                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		                        
		                    }
		                });
		        statr_number=30;
			}
		});
        act_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalrovelJNI.sendMessage(898);
		        // Same flow as the first option, with billing index "004" and success message 896.
		        GameInterface.doBilling(activity, true, true, "004", null,
		                new GameInterface.IPayCallback() {
		                    @Override
		                    public void onResult(int resultCode, String billingIndex, Object obj) {
		                        String result = "";
		                        switch (resultCode) {
		                            case 1:
		                                if ("10".equals(obj.toString())) {
		                                    result = "短信计费超时";
		                                } else {
		                                    result = "购买道具：[" + billingIndex + "] 成功！";
		                                	GalrovelJNI.sendMessage(896);
		                                	self.showAct_phone(2);
		                                }
		                                break;
		                            case 2:
		                                result = "购买道具：[" + billingIndex + "] 失败！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                            default:
		                                result = "购买道具：[" + billingIndex + "] 取消！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                        }
		                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		                        
		                    }
		                });
		        statr_number=118;
		        
			}
		});
        act_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalrovelJNI.sendMessage(898);
		        // Same flow as the first option, with billing index "005" and success message 897.
		        GameInterface.doBilling(activity, true, true, "005", null,
		                new GameInterface.IPayCallback() {
		                    @Override
		                    public void onResult(int resultCode, String billingIndex, Object obj) {
		                    	
		                        String result = "";
		                        switch (resultCode) {
		                            case 1:
		                                if ("10".equals(obj.toString())) {
		                                    result = "短信计费超时";
		                                } else {
		                                    result = "购买道具：[" + billingIndex + "] 成功！";
		                                	GalrovelJNI.sendMessage(897);
		                                	self.showAct_phone(2);
		                                }
		                                break;
		                            case 2:
		                                result = "购买道具：[" + billingIndex + "] 失败！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                            default:
		                                result = "购买道具：[" + billingIndex + "] 取消！";
		                                GalrovelJNI.sendMessage(POP_LEVEL);
		                                break;
		                        }
		                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		                        
		                    }
		                });
		        statr_number=228;
		        
			
			}
		});
        
        bt_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the phone dialog, closing this one also sends 898 to native code.
				GalrovelJNI.sendMessage(898);
				dialog.dismiss();
			}
		});
        
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
	}
    /**
     * Check the phone number
     * @param str - the phone number
     * @return - is or not
     */
    public boolean isPnoneNumber(String str){
        // matches() needs the whole string to fit: a 1 followed by exactly ten digits. So
        // "12345678901" passes, but ten digits, twelve digits or a leading "+" fail.
        Pattern pattern = Pattern.compile("1\\d{10}");
        return pattern.matcher(str).matches();
    }

	/**
	 * Returns the first line of the asset named "server", used as the URL prefix in getData, or ""
	 * if the asset cannot be opened. The line is prepended as it stands, so any separator before
	 * "uploadLottery" must be part of it.
	 */
	private static String getServerAddr()
	{
		InputStream json = null;
		try {
			json = activity.getAssets().open("server");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (json == null) return "";
		BufferedReader bf = new BufferedReader(new InputStreamReader(json));
		String host = "";
		try {
			host = bf.readLine();
			bf.close();
		} catch (IOException e) {}
		return host;
	}
    /**
     * Runs on the worker thread started by the phone dialog. The query string is built by plain
     * concatenation, and the phone number is already limited to digits by isPnoneNumber. Any
     * exception, including a connect attempt longer than the 2000 ms limit, ends in the catch
     * block with an error toast and no dialog changes.
     */
    public void getData(String phone,final int ty)
    {
    	String uri;
    	if(ty==1){
	        uri = getServerAddr() + "uploadLottery?UserId=" + Helper.getIEMIorMAC(activity) + "&phoneNumber="
	                + phone + "&type=" + "task"+ "&ch="+Helper.getChannelID(activity);
    	}else{
    		uri = getServerAddr() + "uploadLottery?UserId=" + Helper.getIEMIorMAC(activity) + "&phoneNumber="
	                + phone + "&type=" + "pay"+ "&ch="+Helper.getChannelID(activity); 
    	}
        Log.w("LOTTERY", "URI=" + uri);
		HttpGet httpRequest = new HttpGet(uri);
		try {
	        HttpParams httpParams = new BasicHttpParams();  
	        HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
	        HttpClient httpClient = new DefaultHttpClient(httpParams); 
			HttpResponse response = httpClient.execute(httpRequest); 
			// Only HTTP 200 counts as success. Any other status shows an error toast and leaves
			// both dialogs open so the user can retry.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				System.out.println("----------------------------------code"+response.getStatusLine().getStatusCode());
				TCAgent.onEvent(activity, "活动奖励界面成功提交手机号");//统计
				ShowToast("提交成功!");
				System.out.println("type ====== "+ty);
				// Only task claims (ty 1) trigger sendNumber(10000, 0, 0). Purchases already
				// reported their own message in the billing callback.
				if(ty==1)
				GalrovelJNI.sendNumber(10000, 0, 0);
				// Dialogs must be dismissed on the UI thread, and this code is on the worker
				// thread. Both the phone dialog and the task or purchase dialog close here.
				activity.runOnUiThread(new Runnable()
				{
				    public void run()
				    {
				        // 更新UI
				    	if(dialog_p!=null&&dialog_p.isShowing()){
				    		System.out.println("-----p"+dialog_p);
				    		dialog_p.dismiss();
				    	}
				    	if(dialog!=null&&dialog.isShowing()){
				    		System.out.println("-----g"+dialog);
				    		dialog.dismiss();
				    	}
				    }
				});
			}else{
				ShowToast("发送数据错误!");
				System.out.println("----------------------------------code");
			}
			// Releases the client's connections after either status branch. It is reached only
			// when execute returned a response.
			httpClient.getConnectionManager().shutdown();
			isButton=true;
		} 
		catch (Exception e) 
		{
			// getMessage() may be null, for example for some connection failures, and Log takes no null.
			Log.w("LOTTERY", String.valueOf(e.getMessage()));
			ShowToast("发送数据出现异常，请检查网络后重试!");
		}
    }
    /**
     * Returns true as soon as any network reports itself connected. It returns false when the
     * service or its network list is null.
     */
    public static boolean isNetConnected() {  
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {  
                    if (ni.isConnected()) {  
                        return true;  
                    }  
                }  
            }
        }
        return false;  
    }
    /**
     * Sends data URL-encoded as the single form field "para" and returns the trimmed response
     * body, or "" when there is no entity. Exceptions go to the caller, and the call blocks on the
     * network, so it must not run on the Android UI thread.
     */
    public String postData(String URL, String data) throws Exception {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(URL);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("para", data));
        httppost.setEntity(new UrlEncodedFormEntity(params));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();
        if (resEntity != null) {
            InputStream instream =  resEntity.getContent();
            result = convertStreamToString(instream).trim();
        }
        return result;
    }

    /**
     * Decodes as UTF-8 and adds "\n" after every line, so input "a\nb" comes back as "a\nb\n". A
     * null stream gives "". The stream is closed in finally, even if a read fails.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        String line = "";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            line = sb.toString();
        }
        return line;
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or null if either checked
     * exception occurs.
     */
    public static String stringToMD5(String tempStr) {
        byte[] btInput = null;
        try {
            btInput = MessageDigest.getInstance("MD5").digest(tempStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hexValue = new StringBuilder(2 * btInput.length);
        for (byte b: btInput) {
            // Masking turns a signed byte into 0..255, so -1 gives 255 and "ff" instead of
            // "ffffffff".
            int v = b & 0xFF;
            // Pads values below 16 to two characters. For example, 10 becomes "0a", because
            // toHexString alone would return "a" and shift the rest of the hash.
            if (v < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(v));
        }
        return hexValue.toString();
    }
}
