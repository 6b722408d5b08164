/*
 * Runs a payment transaction between an app, a card device and a server through one shared
 * TransManager built by getInstance(Context). The intended order is getInstance(Context), then
 * initialize (which starts the sender thread and headset listener), then activateDevice or
 * checkDeviceAvailable, then execute. execute sets STATE_WAITING_M352POSP, and transStart opens
 * the device and queues the packet on SendCMDThread, which calls sendAudioCmd and exchangeData.
 * Replies arrive in CommunicationCallBackImp.onReceive: type 0x01 sets STATE_WAITING_POSP2M35 and
 * hands a message to the app for the server. The app's receivePospData then sets
 * STATE_WAITING_M352CLIENT and relays the server reply, and type 0x00 delivers the result and
 * returns to STATE_IDLE. Failures go through failCloseIdle, which resets to idle and calls
 * onTradeFail.
 */
package com.landicorp.mism35.trans.baseClass;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.mism35.trans.baseInterface.TransCallBack;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.api.HeadsetPlugReceiver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 交易管理接口，包括服务器通讯流程
 * 
 */

public class TransManager implements
		HeadsetPlugReceiver.OnHeadsetDetechedChangeListener {

	/**
	 * The single shared instance; getInstance() returns null until getInstance(Context) has
	 * created it.
	 */
	private static TransManager transManager;

	private Context mContext;

	/**
	 * When true, transStart skips the random and onTradeStart, sendAudioCmd sends commands without
	 * a prefix, and onReceive forwards raw reply hex to onTradeToApp; execute resets it to false.
	 */
	public boolean readerMode = false;


	public CommunicationManagerBase mCommunicateManager = null;
	private HeadsetPlugReceiver mHeadsetPlugReceiver;
	private HandlerThread mBroadRecvThread;
	private Handler mBroadRecvHandler;
	public DeviceInfo mDeviceInfo;


	public TransCallBack transCallBack;

	/**
	 * Eight hex characters (four bytes), made fresh by transStart for each transaction, prefixed
	 * to outgoing commands and matched against the first four reply bytes when useRandom is on.
	 */
	private String random;

	private SendCMDThread mSendCMDThread;
	/**
	 * Created inside SendCMDThread.run on that thread's looper; sendMSG dereferences it, so it
	 * only exists after initialize and is null again after uninitialize.
	 */
	private Handler mSendCMDHandler;
	boolean DEBUG = true;
	private boolean useRandom = true;

	public enum TransManagerState {
		STATE_UNINITIALIZED,
		STATE_IDLE,
		STATE_WAITING_M352POSP,
		STATE_WAITING_POSP2M35,
		STATE_WAITING_M352CLIENT, 
	}

	/**
	 * The transitions below are made while holding mStateLock; setState itself takes no lock.
	 */
	public TransManagerState mState = TransManagerState.STATE_UNINITIALIZED;

	private final Object mStateLock = new Object();

	private static final String DEBUG_TAG = "TransManager";

	private static final String libVersion = "MPOS_FINANCIALLIB_ANDROID_V1.0.14a";

	public CommunicationCallBack communicationCallBack = new CommunicationCallBackImp();
	/**
	 * In seconds; sendAudioCmd multiplies by 1000, so the default 60 becomes 60000 ms for
	 * exchangeData.
	 */
	private int timeout = 60;

	/**
	 * Private, so instances come only from getInstance(Context); the headset receiver is fetched
	 * here but registered only in initialize.
	 */
	private TransManager(Context c) {
		super();

		this.mContext = c;
		this.mHeadsetPlugReceiver = HeadsetPlugReceiver
				.getInstance();
	}

	private void LOGD(String s) {
		// 调试日志在此版本中不输出
	}

	/**
	 * Returns 0 when an active network exists and reports available, and -1 otherwise, including
	 * when there is no active network.
	 */
	private int checkConnectState() {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.isAvailable()) {
				return 0;
			}
		}

		return -1;
	}

	public static TransManager getInstance() {
		return transManager;
	}

	/**
	 * Creates the instance on first call; later calls keep it but replace its context with the one
	 * passed, which every later getApplicationContext() call uses.
	 */
	public static TransManager getInstance(Context c) {
		if (transManager == null) {
			transManager = new TransManager(c);
		}
		transManager.mContext = c;
		return transManager;
	}

	/**
	 * Serializes the element with PackMess and passes the string to the public overload, which
	 * opens the device and queues it.
	 */
	private void transStart(TransInElement element) {

		String postParam = PackMess.packMesg(element);

		transStart(postParam);
	}

	/**
	 * Selects the channel's manager and remembers the device without opening it; a null device
	 * means audio jack. Returns -6 before initialize, -4 for a channel other than audio jack or
	 * Bluetooth, -2 when no manager is returned, else 0.
	 */
	public int activateDevice(DeviceInfo device) {
		int ret = 0;

		synchronized (mStateLock) {
			if (getState() == TransManagerState.STATE_UNINITIALIZED) {
				Log.e(DEBUG_TAG, "库未初始化");
				return -6;
			} else {
				if (device == null) {
					device = new DeviceInfo();
					device.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
				}
				if (device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK
						|| device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
					// 初始化 设备管理类
					mCommunicateManager = CommunicationManagerBase
							.getInstance(device.getDevChannel(),
									mContext.getApplicationContext());
					if (mCommunicateManager != null) {
						mDeviceInfo = device;
					} else {
						Log.e(DEBUG_TAG, "初始化失败");
						ret = -2;
					}

				} else {
					Log.e(DEBUG_TAG, "通讯参数错误");
					ret = -4;
				}

			}
		}

		return ret;
	}

	/**
	 * 取消
	 * 
	 * @return 0:成功，非0 失败
	 */
	public int cancelExecute() {
		int ret = 0;
		synchronized (mStateLock) {
			// Cancellation is accepted only in STATE_WAITING_M352POSP and does not change the
			// state here; every other state returns -1.
			if (getState() == TransManagerState.STATE_WAITING_M352POSP) {
				mCommunicateManager.cancelExchange();
				return 0;
			} else {
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * 校验设备是否可用
	 * 
	 * @return 0:成功，非0 失败
	 */
	public int checkDeviceAvailable() {
		// Stays -4 when no device has been activated.
		int ret = -4;

		synchronized (mStateLock) {
			if (getState() == TransManagerState.STATE_UNINITIALIZED) {
				Log.e(DEBUG_TAG, "库未初始化");
				return -6;
			}
			if (getState() != TransManagerState.STATE_IDLE) {
				Log.e(DEBUG_TAG, "库正在通讯");
				return -1;
			} else {
				if (mDeviceInfo == null) {
					Log.e(DEBUG_TAG, "通讯参数错误");
					return ret;
				}
				// Probes the stored device by opening it; -4 from openDevice is passed through and
				// any other open error becomes -5.
				mCommunicateManager = CommunicationManagerBase.getInstance(
						mDeviceInfo.getDevChannel(),
						mContext.getApplicationContext());

				if (mCommunicateManager != null) {
					ret = mCommunicateManager.openDevice(mDeviceInfo
							.getIdentifier());
					if (ret != 0) {
						if (-4 == ret) {
							Log.e(DEBUG_TAG, "设备未插入");
						} else {
							Log.e(DEBUG_TAG, "打开设备失败");
							ret = -5;
						}
					} else {
						// The probe releases the device again so transStart can open it for the
						// transaction.
						mCommunicateManager.closeResource();
						ret = 0;
					}

				} else {
					Log.e(DEBUG_TAG, "初始化失败");
					ret = -2;
				}

			}
		}

		return ret;
	}

	/**
	 * 校验设备是否可用
	 * 
	 * @param dev 设备信息
	 * @return 0:成功，非0 失败
	 */
	public int checkDeviceAvailable(DeviceInfo dev) {
		int ret = -4;

		synchronized (mStateLock) {
			if (getState() == TransManagerState.STATE_UNINITIALIZED) {
				Log.e(DEBUG_TAG, "库未初始化");
				return -6;
			}
			if (getState() != TransManagerState.STATE_IDLE) {
				Log.e(DEBUG_TAG, "库正在通讯");
				return -1;
			} else {
				if (dev == null) {
					// A null device defaults to audio jack, as in activateDevice.
					dev = new DeviceInfo();
					dev.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
				}
				mCommunicateManager = CommunicationManagerBase.getInstance(
						dev.getDevChannel(), mContext.getApplicationContext());

				if (mCommunicateManager != null) {
					ret = mCommunicateManager.openDevice(dev.getIdentifier());
					if (ret != 0) {
						if (-4 == ret) {
							Log.e(DEBUG_TAG, "设备未插入");
						} else {
							Log.e(DEBUG_TAG, "打开设备失败");
							ret = -5;
						}
					} else {
						mCommunicateManager.closeResource();
						// Only a device that opened successfully replaces mDeviceInfo; on failure
						// the previously stored device stays.
						mDeviceInfo = dev;
						ret = 0;
					}

				} else {
					Log.e(DEBUG_TAG, "初始化失败");
					ret = -2;
				}

			}
		}

		return ret;
	}

	/**
	 * 关闭设备,释放M35连接
	 */
	public void closeResource() {
		// With mDeviceInfo cleared, transStart fails with 17 until a device is activated again.
		if (mCommunicateManager != null) {
			mCommunicateManager.closeResource();
			mDeviceInfo = null;
		}
	}

	/**
	 * 通过服务器联机交易主函数
	 * 
	 * @param postData
	 *            交易数据
	 * @param callBack
	 *            交易回调函数
	 * @return 0:成功，非0 失败
	 */
	public int execute(TransInElement postData, TransCallBack callBack) {
		int ret = 0;
		synchronized (mStateLock) {
			if (callBack == null || postData == null) {
				Log.e(DEBUG_TAG, "TransCallBack is  null");
				return -1;
			}
			// The callback stays in use for the whole transaction by fail, onProgress and
			// onReceive.
			this.transCallBack = callBack;
			readerMode = false;
			// The state is set before transStart so any failCloseIdle inside it returns to idle;
			// execute still returns 0, and such failures reach the caller only via onTradeFail.
			TransManager.getInstance().setState(
					TransManagerState.STATE_WAITING_M352POSP);
			transStart(postData);
		}
		return ret;
	}

	/**
	 * Requires transCallBack to be set; ErrorResult supplies the description text for the code.
	 */
	void fail(int errCode) {

		transCallBack.onTradeFail(errCode, ErrorResult.getErrorDesc(errCode));
	}

	/**
	 * Resets to idle before notifying, so a callback that starts a new execute sees STATE_IDLE;
	 * Java monitors are reentrant, so callers already holding mStateLock may call this.
	 */
	void failCloseIdle(int errCode) {
		synchronized (mStateLock) {
			TransManager.getInstance().setState(
					TransManagerState.STATE_IDLE);
			fail(errCode);
		}
	}

	public TransManagerState getState() {
		return mState;
	}

	public boolean getUseRandom() {
		return this.useRandom;
	}

	public void initialize() {

		synchronized (mStateLock) {
			// Runs only from the uninitialized state; repeated calls do nothing.
			if (TransManagerState.STATE_UNINITIALIZED == getState()) {
				TransManager.getInstance().setState(
						TransManagerState.STATE_IDLE);

				mSendCMDThread = new SendCMDThread();
				mSendCMDThread.start();
				try {
					// Gives SendCMDThread time to create mSendCMDHandler before any sendMSG call.
					Thread.sleep(200);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				// 监听耳机插拔
				mBroadRecvThread = new HandlerThread("BroadRecvThread");
				mBroadRecvThread.start();
				mBroadRecvHandler = new Handler(mBroadRecvThread.getLooper());
				mHeadsetPlugReceiver.setListener(TransManager.this);
				// Headset broadcasts are handled on BroadRecvThread's handler, not the main
				// thread.
				mContext.getApplicationContext().registerReceiver(
						mHeadsetPlugReceiver,
						new IntentFilter("android.intent.action.HEADSET_PLUG"),
						null, mBroadRecvHandler);

			}
		}
	}

	/**
	 * On unplug with an audio-jack device, the device is closed and any transaction not idle fails
	 * with 2; Bluetooth devices and plug-in events are ignored.
	 */
	@Override
	public void onHeadsetDetechedChanged(boolean newPluggedState) {

		// 拔掉耳机
		if (!newPluggedState) {
			if (mDeviceInfo != null
					&& mDeviceInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) {
				closeResource();
				if (getState() != TransManagerState.STATE_IDLE) {
					failCloseIdle(2);
				}

				// closeResource clears this only when a manager exists; this covers the case
				// without one.
				mDeviceInfo = null;
			}
		}

	}

	/**
	 * Returns false when no device is set; a failed open forgets the device, so it must be
	 * activated again.
	 */
	public boolean openDevice() {
		boolean isConnect = false;
		if (mDeviceInfo != null) {
			int r = mCommunicateManager.openDevice(mDeviceInfo.getIdentifier());
			if (0 == r) {
				isConnect = true;
			} else {
				mDeviceInfo = null;
			}
		}

		return isConnect;
	}

	/**
	 * 打印单
	 * 
	 * @param identifier
	 *            设备标识
	 * @param content
	 *            打印内容
	 * @return 0:成功，非0 失败
	 */
	public int printSlip(String identifier, String content) {
		// Returns -3 with no manager, -4 if GB2312 is unsupported, else the manager's printer
		// result.
		int ret = 0;
		byte[] buffer;
		try {
			if (mCommunicateManager != null) {
				buffer = content.getBytes("GB2312");
				ret = mCommunicateManager.printer(identifier, buffer);

			} else {
				ret = -3;
			}

		} catch (UnsupportedEncodingException e) {

			ret = -4;
		}
		return ret;
	}

	/**
	 * Takes the server's hex reply. In STATE_WAITING_POSP2M35 it moves to STATE_WAITING_M352CLIENT
	 * and queues message 0 for the device; while waiting on the device it fails with 43; idle
	 * ignores it.
	 */
	public void receivePospData(String hexData) {

		synchronized (mStateLock) {

			Log.e("TransManager", "receivePospData:" + mState);
			switch (mState) {
			case STATE_IDLE:

				break;
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:

				failCloseIdle(43);

				break;
			case STATE_WAITING_POSP2M35:

				Log.e("TransManager", "发送POSP TO M35 报文");
				TransManager.getInstance().setState(
						TransManagerState.STATE_WAITING_M352CLIENT);
				sendMSG(0, hexData);
				break;
			}
		}
	}

	/**
	 * Same transitions as receivePospData, but queues message 1 with an empty payload.
	 */
	public void receivePospDataError() {

		synchronized (mStateLock) {

			Log.e("TransManager", "receivePospDataError:" + mState);
			switch (mState) {
			case STATE_IDLE:

				break;
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:

				failCloseIdle(43);

				break;
			case STATE_WAITING_POSP2M35:

				Log.e("TransManager", "遇到错误，接收POSP TO M35 报文:");
				TransManager.getInstance().setState(
						TransManagerState.STATE_WAITING_M352CLIENT);
				// An empty string, not null, so SendCMDThread computes a zero length from it.
				sendMSG(1, "");
				break;
			}
		}
	}

	/**
	 * 搜索设备
	 * 
	 * @param listener
	 *            搜索回调函数
	 * @param isSearchAudioJack
	 *            是否搜索音频头示
	 * @param isSearchBluetooth
	 *            是否搜索蓝牙
	 * @param timeout
	 *            超时时间
	 * @return 0:成功，非0 失败
	 */
	public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener,
			boolean isSearchAudioJack, boolean isSearchBluetooth, int timeout) {

		return CommunicationManagerBase.searchDevices(listener,
				isSearchAudioJack, isSearchBluetooth, timeout,
				mContext.getApplicationContext());
	}

	/**
	 * Called on SendCMDThread for every queued command.
	 */
	void sendAudioCmd(String cmd) {
		if (readerMode == false && useRandom == true) {

			// Example: random "11432101" and cmd "01000000" send "1143210101000000".
			cmd = random + cmd;

		}

		LOGD("向M35发送数据." + "超时时间" + "[" + timeout + "]." + "[" + cmd + "]...");

		List<Byte> sendData = new ArrayList<Byte>();

		// The command is converted from hex to bytes and boxed one by one, because exchangeData
		// takes a List<Byte>.
		byte[] bt = StringUtil.hexStringToBytes(cmd);
		for (int i = 0; i < bt.length; i++) {

			sendData.add(bt[i]);
		}

		// A non-zero return fails the transaction with 12; otherwise the outcome arrives through
		// communicationCallBack.
		int ret = mCommunicateManager.exchangeData(sendData, timeout * 1000,
				communicationCallBack);

		if (ret != 0) {
			failCloseIdle(12);
		}

	}

	/**
	 * The value of what picks the command SendCMDThread builds: 0 server data, 1 receive error, 2
	 * send error, 3 packet sent unchanged.
	 */
	void sendMSG(int what, String obj) {

		Message msg = this.mSendCMDHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;

		this.mSendCMDHandler.sendMessage(msg);
	}

	/**
	 * Mirror of receivePospDataError that queues message 2 instead of 1.
	 */
	public void sendPospDataError() {

		synchronized (mStateLock) {

			LOGD("sendPospDataError:" + mState);
			switch (mState) {
			case STATE_IDLE:

				break;
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:

				failCloseIdle(43);

				break;
			case STATE_WAITING_POSP2M35:

				LOGD("遇到错误，发送POSP TO M35 报文:");
				TransManager.getInstance().setState(
						TransManagerState.STATE_WAITING_M352CLIENT);
				sendMSG(2, "");
				break;
			}
		}
	}

	public void setState(TransManagerState state) {
		this.mState = state;
	}

	/**
	 * 设置交易超时时间
	 * 
	 * @param timeout
	 *            超时时间 秒
	 */
	public void setTransactionTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUseRandom(boolean useRandom) {
		this.useRandom = useRandom;

	}

	public void transStart(String postData) {

		int ret = 0;
		// Both a manager and a stored device are needed, so activateDevice or a successful
		// checkDeviceAvailable must come first.
		if (mCommunicateManager != null && mDeviceInfo != null) {
			// The device is opened for every transaction. -4 maps to failure 2, any other error to
			// 4, and no manager or device to 17.
			ret = mCommunicateManager.openDevice(mDeviceInfo.getIdentifier());
			if (ret != 0) {
				if (-4 == ret) {
					failCloseIdle(2);
				} else {
					failCloseIdle(4);
				}

			} else {
				if (readerMode == false) {
					// 随机数：前缀"11"加当前毫秒时间的后6位
					String n = new StringBuilder()
							.append(Calendar.getInstance()
									.getTimeInMillis()).toString();

					// Example: time 98765432101 ms gives "432101", so random becomes "11432101".
					random = "11"
							+ n.substring(n.length() - 6, n.length());

					// onTradeStart fires before the packet is queued.
					transCallBack
							.onTradeStart();
				}
				// Message 3 sends postData unchanged except for the random prefix sendAudioCmd
				// adds.
				sendMSG(3, postData);

			}
		} else {
			failCloseIdle(17);
		}

	}

	public void uninitialize() {
		synchronized (mStateLock) {
			// Does nothing when already uninitialized, so the receiver is never unregistered
			// twice.
			if (TransManagerState.STATE_UNINITIALIZED != getState()) {
				mContext.getApplicationContext().unregisterReceiver(
						mHeadsetPlugReceiver);

				if (mSendCMDHandler != null) {
					// Quitting the looper ends SendCMDThread.run; with the handler nulled, sendMSG
					// cannot be used until initialize runs again.
					mSendCMDHandler.getLooper().quit();
					mSendCMDHandler = null;
				}

				if (mBroadRecvThread != null) {
					mBroadRecvThread.quit();
					mBroadRecvHandler = null;
				}

				TransManager.getInstance().setState(
						TransManagerState.STATE_UNINITIALIZED);

			}
		}

	}

	/**
	 * Receives the outcome of each exchangeData call and turns it into state changes and
	 * TransCallBack calls.
	 */
	private class CommunicationCallBackImp implements CommunicationCallBack {

		@Override
		public void onError(int errCode, String errDesc) {

			LOGD("接受M35返回数据出错[" + errCode + ":" + errDesc + "]");

			closeResource();
			// Library error 12 becomes failure 5; every other library error becomes 12.
			if (12 == errCode) {
				failCloseIdle(5);
			} else {

				failCloseIdle(12);
			}

		}

		@Override
		public void onProgress(byte[] progress) {
			String message = StringUtil.bytesToHexString(progress, 1,
					progress.length);

			// The progress bytes are turned to hex by StringUtil and passed on upper-cased.
			transCallBack.onTradeOperMessage(message.toUpperCase());
		}

		/**
		 * The reply, after any four-byte random, is byte 0 type, byte 1 status, bytes 2-3
		 * big-endian payload length, then the payload.
		 */
		@Override
		public void onReceive(byte[] data) {

			synchronized (mStateLock) {

				if (readerMode) {
					transCallBack.onTradeToApp(StringUtil.bytesToHexString(
							data, data.length), null);

				} else {
					LOGD("接受M35返回数据成功length:" + data.length + ";"
							+ StringUtil.bytesToHexString(data, data.length));
					if (TransManager.this.useRandom) {
						if (data.length < 4) {
							LOGD("M35应答数据长度小于4个字节");
							failCloseIdle(15);
							return;
						}
						String ran = StringUtil.bytesToHexString(data, 4);
						// A reply that does not echo this transaction's random fails with 19.
						if (!ran.equals(TransManager.this.random)) {
							LOGD("random[go:" + TransManager.this.random
									+ ",come:"
									+ StringUtil.bytesToHexString(data, 4)
									+ "]");
							failCloseIdle(19);
							return;
						}

						// Drops the four echoed random bytes so the header checks below start at
						// index 0.
						byte[] bs = new byte[data.length - 4];
						System.arraycopy(data, 4, bs, 0, data.length - 4);
						LOGD("接受M35返回数据成功,去除随机数length:" + bs.length + ";"
								+ StringUtil.bytesToHexString(bs, bs.length));
						data = bs;
					}

					if (data.length < 4) {
						LOGD("M35应答数据长度错误");
						failCloseIdle(15);
						return;
					}

					// Example: data[2]=0x01 and data[3]=0x02 give 258, so the reply must be
					// exactly 262 bytes.
					int datalen = ((data[2] & 0xFF) * 256)
							+ (data[3] & 0xFF);
					if (datalen + 4 != data.length) {
						LOGD("长度[" + (datalen + 4) + "]与实际长度[" + data.length
								+ "]不符");
						failCloseIdle(15);
						return;
					}
					TransOutElement tranResult = new TransOutElement();

					// Type 0x00 ends the transaction with a result; type 0x01 carries a message
					// for the server.
					switch (data[0]) {
					case (byte) 0x00:

						if ((TransManagerState.STATE_WAITING_M352CLIENT != TransManager
								.getInstance().getState())
								&& (TransManagerState.STATE_WAITING_M352POSP != TransManager
										.getInstance().getState())) {

							LOGD("// 状态出错，抛问1");
							failCloseIdle(20);
							return;

						}
						// Status 0x00 or 0x02 counts as success; any other status s fails with 30
						// + s, so 0x05 gives 35.
						if (data[1] == (byte) 0x00 || data[1] == (byte) 0x02) {
							byte[] bs = new byte[data.length - 4];
							System.arraycopy(data, 4, bs, 0, bs.length);
							if (PackMess.unPackMesg(bs, tranResult) != 0) {
								LOGD("2");

								failCloseIdle(14);
								return;

							}
							// Idle is set before onTradeResult, so the callback can start the next
							// transaction.
							TransManager.this.setState(TransManagerState.STATE_IDLE);
							transCallBack
									.onTradeResult(tranResult);
						} else {
							LOGD("1");
							failCloseIdle(30 + data[1]);
						}

						break;
					case (byte) 0x01:

						if ((TransManagerState.STATE_WAITING_M352POSP != TransManager
								.getInstance().getState())
								&& (TransManagerState.STATE_WAITING_M352CLIENT != TransManager
										.getInstance().getState()))

						{
							LOGD("// 状态出错，抛问2-----"
									+ TransManager.getInstance().getState());
							failCloseIdle(20);
							return;

						} else {

							if (data[1] == (byte) 0x00
									|| data[1] == (byte) 0x02) {
								TransOutElement tranResultTTemp = new TransOutElement();
								byte[] bs = new byte[data.length - 4];

								System.arraycopy(data, 4, bs, 0, bs.length);
								// The two-byte length header must be present before it is read.
								if (bs.length < 2) {
									Log.e("TransManager", "8583包与TLV总长度错误");
									failCloseIdle(15);
									return;

								}

								// 8583包长度（含2字节长度头）
								int len8583 = ((bs[0] & 0xFF) * 256)
										+ (bs[1] & 0xFF) + 2;

								// Example: bs starting 0x00 0x10 gives len8583 = 18; with 30 bytes
								// in bs, the trailing TLV part is 12 bytes.
								int lenTLV = bs.length - len8583;

								if (lenTLV < 0) {
									Log.e("TransManager",
											"8583包长度字节有误，或报文发送不全");
									failCloseIdle(15);
									return;
								}

								byte[] body = new byte[len8583];
								byte[] tlv = new byte[lenTLV];

								System.arraycopy(bs, 0, body, 0, body.length);
								System.arraycopy(bs, len8583, tlv, 0,
										tlv.length);

								String sbody = StringUtil.bytesToHexString(
										body, body.length);
								LOGD("向APP发送数据[" + sbody + "]");
								// Only the TLV part is parsed into the result; the body goes to
								// the app as hex.
								if (PackMess.unPackMesg(tlv,
										tranResultTTemp) != 0) {
									LOGD("4");

									failCloseIdle(14);
									return;

								}
								// When getAutoVOID is "1", transaction type 0x11 becomes -15 and
								// 0x14 becomes -14; other types are kept.
								String type = tranResultTTemp.getAutoVOID();
								if (type != null
										&& tranResultTTemp.getTransType() != null) {

									if (type.equalsIgnoreCase("1")) {

										if (tranResultTTemp.getTransType()
												.byteValue() == 0x11) {
											tranResultTTemp
													.setTransType((byte) -15);

										} else if (tranResultTTemp
												.getTransType().byteValue() == 0x14) {

											tranResultTTemp
													.setTransType((byte) -14);
										}
									}
								}

								// Set before onTradeToApp, so a receivePospData call made from
								// that callback finds STATE_WAITING_POSP2M35.
								TransManager
										.getInstance()
										.setState(
												TransManagerState.STATE_WAITING_POSP2M35);

								transCallBack.onTradeToApp(sbody,
										tranResultTTemp);
							} else {
								LOGD("3");

								failCloseIdle(30
										+ data[1]);

								return;

							}
						}

						break;

					// Any other reply type fails with 14.
					default:
						LOGD("5");
						failCloseIdle(14);
						break;

					}
				}
			}
		}

		@Override
		public void onSendOK() {

			LOGD("向M35发送数据成功,等待M35返回...");

		}

		/**
		 * An exchange timeout fails the transaction with 13.
		 */
		@Override
		public void onTimeout() {

			failCloseIdle(13);

		}

	}

	/**
	 * Runs its own Looper so all device commands are built and sent in order on one thread.
	 */
	class SendCMDThread extends Thread {
		private SendCMDThread() {
		}

		@Override
		public void run() {
			Looper.prepare();
			mSendCMDHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					String cmd;
					byte[] hexlen = new byte[2];
					switch (msg.what) {

					case 0:
						LOGD("接收到服务器返回[" + msg + "]");
						if (msg.obj != null) {
							// The length header counts bytes at two hex characters each, split
							// high and low; 600 characters give 300 bytes, that is 0x01 0x2C.
							hexlen[0] = (byte) ((msg.obj.toString().length() / 2) / 256);
							hexlen[1] = (byte) ((msg.obj.toString().length() / 2) % 256);

							cmd = "0100"
									+ StringUtil.bytesToHexString(hexlen, 2)
									+ (String) msg.obj;

						} else {
							// With no payload, hexlen keeps its zero initial values.
							cmd = "0100"
									+ StringUtil.bytesToHexString(hexlen, 2);

						}

						sendAudioCmd(cmd);

						break;
					case 1:
						LOGD("接收POSP失败");

						if (msg.obj != null) {
							hexlen[0] = (byte) ((msg.obj.toString().length() / 2) / 256);
							hexlen[1] = (byte) ((msg.obj.toString().length() / 2) % 256);

							cmd = "0103"
									+ StringUtil.bytesToHexString(hexlen, 2)
									+ (String) msg.obj;

						} else {

							hexlen[0] = 0;
							hexlen[1] = 0;

							cmd = "0103"
									+ StringUtil.bytesToHexString(hexlen, 2);

						}

						sendAudioCmd(cmd);

						break;
					case 2:
						LOGD("发送POSP失败");

						if (msg.obj != null) {
							hexlen[0] = (byte) ((msg.obj.toString().length() / 2) / 256);
							hexlen[1] = (byte) ((msg.obj.toString().length() / 2) % 256);

							cmd = "010A"
									+ StringUtil.bytesToHexString(hexlen, 2)
									+ (String) msg.obj;

						} else {

							hexlen[0] = 0;
							hexlen[1] = 0;

							cmd = "010A"
									+ StringUtil.bytesToHexString(hexlen, 2);

						}

						sendAudioCmd(cmd);

						break;

					// The packet from transStart is already complete and gets no length header
					// here.
					case 3:

						String postData = (String) msg.obj;
						sendAudioCmd(postData);

						break;

					}
				}
			};

			Looper.loop();
		}

	}

}
