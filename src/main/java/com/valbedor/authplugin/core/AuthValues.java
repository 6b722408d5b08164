package com.valbedor.authplugin.core;

/**
 * The app-signature digests the config allows, for the test and the product environment (parse
 * mode 9).
 */
public final class AuthValues {
	final ResponseContext owner;
	private String testAuthValue;
	private String proAuthValue;

	public AuthValues(ResponseContext owner) {
		this.owner = owner;
	}

	public final void setTestAuthValue(String testAuthValue) {
		this.testAuthValue = testAuthValue;
	}

	public final void setProAuthValue(String proAuthValue) {
		this.proAuthValue = proAuthValue;
	}

	public final String getTestAuthValue() {
		return testAuthValue;
	}

	public final String getProAuthValue() {
		return proAuthValue;
	}
}
