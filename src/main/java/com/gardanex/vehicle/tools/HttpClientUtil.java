package com.gardanex.vehicle.tools;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP client with the same timeouts as Connector's requests: 1 s to get a connection from the
 * pool, 5 s to connect, 10 s waiting for data.
 */
public class HttpClientUtil {
	/**
	 * A new client on every call, so nothing is shared between calls; execute blocks, so call it
	 * off the UI thread.
	 */
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}
}
