/*
 * Builds, once at class load, the single Apache DefaultHttpClient that HttpExecutor uses for every
 * request. It sets 30 s timeouts, HTTP/1.1 with UTF-8 and expect-continue, and a thread-safe
 * pooled connection manager allowing 10 connections per route. http is registered on port 80, and
 * https on 443 backed by a trust store bundled as a raw resource.
 */
package com.lanvelix.cbframework.http;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.log.Logger;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http连接初始化
 * 
 */
public final class HttpClientHolder {
	public static final DefaultHttpClient client;

	static {
		HttpParams httpParams = new BasicHttpParams();
		// Both values are in milliseconds; HttpExecutor.setTimeouts later raises them to 60000 on
		// this same client.
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// If anything in this block fails, the exception is logged and only https is left
		// unregistered, so https requests fail while http ones still work.
		try {
			KeyStore localTrustStore = KeyStore.getInstance("BKS");
			// Needs CbFramework.getApplication() to be available when this class first loads.
			InputStream in = CbFramework.getApplication().getResources().openRawResource(R.raw.cbframework_trustcerts);
			localTrustStore.load(in, "".toCharArray());
			in.close();
			// Server certificates are accepted when they chain to certificates in this store.
			SSLSocketFactory factory = new SSLSocketFactory(localTrustStore);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", factory, 443));
		}catch (Exception e) {Logger.logException(e);}

		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		client=new DefaultHttpClient(connManager, httpParams);
		client.setRedirectHandler(new NoRedirectHandler()); 
	}
}
