/*
 * Shows a reward dialog for a level or stage and handles what the player can do in it. The static
 * showx moves onto the UI thread and builds a fresh Lottery whose show inflates the layout, fills
 * in the reward text and wires four buttons: close, claim, share and phone-number submit. A phone
 * submit is checked locally, then sent by getData on a background thread as a GET to an address
 * read from the "server" asset. init must run first, because every method reads the static
 * activity. The static isButton flag is shared by all instances and blocks overlapping submits.
 */
package com.mellanex.popstar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrerix.androidSdk.utils.Utils;
import com.tendcloud.tenddata.TCAgent;
import com.galrovel.iap.GalrovelJNI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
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
import org.apache.http.util.EntityUtils;

public class Lottery {
	/**
	 * The type argument picks the title images, the analytics label and the type letter sent to
	 * the server.
	 */
	private static final int POP_LEVEL = 0;
	private static final int POP_STAGE = 1;

	/**
	 * Used only when the "server" asset cannot be opened.
	 */
	private static final String DEFAULTSERVER_STRING = "";

	private static Lottery self = null;
	private static Activity activity = null;
	public static boolean isLotteryOpen = false;
	/**
	 * Static, so a submit that is in progress in one dialog also blocks submits from any other
	 * dialog.
	 */
	private static boolean isButton = true;
	private Dialog dialog = null;

	/**
	 * Must be called before showx, show or isNetConnected, because those read activity without a
	 * null check.
	 */
	public static void init(Activity context) {
		if (self == null) {
			self = new Lottery();
		}
		activity = context;
	}

