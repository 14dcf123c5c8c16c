/*
 * Adds a redeem-code feature as a DbAndroid plug. onCreate starts ConvertSDK on a worker thread. A
 * ButtonClick message "convertShow" opens a dialog where the code is checked locally, then sent to
 * ConvertSDK.getConvert. A positive result closes the dialog, forwards the star count to native
 * code through GalrovelJNI and shows a toast. The isButton flag blocks further submissions while a
 * request is in flight. Helpers for a form POST, stream reading and MD5 hex sit alongside.
 */
package com.mellanex.popstar.plug;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrovel.iap.GalrovelJNI;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.utils.Logger;
import com.talrerix.androidSdk.utils.Utils;
import com.galrovel.convertsdk.ConvertSDK;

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

public class ConvertSdkPlug extends PlugBase {
    /**
     * Cleared when a code is sent and set back to true in every branch of the result callback, so
     * it stays false until ConvertSDK calls onComplete.
     */
    private boolean isButton = true;
    /**
     * Created on the first show and reused; each show inflates a fresh view and replaces the
     * dialog's content.
     */
    private Dialog dialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConvertSDK.initSDK(_activity, new ConvertSDK.ConvertCallBack() {
                    @Override
                    public void onComplete(String returnStr) {

                    }

                    @Override
                    public void onCompleteInit(String returnStr) {

                        Log.e("-------------------------isshow", "-------------------isshow=" + returnStr);

                        // A null returnStr would throw here; "0" logs hide, and any other value
                        // logs show.
                        if (returnStr.equals("0")) {
                            Logger.Info("ToC-cmd:convertSdkInitFinish,prms:hide");
                        } else {
                            Logger.Info("ToC-cmd:convertSdkInitFinish,prms:show");
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    public void onExecution(int type, Object obj, int result) {
        if (type == PlatformMsgType.ButtonClick.ordinal()) {
            // obj must be a String for ButtonClick messages, or the cast throws.
            String msg = (String) obj;
            if (msg.equals("convertShow")) {
                show();
            }
        }
    }

    public void show() {

        if (dialog == null) {
            dialog = new Dialog(_activity, Utils.getResByID(_activity, "dialogStyleWindow", "style"));
        }
        View view = _activity.getLayoutInflater().inflate(Utils.getResByID(_activity, "invited_box", "layout"), null);
        Button closeBtn = (Button) view.findViewById(Utils.getResByID(_activity, "call_phone_closeBtn", "id"));
        final EditText phoneView = (EditText) view.findViewById(Utils.getResByID(_activity, "call_phone_phoneView", "id"));
        Button commitBtn = (Button) view.findViewById(Utils.getResByID(_activity, "call_phone_commitBtn", "id"));

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // One listener serves both buttons, so it looks the ids up again and compares them
                // with the clicked view.
                final int closeId = Utils.getResByID(_activity, "call_phone_closeBtn", "id");
                final int okId = Utils.getResByID(_activity, "call_phone_commitBtn", "id");
                if (v.getId() == closeId) {
                    // Closing does not touch isButton, so a pending request still completes, and
                    // its success branch dismisses the already-closed dialog.
                    dialog.dismiss();
                }

                if (v.getId() == okId) {
                    // A click while a request is pending is ignored without any message.
                    if (isButton) {
                        String code = phoneView.getText().toString().trim();
                        if (code.equals("")) {
                            ShowToast("兑换码不能为空!");
                            return;
                        } else if (code.length() != 10) {
                            ShowToast("兑换码错误!");
                            return;
                        } else if (!isNetConnected()) {
                            ShowToast("没有检测到网络，请保持网络连接后重试！");
                            return;
                        } else {
                            // The flag is cleared and the field emptied before sending, so a
                            // second tap cannot resend the same code.
                            isButton = false;
                            phoneView.setText("");
                            senddata(code);
                        }
                    }
                }
            }

        };
        commitBtn.setOnClickListener(listener);
        closeBtn.setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        dialog.show();
    }

    public void ShowToast(final String str) {
        // Posts to the UI thread, so the toast can be raised from SDK callbacks on other threads.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(_activity, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same rule as TimeOutLoginTips.isNetConnected: true if any network reports connected.
     */
    public boolean isNetConnected() {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) _activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conn != null) {
            NetworkInfo[] networkinfo = conn.getAllNetworkInfo();
            if (networkinfo != null) {
                for (NetworkInfo anyNetworkInfo : networkinfo) {
                    if (anyNetworkInfo.isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void senddata(String code) {
        System.out.println("--------code :" + code);
        ConvertSDK.getConvert(_activity, code, new ConvertSDK.ConvertCallBack() {
            @Override
            public void onComplete(String returnStr) {
                System.out.println("---------------------返回码:" + returnStr);
                int num = 0;
                try {
                    // A non-numeric or null reply gives the network-error toast and re-enables
                    // submission.
                    num = Integer.parseInt(returnStr);
                } catch (Exception e) {
                    ShowToast("网络错误，请稍后重试!");
                    isButton = true;
                    return;
                }

                // 0 means an invalid code and -1 a failed check; any other number is taken as the
                // star count, for example "5" sends 1005 and toasts 5 stars.
                if (num == 0) {
                    ShowToast("兑换码无效!");
                    isButton = true;
                    return;
                } else if (num == -1) {
                    ShowToast("兑换码验证失败!");
                    isButton = true;
                    return;
                } else {
                    dialog.dismiss();
                    // Native code receives the count offset by 1000, so 5 stars arrive as 1005.
                    GalrovelJNI.sendMessage(num + 1000);
                    ShowToast("恭喜您，获得" + num + "个幸运星!!!");
                }
                isButton = true;
            }

            @Override
            public void onCompleteInit(String returnStr) {

            }

        });
    }

    /**
     * Uses the same reply format with different bounds: any negative is a network error, 0 is a
     * wrong or used code, and a positive count is granted as in senddata.
     */
    private void handleData(String ret) {
        int num = 0;
        try {
            num = Integer.parseInt(ret);
        } catch (Exception e) {
            ShowToast("网络错误，请稍后重试!");
            isButton = true;
            return;
        }

        if (num < 0) {
            ShowToast("网络错误，请稍后重试!");
            isButton = true;
            return;
        }

        if (num == 0) {
            ShowToast("兑换码错误或已被使用!");
            isButton = true;
            return;
        }

        dialog.dismiss();
        GalrovelJNI.sendMessage(num + 1000);
        ShowToast("恭喜您，获得" + num + "个幸运星!!!");
        isButton = true;
    }


    /**
     * Blocks the calling thread for the whole request, sends para as a single form field named
     * "para", and returns the trimmed body, or "" when there is no entity; network errors
     * propagate to the caller.
     */
    public String postData(String url, String para) throws Exception {
        String str = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("para", para));
        httppost.setEntity(new UrlEncodedFormEntity(params));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity httpentity = response.getEntity();
        if (httpentity != null) {
            str = convertStreamToString(httpentity.getContent()).trim();
        }
        return str;
    }

    /**
     * Decodes the stream as UTF-8 and appends "\n" after every line, so the result ends with a
     * newline; the stream is closed even if reading fails, and null input gives "".
     */
    public String convertStreamToString(InputStream inputstream)
            throws IOException {
        if (inputstream != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputstream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } finally {
                inputstream.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns lowercase hex, two digits per digest byte, so 32 characters; returns null if MD5 or
     * UTF-8 is unavailable, and a null plainText throws.
     */
    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (byte secretByte : secretBytes) {
            // Masking turns a signed byte into 0 to 255, so byte -1 becomes 255 and prints as
            // "ff".
            int btByte = secretByte & 255;
            // Pads small values, so 10 prints as "0a" instead of "a" and the output keeps its
            // fixed width.
            if (btByte < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(btByte));
        }
        return md5code.toString();
    }


}
