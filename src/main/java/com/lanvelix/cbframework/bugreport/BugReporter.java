/*
 * Captures uncaught exceptions into the private "bugreport" SharedPreferences and uploads the
 * saved report later. install puts an UncaughtHandler in place, and that handler stores the text
 * from buildReport; sendReport starts a ReportUploadThread. The reporting flag keeps a second
 * upload from starting while one runs. The stored ISREPORTED flag links the two paths: a crash
 * clears it and a successful upload sets it.
 */
package com.lanvelix.cbframework.bugreport;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 未捕获异常捕捉器
 * 
 */
public enum BugReporter {
	INSTANCE;
	static SimpleDateFormat reportTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	String toastMessage;
	boolean reporting=false;
	UncaughtExceptionHandler crashHandler=new UncaughtHandler(this);
	/**
	 * Captured when the enum initializes. Because install reads INSTANCE first, this is the
	 * handler that was in place before crashHandler replaced it.
	 */
	UncaughtExceptionHandler defaultHandler;
	SharedPreferences prefs;
	
	BugReporter(){
		prefs=CbFramework.getApplication().getSharedPreferences("bugreport", Context.MODE_PRIVATE);
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
		// Read once per process, so a later enableAutoReport call only takes effect on the next
		// launch.
		if(prefs.getBoolean("ISAUTOREPORT", false)&&!prefs.getBoolean("ISREPORTED", false)){
			MessageDispatcher.addListener(new AutoReportListener(BugReporter.this));
		}
	}
	
	/**
	 * 发送上次异常报告
	 * 
	 */
	public static void sendReport(){
		if(!INSTANCE.reporting){
			INSTANCE.reporting=true;
			new ReportUploadThread().start();
		}
	}
	
	/**
	 * 设置异常发生后提示消息
	 * 
	 * 如果不设置该参数，异常交由系统默认处理器处理；设为空串，框架不显示任何信息，直接关闭应用；
	 * 否则以Toast显示该消息后关闭应用
	 * 
	 * @param msg String
	 */
	public static void setToastMessage(String msg) {
		INSTANCE.toastMessage=msg;
	}
	
	/**
	 * 获取最后保存的bug错误报告
	 * @return 错误报告
	 */
	public static String getSavedReport(){
		return INSTANCE.prefs.getString("BUGREPORT", null);
	}

	/**
	 * Produces lines such as threadName:main, threadId:1 and message:..., then trace: followed by
	 * the full printed stack trace; a null thread or throwable gives a placeholder line instead.
	 */
	static String buildReport(Thread t,Throwable e){
		StringBuilder sbBug=new StringBuilder();
		if(t==null){
			sbBug.append("Thread is null\n");
		}else{
			sbBug.append("threadName:"+t.getName()+"\n");
			sbBug.append("threadId:"+t.getId()+"\n");
		}
		if(e==null){
			sbBug.append("Throwable is null\n");
		}else{
			sbBug.append("message:"+e.getMessage()+"\n");
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			sbBug.append("trace:\n"+new String(baos.toByteArray())+"\n");
			StreamUtils.closeQuietly(baos);
		}

		return sbBug.toString();
	}
	
	public static void enableAutoReport(){
		INSTANCE.prefs.edit().putBoolean("ISAUTOREPORT", true).commit();
	}

	public static void install() {
		Thread.setDefaultUncaughtExceptionHandler(INSTANCE.crashHandler);
	}
}
