/*
 * Loads and signature-checks resource.json into the single enum instance, keeps a backup copy of
 * it, unpacks the bundled data.zip on start-up, syncs the release and backup directories after a
 * fresh resource.json download, and re-downloads listed files whose signature or hash does not
 * match. Each check builds a SignedResource from a file under FrameworkConfig.releaseDir.
 * verifyFiles reads the FILELIST from the resourceJson that initialize or syncResourceVersion
 * filled, so one of them must run first. Results of sync and verification are posted as events
 * through MessageDispatcher rather than returned.
 */
package com.lanvelix.cbframework.resource;

import android.content.SharedPreferences;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.AppUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.HashedXmlDocument;
import com.lanvelix.cbframework.common.util.HexUtil;
import com.lanvelix.cbframework.common.util.ReadOnlyJsonObject;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.common.util.VersionUtils;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.LicenseKeys;
import com.lanvelix.cbframework.session.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载的配置文件及模板相关资源管理类。<br>
 * 
 * 包括初始化、验签及版本号校验等。<br>
 * 
 */
public enum ResourceManager{
	
	/**
	 * Single shared instance; every static method reads and writes its fields.
	 */
	INSTANCE;

	/** 资源文件加载结果对应状态值： 初始值 */
	private static final int A_LOAD_STATUS_INIT = -2;
	/** 资源文件加载结果对应状态值： 成功 */
	private static final int A_LOAD_STATUS_SUCCESS = 0;
	/** 资源文件加载结果对应状态值： 失败 */
	private static final int A_LOAD_STATUS_FAILURE = 1;

	/** 文件验证结果对应状态值： 初始值 */
	private static final int A_VERIFY_STATUS_INIT = -2;
	/** 文件验证结果对应状态值： 成功 */
	private static final int A_VERIFY_STATUS_SUCCESS = 0;
	/** 文件验证结果对应状态值： 失败 */
	private static final int A_VERIFY_STATUS_FAILURE = 1;

	/** 资源文件JSON对象 */
	private JSONObject resourceJson;
	/** 资源文件加载结果 */
	private int loadStatus;
	/** 文件验证结果 */
	private int verifyStatus;
	/** 已签名资源文件 */
	private SignedResource signedResource;

	/**
	 * 资源文件初始化。<br>
	 * 
	 * 加载并验签resource.json，失败时从备份文件恢复后重试，加载成功后更新备份。
	 * 
	 * @throws CBInitializationException
	 */
	public static void initialize() throws CBInitializationException{
		// The backup lives in the same directory under a name produced by LicenseKeys.digest from
		// this file's absolute path and the bytes of its name.
		File f = new File(FrameworkConfig.releaseDir + "resource.json");
		File f2 = new File(FrameworkConfig.releaseDir
				+ LicenseKeys.digest(f.getAbsolutePath(), "resource.json".getBytes()));
		// n counts recovery steps: 0 is the first load, and 1 restores from the backup before
		// loading. Traced: load fails (n=1), the restore succeeds but the load fails (n=2), a
		// third load fails (n=3), and the next pass throws, so at most three loads run.
		int n = 0;
		while (true){
			switch (n){
			case 1:
				// 从备份文件恢复
				try{
					FileUtil.copyFile(f2, f);
				}catch (IOException e){
					// A failed restore jumps straight to n=2, so only one more load is tried
					// before the exception.
					n++;
				}
				break;
			default:
				break;
			}
			if (n > 2){
				throw new CBInitializationException(INSTANCE.getClass().getName() + "初始化失败!");
			}
			// After a successful load the file is copied over the backup, except when it was just
			// restored from that backup (n==1); a failed backup copy is only logged.
			if (INSTANCE.loadResourceJson()){
				if (n != 1){
					try{
						FileUtil.copyFile(f, f2);
					}catch (IOException e){
						Logger.debug("备份配置文件失败: " + e.getMessage());
					}
				}
				return;
			}
			n++;
		}
	}

