/*
 * Stand-in for the card reader library's channel manager (outside code; no device here). It acts as
 * one simulated reader, "M35-SIM": searchDevices finds it, openDevice opens it, and exchangeData
 * answers every frame on the reader's own thread the way TransManager checks them: the 4-byte
 * prefix echoed, then type 01 frames carrying a message for the host (2-byte length, message,
 * result TLV) and type 00 frames carrying the final TLV result. The host message is this stand-in's
 * own format (the same 1-byte tag TLV as the frames); the taxi server stand-in answers it.
 * Reader-mode commands (FF ...) are not simulated and get status word 6D00.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommunicationManagerBase {
	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo deviceInfo);

		void discoverComplete();
	}

	/** What the simulated reader holds: its name and address, its terminal parameters, the card on it. */
	public static String readerName = "M35-SIM";
	public static String readerAddress = "00:0D:18:A0:35:01";
	public static String terminalId = "10000001";
	public static String merchantNo = "898110041110001";
	public static String merchantName = "出租车";
	public static String cardNo = "6222020200112233445";
	public static String batchNo = "000001";

	private static final Charset GBK = Charset.forName("GBK");
	private static final ExecutorService reader = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "M35-SIM");
		t.setDaemon(true);
		return t;
	});
	private static CommunicationManagerBase bluetooth;
	private static boolean paramsUpdated;
	private static int voucherNo;
	/** The transaction waiting for the host's answer: type, amount, voucher, old voucher, old batch. */
	private static byte[][] pending;

	private boolean open;

	public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
		if (channel == DeviceCommunicationChannel.AUDIOJACK) {
			return AudioJackManager.getInstance(context);
		}
		if (bluetooth == null) {
			bluetooth = new CommunicationManagerBase();
		}
		return bluetooth;
	}

	public static int searchDevices(final DeviceSearchListener listener, boolean audioJack, final boolean bluetooth,
			int timeoutSec, Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (bluetooth) {
				DeviceInfo info = new DeviceInfo();
				info.name = readerName;
				info.identifier = readerAddress;
				info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
				listener.discoverOneDevice(info);
			}
			listener.discoverComplete();
		});
		return 0;
	}

	/** 0 when opened; -5 for an identifier that is not this reader's. The audio jack passes null. */
	public int openDevice(String identifier) {
		if (identifier != null && !identifier.equals(readerAddress)) {
			return -5;
		}
		open = true;
		return 0;
	}

	public void closeResource() {
		open = false;
		cancelExchange();
	}

	public void cancelExchange() {
		pending = null;
	}

	public int printer(String identifier, byte[] content) {
		return open ? 0 : -4;
	}

	public int exchangeData(List<Byte> data, int timeoutMs, final CommunicationCallBack callBack) {
		if (!open) {
			return -1;
		}
		final byte[] request = new byte[data.size()];
		for (int i = 0; i < request.length; i++) {
			request[i] = data.get(i);
		}
		reader.execute(() -> {
			callBack.onSendOK();
			byte[] reply = answer(request);
			if (reply == null) {
				callBack.onError(14, "bad frame");
			} else {
				callBack.onReceive(reply);
			}
		});
		return 0;
	}

	static synchronized byte[] answer(byte[] request) {
		if (request.length > 0 && request[0] == (byte) 0xFF) {
			return new byte[] { 0x6D, 0x00 };
		}
		if (request.length < 8 || ((request[6] & 0xFF) << 8 | (request[7] & 0xFF)) + 8 != request.length) {
			return null;
		}
		byte[] prefix = copy(request, 0, 4);
		byte[] body = copy(request, 8, request.length);
		if (request[4] == 0x00) {
			return start(prefix, parse(body));
		}
		if (request[4] == 0x01 && pending != null) {
			return finish(prefix, request[5], body);
		}
		return frame(prefix, 0x00, 0x01, new byte[0]);
	}

	private static byte[] start(byte[] prefix, Map<Integer, byte[]> request) {
		byte[] type = request.get(0x03);
		if (type == null) {
			return frame(prefix, 0x00, 0x01, new byte[0]);
		}
		byte[] amount = request.containsKey(0x04) ? request.get(0x04) : new byte[6];
		switch (type[0]) {
		case (byte) 0xFC:
			return frame(prefix, 0x00, 0x00, tlv(0x03, type, 0x0B, ascii("00"), 0x16, ascii(terminalId),
					0x10, ascii(merchantNo), 0x11, merchantName.getBytes(GBK), 0xE1, ascii(paramsUpdated ? "1" : "0")));
		case (byte) 0xF9:
			paramsUpdated = true;
			return frame(prefix, 0x00, 0x00, tlv(0x03, type, 0x0B, ascii("00")));
		case 0x00:
		case 0x10:
		case 0x11:
		case 0x20:
		case (byte) 0xF8:
			byte[] voucher = type[0] == 0x11 || type[0] == 0x20 ? ascii(String.format("%06d", ++voucherNo)) : null;
			pending = new byte[][] { type, amount, voucher, request.get(0xAF), request.get(0xAE) };
			byte[] host = tlv(0x03, type, 0x04, amount, 0x0C, ascii(cardNo), 0x1A, new byte[] { (byte) (type[0] == 0x20 ? 2 : 1) },
					0x0F, voucher, 0x1D, ascii(batchNo), 0x16, ascii(terminalId), 0x10, ascii(merchantNo),
					0x11, merchantName.getBytes(GBK), 0xAF, pending[3], 0xAE, pending[4]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(host.length >> 8);
			out.write(host.length);
			out.write(host, 0, host.length);
			byte[] result = tlv(0x03, type, 0x04, amount, 0x0F, voucher, 0x1D, ascii(batchNo));
			out.write(result, 0, result.length);
			return frame(prefix, 0x01, 0x00, out.toByteArray());
		default:
			return frame(prefix, 0x00, 0x00, tlv(0x03, type, 0x0B, ascii("12"), 0x15, "不支持的交易".getBytes(GBK)));
		}
	}

	/** The host's answer (status 00), or no answer (0103 the app got none, 010A it could not send). */
	private static byte[] finish(byte[] prefix, byte status, byte[] body) {
		byte[][] txn = pending;
		pending = null;
		byte[] code = ascii("98");
		byte[] amount = txn[1];
		byte[] desc = "主机无应答".getBytes(GBK);
		if (status == 0x00 && body.length >= 2) {
			Map<Integer, byte[]> host = parse(copy(body, 2, body.length));
			code = host.containsKey(0x0B) ? host.get(0x0B) : ascii("96");
			amount = host.containsKey(0x04) ? host.get(0x04) : amount;
			desc = host.get(0x15);
		}
		return frame(prefix, 0x00, 0x00, tlv(0x03, txn[0], 0x0B, code, 0x04, amount, 0x0C, ascii(cardNo),
				0x0F, txn[2] != null ? txn[2] : txn[3], 0x1D, ascii(batchNo), 0x16, ascii(terminalId), 0x10, ascii(merchantNo), 0x15, desc));
	}

	private static Map<Integer, byte[]> parse(byte[] data) {
		Map<Integer, byte[]> map = new HashMap<>();
		for (int i = 0; i + 2 <= data.length && i + 2 + (data[i + 1] & 0xFF) <= data.length; i += 2 + (data[i + 1] & 0xFF)) {
			map.put(data[i] & 0xFF, copy(data, i + 2, i + 2 + (data[i + 1] & 0xFF)));
		}
		return map;
	}

	/** Records for (tag, value) pairs; a null value is left out. */
	private static byte[] tlv(Object... tagsAndValues) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			byte[] value = (byte[]) tagsAndValues[i + 1];
			if (value != null) {
				out.write((Integer) tagsAndValues[i]);
				out.write(value.length);
				out.write(value, 0, value.length);
			}
		}
		return out.toByteArray();
	}

	private static byte[] frame(byte[] prefix, int type, int status, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(prefix, 0, prefix.length);
		out.write(type);
		out.write(status);
		out.write(body.length >> 8);
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(Charset.forName("US-ASCII"));
	}

	private static byte[] copy(byte[] data, int from, int to) {
		byte[] out = new byte[to - from];
		System.arraycopy(data, from, out, 0, out.length);
		return out;
	}
}
