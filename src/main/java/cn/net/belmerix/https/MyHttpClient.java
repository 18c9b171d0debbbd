/*
 * Creates a fresh HttpClient on every call, each with its own parameter set.
 */
package cn.net.belmerix.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 访问服务器用的HttpClient
 */
public class MyHttpClient {
	private static final int TIMEOUT = 30000;

	/**
	 * 新的HttpClient，连接和读取超时30秒
	 */
	@SuppressWarnings("deprecation")
	public static HttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		// The connection timeout limits how long a connection takes to set up, and the socket
		// timeout limits each wait for data; both are 30000 ms.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		// UTF-8 is set as the content charset for request and response bodies that do not name
		// one.
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		return new DefaultHttpClient(params);
	}
}
