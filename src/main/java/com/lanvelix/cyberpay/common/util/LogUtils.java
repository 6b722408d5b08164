package com.lanvelix.cyberpay.common.util;

import android.util.Log;

import com.lanvelix.cbframework.log.Logger;

/**
 * 自己的Log日志工具类。
 */
public final class LogUtils
{
    //调试判断
    private static boolean DEBUG = false;

    /**
     * 打印异常信息
     *
     * @param e Exception
     */
    public static void logException(final Exception e)
    {
        // DEBUG is false and nothing in this class changes it, so every method here currently does
        // nothing.
        if(DEBUG) {
            e.printStackTrace();
        }
    }


    /**
     * 输出调试信息
     *
     * @param message 调试信息
     */
    public static void logMessage(final String message)
    {
        if(DEBUG) {
            // logToFramework checks DEBUG again, so both flags must agree.
            logToFramework(message);
        }
    }

    /**
     * 使用TAG来区分不同的调试信息，以警告级别输出
     *
     * @param tag     表示打印Log的类
     * @param message 调试信息
     * @see Log#w(String, String)
     */
    public static void logTagged(final String tag, final String message)
    {
        if (DEBUG)
        {
            // This is always logged at warning level, whatever the message.
            Log.w(tag, "------>> " + message);
            //打印log
        }
    }


    /**
     * 输出调试信息
     * @param message 调试信息
     */
    public static void logToFramework(final String message)
    {
        if(DEBUG)
        {
            Logger.debug(message);
            String line = "------>> " + message;
        }
    }

    // Other names the tasks use for the methods above.
    public static void log(final String message) { logMessage(message); }
    public static void log(final String tag, final String message) { logTagged(tag, message); }
    public static void logError(final Exception e) { logException(e); }
}
