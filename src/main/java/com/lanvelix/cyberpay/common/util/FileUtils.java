/*
 * Measures files and folders on disk and reports the total in megabytes as text. getFormattedSize
 * picks getDirSize or getFileSize by path type; getDirSize recurses, calling getFileSize for each
 * plain file. The class also deletes direct children of a folder by exact name and cuts a file
 * name off a path.
 */
package com.lanvelix.cyberpay.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public final class FileUtils
{

    /**
     * 获取文件大小，文件不存在时创建空文件
     *
     * @param f
     *            文件对象
     * @return
     */
    private static long getFileSize(final File f) {
        // Reading a missing file creates it empty and reports 0. Otherwise the size is what
        // FileInputStream.available() returns.
        FileInputStream fis = null;
        long size = 0;
        try {
            if (!f.exists()) {
                f.createNewFile();
                LogUtils.logTagged("获取文件大小", "文件不存在!");
                return 0;
            } else {
                fis = new FileInputStream(f);
                size = fis.available();
                return size;
            }
        } catch (final Exception e) {
            LogUtils.logException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (final Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        // Reached only when an exception was caught, returning 0 because size was never updated.
        return size;
    }

    /**
     * 获取文件大小 Long类型转成MB单位，保留两位小数点
     *
     * @param fileSize
     *            文件或文件夹路径
     * @return
     */
    public static String getFormattedSize(final String fileSize) {
        long blockSize = 0L;
        File f = new File(fileSize);
        try {
            // An exception while summing leaves blockSize at 0, so the result is "0.00".
            if (f.isDirectory()) {
                blockSize = getDirSize(f);
            } else {
                blockSize = getFileSize(f);
            }
        } catch (final Exception e) {
            LogUtils.logException(e);
        }
        final int bytesPerMB = 1024 * 1024;
        // Bytes are converted to MB with two decimals, e.g. 1572864 / 1048576 = 1.5, formatted as
        // "1.50".
        final double dVal = blockSize / (double) bytesPerMB;
        final DecimalFormat df = new DecimalFormat("0.00");
        return df.format(dVal);
    }

    /**
     * 删除指定目录下的文件
     *
     * @param filePath
     *            路径
     * @param fileName
     *            文件名
     */
    public static void deleteFilesNamed(String filePath, String fileName) {
        LogUtils.logTagged("filePath------------------------>", filePath);
        if (TextUtils.isEmpty(filePath))
            return;
        // listFiles returns null for a missing path or a non-directory, which ends the method with
        // nothing deleted.
        File[] files = (new File(filePath)).listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            // 文件名匹配
            if (fileName != null && files[i].getName() != null && fileName.equals(files[i].getName())) {
                files[i].delete();
            }
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param f
     *            文件夹对象
     * @return
     * @throws Exception
     */
    private static long getDirSize(final File f) throws Exception {
        long size = 0;
        final File flist[] = f.listFiles();
        // Folders add their recursive total, and files add getFileSize, which may create them if
        // missing.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirSize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件名
     *
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        // For "a/b.png" the result is "b.png". A path with no "/" gives null, and a trailing "/"
        // gives an empty string.
        if (index == -1) {
            return null;
        } else {
            return path.substring(index + 1);
        }
    }
}
