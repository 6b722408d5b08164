/*
 * Collects a reason for a payment request and returns it to the activity that started this one.
 * Four preset buttons return their own label at once, while the submit button first runs
 * validateInput on the free-text field. Either way returnReason sets RESULT_OK with the text under
 * "rcvReason" and finishes. The back control leaves without calling setResult.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 用户输入收款原因页面
 *
 */
public class ReceiveReasonActivity extends BaseActivity implements View.OnClickListener {
	
	private Button eatButton;
	
	private Button amuseButton;

	private Button liveButton;
	
	private Button loanButton;
	
	private ImageView backImage;
	
	private Button submitButton;
	
	private EditText reasonEdit;
	
	private Context context = this;
	
    // 标题栏
    private TextView titleText;
	
    /**
     * 初始化界面
     */
    @Override
    protected final void initView() {
    	super.initView();
    	// 标题
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.wysk_rcv_reason_title);
        
        submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.qrcode_reason_submit);
        
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        
        eatButton = (Button) findViewById(R.id.id_rcv_reason_btn_comm_eat);
        amuseButton = (Button) findViewById(R.id.id_rcv_reason_btn_comm_amuse);
        liveButton = (Button) findViewById(R.id.id_rcv_reason_btn_comm_zz);
        loanButton = (Button) findViewById(R.id.id_rcv_reason_btn_comm_dk);
        liveButton.setOnClickListener(this);
        loanButton.setOnClickListener(this);
        eatButton.setOnClickListener(this);
        amuseButton.setOnClickListener(this);
        
        reasonEdit = (EditText) findViewById(R.id.id_rcv_reason_edt_reason);
    }
    
    /**
     * Accepts a CharSequence because button labels are passed straight through while typed text
     * arrives as a String; both are stored under the same "rcvReason" key.
     */
    private void returnReason(CharSequence reason) {
		Intent intent = new Intent();// 创建Intent对象
		intent.putExtra("rcvReason", reason);// 将收款原因交给intent
		setResult(RESULT_OK, intent);// 将intent对象存放结果，回到上一个Activity
		finish();// 结束当前页面
	}
    
    /**
     * 输入验证
     * @return 验证结果
     */
    @Override
    protected final boolean validateInput() {
    	// Only emptiness, as judged by StringUtils.isEmpty, is checked; on failure the field takes
    	// focus and the warning names the missing field as 收款原因.
    	boolean retFlag = true;

		// 收款原因
		if (StringUtils.isEmpty(reasonEdit
				.getText().toString())) {
			reasonEdit.requestFocus();
			DialogHelper.showWarning(context, getString(
					R.string.notice_msg_not_null, "收款原因"));
			retFlag = false;
		}
    	
    	return retFlag;
    }

	
	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.id_common_footer_btn_green) {
			if (!validateInput()) {
				return;
			}
			
			// Validation applies only to this typed path; the preset buttons below return their
			// label without it.
			returnReason(reasonEdit.getText().toString());
		}
		else if (arg0.getId() == R.id.id_common_footer_img_back) {
			// Going back calls no setResult, so the caller receives RESULT_CANCELED with no data.
			onBackPressed();
		}
		else if (arg0.getId() == R.id.id_rcv_reason_btn_comm_zz) {
			returnReason(liveButton.getText());
		}
		else if (arg0.getId() == R.id.id_rcv_reason_btn_comm_dk) {
			returnReason(loanButton.getText());
		}
		else if (arg0.getId() == R.id.id_rcv_reason_btn_comm_eat) {
			returnReason(eatButton.getText());
		}
		else if (arg0.getId() == R.id.id_rcv_reason_btn_comm_amuse) {
			returnReason(amuseButton.getText());
		}
	}
    
    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.receive_reason_layout);
        
        initView();
    }
    
}
