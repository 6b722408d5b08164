/*
 * Static entry points for talking to the server. sendRequest wraps a JSON payload in a
 * ResponseEnvelope's DataPackage, posts the envelope's JSON as UTF-8 through HttpExecutor, and
 * parses the reply into a new envelope. loadBitmap does the same but decodes the reply as an
 * image. downloadToFile fetches into a temporary file and renames it into place, and fetchFile
 * compares a local release file's hash with the server's before downloading. sendRequest and
 * postForBitmap are static synchronized, so they run one at a time.
 */
package com.lanvelix.cbframework.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.HexUtil;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.DataPackage;
import com.lanvelix.cbframework.session.LicenseKeys;
import com.lanvelix.cbframework.session.ResponseEnvelope;
import com.lanvelix.cbframework.session.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * 与服务器API
 * 
 */
public final class ServerApi {
	/**
	 * Lower-cased platform name, used as a path segment in client data download URLs.
	 */
	private static String platformName=DeviceUtil.getPlatformName().toLowerCase(Locale.CHINA);
	
	
	
	public static ResponseEnvelope sendBusiness(String url,JSONObject json){
		return sendRequest(url,json,1);
	}
	
	/**
	 * zip goes straight to DataPackage.setZip, and sendBusiness always passes 1. Any exception is
	 * logged and becomes a null return, so callers must handle null.
	 */
	public static synchronized ResponseEnvelope sendRequest(String url,JSONObject json,int zip){
		try {
			ResponseEnvelope httpEnv=new ResponseEnvelope(SessionManager.INSTANCE,LicenseKeys.INSTANCE);
			DataPackage dp=httpEnv.getDataPackage();
			dp.setZip(zip);
			dp.initHeader();
			dp.initBody();
			
			if(json!=null){
				Logger.debug("send business:"+json.toString());
				dp.setData(json.toString().getBytes());
			}else{
				Logger.debug("send business:null");
			}
			
			// Relative URLs get FrameworkConfig.serverBase prepended, so api/login becomes
			// serverBase followed by api/login; full http or https URLs are used unchanged.
			if(!url.startsWith("http://")&&!url.startsWith("https://"))
				url=String.format("%s%s", FrameworkConfig.serverBase,url);
			HttpPost post=new HttpPost(url);
			post.setEntity(new ByteArrayEntity(httpEnv.toJson().getBytes("UTF-8")));
			HttpExecutor exec = new HttpExecutor(post);
			NetResponse resp=exec.execute();
			
			ResponseEnvelope respEnv=new ResponseEnvelope(SessionManager.INSTANCE,LicenseKeys.INSTANCE);
			respEnv.parseJson(new String(resp.getBytes()));
			return respEnv;
		}catch (Exception e1) {Logger.logException(e1);}
		return null;
	}

	public static void setTimeouts(){
		HttpExecutor.setTimeouts();
	}
	
	public static void downloadFile(String url, DownloadCallback cb) throws CBException{
		// A path such as res/a.js is fetched from clientDataBase + platform + /res/a.js and saved
		// to releaseDir + res/a.js.
		downloadToFile(String.format("%s%s/%s", FrameworkConfig.clientDataBase,platformName,url), FrameworkConfig.releaseDir+url,cb);
	}
	
	public static void downloadToFile(String url,String target,DownloadCallback cb) throws CBException{
		HttpGet get=new HttpGet(url);
		// Data goes first to target plus .tmp~, so a failed download never replaces the existing
		// target. The old target is deleted only after the download succeeds, and onComplete fires
		// only once the rename works.
		File temp=new File(target+".tmp~");
		temp.delete();
		HttpExecutor exec = new HttpExecutor(get);
		exec.downloadTo(temp.getPath(),cb);
		File tf=new File(target);
		tf.delete();
		if(!temp.renameTo(tf))
			throw new CBException("下载文件出现错误");
		
		if(cb!=null)cb.onComplete();
	}

	/**
	 * 同步下载资源文件并保存至文件
	 * 
	 * @param url
	 */
	public static byte[] fetchFile(String url) throws CBException{
		return syncFile(url);
	}
	
	public static Bitmap loadBitmap(String url,JSONObject json){
		return postForBitmap(url, json);
	}
	
	/**
	 * Requires a network connection and a session status code of 0. Returns null without
	 * downloading unless the server answers result 1 with a hash. Throws CBException when the
	 * downloaded bytes' hash differs or any step fails.
	 */
	private static byte[] syncFile(String url) throws CBException{
		byte[] result = null;
		if(CbFramework.getNetworkType()==0)
			throw new CBException("无网络连接");
		
		try {
			Logger.debug("开始文件同步...");
			Logger.debug("检查服务器文件MD5值...");
			if(SessionManager.getStatusCode()!=0)
				throw new CBException("协商失败");
			byte[] content = CbFramework.loadReleaseFile(url);
			// Hash of the local release file, sent with type MD5 for the server to compare.
			String targetHash = HexUtil.toHexString(CryptoHelper.digest(1, content));
			JSONObject jsonSend = new JSONObject();
			jsonSend.put("url", url);
			jsonSend.put("type", "MD5");
			jsonSend.put("hash", targetHash);
			byte[] retData = null;
			ResponseEnvelope respEnv=sendRequest(FrameworkConfig.updateUrl,jsonSend,1);
			JSONObject jsonResp=new JSONObject(new String(respEnv.getDataPackage().getData()));
			String retHash = null;
			if(jsonResp.getInt("result")==1){
				retHash = jsonResp.getString("hash");
			}
			if(retHash!=null){
				Logger.debug("开始下载文件...");
				String path=String.format("%s%s/%s", FrameworkConfig.clientDataBase,platformName,url);
				Logger.debug("文件同步地址："+path);
				HttpGet get = new HttpGet(path);
				HttpExecutor exec = new HttpExecutor(get);
				NetResponse resp=exec.execute();
				retData=resp.getBytes();
				if(!retHash.equals(CodecUtil.toHexString(CryptoHelper.digest(1, retData)))){
					Logger.debug("文件同步出错!");
					throw new CBException("");
				}
				// The file is written only after its hash matches the server's.
				FileUtil.writeBytes(FrameworkConfig.releaseDir+url, retData);
				result = retData;
				Logger.debug("文件同步成功!");
			}
		}catch (Exception e) {
			Logger.logException(e);
			throw new CBException(e, "");
		}
		return result;
	}
	
	/**
	 * Always prefixes serverBase, unlike sendRequest, and returns null on any failure or an empty
	 * body.
	 */
	private static synchronized Bitmap postForBitmap(String url,JSONObject json){
		try{
			ResponseEnvelope httpEnv=new ResponseEnvelope(SessionManager.INSTANCE,LicenseKeys.INSTANCE);
			DataPackage dp=httpEnv.getDataPackage();
			dp.setZip(1);
			dp.initHeader();
			dp.initBody();
			
			dp.setData(json.toString().getBytes());
			HttpPost post=new HttpPost(String.format("%s%s", FrameworkConfig.serverBase,url));
			post.setEntity(new ByteArrayEntity(httpEnv.toJson().getBytes("UTF-8")));
			HttpExecutor exec = new HttpExecutor(post);
			NetResponse resp=exec.execute();
			if(resp!=null&&resp.getBytes()!=null){
				byte[] bytes=resp.getBytes();
				if(bytes!=null&&bytes.length>0)
					return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
			}
		}catch(Exception e){Logger.logException(e);}
		return null;
	}
}
