/*
 * Runs blocking HTTP calls on the shared HttpClientHolder client and wraps each outcome in a
 * ResultObject: OK with the body read by StreamParser when the status is 200, otherwise ERROR with
 * a message. All three methods log the URL-decoded request and return an error without sending
 * anything when NetworkStatusHandler reports no network. Each one aborts its request and closes
 * expired connections in finally. The first two send POST bodies, as form-encoded pairs or as a
 * raw string, and the third sends a GET with the pairs in its query string.
 */
package com.elralix.android.e7appsdk.utils;

import android.content.Context;

import com.android.antiaddiction.utils.network.NetworkStatusHandler;
import com.elralix.android.e7appsdk.e7.E7Log;
import com.elralix.android.e7appsdk.utils.others.APPConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class WebMethodHandler
{

	private static final String TAG = "WebMethodHandler";



	/**
	 * Status values carried in ResultObject.status.
	 */
	public static final int OK = 0;
	public static final int ERROR = 1;

	/**
	 * Outcome of one call: on OK, data holds the response text and errorMsg is null; on ERROR,
	 * data is null and errorMsg holds the reason.
	 */
	public static class ResultObject
	{
		private int status;
		private String data;
		private String errorMsg;

		/**
		 * The constructor takes errorMsg before data, the reverse of the field order, so callers
		 * pass status, message and then body.
		 */
		public ResultObject(int status, String errorMsg, String data)
		{
			this.status = status;
			this.data = data;
			this.errorMsg = errorMsg;
		}

		public String getErrorMsg()
		{
			return errorMsg;
		}

		public void setErrorMsg(String errorMsg)
		{
			this.errorMsg = errorMsg;
		}

		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public String getData()
		{
			return data;
		}

		public void setData(String data)
		{
			this.data = data;
		}
	}

	public static ResultObject accessWebByPost(Context context, String url, String[] keys, String[] values)
	{
		E7Log.v(TAG, "post方式请求网络，键值对形式");
		// 仅用于日志输出，请求仍发往原始url
		String logUrl = url + ParamsBuilder.buildGetParams(keys, values);

		try
		{
			// Decoding only makes the log readable; if the charset is not supported, the stack
			// trace is printed and the request still goes ahead.
			E7Log.v("url", URLDecoder.decode(logUrl, APPConfig.getDefaultCharset()));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (!NetworkStatusHandler.isNetWorkAvaliable(context))
		{
			E7Log.v(TAG, "没有可用网络连接");
			return new ResultObject(ERROR, "没有可用网络连接", null);
		}
		HttpPost post = new HttpPost(url);
		try
		{
			// Pairs are form-encoded in the default charset; any exception from encoding, sending
			// or reading lands in the catch below and becomes ERROR with the exception's message.
			post.setEntity(new UrlEncodedFormEntity(ParamsBuilder.buildPostParams(keys, values), APPConfig
					.getDefaultCharset()));
			HttpResponse response = HttpClientHolder.getInstance().execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				E7Log.v(TAG, "response返回码：" + response.getStatusLine().getStatusCode());
				return new ResultObject(ERROR, " http返回码：" + response.getStatusLine().getStatusCode(), null);
			} else
			{
				// The body is read in full while the return value is built, so the abort in
				// finally runs after reading and does not cut the data short.
				InputStream inputStream = response.getEntity().getContent();
				String jsonStr = StreamParser.parseStream(inputStream);
				return new ResultObject(OK, null, jsonStr);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			E7Log.v(TAG, "执行异常，异常信息：" + e.getMessage());
			return new ResultObject(ERROR, e.getMessage(), null);
		} finally
		{
			// This runs on success as well as failure; aborting releases the request's connection,
			// and the manager then drops expired connections.
			post.abort();
			HttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
		}
	}

	public static ResultObject accessWebByPost(Context context, String url, String requestDataStr)
	{
		E7Log.v(TAG, "post方式请求网络，StringEntity形式");
		// A null body becomes an empty string, so an empty entity is sent, because the
		// StringEntity constructor rejects null.
		if (requestDataStr == null)
		{
			requestDataStr = "";
		}
		// 仅用于日志输出，请求仍发往原始url
		String logUrl = url + ParamsBuilder.buildGetParams(new String[] { "" }, new String[] { requestDataStr });

		try
		{
			E7Log.v("url", URLDecoder.decode(logUrl, APPConfig.getDefaultCharset()));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (!NetworkStatusHandler.isNetWorkAvaliable(context))
		{
			E7Log.v(TAG, "没有可用网络连接");
			return new ResultObject(ERROR, "没有可用网络连接", null);
		}
		HttpPost post = new HttpPost(url);
		try
		{
			post.setEntity(new StringEntity(requestDataStr, APPConfig.getDefaultCharset()));
			HttpResponse response = HttpClientHolder.getInstance().execute(post);
			// Tests for 200 first, unlike the other two methods, but maps the outcomes the same
			// way.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream inputStream = response.getEntity().getContent();
				String jsonStr = StreamParser.parseStream(inputStream);
				return new ResultObject(OK, null, jsonStr);
			} else
			{
				E7Log.v(TAG, "response返回码：" + response.getStatusLine().getStatusCode());
				return new ResultObject(ERROR, " http返回码：" + response.getStatusLine().getStatusCode(), null);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			E7Log.v(TAG, "执行异常，异常信息：" + e.getMessage());
			return new ResultObject(ERROR, e.getMessage(), null);
		} finally
		{
			post.abort();
			HttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
		}
	}

	public static ResultObject accessWebByGet(Context context, String url, String[] keys, String[] values)
	{
		E7Log.v(TAG, "get方式请求网络");
		// Unlike the POST methods, this URL with its query string is the one actually requested.
		String getUrl = url + ParamsBuilder.buildGetParams(keys, values);
		try
		{
			E7Log.v("url", URLDecoder.decode(getUrl, APPConfig.getDefaultCharset()));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (!NetworkStatusHandler.isNetWorkAvaliable(context))
		{
			E7Log.v(TAG, "没有可用网络连接");
			return new ResultObject(ERROR, "没有可用网络连接", null);
		}
		HttpGet httpGet = new HttpGet(getUrl);

		try
		{
			HttpResponse response = HttpClientHolder.getInstance().execute(httpGet);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				E7Log.v(TAG, "response返回码：" + response.getStatusLine().getStatusCode());
				return new ResultObject(ERROR, " http返回码：" + response.getStatusLine().getStatusCode(), null);
			} else
			{
				InputStream inputStream = response.getEntity().getContent();

				String jsonStr = StreamParser.parseStream(inputStream);
				return new ResultObject(OK, null, jsonStr);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			E7Log.v(TAG, "执行异常，异常信息：" + e.getMessage());
			return new ResultObject(ERROR, e.getMessage(), null);
		} finally
		{
			httpGet.abort();
			HttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
		}
	}
}
