/*
 * Receives download progress and completion for one template file. It records progress and the
 * final status in the shared updateParams record through UpdateConfig and reports to the
 * UpdateCallback. On completion the downloaded file under releaseDir is checked for existence,
 * size, signature and version before the status is set to d or f. The updateParams array is the
 * same instance TemplateManager built and TemplateUpdateTask holds, so writes here are visible to
 * both.
 */
package com.lanvelix.cbframework.resource;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.util.VersionUtils;
import com.lanvelix.cbframework.common.util.XmlFormatter;
import com.lanvelix.cbframework.http.DownloadCallback;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.update.UpdateConfig;

import java.io.File;

/**
 * 
 * 名称：TemplateDownloadListener 描述：模板页面文件的下载监听者
 * 
 */
final class TemplateDownloadListener implements DownloadCallback{

	private final TemplateUpdateTask owner;
	
	private final String htmlPath,localPath;
	
	private final UpdateCallback callback;
	
	private final String[] updateParams;

	TemplateDownloadListener(TemplateUpdateTask owner,String htmlPath,UpdateCallback callback,String[] updateParams,String localPath){
		this.owner = owner;
		this.htmlPath = htmlPath;
		this.callback = callback;
		this.updateParams = updateParams;
		this.localPath = localPath;
	}
	
	@Override
	public final void onProgress(long total, long progress){

		// A percentage of the byte counts, e.g. 512 of 2048 gives 25. It is stored as field 3 of
		// the record for htmlPath, and every progress call is reported through onSuccess.
		int progressVal = (int) (progress * 100 / total);
		UpdateConfig.setUpdateField(htmlPath, 3, String.valueOf(progressVal));

		callback.onSuccess();
	}

	@Override
	public final void onComplete(){

		// Field 3 holds the progress percentage and field 1 the status letter.
		updateParams[3] = "100";
		int errCode = 0;

		try{
			String version = UpdateConfig.getVersion(htmlPath);
			File f = new File(FrameworkConfig.releaseDir + localPath);
			
			// Checks run in order and stop at the first failure: 3001 missing or not a regular
			// file, 3002 longer than 2097152 bytes, 3004 signature not verified, 3005 tag not
			// matching the recorded version.
			if (!f.exists() || !f.isFile()){
				errCode = 3001;
			}else if (f.length() > 2097152L){
				errCode = 3002;
			}else{
				SignedResource signedResource = new SignedResource(FrameworkConfig.releaseDir + localPath);
				if (!signedResource.isVerified()){
					errCode = 3004;
				}else{
					// With no recorded version, the downloaded file's tag becomes the version
					// instead of being compared.
					if("".equals(version)){
						UpdateConfig.setVersion(htmlPath, signedResource.getTagHex());
					}else{
						if(VersionUtils.compareVersionBytes(signedResource.getTagBytes(), version) != 0){
							errCode = 3005;
						}
					}
				}
			}
			
			if (errCode == 0){
				updateParams[1] = "d";
			}else{
				updateParams[1] = "f";
			}
			
		}catch (Exception e){
			// Any exception counts as an error with code Integer.MAX_VALUE.
			errCode = Integer.MAX_VALUE;
			updateParams[1] = "f";
			Logger.logException(e);
		}
		
		// 保存更新状态
		UpdateConfig.setUpdate(htmlPath, updateParams);
		
		// The record was saved just above, before the callback, whatever the outcome.
		if(errCode == 0){
			callback.onFinish();
		}else{
			callback.onError(errCode);
		}
		
		Logger.debug(XmlFormatter.prettyPrint(MenuConfig.getRoot()));
	}
}
