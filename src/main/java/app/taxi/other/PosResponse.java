package app.taxi.other;

/**
 * The taxi server's answer to a relayed reader message (msgType 1).
 */
public class PosResponse {
	private String msgType;
	private String msgData;
	private String respCode;
	private String respDesc;

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}

	public String getData() {
		return msgData;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
