/*
 * Runs one Apache HTTP request on the shared client, asking for gzip. execute passes a 200
 * response to SessionManager.applyResponse and returns it wrapped in an HttpResponseWrapper.
 * downloadTo streams a 200 body into a local file, gunzipping it when the response is marked gzip,
 * and reports progress as it goes. Both methods reject the call when CbFramework.getNetworkType()
 * is 0. A non-200 status is logged with its headers and body, then thrown as a
 * CBCommunicationException.
 */
package com.lanvelix.cbframework.http;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.exception.CBCommunicationException;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通过Apache的Http-Client请求网络数据
 * 
 */
public final class HttpExecutor implements NetTask {
	private static final DefaultHttpClient client=HttpClientHolder.client;

	private HttpUriRequest request;
	
	/**
	 * Adds the header to the caller's request object itself, so the request is changed in place.
	 */
	public HttpExecutor(HttpUriRequest req){
		req.addHeader("Accept-Encoding", "gzip");
		request=req;
	}
	
	/**
	 * Writes the 200 body to out. Protocol errors become CBCommunicationException, and other I/O
	 * errors, including a bad gzip header, become CBIOException.
	 */
	private void readResponse(OutputStream out,ProgressListener prog) throws CBCommunicationException,CBIOException{
		InputStream rawInput = null;
		InputStream content = null;
		int bufferSize=2048;
		long max=0;
        long total = 0;
		try {
			if(CbFramework.getNetworkType()==0){
				throw new CBCommunicationException("MPCC011");
			}
			
			HttpResponse response = client.execute(request);
			Logger.debug(request.getRequestLine().toString());
			switch(response.getStatusLine().getStatusCode()){
			case HttpStatus.SC_OK:
				max=response.getEntity().getContentLength();
				// The buffer is a twentieth of the length, kept within 1024..102400. So 1,000,000
				// bytes gives 50,000, 10,000 gives 500 raised to 1024, and 5,000,000 gives 250,000
				// cut to 102400. An unknown length (-1) uses 10240 and turns progress off.
				if(max!=-1){
					// 进度按内容长度的1/20回调
					bufferSize=(int)(max/20L);
					if(bufferSize<1024)bufferSize=1024;
					if(bufferSize>102400)bufferSize=102400;
				}else{
					bufferSize=10240;
				}
				rawInput = response.getEntity().getContent();
				// rawInput is kept separately so the underlying stream is still closed in finally
				// when a GZIPInputStream wraps it.
				content = rawInput; 
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null&& "gzip".equals(contentEncoding.getValue())) { 
					content = new GZIPInputStream(rawInput); 
				}
				break;
			default:
				Header[] allHeaders = response.getAllHeaders();
				for (Header h : allHeaders) {
					Logger.debug(h.getName() + "=" + h.getValue());
				}
				Logger.info(allHeaders.toString());

				HttpEntity entity  = response.getEntity();
				Logger.debug("content=" + new String(StreamUtils.readStreamBytes(entity.getContent(), true)));
				throw new CBCommunicationException("MPCC012");
			}
			byte[] buf = new byte[bufferSize];
			int len = 0;
			int lastLen=0;
			while ((len = content.read(buf)) != -1) 
			{
				out.write(buf, 0, len);
				total+=len;
				lastLen+=len;
				// lastLen counts bytes since the last callback. Subtracting bufferSize keeps the
				// remainder, so one call fires per bufferSize bytes, about 20 for a 1,000,000-byte
				// body, and a final partial chunk reports nothing.
				if(max!=-1&&prog!=null&&lastLen>=bufferSize){
					prog.onProgress(max, total);
					lastLen-=bufferSize;
				}
			}
		}catch (ClientProtocolException e) {
			throw new CBCommunicationException(e,"MPCC013");
		}catch (IOException e) {
			throw new CBIOException(e,"MPCC014");
		}finally{
			StreamUtils.closeQuietly(rawInput);
			StreamUtils.closeQuietly(content);
		}
	}

	public static void setTimeouts(){
		// Changes the shared client, so every later request from any HttpExecutor uses 60 s
		// timeouts.
		client.getParams().setIntParameter("http.socket.timeout", 60000);
		client.getParams().setIntParameter("http.connection.timeout", 60000);
	}
	
	public final NetResponse execute() throws CBCommunicationException,CBException{
		NetResponse nResp=null;
		if(CbFramework.getNetworkType()==0){
			throw new CBCommunicationException("无网络连接！");
		}
		
		HttpExecutor task=new HttpExecutor(request);
		try {
			Logger.debug(request.getRequestLine().toString());
			HttpResponse resp=client.execute(request);
			
			switch(resp.getStatusLine().getStatusCode()){
			case HttpStatus.SC_OK:
				nResp=new HttpResponseWrapper(resp, client);
				SessionManager.applyResponse(task, nResp);
				break;
			default:
				Header[] allHeaders = resp.getAllHeaders();
				for (Header h : allHeaders) {
					Logger.debug(h.getName() + "=" + h.getValue());
				}
				Logger.info(allHeaders.toString());

				HttpEntity entity  = resp.getEntity();
				Logger.debug("content=" + new String(StreamUtils.readStreamBytes(entity.getContent(), false)));
				throw new CBCommunicationException("MPCC008");
			}
			return nResp;
		}catch (ClientProtocolException e) {
			throw new CBCommunicationException(e,"MPCC004");
		}catch (IOException e) {
			// Unlike readResponse, here an IOException is also reported as a
			// CBCommunicationException.
			throw new CBCommunicationException(e,"MPCC005");
		}
	}
	
	public final void downloadTo(String url,ProgressListener prog) throws CBCommunicationException,CBIOException{
		if(CbFramework.getNetworkType()==0){
			throw new CBCommunicationException("MPCC015");
		}

		if(url!=null&&url.length()>0){
			// The url argument is a local path, and its directory is created first:
			// /sdcard/app/a.zip creates /sdcard/app, while an existing directory path is used as
			// is.
			String dir=new File(url).isDirectory()?url:url.lastIndexOf("/")!=-1?url.substring(0,url.lastIndexOf("/")):url;
			File file=new File(dir);
			if(!file.exists())file.mkdirs();
		}
			
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(url);
			readResponse(fos,prog);
		}catch (FileNotFoundException e) {
			throw new CBIOException(e,"MPCC016");
		}finally{
			StreamUtils.closeQuietly(fos);
		}
	}

}