	/**
	 * 启动期解压asset中的zip文件到指定目录。<br>
	 * 
	 * @throws CBInitializationException
	 */
	public static void unzipAssets() throws CBInitializationException{
		InputStream in = null;
		String hash = null;
		try{
			in = FileUtil.openStream("file:///android_asset/data.zip");

			try{
				// hash is the hex digest of data.zip; it decides below whether the archive must be
				// unpacked again.
				hash = HexUtil.toHexString(CryptoHelper.digest(1, in));
			}catch (CBException e){
				throw new CBInitializationException("MPTM006");
			}
		}catch (CBException e){
			throw new CBInitializationException("MPTM006");
		}finally{
			StreamUtils.closeQuietly(in);
		}

		// The installed version name and code are recorded on every call, whether or not unpacking
		// happens.
		SharedPreferences sp = CbFramework.getApplication().getSharedPreferences("misc", 0);
		sp.edit().putString("client_version", AppUtil.getVersionName()).commit();
		sp.edit().putInt("client_versioncode", AppUtil.getVersionCode()).commit();

		// Extraction runs only when the stored digest differs from this archive's, so an unchanged
		// data.zip is unpacked once. The digest is stored only at the very end, so a failed
		// extraction is repeated on the next start.
		if (!sp.getString("hash_datazip", "").equals(hash)){

			try{
				String dstDir = FrameworkConfig.releaseDir;
				if (dstDir == null){
					throw new CBInvalidParameterException("MPCM015");
				}
				// Entry names are appended directly, so the directory must end with a slash.
				if (!dstDir.endsWith("/")){
					dstDir += "/";
				}

				final int bufSize = 4096; // 目标文件写入buffer
				ZipEntry zipEntry;
				String szFullPath;
				ZipInputStream inZip = null;
				byte buf[];
				FileOutputStream out;
				int readLen;

				buf = new byte[bufSize];
				try{
					inZip = new ZipInputStream(new BufferedInputStream(FileUtil
							.openStream("file:///android_asset/data.zip")));
					// Each file entry is streamed to releaseDir plus its entry name, creating
					// missing parent directories first; directory entries are simply created.
					while ((zipEntry = inZip.getNextEntry()) != null){
						szFullPath = dstDir + zipEntry.getName();
						File file = new File(szFullPath);
						if (!zipEntry.isDirectory()){
							File parent = file.getParentFile();
							if (!parent.exists()){
								parent.mkdirs();
							}

							out = new FileOutputStream(file);
							try{
								// read returns data of the current entry only, so this loop stops
								// at the entry's end.
								while ((readLen = inZip.read(buf)) > 0){
									out.write(buf, 0, readLen);
								}
							}finally{
								out.close();
							}

						}else{
							// zip目录，直接创建
							file.mkdirs();
						}
						inZip.closeEntry();
					}
				}catch (IOException e){
					throw new CBIOException(e, "MPCM015");
				}finally{
					StreamUtils.closeQuietly(inZip);
				}

			}catch (CBException e){
				// Any failure in this block, including a null releaseDir, surfaces as MPTM007
				// wrapping the cause.
				throw new CBInitializationException(e, "MPTM007");
			}

			// 初始化已安装菜单文件
			applyUpdate(FrameworkConfig.releaseDir + "menu.xml", "menu.xml");
			// 初始化business文件
			applyUpdate(FrameworkConfig.releaseDir + "business.xml", "business.xml");

			// 保存data.zip摘要
			sp.edit().putString("hash_datazip", hash).commit();

		}
	}

	/**
	 * 同步版本号。<br>
	 * 
	 * 下载最新配置文件后与原本地版本号比较：<br>
	 *     1-新版本较高，删除备份目录，并将发布目录复制到备份目录；<br>
	 *     2-相等无处理；<br>
	 *     3-新版本较低且备份目录存在，删除发布目录，并从备份目录恢复。<br>
	 * 
	 * 处理完成后最终发送加载结果事件<br>
	 * 
	 */
	public static void syncResourceVersion(){

		try{
			// loadStatus reports whether the download succeeded, and failure if the rollback below
			// fails. The local file is parsed below either way.
			INSTANCE.loadStatus = A_LOAD_STATUS_INIT;

			// 获取当前本地版本号
			String versionCurrent = null;
			// The current version is taken from the resource.json already in memory, before a
			// download can replace the file.
			if (INSTANCE.resourceJson != null){
				versionCurrent = INSTANCE.resourceJson.getString("VERSION");
			}

			// 尝试下载配置文件
			if (CbFramework.getNetworkType() > 0 && SessionManager.getStatusCode() == 0){
				// Tried only when getNetworkType() is positive and getStatusCode() is 0. A
				// download error leaves loadStatus at INIT, which the next check turns into
				// FAILURE.
				try{
					ServerApi.fetchFile("resource.json");
					INSTANCE.loadStatus = A_LOAD_STATUS_SUCCESS;
				}catch (Exception e){
					// download失败，忽略异常
				}
			}
			if (INSTANCE.loadStatus != A_LOAD_STATUS_SUCCESS){
				INSTANCE.loadStatus = A_LOAD_STATUS_FAILURE;
			}

			// Whichever file is now in releaseDir, downloaded or old, is parsed and replaces
			// resourceJson.
			byte[] whole = CbFramework.loadReleaseFile("resource.json");
			INSTANCE.resourceJson = new JSONObject(new String(whole));

			// With nothing loaded before, the new version also serves as the current one, so comp
			// is 0 and no directory work follows.
			if (versionCurrent == null){
				versionCurrent = INSTANCE.resourceJson.getString("VERSION");
			}

			// 比较新旧版本号
			int comp = VersionUtils.compareVersions(INSTANCE.resourceJson.getString("VERSION"),
					versionCurrent);

			// compareVersions is called as (new, current). A positive result replaces the backup
			// directory with a copy of the release directory, and a copy failure there is ignored.
			// A negative result, when a backup exists, deletes the release directory and restores
			// it from the backup, setting FAILURE if that copy fails.
			if (comp != 0){
				if (comp > 0){
					// 原有备份配置文件全部删除
					FileUtil.deleteFile(FrameworkConfig.backupDir);
					try{
						FileUtil.copyDirectory(FrameworkConfig.releaseDir, FrameworkConfig.backupDir, false);
					}catch (Exception e){
					}
				}else if (comp < 0 && new File(FrameworkConfig.backupDir).exists()){
					FileUtil.deleteFile(FrameworkConfig.releaseDir);
					try{
						FileUtil.copyDirectory(FrameworkConfig.backupDir, FrameworkConfig.releaseDir, true);
					}catch (Exception e){
						Logger.logException(e);
						INSTANCE.loadStatus = A_LOAD_STATUS_FAILURE;
					}
				}
			}

		}catch (Exception e){
			// 发生异常，加载资源文件失败
			INSTANCE.loadStatus = A_LOAD_STATUS_FAILURE;
		}

		// Reached on every path, including after caught exceptions, so event 1005 always carries
		// SUCCESS or FAILURE.
		MessageDispatcher.postEvent(1005, INSTANCE.loadStatus);
	}

