package com.valbedor.authplugin.core;

/**
 * What the user authenticates with: identity, card and phone.
 */
public final class AuthData {
	private String merchantId;
	private String authType;
	private String name;
	private String idType;
	private String idNo;
	private String cardNo;
	private String phone;

	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public final String getAuthType() {
		return authType;
	}

	public final void setAuthType(String authType) {
		this.authType = authType;
	}

	public final String getName() {
		return name;
	}

	public final String getRealName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getIdType() {
		return idType;
	}

	public final void setIdType(String idType) {
		this.idType = idType;
	}

	public final String getIdNo() {
		return idNo;
	}

	public final void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public final String getCardNo() {
		return cardNo;
	}

	public final void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getMobileNumber() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}
}
