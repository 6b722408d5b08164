/*
 * Holds one server response: a flag, an error code and message, a crc and a DataPackage carrying
 * the payload. parseJson fills it from the response text and toJson writes it back out. The
 * DataPackage is built with the SessionInfo and PublicKeyProvider passed to the constructor, and
 * callers read the payload through getDataPackage().getData().
 */
package com.lanvelix.cbframework.session;

import com.lanvelix.cbframework.common.exception.CBParseException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ResponseEnvelope
 * @Description: 响应Envelope
 */
public final class ResponseEnvelope implements Serializable {

	private SessionInfo sessionInfo;
	private PublicKeyProvider keyProvider;
	private int pkgFlag;
	private int errCode = 0;
	private String errMsg = null;
	private DataPackage dataPackage;
	private int crc;

	public ResponseEnvelope(SessionInfo sessionInfo, PublicKeyProvider keyProvider) {
		this.sessionInfo = sessionInfo;
		this.keyProvider = keyProvider;
		
		errCode = 0;
		errMsg = "";
		// pkgFlag becomes 1 only when session information is supplied; otherwise it keeps the
		// default 0.
		if (sessionInfo != null) {
			this.pkgFlag = 1;
		}
	}


	/**
	 * 将ResponseEnvelope转换成Json数据
	 */
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("pkgFlag", this.pkgFlag);
			json.put("errCode", this.errCode);
			json.put("errMsg", this.errMsg);
			if (this.dataPackage != null) {
				json.put("dataPackage", this.dataPackage.toJson());
			}
			json.put("crc", this.crc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 解析Json数据
	 * @param str
	 * @throws CBParseException
	 */
	public final void parseJson(String str) throws CBParseException {
		try {
			JSONObject jsonObj = new JSONObject(str);
			try {
				// getJSONObject throws when dataPackage is absent, so such a response fails as
				// CBParseException. pkgFlag and errCode default to 0, and errMsg stays empty when
				// it is missing.
				JSONObject dataPackage = jsonObj.getJSONObject("dataPackage");
				this.pkgFlag = jsonObj.optInt("pkgFlag");
				this.errCode = jsonObj.optInt("errCode");
				if (jsonObj.has("errMsg")) {
					this.errMsg = jsonObj.getString("errMsg");
				}
				
				// The payload is parsed only into a new package; if one already exists, from
				// getDataPackage or an earlier parse, the incoming dataPackage is left unparsed.
				if (this.dataPackage == null) {
					this.dataPackage = new DataPackage(this.sessionInfo, this.keyProvider);
					this.dataPackage.parse(dataPackage);
				}
				return;
			} catch (Exception ex) {
				throw new CBParseException(ex, "");
			}
		} catch (Exception exx) {
			throw new CBParseException(exx, "");
		}
	}

	public final DataPackage getDataPackage() {
		if (this.dataPackage == null) {
			this.dataPackage = new DataPackage(this.sessionInfo, this.keyProvider);
		}
		return this.dataPackage;
	}
}
