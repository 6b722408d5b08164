/*
 * Static card-reader commands. Each method runs CommonApis.check, sends a fixed hex command
 * through ReaderBaseCode.sendData and reports through the shared BoxListener in result.
 * checkResult screens each reply, and reply data is read by TLV tag from
 * ReaderBaseCode.tHashtable. AutoCheckCard, powerOnIcc and powerOffIcc block the caller, polling
 * every 100 ms until a callback sets a flag to 1 for failure or 2 for success; the other methods
 * return at once. powerOnIcc and powerOffIcc share the volatile bresult, so one must finish before
 * the next starts.
 */
package com.landicorp.mism35.trans;

import com.landicorp.mism35.ReaderBaseCode.ReaderBaseCode;
import com.landicorp.mism35.ReaderBaseCode.ReaderBaseCode.TransCallBackIMP;
import com.landicorp.mism35.trans.baseClass.StringUtil;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;

public class ReaderApis {
	
	public static boolean AutoCheckCard()
	{
		// A one-element array lets the anonymous callback write the flag the loop below polls: 0
		// waiting, 1 failed, 2 handled.
		final int[] resultFlag={0};
		if(CommonApis.check())
		{
			// The command is sent on a new thread while this thread waits in the loop.
			new Thread(new Runnable() {
				public void run() {
					ReaderBaseCode.sendData("ff 01 01 0000 04ff0601"+StringUtil.bytesToHexString(new byte[]{(byte)0x1e}, 1)+"00",
							new TransCallBackIMP(){
							@Override
							public void onTradeFail(int failCode,String failMessage) {
								super.onTradeFail(failCode,failMessage);
								result.onError(String.valueOf(failCode), failMessage);
								resultFlag[0] =1;
							}
							@Override
							public void onTradeToApp(String robertstag,
									TransOutElement element) {
								super.onTradeToApp(robertstag,element);
								if(!ReaderBaseCode.checkResult(robertstag))
								{
									// Reports whatever CommonApis.failCode and failReason
									// currently hold.
									result.onError(CommonApis.failCode, CommonApis.failReason);
									resultFlag[0] =1;
								}
								else
								{
									BERTLV tLV=(BERTLV)ReaderBaseCode.tHashtable.get("FF4E");
									if(!ReaderBaseCode.checkTLV(tLV))
									{
										result.onError(CommonApis.failCode, CommonApis.failReason);
										resultFlag[0] =1;
									}
									else
									{
										// The first FF4E value byte picks the path. 0x00 powers on
										// the IC card and succeeds only if that works. 0xFF
										// requests magnetic-card data and counts as success
										// without waiting for it. Any other value is reported as
										// unknown media.
										if(tLV.getValueBytes()[0]==(byte)0x00)
										{
											if(powerOnIcc())
												resultFlag[0] =2;
											else
												resultFlag[0] =1;
										}
										else if(tLV.getValueBytes()[0]==(byte)0xFF)
										{
											getMagCardData((byte)0x00,(byte)0x00);
											resultFlag[0] =2;
										}
										else
										{
											result.onError("", "卡片介质类型未知");
											resultFlag[0] =1;
										}
									}
								}
							}
						});
				}
			}).start();
			// There is no timeout; this returns only after a callback sets the flag.
			while(resultFlag[0] ==0)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(resultFlag[0] !=1)
				return true;
			else
				return false;
		}
		else
		{
			// A failed check returns false without sending anything.
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		return false;
	}
	public static void ReturnBattery()
	{
		if(!CommonApis.check())
		{
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		else
		{
			ReaderBaseCode.sendData("ff0a0200000000",
				new TransCallBackIMP(){
				@Override
				public void onTradeFail(int failCode,String failMessage) {
					super.onTradeFail(failCode,failMessage);
					result.onError(String.valueOf(failCode), failMessage);
				}
				@Override
				public void onTradeToApp(String robertstag,
						TransOutElement element) {
					super.onTradeToApp(robertstag,element);
					if(!ReaderBaseCode.checkResult(robertstag))
						result.onError(CommonApis.failCode, CommonApis.failReason);
					else
					{
						BERTLV tLV=(BERTLV)ReaderBaseCode.tHashtable.get("FF54");
						// Bytes are signed, so FF54 values 0x80 and above compare as negative and
						// report false; only 2 through 0x7F report true.
						if(tLV.getValueBytes()[0]>1)
							result.onReturnBatteryResult(true);
						else result.onReturnBatteryResult(false);
					}
				}
			});
		}
	}
	/**
	 * Only failures are reported from this callback; a successful reply makes no listener call
	 * here.
	 */
	public static void getMagCardData( byte resetOption, byte time) {
	    if(!CommonApis.check())
		{
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		else
		{
			ReaderBaseCode.sendData("FF F0 00 00 0014 0010313131313131313131313131010203040506 00",
				new TransCallBackIMP(){
				@Override
				public void onTradeFail(int failCode,String failMessage) {
					super.onTradeFail(failCode,failMessage);
					result.onError(String.valueOf(failCode), failMessage);
				}
				@Override
				public void onTradeToApp(String robertstag,
						TransOutElement element) {
					super.onTradeToApp(robertstag,element);
					if(!ReaderBaseCode.checkResult(robertstag))
					{
						result.onError(CommonApis.failCode, CommonApis.failReason);
					}
				}
			});
		}
	
	}
	/**
	 * Shared by powerOnIcc and powerOffIcc: 0 pending, 1 failed, 2 succeeded. It is volatile so
	 * getResult sees the write made by the callback's thread.
	 */
	static volatile int bresult=0;
	//1失败，2成功
	static boolean getResult()
	{
		while(bresult==0)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(bresult==1)
			return false;
		else
			return true;
	}
	public static boolean powerOffIcc() 
	{
		// Reset before sending so getResult waits for this command's outcome rather than returning
		// an earlier one.
		bresult=0;
		if(!CommonApis.check())
		{
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		else
		{
			ReaderBaseCode.sendData("ff 02 00 00 0000 00",
				new TransCallBackIMP(){
				@Override
				public void onTradeFail(int failCode,String failMessage) {
					super.onTradeFail(failCode,failMessage);
					result.onError(String.valueOf(failCode), failMessage);
					bresult=1;
				}
				@Override
				public void onTradeToApp(String robertstag,
						TransOutElement element) {
					super.onTradeToApp(robertstag,element);
					if(!ReaderBaseCode.checkResult(robertstag))
					{
						result.onError(CommonApis.failCode, CommonApis.failReason);
						bresult=1;
					}
					else
					{
						result.onPowerOffSucc();
						bresult=2;
					}
				}
			});
			// Blocks until a callback sets bresult.
			return getResult();
		}
		
		return false;
	}
	public static boolean powerOnIcc() {
		bresult=0;
		if(!CommonApis.check())
		{
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		else
		{
			new Thread(new Runnable() {
				public void run() {
					ReaderBaseCode.sendData("ff 02 01 00 0000 00",
							new TransCallBackIMP(){
							@Override
							public void onTradeFail(int failCode,String failMessage) {
								super.onTradeFail(failCode,failMessage);
								result.onError(String.valueOf(failCode), failMessage);
								bresult=1;
							}
							@Override
							public void onTradeToApp(String robertstag,
									TransOutElement element) {
								super.onTradeToApp(robertstag,element);
								if(!ReaderBaseCode.checkResult(robertstag))
								{
									result.onError(CommonApis.failCode, CommonApis.failReason);
									bresult=1;
								}
								else
								{
									BERTLV tLV=(BERTLV)ReaderBaseCode.tHashtable.get("FF4F");
									// Passes the FF4F value as hex, or empty text if the tag is
									// absent.
									result.onPowerOnSucc(tLV!=null?StringUtil.bytesToHexString(tLV.getValueBytes(), tLV.getValueBytes().length):"");
									bresult=2;
								}
							}
						});
				}
			}).start();
			return getResult();
		}
		
		return false;
	}
	public static void sendApdu(String info) {

		if(!CommonApis.check())
		{
			result.onError(CommonApis.failCode, CommonApis.failReason);
		}
		else
		{
			String tzData = "";
		    // Wraps the APDU hex in tag FF4C; the value length in bytes is half the hex length, so
		    // 10 hex characters give 5.
		    byte[] temp = TlvUtils.makeLength(info.length()/2);
		    String len = StringUtil.bytesToHexString(temp, temp.length);
		    tzData = tzData + "FF4C"+len + info;
		    // The outer length counts the bytes of the whole FF4C TLV in two bytes. For 10 hex
		    // characters and a one-byte length field, tzData is FF4C, the length and info, 16
		    // characters, so leng encodes 8.
		    String leng = StringUtil.bytesToHexString(ByteUtils.toByteArray(tzData.length()/2, 2),2);
		    // The leading space and trailing " 00" follow the layout of the fixed commands above.
		    tzData = " "+leng+ tzData + " 00";
		    
			ReaderBaseCode.sendData("FF 03 01 00" + tzData,
				new TransCallBackIMP(){
				@Override
				public void onTradeFail(int failCode,String failMessage) {
					super.onTradeFail(failCode,failMessage);
					result.onError(String.valueOf(failCode), failMessage);
				}
				@Override
				public void onTradeToApp(String robertstag,
						TransOutElement element) {
					super.onTradeToApp(robertstag,element);
					if(!ReaderBaseCode.checkResult(robertstag))
					{
						result.onError(CommonApis.failCode, CommonApis.failReason);
					}
					else
					{
						BERTLV tLV=(BERTLV)ReaderBaseCode.tHashtable.get("FF4D");
						// Passes the FF4D value as hex, or empty text if the tag is absent.
						result.onReturnAdpuResult(tLV!=null?StringUtil.bytesToHexString(tLV.getValueBytes(), tLV.getValueBytes().length):"");
					}
				}
			});
		}
	}

	/**
	 * The single listener that every method in this class reports through; set via setBoxListener
	 * before any call.
	 */
	public static BoxListener result;
	public interface BoxListener {
		public void onError(String errCode,String errMsg);
		public void onPowerOffSucc();
		public void onPowerOnSucc(String info);
		public void onReturnAdpuResult(String info);
		public void onReturnBatteryResult(boolean boolS);
		public void onReturnSwipeResult(String info,String info2,String info3);
	}
	public static void setBoxListener(BoxListener its)
	{
		result=its;
	}

	
}
