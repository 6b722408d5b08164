/*
 * Shows scanned text that is not a recognised payment code and lets the user open a web link found
 * in it. onCreate binds the views in initView before putting the "qrContent" extra into
 * resultText. Tapping that text pulls a URL out of it and asks for confirmation before handing it
 * to the browser.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 二维码扫描结果
 *
 */
public class QrCodeScanResultActivity extends BaseActivity implements View.OnClickListener {
    
	private ImageView backImage;
	
	private TextView resultText;
	
	private String content;
	
	private Context context = this;
	
    // 标题栏
    private TextView titleText;
    
	/**
     * 初始化界面
     */
    @Override
    protected final void initView() {
    	super.initView();
    	// titleText
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.qrcode_scan_result);
        
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        
        resultText = (TextView) findViewById(R.id.id_qrscan_result);
        resultText.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.id_common_footer_img_back) {
    		finish();
    	}
    	else if (arg0.getId() == R.id.id_qrscan_result) {
    		String url = resultText.getText().toString();
    		url = StringUtils.clean(url);
    		if (!StringUtils.isEmpty(url)) {
    			if (url.indexOf("http://") != -1) {
    				url = url.substring(url.indexOf("http://"));
    			}
    			else if (url.indexOf("https://") != -1) {
    				url = url.substring(url.indexOf("https://"));
    			}
    			else if (url.indexOf("www.") != -1) {
    				url = "http://" + url.substring(url.indexOf("www."));
    			}
    			else {
    				url = "";
    			}
    		}
    		else {
				url = "";
			}
    		if (!StringUtils.isEmpty(url)) {
       		 	// A final copy is needed because the anonymous listener captures it; the browser
       		 	// opens only from the dialog's confirm action.
       		 	final String url2 = url;
       		 	//第三方应用
				DialogHelper.showWarningWithClose(context, getString(R.string.notice_msg_open_other_qrcode), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringUtils.openWebBrowser(QrCodeScanResultActivity.this, url2, 1);
					}
				});
    		}
    	}
    }
    
    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_scan_result_layout);
        content = getIntent().getStringExtra("qrContent");
        
        initView();
        
        resultText.setText(content);
    }
    
}
