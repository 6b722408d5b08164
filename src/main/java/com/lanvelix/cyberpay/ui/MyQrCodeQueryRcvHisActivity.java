package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.ui.adapter.QrcodeReceiveHisAdapter;
import com.lanvelix.cyberpay.ui.view.MSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @category 查询收款: the receipts paid to one of my QR codes ("qrcodeInfo"), in pages of 10,
 * with their count and sum.
 */
public class MyQrCodeQueryRcvHisActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	private final int queryOkWhat = 100;
	private final int queryErrorWhat = 101;
	/** Start record number, 1-based; each page adds 10. */
	int startIndex = 1;
	String totalCount;
	/** The sum of all receipts (AMTSUM). */
	String extraInfo;
	/** The latest page, filled by QueryRcvHisLoader. */
	List pageList = new ArrayList();
	private List<PaymentRecord> receipts = new ArrayList<PaymentRecord>();
	private PaymentRecord qrcodeInfo = new PaymentRecord();
	private QrcodeReceiveHisAdapter listAdapter;
	private MSlideListView listView;
	private TextView infoText;
	private TextView emptyHintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode_receive_his_layout);
		initViews();
		queryHistory();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.id_common_header_txt_title)).setText(R.string.myqrcode_detail_query_receive_title);
		ImageView backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		if (getIntent().getSerializableExtra("qrcodeInfo") != null) {
			qrcodeInfo = (PaymentRecord) getIntent().getSerializableExtra("qrcodeInfo");
		}
		((TextView) findViewById(R.id.id_myqrcode_his_purpose)).setText(qrcodeInfo.getPayeeAccount());
		String money = qrcodeInfo.getPayerAccount();
		((TextView) findViewById(R.id.id_myqrcode_his_amount)).setText(StringUtils.isEmpty(money)
				? getString(R.string.wysk_scan_qrcode_detail_no_amount) : money + "元");
		String cardNo = qrcodeInfo.getOrderAmount();
		((TextView) findViewById(R.id.id_myqrcode_his_bankno)).setText(StringUtils.isEmpty(cardNo) ? "" : StringUtils.maskCardNo(cardNo));
		((ImageView) findViewById(R.id.id_myqrcode_img_code)).setImageBitmap(
				createQrBitmap(qrcodeInfo.getTransDate(), StringUtils.dpToPx(context, 80.0F)));
		infoText = (TextView) findViewById(R.id.id_myqrcode_his_info_label);
		emptyHintText = (TextView) findViewById(R.id.tv_note);
		listView = (MSlideListView) findViewById(R.id.id_myqrcode_list);
		listAdapter = new QrcodeReceiveHisAdapter(context, receipts);
		listView.init();
		listView.setAdapter(listAdapter);
		listView.setSlideListener(new QueryRcvHisSlideListener(this));
	}

	/** 查询下一页 */
	final void queryHistory() {
		BackgroundTasks.execute(new QueryRcvHisLoader(this));
	}

	//查询收款历史接口请求; returns the response, or null when the request fails.
	final JSONObject buildQueryRequest() {
		JSONObject responseJo = null;
		try {
			JSONObject data = new JSONObject();
			data.put("CSTNO", StringUtils.padCstNo(GlobalState.loginUser.getCstNo()));
			data.put("QRCODENO", qrcodeInfo.getTransDate());
			data.put("STARTNM", startIndex);
			data.put("QUERYNM", 10);
			LogUtils.logMessage("查询收款历史请求:" + data);
			responseJo = ServerRequests.requestAfterLogin(data, "PECPQRJQ");
			LogUtils.logMessage("查询收款历史响应:" + responseJo);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return responseJo;
	}

	@Override
	public final boolean handleMessage21(Message msg) {
		if (msg.what == queryOkWhat) {
			LoadingDialog.dismiss();
			listView.stopRefresh();
			String count = StringUtils.isEmpty(totalCount) ? "0" : totalCount;
			infoText.setText(getString(R.string.myqrcode_detail_query_info, count,
					StringUtils.isEmpty(extraInfo) ? "0.00" : extraInfo));
			if (pageList.size() > 0) {
				listView.setTotalCount(Integer.parseInt(count));
				startIndex = startIndex + 10;
				receipts.addAll(pageList);
				pageList.clear();
				listAdapter.notifyDataSetChanged();
			}
			emptyHintText.setVisibility(receipts.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (msg.what == queryErrorWhat) {
			LoadingDialog.dismiss();
			listView.stopRefresh();
			DialogHelper.showAlert(context, String.valueOf(msg.obj));
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			onBackPressed();
		}
	}
}
