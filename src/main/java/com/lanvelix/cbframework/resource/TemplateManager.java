/*
 * Loads signed, encrypted HTML templates from releaseDir and queues their re-download.
 * loadTemplate verifies a template's signature and version and decrypts it with a key from
 * LicenseKeys, or else marks it and the html menus for update. updateTemplate checks the update
 * record kept by UpdateConfig, sets it to in progress and submits a TemplateUpdateTask to the
 * "templateupdate" executor. Both methods map a URL to its local file name with templateKey.
 */
package com.lanvelix.cbframework.resource;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.common.util.VersionUtils;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.LicenseKeys;
import com.lanvelix.cbframework.task.ExecutorHolder;
import com.lanvelix.cbframework.task.TaskManager;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.update.UpdateConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.dom4j.Element;

/**
 * 名称：TemplateManager 描述：html模板相关管理类
 */
public enum TemplateManager{
	INSTANCE;

	/**
	 * Decrypted once when the enum class initializes, then reused for every template decryption.
	 */
	private static final byte[] htmlKey = LicenseKeys.INSTANCE.decrypt("html");

	private TemplateManager(){

		// Runs once when INSTANCE is created, giving template downloads a pool of three threads.
		TaskManager.registerExecutor("templateupdate", new ExecutorHolder(
				Executors.newFixedThreadPool(3)));
	}

	public static String loadTemplate(String url) throws CBException{

		if (url == null){
			throw new CBInvalidParameterException("MPTM001");
		}

		InputStream input = null;
		try{
			String version = UpdateConfig.getVersion(url);
			String tKey = templateKey(url);
			SignedResource signedResource = new SignedResource(FrameworkConfig.releaseDir + tKey);

			// A template that fails verification, or whose tag differs from the recorded version,
			// is not returned. Instead, field 0 of its record is set to b, every menu whose url
			// starts with html| is marked, and a fixed error text is returned rather than thrown.
			if (!signedResource.isVerified()
					|| VersionUtils.compareVersionBytes(signedResource.getTagBytes(), version) != 0){
				// 更新标志
				UpdateConfig.setUpdateField(tKey, 0, "b");

				// 更新html文件型菜单ui属性
				Iterator iterator = MenuConfig.queryNodes(String.format("//%s[starts-with(@%s,'%s%s')]",
						"menu", "url", "html", "|")).iterator();
				while (iterator.hasNext()){
					MenuConfig.markElement((Element) iterator.next());
				}
				MenuConfig.refresh();
				return "文件损坏!";
			}

			input = signedResource.getContentStream();
			// The stream holds only the content before the tag and signature. It is
			// Triple-DES-decrypted with htmlKey and turned into a string with the platform default
			// charset.
			byte[] buffer = StreamUtils.readStreamBytes(input, false);

			buffer = TripleDesCipher.decrypt(buffer, htmlKey);
			return new String(buffer);

		}catch (Exception e){
			Logger.logException(e);
		}finally{
			StreamUtils.closeQuietly(input);
		}

		// Any other exception is logged and yields this text, so callers get a string on every
		// path except a null url.
		return "页面加载失败!";
	}

	/**
	 * Calling this triggers class initialization, which creates INSTANCE and registers the
	 * executor; the empty body needs nothing more.
	 */
	public static void warmUp(){
	}

	public static void updateTemplate(String url, String idnum, UpdateCallback callback){

		Logger.debug("更新模板,url=" + url);
		// 页面更新操作仅使用基本url地址
		String baseUrl = UpdateConfig.urlPath(url, "html", true);

		// 4001 means the URL gives no base path; 4002 means no update record exists, or its status
		// is neither r nor f.
		if (baseUrl == null){
			callback.onError(4001);
			return;
		}
		String[] updateTagContent = null;
		if (idnum == null){
			// 获取更新标志
			updateTagContent = UpdateConfig.getUpdate(baseUrl);
			if (updateTagContent == null){
				callback.onError(4002);
				return;
			}
		}else{
			// 更新现有的template
			UpdateConfig.setVersion(baseUrl, idnum);
			// A given idnum becomes the recorded version and starts a fresh record whose status r
			// lets the update below proceed.
			updateTagContent = new String[]{
					"i", "r", "", "0"};
		}

		// 只有r和f状态才启动更新
		if (!"r".equals(updateTagContent[1])
				&& !"f".equals(updateTagContent[1])){
			callback.onError(4002);
			Logger.debug("不是需要更新的菜单,updateParams=" + UpdateConfig.encodeUpdate(updateTagContent));
			return;
		}

		// 开始下载
		updateTagContent[1] = "i";
		updateTagContent[3] = "0";
		UpdateConfig.setUpdate(baseUrl, updateTagContent);
		callback.onStart();

		// 地址转模板Key
		String templateKey = templateKey(url);

		// 添加到更新队列
		TaskManager.submit("templateupdate", new TemplateUpdateTask(templateKey, updateTagContent,
				callback, baseUrl));
	}

	/**
	 * 将页面模板的URL路径按固定规则计算出Key：<br>
	 * 保留目录部分，文件名与html密钥拼接后取摘要。出错时返回已处理到的结果。
	 * 
	 * @param url
	 * @return
	 */
	private static String templateKey(String url){

		// Example: if urlPath gives dir/page.html, the key is dir/ plus the hex digest of the
		// bytes of page.html followed by the decrypted html key. With no slash the whole string is
		// hashed and no directory is kept. A null url is returned unchanged, and on an exception
		// the partly processed result is returned.
		String result = url;

		if (url != null){

			try{

				result = UpdateConfig.urlPath(url, "html", false);
				int posi = result.lastIndexOf("/");
				String path = posi == -1 ? "" : result.substring(0, posi + 1);
				if (posi != -1){
					result = result.substring(posi + 1);
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(result.getBytes());
				bos.write(LicenseKeys.INSTANCE.decrypt("html"));
				StreamUtils.closeQuietly(bos);

				byte[] digest = CryptoHelper.digest(1, bos.toByteArray());
				result = path + CodecUtil.toHexString(digest);

			}catch (Exception e){
				Logger.logException(e);
			}

		}
		return result;
	}

	/**
	 * onStart fires when a download is queued, onSuccess on each progress report, onFinish after a
	 * verified download, and onError with a code otherwise.
	 */
	public interface UpdateCallback{

		public abstract void onStart();

		public abstract void onSuccess();

		public abstract void onError(int code);

		public abstract void onFinish();
	}
}
