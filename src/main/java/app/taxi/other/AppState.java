package app.taxi.other;

import android.app.Activity;
import android.content.Context;

/**
 * State the taxi screens share, and the taxi server settings: its address and the key material it
 * knows this app by (keyword, and encodedKey, the Base64 of the 24-byte key that wraps each
 * session key). Tests may point serverUrl at another port.
 */
public class AppState {
	public static String serverUrl = "http://127.0.0.1:5002/pay/merPulg!taxiIn.ac";
	public static String keyword = "taxi-pos";
	public static String encodedKey = "dzIzCXGhbgTPA8zl/+d+OHeaeKsZsP3f";

	public static Context context;
	public static Activity currentActivity;
	public static int screenWidth, screenHeight, popupHeight;
	// 0 sign-in, 1 sale, 2 contactless sale, 3 balance query
	public static int menuMode;
	public static double payAmount;
	// the reader's message for the host, as hex
	public static String msgData;
	public static String misc1 = "", misc2 = "";
	public static String terminalId, merchantNo;
	public static TransactionRecord transactionRecord;
	public static int selectedIndex;
	public static boolean hasMoreOrders;

	public static String response, taskName, sessionKey, sessionId = "";
	public static HttpPostTask requestTask;
	public static TaskExecutor taskExecutor;
	public static int networkType, networkState, connectTimeout = 30000;
	public static boolean running = true;
}
