/*
 * Converts dotted version strings into six-byte arrays, compares them with
 * ByteArrayUtil.compareBytes and formats such arrays back into dotted text. compareVersions and
 * compareVersionBytes both go through parseVersion, so a version that cannot be parsed compares as
 * all zeros.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 版本信息处理
 * 
 */
public final class VersionUtils {
    
    /**
     * 版本号格式
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy.MM.dd.HH.mm.ss", Locale.CHINA);

    /**
     * 比较两个版本号
     * 
     * @param version1
     *            版本号1
     * @param version2
     *            版本号2
     * @return 比较结果
     */
    public static int compareVersions(final String version1, final String version2) {
        byte[] bytes1 = parseVersion(version1);
        byte[] bytes2 = parseVersion(version2);
        return ByteArrayUtil.compareBytes(bytes1, bytes2);
    }

    /**
     * 比较两个版本号
     * 
     * @param bytes1
     *            版本号1的字节形式
     * @param version2
     *            版本号2
     * @return 比较结果
     */
    public static int compareVersionBytes(final byte[] bytes1, final String version2) {
        byte[] bytes2 = parseVersion(version2);
        return ByteArrayUtil.compareBytes(bytes1, bytes2);
    }
    
    /**
     * 格式化版本号字节为可读字符串
     * 
     * @param version 版本号字节
     * @return 格式化后的可读字符串
     */
    public static String formatVersion(byte[] version){
        // A null or empty array prints as "0".
        if(version == null || version.length == 0) {
            return "0";
        } else {
            StringBuilder builder = new StringBuilder();
            
            // At most six bytes are printed, each masked to 0–255 so negative bytes show unsigned;
            // for example {1,2,3,0,0,0} gives "1.2.3.0.0.0".
            for(int i = 0, len = Math.min(version.length, 6); i < len; i++) {
                builder.append(version[i] & 0xFF).append('.');
            }
            
            // Drops the dot after the last number.
            builder.setLength(builder.length() - 1);
            return builder.toString();
        }
    }

    /**
     * 将字符串表述的版本号转换为字节数组
     * 
     * @param version
     *            版本号
     * @return 标准写法的版本号
     */
    private static byte[] parseVersion(final String version) {
        // Missing parts stay zero, so "1.2.3" becomes {1,2,3,0,0,0}, and parts beyond the sixth
        // are ignored.
        byte[] bytes = new byte[6];
        
        try {
            String[] versions = version.split("\\.");
            for (int i = 0, c = bytes.length; (i < c) && (i < versions.length); i++) {
                // Byte.parseByte accepts only -128 to 127, so a part such as 200 throws.
                bytes[i] = Byte.parseByte(versions[i]);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            // Any failure, including a null version or a non-numeric part, discards earlier parts
            // and yields all zeros.
            bytes = new byte[6];
        }
        
        return bytes;
    }

}
