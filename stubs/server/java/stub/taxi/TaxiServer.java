/*
 * Stand-in for the taxi payment server (JDK only). It answers the POS module's POSTs:
 * body "B64(keyword)|B64(session key wrapped by the app key)|B64(3DES(xml, session key))|B64(SHA-1(xml))",
 * reply "flag|B64(3DES(reply xml, session key))|B64(message)", flag 1 ok, 0 refused.
 * <taxiTrans> msgType 1 relays the reader's host message to the acquirer host inside this stand-in
 * (Host: sign-in, card balances, sales, balance queries, order queries) and returns the host's answer;
 * msgType 2 pages through the orders the host recorded, newest first.
 * Start: new TaxiServer().start(5002) ... stop(), or main [port] (default 5002).
 */
package stub.taxi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class TaxiServer {
	/** Apps this server knows: keyword -> Base64 of the 24-byte key that wraps their session keys. */
	public final Map<String, String> appKeys = new HashMap<>();
	/** Card number -> balance in fen. */
	public final Map<String, Long> balances = new HashMap<>();
	/** Terminals that signed in. */
	public final List<String> signedIn = new ArrayList<>();
	public final List<Map<String, String>> orders = new ArrayList<>();

	private static final Charset GBK = Charset.forName("GBK");
	private HttpServer server;

	public TaxiServer() {
		appKeys.put("taxi-pos", "dzIzCXGhbgTPA8zl/+d+OHeaeKsZsP3f");
		balances.put("6222020200112233445", 50000L);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5002;
		new TaxiServer().start(port);
		System.out.println("taxi stand-in on http://127.0.0.1:" + port + "/pay/merPulg!taxiIn.ac");
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] reply = answer(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	synchronized String answer(String body) {
		String[] parts = body.trim().split("\\|");
		if (parts.length != 4) {
			return refuse("请求格式错误");
		}
		Base64.Decoder b64 = Base64.getMimeDecoder();
		try {
			String appKey = appKeys.get(new String(b64.decode(parts[0]), StandardCharsets.UTF_8));
			if (appKey == null) {
				return refuse("商户未登记");
			}
			byte[] sessionKey = des("DESede/ECB/NoPadding", Cipher.DECRYPT_MODE, b64.decode(parts[1]), b64.decode(appKey));
			byte[] xml = des("DESede/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, b64.decode(parts[2]), sessionKey);
			if (!MessageDigest.isEqual(MessageDigest.getInstance("SHA-1").digest(xml), b64.decode(parts[3]))) {
				return refuse("报文摘要不符");
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			String msgType = text(doc, "msgType");
			String replyXml;
			if ("1".equals(msgType)) {
				replyXml = relay(text(doc, "msgData"));
			} else if ("2".equals(msgType)) {
				replyXml = orderPage(Integer.parseInt(text(doc, "pageNum")), Integer.parseInt(text(doc, "pageSize")));
			} else {
				return refuse("未知的消息类型");
			}
			return "1|" + Base64.getEncoder().encodeToString(des("DESede/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE,
					replyXml.getBytes(StandardCharsets.UTF_8), sessionKey)) + "|" + b64("成功");
		} catch (Exception e) {
			return refuse("请求无法解析: " + e.getMessage());
		}
	}

	private String relay(String msgData) {
		byte[] message = hexToBytes(msgData);
		if (message.length < 2 || ((message[0] & 0xFF) << 8 | (message[1] & 0xFF)) != message.length - 2) {
			return "<taxiTrans><msgType>1</msgType><msgData></msgData><respCode>0001</respCode><respDesc>主机报文长度错误</respDesc></taxiTrans>";
		}
		byte[] host = hostAnswer(parse(message, 2));
		byte[] framed = new byte[host.length + 2];
		framed[0] = (byte) (host.length >> 8);
		framed[1] = (byte) host.length;
		System.arraycopy(host, 0, framed, 2, host.length);
		return "<taxiTrans><msgType>1</msgType><msgData>" + bytesToHex(framed)
				+ "</msgData><respCode>0000</respCode><respDesc>成功</respDesc></taxiTrans>";
	}

	/** The acquirer host: answers one reader message with a response code (0B), an amount (04) and a text (15). */
	private byte[] hostAnswer(Map<Integer, byte[]> msg) {
		int type = msg.containsKey(0x03) ? msg.get(0x03)[0] & 0xFF : -1;
		String terminal = ascii(msg.get(0x16));
		String card = ascii(msg.get(0x0C));
		byte[] amountBcd = msg.containsKey(0x04) ? msg.get(0x04) : new byte[6];
		long amount = Long.parseLong(bytesToHex(amountBcd));
		Long balance = balances.get(card);
		switch (type) {
		case 0x00:
			if (terminal.isEmpty()) {
				return host("03", amountBcd, "终端号缺失");
			}
			if (!signedIn.contains(terminal)) {
				signedIn.add(terminal);
			}
			return host("00", amountBcd, "签到成功");
		case 0x10:
			return balance == null ? host("14", amountBcd, "无效卡号") : host("00", bcd(balance), "查询成功");
		case 0x11:
		case 0x20:
			String code = !signedIn.contains(terminal) ? "A0" : balance == null ? "14" : amount <= 0 ? "13"
					: amount > balance ? "51" : "00";
			if ("00".equals(code)) {
				balances.put(card, balance - amount);
			}
			Map<String, String> order = new HashMap<>();
			order.put("merchantId", ascii(msg.get(0x10)));
			order.put("merchantName", new String(msg.containsKey(0x11) ? msg.get(0x11) : new byte[0], GBK));
			order.put("payStatus", "00".equals(code) ? "1" : "2");
			order.put("respCode", code);
			order.put("merchantOrderId", terminal + ascii(msg.get(0x1D)) + ascii(msg.get(0x0F)));
			order.put("merchantOrderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			order.put("merchantOrderAmt", Long.toString(amount));
			order.put("merchantOrderDesc", "出租车车费");
			order.put("payType", type == 0x20 ? "20" : "11");
			order.put("pan", card.length() > 10 ? card.substring(0, 6) + "******" + card.substring(card.length() - 4) : card);
			order.put("cardType", "借记卡");
			order.put("bankName", "银联");
			order.put("transId", ascii(msg.get(0x0F)) + "|" + ascii(msg.get(0x1D)));
			orders.add(order);
			return host(code, amountBcd, "00".equals(code) ? "交易成功" : "交易失败");
		case 0xF8:
			String transId = ascii(msg.get(0xAF)) + "|" + ascii(msg.get(0xAE));
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).get("transId").equals(transId)) {
					return host(orders.get(i).get("respCode"), bcd(Long.parseLong(orders.get(i).get("merchantOrderAmt"))),
							"原交易" + ("1".equals(orders.get(i).get("payStatus")) ? "成功" : "失败"));
				}
			}
			return host("25", amountBcd, "原交易不存在");
		default:
			return host("12", amountBcd, "无效交易");
		}
	}

	private String orderPage(int pageNum, int pageSize) {
		StringBuilder sb = new StringBuilder("<taxiTrans><msgType>2</msgType><respCode>0000</respCode><misc1></misc1><misc2></misc2>");
		sb.append("<orderCount>").append(orders.size()).append("</orderCount><pageNum>").append(pageNum)
				.append("</pageNum><pageSize>").append(pageSize).append("</pageSize><payStatus></payStatus><List>");
		for (int i = orders.size() - 1 - (pageNum - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
			sb.append("<orderInfo>");
			for (String field : new String[] { "merchantId", "merchantName", "payStatus", "merchantOrderId",
					"merchantOrderTime", "merchantOrderAmt", "merchantOrderDesc", "payType", "pan", "cardType",
					"bankName", "transId" }) {
				sb.append('<').append(field).append('>').append(orders.get(i).get(field)).append("</").append(field).append('>');
			}
			sb.append("</orderInfo>");
		}
		return sb.append("</List></taxiTrans>").toString();
	}

	private static byte[] host(String code, byte[] amount, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] record : new Object[][] { { 0x0B, code.getBytes(StandardCharsets.US_ASCII) }, { 0x04, amount },
				{ 0x15, text.getBytes(GBK) } }) {
			byte[] value = (byte[]) record[1];
			out.write((Integer) record[0]);
			out.write(value.length);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	private static Map<Integer, byte[]> parse(byte[] data, int from) {
		Map<Integer, byte[]> map = new HashMap<>();
		for (int i = from; i + 2 <= data.length && i + 2 + (data[i + 1] & 0xFF) <= data.length; i += 2 + (data[i + 1] & 0xFF)) {
			byte[] value = new byte[data[i + 1] & 0xFF];
			System.arraycopy(data, i + 2, value, 0, value.length);
			map.put(data[i] & 0xFF, value);
		}
		return map;
	}

	private static byte[] des(String transformation, int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength() == 0 ? "" : doc.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static String refuse(String message) {
		return "0||" + b64(message);
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String ascii(byte[] value) {
		return value == null ? "" : new String(value, StandardCharsets.US_ASCII);
	}

	private static byte[] bcd(long fen) {
		return hexToBytes(String.format("%012d", fen));
	}

	private static byte[] hexToBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
