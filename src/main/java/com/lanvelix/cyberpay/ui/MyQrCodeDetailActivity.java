/*
 * Shows one QR code from the PaymentRecord in the "qrcodeDetail" extra. The purpose comes from
 * getPayeeAccount, the amount from getPayerAccount, the card number from getOrderAmount, and the
 * QR content from getTransDate, drawn as a 280 dp bitmap. A "qrcodeResource" extra equal to
 * "create" shows both the home and query buttons; any other value hides home. The query button
 * opens the receive history with the same record.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;

/**
 * @category 进入二维码详情页面
 * */
public class MyQrCodeDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	/** 控件 */
	private ImageView backButton;
	private Button homeButton;
	private TextView titleText;
	private Button queryButton;
	/**是否包含金额提示信息*/
	private TextView amountText;
	/**二维码图片*/
	private ImageView qrcodeImage;
	/**二维码用途信息*/
	private TextView purposeText;
	private TextView cardNoText;
	/**缓存二维码信息*/
	private PaymentRecord qrcodeInfo = new PaymentRecord();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_btn_white) {
			Intent intent = new Intent();
			// The current record is passed on, so the history screen can query for this code.
			intent.putExtra("qrcodeInfo", qrcodeInfo);
			intent.setClass(context, MyQrCodeQueryRcvHisActivity.class);
			context.startActivity(intent);
		} else if (v.getId() == R.id.id_common_footer_img_back) {
			onBackPressed();
		} else if (v.getId() == R.id.id_common_footer_btn_gomain) {
			// Opens MainActivity, then finishes this screen.
			openActivity(MainActivity.class,false);
			finish();
		}
	}

	//初始化控件
	@Override
	protected final void initViews() {
		super.initViews();
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		queryButton = (Button) findViewById(R.id.id_common_footer_btn_white);
		queryButton.setVisibility(View.VISIBLE);
		queryButton.setText(R.string.myqrcode_detail_query_receive);
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		queryButton.setOnClickListener(this);
		backButton.setOnClickListener(this);	
		homeButton =  (Button)findViewById(R.id.id_common_footer_btn_gomain);
		String qrcodeResource = getIntent().getStringExtra("qrcodeResource");
		// A null, empty or any non-"create" value takes the list branch.
		if(StringUtils.isEmpty(qrcodeResource) || !("create".equals(qrcodeResource))){
			//当二维码资源由列表跳转而来，则底部按钮显示“查询收款”
			homeButton.setVisibility(View.GONE);
			titleText.setText(R.string.myqrcode_detail_title);
			queryButton.setText(R.string.wysk_scan_qrcode_title);
			LinearLayout.LayoutParams params_btn_com=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// With home hidden, the query button spans the full width with 30 dp side margins.
			params_btn_com.setMargins(StringUtils.dpToPx(this, 30.0F), 0, StringUtils.dpToPx(this, 30.0F), 0);
			queryButton.setLayoutParams(params_btn_com);
			// This text is set last, so it wins over the title text set two lines above.
			queryButton.setText(R.string.myqrcode_detail_query_receive);
		}else{
			//当二维码资源由创建二维码申请而来，则底部按钮显示“回首页”、“查询收款”
			homeButton.setOnClickListener(this);		
			titleText.setText(R.string.wysk_scan_qrcode_title);			
			queryButton.setText(R.string.myqrcode_detail_query_receive2);
		}
		
		purposeText = (TextView) findViewById(R.id.id_myqrcode_detail_purpose);
		amountText = (TextView) findViewById(R.id.id_myqrcode_detail_amount);
		cardNoText = (TextView) findViewById(R.id.id_myqrcode_detail_cardno);
		if(getIntent().getSerializableExtra("qrcodeDetail")!=null){
			qrcodeInfo = (PaymentRecord)getIntent().getSerializableExtra("qrcodeDetail");
			purposeText.setText(qrcodeInfo.getPayeeAccount());
			String money = qrcodeInfo.getPayerAccount();
			// An empty value shows the no-amount string; otherwise the yuan sign is appended, so
			// "50" displays as "50元".
			if(StringUtils.isEmpty(money)){
				amountText.setText(getString(R.string.wysk_scan_qrcode_detail_no_amount));
			}else{
				money = money + "元";
				amountText.setText(money);
			}
			String cardNo = qrcodeInfo.getOrderAmount();		
			// A number without '*' is formatted in full; one that already contains '*' goes
			// through maskCardNo instead. Spaces are added in both cases.
			if(cardNo.indexOf("*") == -1){
				cardNo = StringUtils.formatCardNo(cardNo);
			}else{
				cardNo = StringUtils.maskCardNo(cardNo);
			}
			cardNoText.setText(StringUtils.formatWithSpaces(cardNo));
		}
		qrcodeImage = (ImageView) findViewById(R.id.id_myqrcode_img_qrcode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局
		setContentView(R.layout.my_qrcode_detail_layout);
		//初始化基类控件
		initViews();
		// Built after initViews, because initViews is where qrcodeInfo is filled from the intent.
		// 280 dp is converted to pixels for the bitmap size.
		Bitmap qrcode =  createQrBitmap(qrcodeInfo.getTransDate(), StringUtils.dpToPx(context, 280.0F));
		qrcodeImage.setImageBitmap(qrcode);
	}
}
