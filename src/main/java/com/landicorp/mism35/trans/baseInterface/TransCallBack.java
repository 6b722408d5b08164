/*
 * Callbacks a transaction reports through: its start, a failure (pause, cancel or error) with code
 * and message, the final result, results of commands that need the app, and prompts for card
 * handling.
 */
package com.landicorp.mism35.trans.baseInterface;

import com.landicorp.mism35.trans.baseClass.TransOutElement;

public interface TransCallBack {
	/**
	 * 交易开始调用此方法
	 * */
	public void onTradeStart();
	
	/**
	 * 该交易暂停中,取消,交易失败调用此方法
	 * */
	public void onTradeFail(int errorCode,String errorMsg);
	
	/**
	 * 交易结束调用此方法
	 * */
	public void onTradeResult(TransOutElement mTransOutElement);
	
	/**
	 * 发送需要与App交互的指令结果返回点
	 * */
	public void onTradeToApp(String type,TransOutElement mOutElement);
	
	/**
	 * 交易过过程中需要操作卡片返回点时执行此方法
	 * */
	public void onTradeOperMessage(String code);

}
