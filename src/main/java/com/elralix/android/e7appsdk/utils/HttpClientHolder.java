package com.elralix.android.e7appsdk.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** The SDK's one HTTP client, shared by threads. */
public class HttpClientHolder {
	private static HttpClient client;

	/**
	 * Synchronized, so the client is built once even when threads race for it.
	 */
	public static synchronized HttpClient getInstance() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// 10 s to connect, and 20 s of silence allowed while reading.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			// The platform keeps its own SSLSocketFactory, which wins over the library's: it is
			// taken as the plain socket factory that both of them are.
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The pooling manager lets the one shared client serve several threads at once.
			client = new DefaultHttpClient(new PoolingClientConnectionManager(schemes), params);
		}
		return client;
	}
}
