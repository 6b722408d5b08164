/*
 * Runs one template download on the templateupdate executor, handing a TemplateDownloadListener
 * the same updateParams array and callback this task holds.
 */
package com.lanvelix.cbframework.resource;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback;
import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.update.UpdateConfig;

/**
 * 
 * 名称：TemplateUpdateTask 描述：模板文件更新任务
 * 
 */
final class TemplateUpdateTask extends Task{

	private final String templateKey;
	
	private final String[] updateParams;
	
	private final UpdateCallback callback;
	
	private final String htmlPath;

	TemplateUpdateTask(String templateKey, String[] updateParams, UpdateCallback callback, String htmlPath){

		this.templateKey = templateKey;
		this.updateParams = updateParams;
		this.callback = callback;
		this.htmlPath = htmlPath;
	}

	@Override
	public final Object doTask(){

		try{
			// templateKey serves both as the name requested from the server and as the path under
			// releaseDir that the listener checks. On CBException the status becomes f and onError
			// receives code 0. Either way, the record is then saved for htmlPath.
			ServerApi.downloadFile(templateKey, new TemplateDownloadListener(this,htmlPath, callback,updateParams,templateKey));
		}catch (CBException e){
			updateParams[1] = "f";
			callback.onError(0);
			Logger.logException(e);
		}

		// 保存状态
		UpdateConfig.setUpdate(htmlPath, updateParams);
		return null;
	}
}
