package stub.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the server of the debit-card auth plug-in (com.valbedor.authplugin), which cannot
 * be had, for tests and local runs on 127.0.0.1. JDK only. It answers POST /cpServer: the body is
 * base64(RSA(server key, AES key)) "|" base64(AES/CBC(XML)), the XML a
 * {@code <CpPay application="X.Req">} request; the reply is plain XML signed with the server key
 * (SHA256withRSA, base64, in a signature element that the signature leaves out).
 * <ul>
 * <li>Init.Req opens a session (pluginSerialNo) for a known merchant and hands out the PIN key and
 * the merchant's config file, with its digest bound to the terminal;</li>
 * <li>SendDynamicSms.Req makes a 6-digit code for a mobile (printed, and kept for
 * {@link #lastSmsCode}); CheckDynamicSms.Req checks it;</li>
 * <li>AuthName.Req decrypts the PIN block and checks PIN, identity and reserved mobile (which
 * must have passed the SMS check) against the card, and signs the result (respSign);</li>
 * <li>CheckBankCard.Req, GetSupportBankList.Req and GetFeedback.Req.</li>
 * </ul>
 * The answers are computed from the request, the sessions and data/auth-plugin.properties.
 * Start: java stub.auth.AuthPluginServer [port] (default 18093; -Dauthplugin.data=file); the
 * plug-in finds it through -Dauthplugin.server=http://127.0.0.1:port (InputState).
 */
public final class AuthPluginServer {

	public static final int DEFAULT_PORT = 18093;

	private final Properties data = new Properties();
	private final PrivateKey key;
	private final SecureRandom random = new SecureRandom();
	/** pluginSerialNo -> session */
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private HttpServer http;
	private ExecutorService executor;

	private static final class Session {
		final String merchant;
		/** mobiles whose SMS code was checked */
		final List<String> verifiedMobiles = new ArrayList<>();

		Session(String merchant) {
			this.merchant = merchant;
		}
	}

	public AuthPluginServer() throws Exception {
		this(Paths.get(System.getProperty("authplugin.data", "stubs/server/data/auth-plugin.properties")));
	}

	public AuthPluginServer(Path dataFile) throws Exception {
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data.load(in);
		}
		key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.getProperty("privateKey"))));
	}

	public synchronized void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/cpServer", this::handle);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The last SMS code sent to the mobile, or null. */
	public String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Feedback received so far, "realName|idType|idNo|mobile|text" each. */
	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				reply = "POST only";
			} else {
				Element request = decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				reply = sign(answer(request));
			}
		} catch (Exception e) {
			status = 400;
			reply = "bad request: " + e;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Element decrypt(String body) throws Exception {
		String[] parts = body.trim().split("\\|");
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(parts[0]));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
		byte[] xml = aes.doFinal(Base64.getMimeDecoder().decode(parts[1]));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	private String sign(String xml) throws Exception {
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key);
		signer.update(xml.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		int end = xml.lastIndexOf("</CpPay>");
		return xml.substring(0, end) + "<signature>" + signature + "</signature>" + xml.substring(end);
	}

	/** The reply XML for one request. */
	private String answer(Element request) throws Exception {
		String application = request.getAttribute("application");
		if (application.equals("Init.Req")) {
			return init(request);
		}
		Session session = sessions.get(request.getAttribute("pluginSerialNo"));
		if (session == null) {
			return reply(application, "0103", "插件未初始化", "");
		}
		switch (application) {
			case "SendDynamicSms.Req":
				return sendSms(request);
			case "CheckDynamicSms.Req":
				return checkSms(request, session);
			case "AuthName.Req":
				return authName(request, session);
			case "CheckBankCard.Req":
				return checkCard(request, session);
			case "GetSupportBankList.Req":
				return bankList();
			case "GetFeedback.Req":
				return feedback(request);
			default:
				return reply(application, "9999", "不支持的交易", "");
		}
	}

	private String init(Element request) throws Exception {
		String merchant = text(request, "merchantId");
		if (data.getProperty("merchant." + merchant + ".name") == null) {
			return reply("Init.Req", "0102", "商户未开通", "");
		}
		String serialNo = String.format("PS%016d", random.nextLong() & Long.MAX_VALUE).substring(0, 18);
		sessions.put(serialNo, new Session(merchant));
		String config = "<config version=\"" + request.getAttribute("pluginVersion") + "\">"
				+ element("authType", merchant(merchant, "authType"))
				+ element("bizType", merchant(merchant, "bizType"))
				+ element("smsFlag", merchant(merchant, "smsFlag"))
				+ element("smsSupportFlag", merchant(merchant, "smsSupportFlag"))
				+ element("dcType", merchant(merchant, "dcType"))
				+ element("testAuthValue", merchant(merchant, "authValue.test"))
				+ element("proAuthValue", merchant(merchant, "authValue.pro"))
				+ "</config>";
		String hash = sha256Hex(config.trim() + request.getAttribute("terminalPhysicalNo"));
		String body = element("configVersion", text(request, "configVersion"))
				+ element("cardTypeSupport", merchant(merchant, "cardTypeSupport"))
				+ element("keyVersion", "01")
				+ element("pinPublicKey", data.getProperty("publicKey"))
				+ element("configFile", config)
				+ element("msgExt", "")
				+ element("configFileHash", hash);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay application=\"Init.Rsp\" pluginSerialNo=\""
				+ serialNo + "\">" + element("respCode", "0000") + element("respDesc", "成功") + body + "</CpPay>";
	}

	private String sendSms(Element request) {
		String mobile = text(request, "mobile");
		if (!mobile.matches("\\d{7,11}")) {
			return reply("SendDynamicSms.Req", "0203", "手机号码无效", "");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[auth stand-in] SMS to " + mobile + ": " + code);
		return reply("SendDynamicSms.Req", "0000", "成功", "");
	}

	private String checkSms(Element request, Session session) {
		String mobile = text(request, "mobile");
		String code = smsCodes.get(mobile);
		if (code == null) {
			return reply("CheckDynamicSms.Req", "0202", "请先获取短信验证码", "");
		}
		if (!code.equals(text(request, "mobileMac"))) {
			return reply("CheckDynamicSms.Req", "0201", "短信验证码错误", "");
		}
		smsCodes.remove(mobile);
		synchronized (session) {
			session.verifiedMobiles.add(mobile);
		}
		return reply("CheckDynamicSms.Req", "0000", "成功", "");
	}

	private String authName(Element request, Session session) throws Exception {
		String app = "AuthName.Req";
		if (!session.merchant.equals(text(request, "appSysId"))) {
			return reply(app, "0102", "商户未开通", "");
		}
		String cardNo = text(request, "cardNo");
		String[] card = card(cardNo);
		if (card == null) {
			return reply(app, "0301", "卡号不存在", "");
		}
		if (!merchant(session.merchant, "cardTypeSupport").contains(card[6])) {
			return reply(app, "0306", "不支持该卡种", "");
		}
		String name = text(request, "usrName");
		String idType = text(request, "certType");
		String idNo = text(request, "certNo");
		if ((!name.isEmpty() && !name.equals(card[0])) || (!idType.isEmpty() && !idType.equals(card[1]))
				|| (!idNo.isEmpty() && !idNo.equalsIgnoreCase(card[2]))) {
			return reply(app, "0302", "身份信息不符", "");
		}
		String pin = text(request, "pin");
		String phone = text(request, "cardPhone");
		if (pin.isEmpty() && phone.isEmpty()) {
			return reply(app, "0305", "认证要素不足", "");
		}
		if (!pin.isEmpty() && !card[3].equals(pin(pin))) {
			return reply(app, "0303", "密码错误", "");
		}
		if (!phone.isEmpty()) {
			if (!phone.equals(card[4])) {
				return reply(app, "0304", "手机号与银行预留不符", "");
			}
			synchronized (session) {
				if (!session.verifiedMobiles.remove(phone)) {
					return reply(app, "0202", "请先验证短信验证码", "");
				}
			}
		}
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key);
		signer.update((session.merchant + "|" + cardNo + "|" + card[1] + "|" + card[2] + "|"
				+ System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
		return reply(app, "0000", "认证成功", element("respSign", Base64.getEncoder().encodeToString(signer.sign())));
	}

	private String checkCard(Element request, Session session) {
		String app = "CheckBankCard.Req";
		String pan = text(request, "pan");
		String[] card = card(pan);
		if (card == null) {
			return reply(app, "0301", "卡号不存在", "");
		}
		if (!merchant(session.merchant, "cardTypeSupport").contains(card[6])) {
			return reply(app, "0306", "不支持该卡种", "");
		}
		String bankName = data.getProperty("bank." + card[5], "").split("\\|")[0];
		return reply(app, "0000", "成功", element("pan", pan)
				+ element("panType", card[6].equals("01") ? "借记卡" : "信用卡")
				+ element("panBankName", bankName)
				+ element("panBankId", card[5])
				+ element("isMob", "0") + element("isCVN2", "1") + element("isExpire", "1") + element("isSMS", "0"));
	}

	private String bankList() {
		StringBuilder banks = new StringBuilder();
		for (String name : new TreeSet<>(data.stringPropertyNames())) {
			if (name.startsWith("bank.")) {
				String[] bank = data.getProperty(name).split("\\|");
				banks.append("<supportBankList>").append(element("bankName", bank[0]))
						.append(element("creditCard", bank[1])).append(element("debitCard", bank[2]))
						.append("</supportBankList>");
			}
		}
		return reply("GetSupportBankList.Req", "0000", "成功", banks.toString());
	}

	private String feedback(Element request) throws Exception {
		String comments = URLDecoder.decode(text(request, "comments"), "UTF-8").trim();
		String mobile = text(request, "mobileNumber");
		if (comments.isEmpty() || comments.length() > 500) {
			return reply("GetFeedback.Req", "0401", "意见内容无效", "");
		}
		if (!mobile.matches("\\d{7,11}")) {
			return reply("GetFeedback.Req", "0203", "手机号码无效", "");
		}
		synchronized (this) {
			feedback.add(text(request, "realName") + "|" + text(request, "idType") + "|" + text(request, "idNo")
					+ "|" + mobile + "|" + comments);
		}
		return reply("GetFeedback.Req", "0000", "意见提交成功", "");
	}

	/** The PIN digits from an encrypted PIN block: length, BCD digits, F padding. */
	private String pin(String encrypted) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		byte[] block = rsa.doFinal(Base64.getMimeDecoder().decode(encrypted));
		StringBuilder digits = new StringBuilder();
		for (int i = 1; i < block.length; i++) {
			digits.append(String.format("%02X", block[i] & 0xff));
		}
		int length = block[0];
		return length >= 0 && length <= digits.length() ? digits.substring(0, length) : "";
	}

	private String[] card(String number) {
		String card = data.getProperty("card." + number);
		return card == null ? null : card.split("\\|");
	}

	private String merchant(String merchant, String name) {
		return data.getProperty("merchant." + merchant + "." + name, "");
	}

	private static String reply(String request, String code, String desc, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay application=\""
				+ request.replace(".Req", ".Rsp") + "\">" + element("respCode", code)
				+ element("respDesc", desc) + body + "</CpPay>";
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}

	private static String text(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		return "";
	}

	private static String sha256Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static void main(String[] args) throws Exception {
		AuthPluginServer server = new AuthPluginServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Auth plug-in server stand-in on " + server.baseUrl());
	}
}