	/**
	 * Callable from any thread. The dialog work is posted to the activity's UI thread, and each
	 * call builds its own Lottery and dialog.
	 */
	public static void showx(final int type, final int level, final int award,
			final int props, final int share_t) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				System.out.println("-----------showx:" + type + ":" + level + ":" + award
						+ ":" + props + ":" + share_t);
				Lottery lottery = new Lottery();
				lottery.show(type, level, award, props, share_t);
			}
		});
	}

	/**
	 * Builds and shows one dialog. Its buttons close over the arguments, so a click always reports
	 * the values the dialog was opened with.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show(final int type, final int level, final int award,
			final int props, final int share_t) {
		Log.w("LOTTERY", "type=" + type);
		dialog = new Dialog(activity, Utils.getResByID(activity,
				"dialogStyleWindow", "style"));
		// The dialog is non-cancelable and setCanceledOnTouchOutside(false) is applied later, so
		// closeBtn is the only way to dismiss it.
		dialog.setCancelable(false);
		View contentView = activity.getLayoutInflater().inflate(
				Utils.getResByID(activity, "lottery", "layout"), null);
		TextView lt_msg = (TextView) contentView.findViewById(Utils
				.getResByID(activity, "lt_msg", "id"));
		LinearLayout layout = (LinearLayout) contentView.findViewById(Utils
				.getResByID(activity, "lt_title", "id"));
		ImageView lt_left = (ImageView) contentView.findViewById(Utils
				.getResByID(activity, "lt_title_left", "id"));
		ImageView lt_right = (ImageView) contentView.findViewById(Utils
				.getResByID(activity, "lt_title_right", "id"));

		TextView lt_level = (TextView) contentView.findViewById(Utils
				.getResByID(activity, "lt_title_level", "id"));

		// Concatenating with an empty string turns the int into text for setText.
		lt_level.setText(level + "");

		// Only POP_STAGE swaps in the alternative title images. Any other type keeps the layout's
		// default images.
		if (type == POP_STAGE) {
			lt_left.setImageResource(Utils.getResByID(activity, "lt_l1",
					"drawable"));
			lt_right.setImageResource(Utils.getResByID(activity, "lt_r1",
					"drawable"));
		}
		String jiang = "";

		// Picks the unit-and-item suffix for the reward message. A props value outside 0 to 4
		// leaves it empty, so the message shows only the number.
		switch (props) {
		case 0:
			jiang = "枚幸运星";
			break;
		case 1:
			jiang = "个锤子道具";
			break;
		case 2:
			jiang = "个重排道具";
			break;
		case 3:
			jiang = "个画笔道具";
			break;
		case 4:
			jiang = "个刷新道具";
			break;
		}
		// The ARGB value has an alpha of ff, so the text colour is fully opaque.
		lt_msg.setTextColor(0xffffec95);
		lt_msg.setText("恭喜您获得" + award + jiang);
		lt_msg.setShadowLayer(3, 3, 1, Color.BLACK);
		// Any type other than POP_LEVEL is labelled as a stage here, and is also sent as "S" by
		// the submit handler.
		TCAgent.onEvent(activity, "弹出" + level
				+ (type == POP_LEVEL ? "级" : "关") + "奖励界面");
		Button closeBtn = (Button) contentView.findViewById(Utils.getResByID(
				activity, "call_phone_closeBtn", "id"));
		final EditText phoneView = (EditText) contentView
				.findViewById(Utils.getResByID(activity,
						"call_phone_phoneView", "id"));
		Button commitBtn = (Button) contentView.findViewById(Utils.getResByID(
				activity, "call_phone_commitBtn", "id"));
		final Button btn_get = (Button) contentView.findViewById(Utils
				.getResByID(activity, "lottery_get", "id"));
		final Button btn_share = (Button) contentView.findViewById(Utils
				.getResByID(activity, "lottery_share", "id"));
		// With share_t 0 the share button is greyed out and disabled. Values 1 and 2 select a
		// share image in its click handler.
		if (share_t == 0) {
			btn_share.setEnabled(false);
			btn_share.setAlpha(0.5f);
		}

		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while a submit is still in progress does nothing, with no message.
				if (isButton) {
					TCAgent.onEvent(activity, "活动奖励界面提交手机号");
					String code = phoneView.getText().toString().trim();
					// The input is trimmed before the check, so surrounding spaces do not cause a
					// rejection.
					if (!isPnoneNumber(code)) {
						ShowToast("手机号码格式错误!");
						return;
					} else if (!isNetConnected()) {
						ShowToast("没有检测到网络，请保持网络连接后重试！");
						return;
					} else {
						isButton = false;
						// The field is cleared after validation passes, so a rejected number stays
						// in the field for editing.
						phoneView.setText("");
						// isButton stays false until getData finishes, which blocks repeated
						// submits; getData goes over the network, so it runs off the UI thread,
						// and resets the flag on every path.
						new Thread(new Runnable() {
							@Override
							public void run() {
								getData(code, type == POP_LEVEL ? "L" : "S", award);
							}
						}).start();
					}
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				TCAgent.onEvent(activity, "关闭活动奖励界面");
			}
		});
		btn_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.w("lottery_get", "p=" + props + "...num=" + award);
				// After sending, the button disables itself, so each dialog sends its reward at
				// most once.
				GalrovelJNI.sendNumber(props, award, type);
				v.setEnabled(false);
				v.setAlpha(0.5f);

				TCAgent.onEvent(activity, "活动奖励界面领取奖励");
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(activity, "活动奖励界面分享到朋友圈");
				boolean ret = false;
				// A share_t outside 1 and 2 leaves ret false, so the player sees the unavailable
				// toast.
				switch (share_t) {
				case 1:
					ret = WeiXinHelper
							.getInstance()
							.shareImageLocal(
									Utils.getResByID(activity, "share1",
											"drawable"));
					break;
				case 2:
					ret = WeiXinHelper
							.getInstance()
							.shareImageLocal(
									Utils.getResByID(activity, "share2",
											"drawable"));
					break;

				}
				if (ret) {
					TCAgent.onEvent(activity, "活动奖励界面成功分享朋友圈");
				} else {
					ShowToast("微信分享暂不可用哦！");
				}
			}
		});

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Safe to call from the background submit thread, because the toast is posted to the UI
	 * thread.
	 */
	public void ShowToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * matches() requires the whole string to match: exactly 11 digits with a leading 1. For
	 * example, "13800000000" passes, while "+8613800000000" and a 10-digit number fail.
	 */
	public boolean isPnoneNumber(String str) {
		Pattern pattern = Pattern.compile("1\\d{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * Returns the first line of the "server" asset, or DEFAULTSERVER_STRING if the asset cannot be
	 * opened. A read error after opening keeps the default.
	 */
	private static String getServerAddr() {
		String string = DEFAULTSERVER_STRING;

		InputStream inputStream = null;
		try {
			inputStream = activity.getAssets().open("server");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (inputStream == null) {
			return string;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			string = reader.readLine();
			reader.close();
		} catch (IOException e) {
		}

		return string;
	}

	/**
	 * Runs on a background thread. The address read from the asset is joined directly to
	 * "uploadLottery", and the query values are not URL-encoded.
	 */
	public void getData(String phone, String type, int award) {
		String uri = getServerAddr() + "uploadLottery?UserId="
				+ Helper.getIEMIorMAC(activity) + "&phoneNumber="
				+ phone + "&type=" + type + "&ch="
				+ Helper.getChannelID(activity);
		Log.w("LOTTERY", "URI=" + uri);
		HttpGet httpRequest = new HttpGet(uri);
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Only the connect timeout is set here, to 8000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only HTTP 200 counts as success. The body is read to consume the entity, and its
			// content is ignored.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				EntityUtils.toString(httpResponse.getEntity());
				TCAgent.onEvent(activity, "活动奖励界面成功提交手机号");
				ShowToast("提交成功!");
			} else {
				ShowToast("发送数据错误!");
			}
			// Reset on both status branches and again in the catch block, so a failed or rejected
			// request still allows a new submit.
			isButton = true;
		} catch (Exception e) {
			isButton = true;
			Log.w("LOTTERY", String.valueOf(e.getMessage()));
			ShowToast("发送数据出现异常，请检查网络后重试!");
		}
	}

	/**
	 * Returns true as soon as any network reports connected, and false if the manager or the list
	 * is null.
	 */
	public static boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	 * Sends para as a single url-encoded form field named "para", and returns the trimmed response
	 * body, or "" when there is no entity.
	 */
	public String postData(String URL, String para) throws Exception {
		String result = "";
		// 创建httpost
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("para", para));
		post.setEntity(new UrlEncodedFormEntity(data));
		// 发出http请求
		HttpResponse httpResponse = client.execute(post);
		HttpEntity entity = httpResponse.getEntity();
		// 获取响应信息
		if (entity != null) {
			InputStream instream = entity.getContent();
			result = convertStreamToString(instream).trim();
		}
		return result;
	}

	/**
	 * Reads as UTF-8 and joins lines with "\n", so CRLF endings come back as LF and a non-empty
	 * result ends in a newline. The stream is closed even if reading fails. A null stream returns
	 * "".
	 */
	public static String convertStreamToString(InputStream inputStream)
			throws IOException {
		String string = "";
		if (inputStream != null) {
			Writer writer = new StringWriter();

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"));
				String lineString = null;
				while ((lineString = reader.readLine()) != null) {
					writer.append(lineString).append("\n");
				}
				string = writer.toString();
			} finally {
				inputStream.close();
			}
		}
		return string;
	}

	/**
	 * Returns a 32-character lowercase hex MD5 of the UTF-8 bytes, or null if the digest or
	 * encoding is unavailable.
	 */
	public static String stringToMD5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads single-digit bytes so each byte gives two characters. For example, 0x0A becomes
			// "0a", and -1 masked to 255 becomes "ff".
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

}
