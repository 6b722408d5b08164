package com.valbedor.authplugin.core;

/**
 * Response code and description of a server reply. An empty one (no code) stands for a reply whose
 * signature failed.
 */
public final class PayResponse {
	final ResponseContext owner;
	private String respCode;
	private String respDesc;

	public PayResponse(ResponseContext owner) {
		this.owner = owner;
	}

	public final void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public final void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public final String getRespCode() {
		return respCode;
	}

	public final String getRespDesc() {
		return respDesc;
	}

	public final String getCode() {
		return respCode;
	}

	public final String getDesc() {
		return respDesc;
	}
}
