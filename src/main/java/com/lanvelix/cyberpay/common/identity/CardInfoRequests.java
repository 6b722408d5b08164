package com.lanvelix.cyberpay.common.identity;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lanvelix.cbframework.common.util.Base64Util;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.io.ByteArrayOutputStream;

public final class CardInfoRequests {
    
    public static Bitmap frontImage = null;
    public static Bitmap backImage  = null;
    
    public static void startCardInfoRequest(final Handler handler) {
        LogUtils.logTagged("requestCiticCardInfo", "requestCiticCardInfo");
        
        BackgroundTasks.execute(new CardInfoTask(handler));
    }
    
    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            LogUtils.logTagged("ByteArrayOutputStream.length", baos.size() + "");
            data = baos.toByteArray();
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            bitmap.recycle();
            
            try {
                baos.close();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        
        return data;
    }
    
    public static void startIdentityCardValidation(final Handler handler) {
        LogUtils.logTagged("requestIdentityCardValid", "requestIdentityCardValid");
        
        BackgroundTasks.execute(new IdentityCardValidTask(handler));
    }
    
    static String encodeImageBase64(Bitmap resBitmap) {
        String imageData = "";
        
        try {
            byte[] data = toJpegBytes(resBitmap);
            
            if (null != data) {
                imageData = new String(Base64Util.encodeBase64(data, false));
                LogUtils.logTagged("imageData.length", imageData.length() + "");
            } else {
                imageData = "";
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        
        return imageData;
    }
}
