/*
 * Shows the user's salary-treasure account: yesterday's income, total amount, per-ten-thousand
 * income, seven-day yield, cumulative income and a seven-day income line chart, with links to
 * records, settings and transfers in and out. Each onResume clears the yesterday value and starts
 * SalaryAccountQueryTask. Results come back as numbered messages to onHandleMessage, which chains
 * further background queries, shows error alerts, and on code 3 calls initViews to redraw. The
 * figures come from GlobalState.salaryTreasureAccount, while the yesterday value and the chart
 * come from the salaryInfo, lastDate and incomeList fields.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SalaryIncomeItem;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.view.BarChartBase;
import com.lanvelix.cyberpay.ui.view.ChartData;
import com.lanvelix.cyberpay.ui.view.ChartUtil;
import com.lanvelix.cyberpay.ui.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的薪金煲页面
 */
public class MySalaryTreasureActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView settingView;

	private TextView salaryNameView;//我的薪金名称
	private LinearLayout lookAllSalaryLayout;//查看全部记录布局
	private LinearLayout incomeYesterdayLayout;//昨日收益
	private TextView incomeYesterdayText;
	private LinearLayout totalMoneyLayout;// 总额布局
	private TextView totalMoneyText;// 总额

	private TextView incomeWfsyText;//万份收益
	private TextView incomeSevenDaysText;//七日年化收益
	private TextView incomeTotalText;//累计收益
	private Button transmitInButton;// 转入按钮
	private Button transmitOutButton;// 转出按钮
	private LinearLayout lineGraphLayout;
	private Context context = this;
	/**
	 * Update timestamp parsed with the pattern yyyy-MM-dd kk:mm:ss. initViews uses both the full
	 * value and its first ten characters, which give the day. When it is empty, a fixed fallback
	 * timestamp is parsed instead.
	 */
	String lastDate = "";
	/**
	 * Holds DailyIncome records. initViews treats the last element as the earliest day and pads
	 * this same list in place up to seven entries, so a later refresh finds it already full.
	 */
	List incomeList = new ArrayList();
	SalaryIncomeItem salaryInfo = new SalaryIncomeItem();

	/**
	 * Message codes for onHandleMessage; codes 5 and 6 are written there as literals.
	 */
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int stepFour = 4;
	
	/**
	 * Both the yesterday-income row and the cumulative-income text open
	 * SalaryTreasureIncomeListActivity, told apart only by the "flag" extra ("1" or "0").
	 */
	@Override
	public void onClick(View v) {
		// 设置
		if (v.getId() == R.id.id_common_header_tv_query) {
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					SalaryTreasureSettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_look_all_salary) {// 查看薪金煲交易记录
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					SalaryTreasureListActivity.class);
			intent.putExtra("fromTag", "MySalaryTreasureActivity");
			startActivity(intent);
		} else if (v.getId() == R.id.ll_income_yesterday) {// 昨日收益，跳转到薪金煲收益列表
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					SalaryTreasureIncomeListActivity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.ll_total_money) {// 总额，跳转到薪金煲交易明细
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					CBWebviewActivity.class);

			// The web page gets {"data":{"CSTNO":customer number}} as the "param" extra. If
			// building the JSON throws, the exception is swallowed and no page opens.
			JSONObject json = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("CSTNO", GlobalState.loginUser.getCustomerNo());
				json.put("data", data);
				intent.putExtra("url", "xjbTransDetail.html");
				intent.putExtra("title", getString(R.string.mycyber_trade_detail));
				intent.putExtra("param", json.toString());
				startActivity(intent);
			} catch (JSONException e) {
			}
		} else if (v.getId() == R.id.tv_income_total) {// 累计收益点击事件
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					SalaryTreasureIncomeListActivity.class);
			intent.putExtra("flag", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.btn_transmit_in) {// 转入
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					XinjinbaoZRActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_transmit_out) {// 转出
			Intent intent = new Intent(MySalaryTreasureActivity.this,
					SalaryTreasureOutActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected final void initViews() {
		// Runs each time message 3 arrives, not from onCreate, so listeners are set again and
		// every figure and the chart are recomputed on each refresh.
		super.initViews();

		salaryNameView = (TextView)this.findViewById(R.id.tv_salary_name);
		lookAllSalaryLayout = (LinearLayout) this
				.findViewById(R.id.ll_look_all_salary);
		lookAllSalaryLayout.setOnClickListener(this);

		incomeYesterdayLayout = (LinearLayout) this
				.findViewById(R.id.ll_income_yesterday);
		incomeYesterdayLayout.setOnClickListener(this);

		this.totalMoneyLayout = (LinearLayout) this
				.findViewById(R.id.ll_total_money);
		this.totalMoneyLayout.setOnClickListener(this);
		this.totalMoneyText = (TextView) this.findViewById(R.id.tv_total_money);

		this.incomeWfsyText = (TextView) this
				.findViewById(R.id.tv_income_wfsy);
		this.incomeSevenDaysText = (TextView) this
				.findViewById(R.id.tv_income_sevdays);
		this.incomeTotalText = (TextView) this.findViewById(R.id.tv_income_total);
		this.incomeTotalText.setOnClickListener(this);

		this.lineGraphLayout = (LinearLayout) this.findViewById(R.id.ll_line_graph_view);

		this.transmitInButton = (Button) this.findViewById(R.id.btn_transmit_in);
		this.transmitInButton.setOnClickListener(this);

		this.transmitOutButton = (Button) this.findViewById(R.id.btn_transmit_out);
		this.transmitOutButton.setOnClickListener(this);

		// Epoch milliseconds; all four stay 0 when there is no income value.
		long lastTime = 0L;
		long lastTimeBegin = 0L;		// 上次更新当日0点
		long lastTimeEnd = 0L;			// 上次更新当日4点
		long lastTimeBegin2 = 0L;		// 收益日期当日0点

		// "".equals(null) is false, so the null check that follows is what rules out a missing
		// income.
		if (!"".equals(this.salaryInfo.getIncome()) && this.salaryInfo.getIncome() != null) {
			
			lastTime = StringUtils.parseTime("yyyy-MM-dd kk:mm:ss",
				("".equals(this.lastDate)) ? "2015-01-01 00:00:00"
						: this.lastDate);

			lastTimeBegin = StringUtils.parseTime("yyyy-MM-dd kk:mm:ss",
					("".equals(this.lastDate)) ?
							"2015-01-01 00:00:00"
							: (this.lastDate.substring(0, 10) + " 00:00:00"));

			lastTimeEnd = StringUtils.parseTime("yyyy-MM-dd kk:mm:ss",
					("".equals(this.lastDate)) ?
							"2015-01-01 00:00:00"
							: (this.lastDate.substring(0, 10) + " 04:00:00"));

			// incomeDate holds only a day, so appending midnight gives that day's start for
			// comparison with lastTimeBegin.
			lastTimeBegin2 = StringUtils.parseTime("yyyy-MM-dd kk:mm:ss",
						(this.salaryInfo.getIncomeDate() + " 00:00:00"));
			
			// Example: an update at 02:30 on day D with income date D-1 gives a difference of
			// exactly 86400000 ms and lastTime within D's 00:00 to 04:00, so "正在结算收益" is shown.
			// The same update at 09:00 shows "0.00", and an income date of D shows the income
			// itself.
			if ((lastTimeBegin - lastTimeBegin2) == 0) {
				this.incomeYesterdayText.setText(this.salaryInfo.getIncome());
			} else if ((lastTimeBegin - lastTimeBegin2) == 86400000L) {
				// 收益日期为更新日前一天：更新时间在0点到4点之间显示正在结算，否则显示0.00
				if (lastTime >= lastTimeBegin && lastTime <= lastTimeEnd) {
					this.incomeYesterdayText.setText("正在结算收益");
				} else {
					this.incomeYesterdayText.setText("0.00");
				}
			} else {
				this.incomeYesterdayText.setText("0.00");
			}
		} else {
			this.incomeYesterdayText.setText("0.00");
		}

		// 显示金额
		if (GlobalState.salaryTreasureAccount != null) {
			salaryNameView.setText(GlobalState.salaryTreasureAccount.getProductName() + "昨日收益(元)");
			totalMoneyText.setText(StringUtils.formatAmount(GlobalState.salaryTreasureAccount.getTotalAmount()));
			incomeWfsyText.setText(StringUtils.formatAmount(GlobalState.salaryTreasureAccount.getTenThousandIncome()));
			incomeSevenDaysText.setText(GlobalState.salaryTreasureAccount.getSevenDayYield()+ "%");
			incomeTotalText.setText(StringUtils.formatAmount(GlobalState.salaryTreasureAccount.getTotalIncome()));
		}

		//画近七日收益图
		BarChartBase.ChartEntry[] chartEntries = new BarChartBase.ChartEntry[7];
		try {
			if(incomeList != null && incomeList.size() > 0){

				int size = incomeList.size();

				if(size < 7){
					//日期不足7天，补齐

					Calendar c = Calendar.getInstance();

					//计算需要补充的天数
					int showdays = 7- size;

					// Each pass reads the current last element, and size grows by one per pass, so
					// padded days step back one day at a time. With 4 records, three zero-amount
					// records are appended for the three days before the earliest one.
					for(int i = 0; i < showdays; i++){

						//列表最后一天的前一天
						long date = StringUtils.parseTime("yyyy-MM-dd kk:mm:ss", 
								(((DailyIncome)incomeList.get(size - 1)).getDate() + " 00:00:00")) - 86400000L;

						c.setTimeInMillis(date);

						final String year = c.get(Calendar.YEAR) + "";
						// Calendar.MONTH is zero-based, so 1 is added first. Month and day are
						// zero-padded to two digits, so month index 2 becomes "03" and day 5
						// becomes "05".
						final String month = ((c.get(Calendar.MONTH) + 1) < 10 ? ("0" + (c.get(Calendar.MONTH) + 1)) : (c.get(Calendar.MONTH) + 1))
								+ "";
						final String day = (c.get(Calendar.DATE) < 10 ? ("0" + c.get(Calendar.DATE)) : c.get(Calendar.DATE)) + "";

						//补一条收益为0的记录
						DailyIncome dailyIncome = new DailyIncome();
						dailyIncome.setAmount("0.0000");
						dailyIncome.setDate(year + "-" + month + "-" + day);

						incomeList.add(dailyIncome);
						size++;
					}
				}

				// 取前7条，倒序放入图表
				int index = 0;
				// Reads elements 6 down to 0 into slots 0 up to 6, so the chart runs from earliest
				// to latest. Elements past the seventh are ignored.
				for (int i = 6; i >= 0; i--) {
					String date = "";
					String amount = "";
					// A null element leaves date and amount empty. Double.parseDouble("") then
					// throws, which the catch below logs, and the later slots stay null.
					if(incomeList.get(i) != null){
						DailyIncome dailyIncome = ((DailyIncome)incomeList.get(i));
						date = dailyIncome.getDate() + " 00:00:00";
						amount = dailyIncome.getAmount();
					}

					BarChartBase.ChartEntry chartEntry = new BarChartBase.ChartEntry(StringUtils.parseTime("yyyy-MM-dd kk:mm:ss",date) , Double.parseDouble(amount));
					chartEntries[index] = chartEntry;
					index++;
				}
			}

		} catch (Exception e) {
			// A parse failure stops filling at that point, but the chart is still built from the
			// slots already filled.
			LogUtils.logException(e);
		}

		ChartData chartData = new ChartData("",new ChartData.ChartColor(Color.rgb(116,194,235)), chartEntries); 

		BarChartBase chart = new LineChartView(this,"");
		((LineChartView)chart).enablePath();
		chart.setBackgroundColor(Color.argb(128, 205, 220, 231));
		((LineChartView)chart).hideDots();
		chart.getStyle().setGridColor(Color.rgb(214, 214, 214));  
		chart.getStyle().setHorizontalLabelsColor(Color.parseColor("#9B9A9B"));
		chart.getStyle().setVerticalLabelsColor(Color.parseColor("#9B9A9B"));
		chart.getStyle().applyGridStyle();
		chart.getStyle().applyLabelStyle();
		chart.getStyle().setTextSize((float) ChartUtil.dpToPx(this, 12.0F));
		chart.getStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
		chart.getStyle().setVerticalLabelsWidth(ChartUtil.dpToPx(this, 20.0F));
		chart.initLabels();
		chart.addData(chartData);
		// Horizontal labels show each entry's timestamp as month-day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd",Locale.CHINESE); 
		chart.setLabelFormatter(new TimeAxisFormatter(this,dateFormat));

		// Each load replaces the chart drawn by the previous one.
		this.lineGraphLayout.removeAllViews();
		this.lineGraphLayout.addView(chart);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the header, back button, settings link and incomeYesterdayText are bound here.
		// onResume writes "-.--" to incomeYesterdayText before any initViews has run, so it must
		// be bound now.
		this.setContentView(R.layout.my_salary_treasure_layout);

		// 标题
		this.titleView = (TextView) this.findViewById(R.id.id_common_header_txt_title);
		this.titleView.setText("薪金煲");

		// 返回按钮
		this.backButton = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new SalaryBackClickListener(this));

		// 设置
		this.settingView = (TextView) this
				.findViewById(R.id.id_common_header_tv_query);
		this.settingView.setText("设置");
		this.settingView.setVisibility(View.VISIBLE);
		this.settingView.setOnClickListener(this);
		
		this.incomeYesterdayText = (TextView) this.findViewById(R.id.tv_income_yesterday);
	}

	/**
	 * amount is a decimal string that Double.parseDouble reads for the chart; date is a
	 * "yyyy-MM-dd" day string.
	 */
	final class DailyIncome {
		private String amount;
		private String date;
		public final String getAmount() {
			return this.amount;
		}
		public final void setAmount(String amount) {
			this.amount = amount;
		}
		public final String getDate() {
			return this.date;
		}
		public final void setDate(String date) {
			this.date = date;
		}
	}

	@Override
	public final boolean onHandleMessage(Message msg) {
		// Code 1: the loading dialog is dismissed and shown again at once, so the indicator stays
		// up across the chained rate query.
		if (msg.what == this.stepOne) {
			LoadingDialog.dismiss();
			// Account number and name are copied into salaryTreasureProduct before the rate query starts.
			GlobalState.salaryTreasureProduct.setAccountNo(GlobalState.salaryTreasureAccount.getAccountNo());
			GlobalState.salaryTreasureProduct.setAccountName(GlobalState.salaryTreasureAccount.getAccountName());
			// 查询薪金煲利率
			LoadingDialog.showLoading(context);
			BackgroundTasks.execute(new QueryProductRateTask(
					MySalaryTreasureActivity.this));
		} else if (msg.what == this.stepTwo) {
			// Error codes 2, 4 and 6 each show the ResponseStatus text with a different dismiss
			// listener, and each expects msg.obj to hold a ResponseStatus.
			LoadingDialog.dismiss();
			// 显示错误信息
			ResponseStatus mResponseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlertWithAction(context,
					mResponseStatus.toString(), new SalaryFinishClickListener(
							MySalaryTreasureActivity.this));

		} else if (msg.what == this.stepThree) {
			LoadingDialog.dismiss();
			// 查询完成，刷新页面
			this.initViews();
		} else if (msg.what == this.stepFour) {
			LoadingDialog.dismiss();
			// 显示错误信息
			ResponseStatus mResponseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlertWithAction(context,
					mResponseStatus.toString(), new CloseClickListener(
							MySalaryTreasureActivity.this));
		} else if (msg.what == 5) {
			// Code 5 starts the income list query, again keeping the loading dialog up.
			LoadingDialog.dismiss();
			LoadingDialog.showLoading(context);
			BackgroundTasks.execute(new QueryIncomeListTask(
					MySalaryTreasureActivity.this));
		} else  if (msg.what == 6) { //重新设置为白天模式
			LoadingDialog.dismiss();
			// isPurchaseInProgress is cleared before the error alert is shown.
			GlobalState.isPurchaseInProgress = false;
			ResponseStatus mResponseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlertWithAction(context,
					mResponseStatus.toString(), new SalaryRateErrorClickListener(
							MySalaryTreasureActivity.this));
		}
		return true;
	}

	/**
	 * 再显示时刷新数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 切换到后台再进来，要清除昨日收益的值
		this.incomeYesterdayText.setText("-.--");

		// Runs on every resume, so the figures are reloaded after returning from the transfer,
		// settings or list screens.
		LoadingDialog.showLoading(context);
		BackgroundTasks.execute(new SalaryAccountQueryTask(
				MySalaryTreasureActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back always opens MainActivity and finishes this screen, whichever screen opened it;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(MainActivity.class);
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
