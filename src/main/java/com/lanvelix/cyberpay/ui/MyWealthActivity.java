/*
 * Shows the "my wealth" page with the online account balance and an entry to the salary-treasure
 * list; the finance and fund rows are hidden. onCreate binds views through initViews. Each
 * onResume either shows an open-account hint, when the login user's account-open flag is "0", or
 * shows a loading dialog and starts QueryWealthBalanceTask. That task's outcome arrives as message
 * 1, which shows the balance, or message 2, which shows an error alert.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的财富页面
 */
public class MyWealthActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout walletLayout;//网金账户布局
	private RelativeLayout salaryLayout;//薪金煲布局
	private RelativeLayout financeLayout;//理财布局
	private RelativeLayout fundLayout;//基金布局
	/**
	 * Read when message 1 arrives; while it is null, the amount view keeps its previous text.
	 */
	String amountValue;//网金账户余额的值
	
	private Context context = this;
	private TextView salaryTitleText;// 余额标题
	private TextView amountText;// 余额
	private TextView openText;// 开通提示
    /**
     * Message codes for onHandleMessage: balance ready, and error.
     */
    private final int stepOne = 1;
    private final int stepTwo = 2;
    
	/**
	 * 点击事件
	 * 
	 * @param v
	 *            组件对象
	 */
	@Override
	public void onClick(View v) {
		//点击网金账户：未开户时跳转到开户页面，否则跳转到网金账户交易明细页面
		if (v.getId() == R.id.ll_mywealth) {
			// Only the exact string "0" counts as not opened. Any other value, null included,
			// leads to the transaction page.
			if ("0".equals(GlobalState.loginUser.getAccountOpenFlag())) {
				openActivity(OnlineOpenAccountActivity.class);//跳转到网金账户开户页面
			} else {
				Intent intent = new Intent(MyWealthActivity.this, CBWebviewActivity.class);

				// Sends {"data":{"CSTNO":customer number}} as the "param" extra. A JSONException
				// is swallowed and no page opens.
				JSONObject json = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					data.put("CSTNO", GlobalState.loginUser.getCustomerNo());
					json.put("data", data);
					intent.putExtra("url", "eTransDetail.html");
					intent.putExtra("title",getString(R.string.eaccount_transDetailt));
					intent.putExtra("param", json.toString());
					startActivity(intent);
				} catch (JSONException e) {
				}
			}

		} else if (v.getId() == R.id.rl_mysalary) {//点击薪金煲
			// Set before the list activity is started, so the flag is already true when that
			// screen starts.
			GlobalState.isAutoRefresh = true;
			openActivity(SalaryTreasureListActivity.class);//跳转到薪金煲列表页面
		}
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		this.titleView = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		this.titleView.setText("我的财富");
		
		// 返回按钮
		this.backButton = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new MyWealthBackClickListener(this));
		
		this.walletLayout = (LinearLayout) this.findViewById(R.id.ll_mywealth);
		this.salaryLayout = (RelativeLayout) this.findViewById(R.id.rl_mysalary);
		
		this.financeLayout = (RelativeLayout) this.findViewById(R.id.rl_myfinance);
		// Finance and fund rows are hidden, and onClick has no branch for their ids, so taps on
		// them do nothing.
		financeLayout.setVisibility(View.GONE);
		
		this.fundLayout = (RelativeLayout) this.findViewById(R.id.rl_myfund);
		fundLayout.setVisibility(View.GONE);
		
		walletLayout.setOnClickListener(this);
		salaryLayout.setOnClickListener(this);
		financeLayout.setOnClickListener(this);
		fundLayout.setOnClickListener(this);
		this.salaryTitleText = (TextView)this.findViewById(R.id.tv_mywealth_title);
		this.amountText = (TextView)this.findViewById(R.id.tv_mywealth_amt);
		this.openText = (TextView)this.findViewById(R.id.tv_mywealth_open);
		
	}
	
	 /**
     * 消息处理
     * 
     * @param msg
     *            消息
     */
    @Override
    public final boolean onHandleMessage(Message msg) {

        if (msg.what == this.stepOne) {
            LoadingDialog.dismiss();
            // Code 1 switches from the open-account hint to the balance title and amount.
            this.salaryTitleText.setVisibility(View.VISIBLE);
            this.amountText.setVisibility(View.VISIBLE);
            this.openText.setVisibility(View.GONE);
            if (this.amountValue != null) {
                this.amountText.setText(StringUtils.formatAmount(this.amountValue));
            }

        } else if (msg.what == this.stepTwo) {
            LoadingDialog.dismiss();
            // 显示错误信息
            final ResponseStatus mResponseStatus = (ResponseStatus) msg.obj;

            DialogHelper.showAlertWithAction(context,
                    mResponseStatus.toString(),
                    new MyWealthCancelClickListener(MyWealthActivity.this));
        }
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_wealth_layout);
		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning after opening an account shows the balance instead
		// of the hint.
		if ("0".equals(GlobalState.loginUser.getAccountOpenFlag())) {
			salaryTitleText.setVisibility(View.GONE);
			amountText.setVisibility(View.GONE);
			openText.setVisibility(View.VISIBLE);
		} else {
			LoadingDialog.showLoading(context);
			BackgroundTasks.execute(new QueryWealthBalanceTask(MyWealthActivity.this));
		}
	}
}
