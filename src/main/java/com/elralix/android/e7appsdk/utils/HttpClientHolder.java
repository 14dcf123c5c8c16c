package com.elralix.android.e7appsdk.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** The SDK's one HTTP client, shared by threads. */
public class HttpClientHolder {
	private static HttpClient client;

	public static synchronized HttpClient getInstance() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return client;
	}
}
