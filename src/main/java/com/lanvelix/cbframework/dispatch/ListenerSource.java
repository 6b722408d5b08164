package com.lanvelix.cbframework.dispatch;

/**
 * @ClassName: ListenerSource
 * @Description: 监听器来源
 */
public interface ListenerSource {
	/**
	 * 获取关联监听器列表
	 */
	Object[] getListeners();
}
