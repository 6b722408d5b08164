package com.valbedor.authplugin.core;

/**
 * Public keys read from a config element (parse mode 4).
 */
public final class PublicKeyStore {
	final ResponseContext owner;
	private String umsPinPubKey;
	private String frontPubKey;

	public PublicKeyStore(ResponseContext owner) {
		this.owner = owner;
	}

	public final void setUmsPinPubKey(String umsPinPubKey) {
		this.umsPinPubKey = umsPinPubKey;
	}

	public final void setFrontPubKey(String frontPubKey) {
		this.frontPubKey = frontPubKey;
	}
}
