/*
 * Posts an XML body on a background task and publishes the reply through shared AppState fields.
 * perform() builds the URL and picks either a direct connection or a gateway proxy from the active
 * mobile network's extra info. It then sets headers and the session id, writes the body and reads
 * the status. Several of the failures along the way set AppState.networkState to 0 and are logged
 * instead of thrown.
 */
package app.taxi.other;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends the body as a UTF-8 XML POST and returns the HTTP status: -1 when cancelled, -2 when no
 * status could be read. The response text is delivered only through AppState.response.
 */
public class HttpPostTask extends BaseTask {
	private String url = "";
	private String body = "";
	private String requestTag = "";

	public HttpPostTask(TaskListener listener, String url, String body, String requestTag) {
		super(listener);
		CommonUtil.logMessage("url = " + url);
		this.url = url;
		this.body = body;
		this.requestTag = requestTag;
		this.cancelled = false;
	}

	@Override
	public Integer perform() {
		URL url = null;
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		StringBuffer stringBuffer = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		try {
			// The URL is trimmed first. A malformed one returns -2 before any network check.
			url = new URL(this.url.trim());
		} catch (MalformedURLException e) {
			AppState.networkState = 0;
			e.printStackTrace();
			return Integer.valueOf(-2);
		}
		// "connectivity" is the system connectivity service name. AppState.context must be set
		// before the task runs, because it is dereferenced here.
		ConnectivityManager connectivityManager = (ConnectivityManager) AppState.context.getSystemService("connectivity");
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// getType() 0 is ConnectivityManager.TYPE_MOBILE, so only a mobile network is checked
			// for a WAP access point. Wi-Fi, other types and no active network all take a direct
			// connection.
			if ((info != null) && (info.isAvailable()) && (info.getType() == 0)) {
				// The extra info is lower-cased so the matches below ignore case. A null value
				// becomes "" and falls to the direct branch.
				String type = (info.getExtraInfo() == null) ? "" : info.getExtraInfo().toLowerCase();
				String typeMessage = "ni.getType() =" + type;
				// WAP access points only reach the network through the carrier's gateway proxy
				if ((type.equals("cmwap")) || (type.equals("uniwap")) || (type.equals("3gwap"))) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
					try {
						// If opening through the proxy throws, connection stays null and perform()
						// returns -2 below. networkState is left unchanged on this path.
						connection = (HttpURLConnection) url.openConnection(proxy);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (type.equals("ctwap")) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
					try {
						connection = (HttpURLConnection) url.openConnection(proxy);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						connection = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						AppState.networkState = 0;
						e.printStackTrace();
					}
				}
			} else {
				try {
					connection = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					AppState.networkState = 0;
					e.printStackTrace();
				}
			}
		} else {
			try {
				connection = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				AppState.networkState = 0;
				e.printStackTrace();
			}
		}
		// Every branch whose open call threw ends here with -2.
		if (connection == null) {
			return Integer.valueOf(-2);
		}
		connection.setConnectTimeout(AppState.connectTimeout);
		connection.setRequestProperty("Authorization", "Basic");
		connection.setRequestProperty("User-Agent", "Mozilla/5.0");
		// The sessionID header is sent only when AppState.sessionId is not empty.
		if (!AppState.sessionId.equals("")) {
			connection.setRequestProperty("sessionID", AppState.sessionId);
		}
		connection.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			AppState.networkState = 0;
			e.printStackTrace();
		}
		try {
			// The body is trimmed and encoded as UTF-8 to match the Content-type header. A failed
			// write is logged, and the status is still requested afterwards.
			connection.getOutputStream().write(this.body.trim().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			AppState.networkState = 0;
			e.printStackTrace();
		} catch (IOException e) {
			AppState.networkState = 0;
			e.printStackTrace();
		}
		// -2 remains when getResponseCode throws. HttpURLConnection itself can also return -1 for
		// a reply that is not valid HTTP, so a -1 result does not always mean cancelled.
		int responseCode = -2;
		try {
			responseCode = connection.getResponseCode();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		CommonUtil.logMessage("responseCode = " + responseCode);
		// A cancelled task reports -1 whatever the server answered, and leaves
		// AppState.response untouched.
		if (this.cancelled) {
			responseCode = -1;
		} else if ((responseCode >= 200) && (responseCode <= 299) && (AppState.response == null)) {
			try {
				inputStream = connection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed getInputStream is replaced by an empty stream, so the loop below stores
				// an empty string.
				inputStream = new ByteArrayInputStream(new byte[0]);
			}
			// No charset is given, so the platform default is used; on Android that is UTF-8.
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);
			stringBuffer = new StringBuffer();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips line breaks, so lines are joined with no separator. For
					// example, "<a>" newline "<b>" is stored as "<a><b>".
					stringBuffer.append(line);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// A response whose requestTag no longer matches AppState.taskName is discarded by
			// leaving response null.
			if (!this.requestTag.equals(AppState.taskName)) {
				AppState.response = null;
			} else {
				AppState.response = stringBuffer.toString();
			}
		} else {
			// A non-2xx status, or a body already present, replaces response with "".
			AppState.response = "";
		}
		// Each close has its own try, so one failing close does not skip the others. All three are
		// null when the read branch was not taken.
		if (inputStreamReader != null) {
			try {
				inputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			// Releases the connection whatever status was read.
			connection.disconnect();
		}
		return Integer.valueOf(responseCode);
	}
}
