/*
 * Static transaction API. Each transaction method builds a fresh TransInElement with a type code
 * and its fields and stores it in teElement. If CommonApis.check passes, it hands the element to
 * TransManager.execute with a new TransCallBackImp; otherwise it reports a failure through itf at
 * once. TransCallBackImp turns engine events into itf calls tagged ld00, ld01, ld02 or ld99, and
 * sends final results to onAppResult. For type 11, the amount, voucher and batch that onTradeToApp
 * saved in outElement are copied into the final result. itf is called directly, so setmiPosApisITF
 * must run before any transaction.
 */
package com.landicorp.mism35.trans;

import com.landicorp.mism35.trans.baseClass.StringUtil;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransManager;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mism35.trans.baseInterface.TransCallBack;

public class MiPosApis {
	/**
	 * On a failed check, every transaction method reports glTranType with ld99 and 56;
	 * CommonApis.failReason is not passed on.
	 */
	public static void fastPayTran(double jine)
	{
		teElement=new TransInElement();
		teElement.setTransType("20");
		teElement.setAmount(jine);
		// check() without arguments also requires device info, unlike CommonApis.OpenDevice.
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());		
		}
	}
	public static void getTerminalPara()
	{
		teElement=new TransInElement();
		teElement.setTransType("FC");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());		
		}
	}
	public static void loginTran()
	{
		teElement=new TransInElement();
		teElement.setTransType("00");
		// The operator id is fixed at "01".
		teElement.setOperatorId("01");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());
		}
	}
	public static void logoutTran()
	{
		teElement=new TransInElement();
		teElement.setTransType("23");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());
		}
	}
	public static void offTransUpload()
	{
		teElement=new TransInElement();
		teElement.setTransType("25");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
		
	}
	public static void onlineUpdateTerminalPara()
	{
		teElement=new TransInElement();
		teElement.setTransType("F9");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	/**
	 * lsh and pc are stored as the old voucher and old batch numbers alongside the amount.
	 */
	public static void orderQueryTran(double jine,String lsh,String pc){
		teElement=new TransInElement();
		teElement.setTransType("F8");
		teElement.setAmount(jine);
		teElement.setOldVoucherNO(lsh);
		teElement.setOldBatchNO(pc);
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	public static void paraDownloadTran(){
		teElement=new TransInElement();
		teElement.setTransType("FB");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	public static void purchaseTran(double jine){
		teElement=new TransInElement();
		teElement.setTransType("11");
		teElement.setAmount(jine);
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	public static void queryTran(){
		teElement=new TransInElement();
		teElement.setTransType("10");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	/**
	 * These three forward straight to TransManager with no check() and no callback, unlike the
	 * transaction methods.
	 */
	public static void receivePospData(String tlvdata){
		TransManager.getInstance().receivePospData(tlvdata);
	}
	public static void receivePospDataError(){
		TransManager.getInstance().receivePospDataError();
	}
	public static void sendPospDataError(){
		TransManager.getInstance().sendPospDataError();
	}
	/**
	 * maxpacketlen and robertvertion go into the Tpdu and Tpdu2 fields; none of the five values is
	 * validated here.
	 */
	public static void setTerminalPara(String merchantName,String merchantID,String terminalID,String maxpacketlen,String robertvertion){
		teElement=new TransInElement();
		teElement.setMerchantName(merchantName);
		teElement.setMerchantNO(merchantID);
		teElement.setTerminalID(terminalID);
		teElement.setTpdu(maxpacketlen);
		teElement.setTpdu2(robertvertion);
		teElement.setTransType("FA");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	public static void settleTran(){
		teElement=new TransInElement();
		teElement.setTransType("22");
		if(!CommonApis.check())
		{
			itf.onTransResult(TransInElement.glTranType, "ld99", "56",null);
		}
		else
		{
			TransManager.getInstance().execute(teElement, new TransCallBackImp());	
		}
	}
	
	
	/**
	 * Holds the last built request; each transaction method replaces it, so overlapping calls
	 * share it.
	 */
	static TransInElement teElement=null;
	
	public interface IMiPosApisITF {

		public void onAppResult(TransOutElement element);
		public void onTransResult(String robertstag,String resCode,String resMsg,TransOutElement element);
	}
	static IMiPosApisITF itf=null;
	public static void setmiPosApisITF(IMiPosApisITF its)
	{
		itf=its;
	}
	/**
	 * Saved by onTradeToApp for a type 11 event, cleared by onTradeStart and read by onTradeResult
	 * to fill the final type 11 result.
	 */
	static 	TransOutElement outElement=null;
	static class TransCallBackImp implements TransCallBack{
		@Override
		public void onTradeFail(int failCode,String failMessage) {
			String s="---------------------onTradeFail "+failMessage;
			// The numeric failCode becomes the message text and failMessage is dropped; outElement
			// is null unless a type 11 event arrived after onTradeStart.
			itf.onTransResult(TransInElement.glTranType, "ld99", ""+failCode,outElement);
		}

		@Override
		public void onTradeOperMessage(String operMessage) {
			itf.onTransResult(TransInElement.glTranType, "ld01",operMessage,null);
		}

		@Override
		public void onTradeResult(TransOutElement result) {
			// The type byte becomes two hex digits, so byte 0x11 gives "11". Only for that type
			// are the amount, voucher and batch replaced with the values saved from onTradeToApp.
			if(StringUtil.bytesToHexString(new byte[]{result.getTransType().byteValue()}, 1).equalsIgnoreCase("11"))
			{
				String s="---------------------金额："+outElement.getAmount();
				s="---------------------流水："+outElement.getVoucherNO();
				s="---------------------批次："+outElement.getBatchNO();
				
				s="---------------------金额："+result.getAmount();
				s="---------------------流水："+result.getVoucherNO();
				s="---------------------批次："+result.getBatchNO();
				result.setAmount(outElement.getAmount());
				result.setVoucherNO(outElement.getVoucherNO());
				result.setBatchNO(outElement.getBatchNO());
			}
			itf.onAppResult(result);
		}

		@Override
		public void onTradeStart() {
			// Clears the saved values so a new transaction cannot pick up an earlier one's.
			outElement=null;
			itf.onTransResult(TransInElement.glTranType, "ld00", "",null);
		}

		@Override
		public void onTradeToApp(String message,TransOutElement outElement) {
			String s="---------------------"+StringUtil.bytesToHexString(new byte[]{outElement.getTransType().byteValue()}, 1);
			if(StringUtil.bytesToHexString(new byte[]{outElement.getTransType().byteValue()}, 1).equalsIgnoreCase("11"))
			{
				s="---------------------金额："+outElement.getAmount();
				s="---------------------流水："+outElement.getVoucherNO();
				s="---------------------批次："+outElement.getBatchNO();
				MiPosApis.outElement=outElement;
			}
			// Tags this event with its own hex type, not glTranType.
			itf.onTransResult(StringUtil.bytesToHexString(new byte[]{outElement.getTransType().byteValue()}, 1), "ld02", message,null);
		}
	}
}
