package com.valbedor.authplugin.core;

/**
 * Server addresses and the last transport error. The launch request's env picks one of the three
 * base URLs into httpUrl. All point at this machine; the system property authplugin.server (for
 * example http://127.0.0.1:28093) replaces the default, and tests may also set the fields.
 */
public final class InputState {
	public static String productUrl = System.getProperty("authplugin.server", "http://127.0.0.1:18093");
	public static String testUrl = productUrl;
	public static String innerTestUrl = productUrl;
	public static String httpUrl = productUrl;

	/** Code and text of the last failed exchange (an HTTP status), "" when none. */
	public static String errorCode = "";
	public static String errorMessage = "";

	/** True while the PIN keyboard is open. */
	public static boolean active;
}