	/**
	 * 版本号核实，验证配置文件列表中的文件，<br>
	 * 
	 * 将未验证通过的文件自动更新。
	 */
	public static void verifyFiles(){

		JSONArray array;
		JSONArray valueArray;
		String name;
		INSTANCE.verifyStatus = A_VERIFY_STATUS_INIT;
		InputStream is = null;

		try{
			// 获取文件列表
			JSONObject files = INSTANCE.resourceJson.getJSONObject("FILELIST");
			// FILELIST holds two parallel arrays: KEY[i] is a file name under releaseDir and
			// VALUE[i] the expected content hash of that file. A null resourceJson or a missing
			// key ends in the outer catch as FAILURE.
			array = files.getJSONArray("KEY");
			valueArray = files.getJSONArray("VALUE");
			for (int i = 0; i < array.length(); i++){
				try{
					// 对每个文件验签
					name = array.getString(i);
					SignedResource resource = new SignedResource(FrameworkConfig.releaseDir + name);
					resource.getTagBytes();

					// A file passes only if its signature verifies and its hex content hash equals
					// VALUE[i]; otherwise it is downloaded again.
					if (resource.isVerified()){
						if (valueArray.getString(i).equals(resource.getContentHash())){
							Logger.debug("O 验证已通过->" + array.getString(i));
							continue;
						}
					}
					Logger.debug("X 验证未通过->" + array.getString(i));
					ServerApi.downloadFile(array.getString(i), null);
				}catch (Exception e){
					Logger.logException(e);
					// A failure on any single file, including a failed download, stops the loop
					// and marks the whole run as FAILURE.
					throw new CBException("文件验证失败");
				}finally{
					StreamUtils.closeQuietly(is);
				}
			}

			// Reached only after every listed file either passed or was re-downloaded without
			// error.
			INSTANCE.verifyStatus = A_VERIFY_STATUS_SUCCESS;
		}catch (Exception e){
			INSTANCE.verifyStatus = A_VERIFY_STATUS_FAILURE;
		}
		// Posted as event 1004 on both outcomes.
		MessageDispatcher.postEvent(1004, INSTANCE.verifyStatus);
	}

	/**
	 * 加载配置文件。
	 * 
	 * @return 验签通过且解析成功时为true
	 */
	private boolean loadResourceJson(){
		// The result is also kept in signedResource. The JSON is parsed only when the signature
		// checks, and a parse error counts as a failed load.
		signedResource = new SignedResource(FrameworkConfig.releaseDir + "resource.json");
		if (signedResource.isVerified()){
			try{
				resourceJson = new ReadOnlyJsonObject(FrameworkConfig.releaseDir + "resource.json");
				return true;
			}catch (JSONException e){
				Logger.logException(e);
			}
		}
		return false;
	}

	/**
	 * 验签通过的XML文件写入对应的散列密钥并保存。
	 * 
	 * @param path
	 * @param key
	 */
	private static void applyUpdate(String path, String key){
		// Unverified files are left unchanged. For verified ones, the hash key comes from
		// LicenseKeys.decrypt of the key name, e.g. "menu.xml", and the document is saved back to
		// path.
		SignedResource sr = new SignedResource(path);
		if (sr.isVerified()){
			HashedXmlDocument doc = new HashedXmlDocument(path);
			doc.setHashKey(LicenseKeys.INSTANCE.decrypt(key));
			doc.save();
		}
	}

}
