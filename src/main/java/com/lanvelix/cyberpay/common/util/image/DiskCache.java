/*
 * Keeps bitmaps as files on disk, named after the last segment of their URL. loadBitmap decodes a
 * cached file if present. saveBitmap writes through a "tmp_" file and renames it into place.
 * resolveFilePath builds the path that loadBitmap, saveBitmap and deleteCached all rely on, so
 * they must receive the same URL and prefix to find the same file.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.ApplicationExtension;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class DiskCache
{

    /**
     * 缓存目录定义
     */
    //应用缓存目录的路径，以"/"结尾
    private static final String cacheDirPath = ApplicationExtension.getInstance().getCacheDir().getPath() + "/";


    /**
     * 加载Bitmap图片
     *
     * @param path
     * @return 缓存的图片信息
     */
    public static Bitmap loadBitmap(final String path)
    {
        String filePath = path;
        // An empty path or a missing file both end with a null bitmap. A file that exists but
        // cannot be decoded also yields null from decodeFile.
        if(!TextUtils.isEmpty(filePath)) {
            File file;
            file = new File(filePath);
            if(!file.exists()) {
                filePath = null;
            }
        } else {
            filePath = null;
        }
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(filePath)) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    public static String resolveFilePath(final String url, final String cacheDir)
    {
        // With no prefix, the result is the bare cache directory, the same for every URL.
        if(cacheDir == null)
        {
            return cacheDirPath;
        } else
        {
            StringBuilder builder = new StringBuilder(String.valueOf(cacheDir));
            int index = url.lastIndexOf("/");
            String destStrTmp;
            if(index == -1) {
                destStrTmp=null;
            } else {
                destStrTmp= url.substring(index + 1);
            }
            return builder.append(destStrTmp).toString();
        }
    }


    public static void saveBitmap(final String filePath, final Bitmap bitmap)
    {
        if(bitmap != null)
        {
            try
            {
                int index = filePath.lastIndexOf("/");
                // A path without "/" is skipped, and nothing is written.
                if(index != -1)
                {
                    String destPathTmp = filePath.substring(0, index + 1);
                    String destStrTmp=filePath.substring(index + 1);

                    LogUtils.logMessage((new StringBuilder("dir=")).append(destPathTmp).toString());
                    File dir = new File(destPathTmp);
                    if(!dir.exists()) {
                        //文件夹不存在就创建
                        dir.mkdirs();
                    }

                    LogUtils.logMessage((new StringBuilder("path=")).append(destPathTmp).append(destStrTmp).toString());
                    StringBuilder destStr = new StringBuilder(String.valueOf(destPathTmp));
                    // For "/c/b.png" the image is first written to "/c/tmp_b.png", so a
                    // half-written file never sits under the final name.
                    destStr.append("tmp_").append(destStrTmp);
                    File file = new File(destStr.toString());
                    OutputStream out = null;
                    try
                    {
                        file.createNewFile();
                        out = new FileOutputStream(file);
                        // Only a .png or .PNG ending selects PNG. Every other name is stored as
                        // JPEG at quality 90; PNG ignores the quality value.
                        if(destStrTmp.endsWith(".png") || destStrTmp.endsWith(".PNG")) {
                            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
                        } else {
                            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                        }

                        out.flush();
                        out.close();
                    }
                    catch(Exception exp)
                    {
                        // On a write failure the temp file is removed and the method returns
                        // before the rename, leaving any existing cached file untouched.
                        LogUtils.logException(exp);
                        file.delete();
                        return;
                    }
                    finally
                    {
                        if(out != null) {
                            try {
                                out.close();
                            } catch(Exception closeExp) {
                                LogUtils.logException(closeExp);
                            }
                        }
                    }
                    // Moves the finished temp file onto the real cache path that loadBitmap reads.
                    file = new File(filePath);
                    StringBuilder destStrRes = new StringBuilder(String.valueOf(destPathTmp));
                    destStrRes.append("tmp_").append(destStrTmp);
                    File tmp = new File(destStrRes.toString());
                    tmp.renameTo(file);
                }
            }
            catch(Exception e)
            {
                LogUtils.logException(e);
            }
        }
    }

    public final static boolean deleteCached(String url, String preFix)
    {
        // Uses the same path rule as loading, so the URL and prefix must match those used when
        // caching. It returns false when no file exists there.
        String filePath = resolveFilePath(url, preFix);
        File file = new File(filePath);
        if(file.exists()) {
            return file.delete();
        }
        return false;
    }

}
