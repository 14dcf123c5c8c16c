package com.galrovel.convertsdk;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The redeem-code SDK. The redeem server takes a form field "para": empty asks whether redeeming
 * is open ("1") or not ("0"); a code gets its star count, "0" for an unknown or used code, or "-1"
 * when the code can't be checked.
 */
public class ConvertSDK {
	private static final String TAG = "ConvertSDK";
	private static final String URL = "http://service.example/cdkey/cdkey/cdkeyin.php";

	public interface ConvertCallBack {
		/** The answer to a code: a star count, "0" or "-1"; anything else is a network error. */
		void onComplete(String returnStr);

		/** Whether the redeem entry shows: "0" hides it. */
		void onCompleteInit(String returnStr);
	}

	/** Asks the server whether redeeming is open; blocks, so call it off the UI thread. */
	public static void initSDK(Activity activity, ConvertCallBack callBack) {
		// An empty para asks for the switch. This runs on the caller's thread.
		callBack.onCompleteInit(post(""));
	}

	/** Redeems {@code code} on a thread of its own and answers there. */
	public static void getConvert(Activity activity, final String code, final ConvertCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The answer comes on this worker thread, not the UI thread.
				callBack.onComplete(post(code));
			}
		}).start();
	}

	/** The server's trimmed answer, or an error text when it can't be reached. */
	private static String post(String para) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
			// 10 s each to connect and to read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				// One field, url-encoded in UTF-8: code "A B" is sent as "para=A+B".
				out.write(("para=" + URLEncoder.encode(para, "UTF-8")).getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 becomes "error <code>". That is none of a star count,
				// "0" or "-1", so callers can tell it apart.
				return "error " + conn.getResponseCode();
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				// Trimmed, so a trailing newline does not stop the answer from matching "0" or
				// "-1".
				return body.toString("UTF-8").trim();
			}
		} catch (Exception e) {
			Log.w(TAG, "redeem server: " + e);
			return "error " + e;
		}
	}
}
