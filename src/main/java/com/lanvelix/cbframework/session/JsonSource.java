package com.lanvelix.cbframework.session;

import org.json.JSONObject;

/**
 * @ClassName: JsonSource
 * @Description: Json数据来源
 */
public interface JsonSource {

	/**
	 * 实现一个获取JSONObject的方法
	 */
	JSONObject toJson();
}
