package com.lanvelix.cbframework.http;

/**
 * 基于http-client的网络通讯任务
 * 
 */
public interface NetTask {
}
