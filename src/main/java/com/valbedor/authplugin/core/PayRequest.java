package com.valbedor.authplugin.core;

import android.app.Activity;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * POSTs one encrypted request to the plug-in server. The reply body goes into
 * AuthConfig.responseXml, where the sending task polls for it. An HTTP error status is recorded in
 * InputState and answered with an empty reply; a failed connection clears AuthConfig.payRequest,
 * which ends the poll at once.
 */
public final class PayRequest extends NetworkTask {
	private final String url;
	private final String body;

	public PayRequest(String url, String body) {
		this.url = url;
		this.body = body;
	}

	@Override
	public void run() {
		InputState.errorCode = "";
		InputState.errorMessage = "";
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			schemes.register(new Scheme("https", new TrustingSocketFactory(trustStore), 443));
			DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, schemes), params);

			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "text/plain; charset=UTF-8");
			post.setEntity(new StringEntity(body, "UTF-8"));
			HttpResponse response;
			String reply;
			try {
				response = client.execute(post);
				reply = EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				client.getConnectionManager().shutdown();
			}
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				InputState.errorCode = String.valueOf(status);
				InputState.errorMessage = response.getStatusLine().getReasonPhrase();
				reply = "";
			}
			synchronized (PayRequest.class) {
				if (AuthConfig.payRequest == this) {
					AuthConfig.responseXml = reply;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (AuthConfig.payRequest == this) {
				AuthConfig.payRequest = null;
			}
		} finally {
			setDone();
		}
	}

	/** A request of the given application with the terminal attributes every request carries. */
	static String requestXml(String application, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<CpPay application=\"" + application + "\" version=\"" + AuthConfig.version + "\" "
				+ "pluginVersion=\"" + AuthConfig.pluginVersion + "\" "
				+ "terminalModel=\"" + AuthConfig.terminalModel + "\" "
				+ "terminalOs=\"" + AuthConfig.terminalOs + "\" "
				+ "pluginSerialNo=\"" + AuthConfig.pluginSerialNo + "\" "
				+ "terminalPhysicalNo=\"" + AuthConfig.terminalPhysicalNo + "\">"
				+ content + "</CpPay>";
	}

	/**
	 * Makes request the one whose reply the senders wait for, dropping any earlier reply, under
	 * the lock that run() holds when it stores a reply.
	 */
	static void publish(PayRequest request) {
		synchronized (PayRequest.class) {
			AuthConfig.payRequest = request;
			AuthConfig.responseXml = null;
		}
	}

	/**
	 * Encrypts and sends requestXml, then polls for the reply as the other tasks do (every
	 * 300 ms, about 60 s). Returns the reply, null when none came, or "" when its signature or the
	 * encryption failed.
	 */
	static String exchange(Activity activity, String requestXml) {
		String body = "";
		try {
			body = AuthPluginData.encrypt(requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (body.equals("")) {
			return "";
		}
		PayRequest request = AuthPluginData.createRequest(InputState.httpUrl + "/cpServer", body);
		AuthConfig.requestExecutor = new RequestExecutor(activity);
		publish(request);
		AuthConfig.requestExecutor.runTask(request);
		for (int count = 0; AuthConfig.responseXml == null && count <= 200; count++) {
			if (AuthConfig.payRequest == null) {
				return null;
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String reply = AuthConfig.responseXml;
		AuthConfig.responseXml = null;
		if (reply == null) {
			return null;
		}
		return AuthPluginData.verifySignature(reply) ? reply : "";
	}

	/**
	 * Parses a reply from exchange in the given mode: null stays null, and a reply whose signature
	 * failed gives a response without a code.
	 */
	static PayResponse parse(String reply, XmlResponseParser parser, int mode) {
		if (reply == null) {
			return null;
		}
		if (reply.equals("")) {
			return new PayResponse(new ResponseContext());
		}
		try {
			parser.setParseMode(mode);
			parser.parse(new StringReader(reply));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser.getResponse();
	}
}
