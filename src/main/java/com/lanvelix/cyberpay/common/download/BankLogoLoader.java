package com.lanvelix.cyberpay.common.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cyberpay.common.ApplicationExtension;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

import java.io.InputStream;

public final class BankLogoLoader {
    
    public static Bitmap loadBankLogo(String imagePath) {
        Bitmap image = null;
        
        try {
            InputStream bmi = null;
            String fileName = null;
            
            if (!StringUtils.isEmpty(imagePath)) {
                fileName = DeviceUtil.getRootPath() + "img/bank/";
                
                if (!imagePath.endsWith(".png")) {
                    fileName = fileName + imagePath + ".png";
                } else {
                    fileName = fileName + imagePath;
                }
            }
            
            bmi = FileUtil.openStream(fileName);
            try {
                image = BitmapFactory.decodeStream(bmi);
            } finally {
                StreamUtils.closeQuietly(bmi);
            }
        } catch (Exception ex) {
            image = BitmapFactory.decodeResource(ApplicationExtension.getInstance().getResources(), R.drawable.bank_default);
        }
        
        return image;
    }
}
