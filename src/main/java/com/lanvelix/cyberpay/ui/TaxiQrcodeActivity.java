/*
 * Shows the driver's company, name and masked card number from GlobalState.driverQrInfo, with a QR
 * code built from the logged-in user's QR key, so driverQrInfo and loginUser must be set before
 * initView runs. The record button opens TaxiPayRecordActivity and the back button calls
 * onBackPressed.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.barcode.ui.CaptureActivity;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * Acts as its own click listener, so one onClick handles both the record button and the back
 * button.
 */
public class TaxiQrcodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    // 后退按钮
    private ImageView backImage;
    // 查看使用记录
    private Button queryRecordButton;
    private ImageView backButton;
    private TextView companyView;
    private TextView driverView;
    private TextView cardNoView;
    // 二维码
    private ImageView qrcodeView;
    private Bitmap qrcodeBitmap;
    private Context context = this;

    @Override
    protected final void initView() {
        super.initView();
        // set title
        this.titleView = ((TextView)findViewById(R.id.id_common_header_txt_title));
        this.titleView.setText(R.string.taxi_record_title);

        // set back symbol
        this.backImage = ((ImageView)findViewById(R.id.id_common_footer_img_back));
        this.backImage.setVisibility(View.VISIBLE);
        this.backImage.setOnClickListener(new TaxiQrcodeCloseListener(this));

        // set query symbol
        this.queryRecordButton = ((Button)findViewById(R.id.id_taxi_query_record));
        this.queryRecordButton.setOnClickListener(this);

        // reference back symbol
        this.backButton = ((ImageView)findViewById(R.id.id_common_footer_img_back));
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);

        // reference views
        this.companyView = ((TextView)findViewById(R.id.id_taxi_commpany));
        this.driverView = ((TextView)findViewById(R.id.id_taxi_driver));
        this.cardNoView = ((TextView)findViewById(R.id.id_taxi_cardno));

        // set datas
        this.companyView.setText(GlobalState.driverQrInfo.getCompanyName());
        this.driverView.setText(GlobalState.driverQrInfo.getDriverName());
        // The card number is formatted first and then masked.
        this.cardNoView.setText(StringUtils.maskCardNo(StringUtils.formatCardNo(GlobalState.driverQrInfo.getCardNo())));

        // set qrcode image
        qrcodeView = (ImageView)findViewById(R.id.id_taxi_img_qrcode);
        String key = GlobalState.loginUser.getQrCodeKey();
        // The bitmap side is 280 dp converted to pixels for this display's density.
        int size = StringUtils.dp2px(context, 280.0F);
        // The key is wrapped by buildQrUrl with the "taxicab" tag before encoding.
        qrcodeBitmap = CaptureActivity.encodeBitmap(BaseActivity.buildQrUrl(key, "taxicab"), size);
        qrcodeView.setImageBitmap(qrcodeBitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_taxi_query_record) {
            Intent intent = new Intent();
            intent.setClass(this, TaxiPayRecordActivity.class);
            startActivity(intent);
        } else if (id == R.id.id_common_footer_img_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.taxi_qrcode_layout);
        initView();
    }
}
