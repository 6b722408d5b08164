/*
 * Drives the payment screen from launch to card entry. onFrameworkReady reads the launch extras or
 * a scanned QR code into GlobalState and sets payKind. It then either sends the user to login or
 * starts loadData(0), whose background runnables answer through handleMessage20 with numeric codes
 * that move loadData on to states 1 and 2, fill the card lists or call setCardInputMode.
 * setCardInputMode rebuilds the layout through initViews, which stacks an info view chosen by
 * payKind above a card view chosen by cardInputMode. The Next button runs handleNext, which checks
 * the amount, the card and its limits and then opens a card input page through startPage. Most
 * state is shared through GlobalState and the session singletons, so the order of these calls
 * matters.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.CommonDialog;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.ConfigLoader;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.model.TransferSession;
import com.lanvelix.cyberpay.ui.adapter.AmountTextWatcher;
import com.lanvelix.cyberpay.ui.adapter.FormatTextWatcher;
import com.lanvelix.cyberpay.ui.view.LimitMoneyDialog;
import com.lanvelix.cyberpay.ui.view.SmallPayDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Payment screen reached from our own QR scan or from another app. GlobalState.payKind picks the
 * flow (0 order, 1 ctoc/AA, 2 POS, 3 taxi). cardInputMode picks how the payer chooses a card (1
 * common card, 2 enter a number, 3 personal card). Background tasks report back through
 * handleMessage20 by message code.
 */
public class MainPayActivity extends BaseActivity {

	/**
	 * Set to this in onFrameworkReady, and again in onResume when still null; the static helpers
	 * reach it as activity.context, so dialogs, inflation and intents all need it set before they
	 * run.
	 */
	Context context = null;

	/** 账单显示容器对象 */
	private LinearLayout cardInfoContainer = null;
	/** 订单页对象 */
	private View infoView = null;
	/** 支付方式选择对象 */
	private View cardView = null;

	/** 绑定银行卡布局 */
	private LinearLayout bankCardLayout = null;
	/** 绑定银行卡文字 */
	private TextView cardInfoText = null;
	/** 支付方式 */
	private TextView cardTypeText = null;
	/** 更多银行卡按钮图标 */
	private ImageButton moreCardsButton = null;
	/** 支持银行信息 */
	private TextView supportBanksText = null;

	/** 显示卡选择页面的返回按钮 */
	private ImageView backImage = null;
	/** 显示卡选择页面的下一步按钮 */
	private Button nextButton = null;

	/** 存储订单号信息 */
	String orderInfo = "";

	/** 已查询的卡号 */
	String cardNumber = "";
	/**
	 * Written by checkAmount: first the normalized text of the amount box, then, once valid, the
	 * BigDecimal form that is put back into the box and into the session singletons.
	 */
	private String amountText = null;

	/** 是否完成卡信息解析 */
	boolean cardInfoQueried = false;
	/** 存储常用卡信息 */
	List cardList = new ArrayList();
	/** 存储私人账户卡信息 */
	List personalCards = new ArrayList();

	/** 0-初始状态，1-使用常用卡界面，2-使用其他卡界面，3-使用私人卡界面 */
	int cardInputMode = 0;
	/** 金额输入框 */
	EditText amountInput = null;
	/** 银行卡输入框 */
	EditText cardNumberInput = null;
	/** 选择的银行卡 */
	PayOrder selectedCard = null;
	/** 响应状态 */
	ResponseStatus payResponse;

	// -------------------------------------------------------------------------
	// 页面管理
	// -------------------------------------------------------------------------
	/** 查看限额 */
	private TextView limitText = null;

	/** 点击常用卡列表页面 */
	View.OnClickListener bankCardClickListener = new UsedBankCardClickListener(
			this);

	/** 点击私人银行卡页面 */
	View.OnClickListener personalCardClickListener = new OpenBankCardListClickListener(
			this);

	/** 点击查看限额列表 */
	View.OnClickListener limitClickListener = new SubmitAccountClickListener(
			this);

	/** 点击查看限额提示框 */
	View.OnClickListener limitMoneyClickListener = new ShowCardNumberClickListener(
			this);

	/** 点击查看支持银行列表 */
	View.OnClickListener supportBanksClickListener = new OpenSupportBanksClickListener(
			this);

	/** 使用其他卡 */
	View.OnClickListener confirmClickListener = new UseOtherCardsClickListener(
			this);

	/** 点击下一步按钮 */
	View.OnClickListener nextClickListener = new MainActionClickListener(this);

	/** 点击返回按钮 */
	View.OnClickListener backClickListener = new SelectCardTypeClickListener(
			this);

	/** 支付失败对话框的按钮 */
	private View.OnClickListener retryClickListener = new ResetCardTypeClickListener(
			this);

	// -------------------------------------------------------------------------
	// 初始化函数
	// -------------------------------------------------------------------------

	/**
	 * 初始化主界面数据
	 */
	@Override
	protected final void onFrameworkReady() {
		// Entry point of the flow: it works out where the payment came from and which payKind
		// applies, then starts the first load; any exception is only logged and the screen stays
		// as it is.
		LogUtils.logTagged("startMainView", "startMainView");

		// exitPay removes this activity from the same ActivityStackManager again.
		ActivityStackManager.getInstance().pushActivity(MainPayActivity.this);

		context = this;
		// Both card slots are cleared so that a card chosen in an earlier payment is not reused;
		// bindCardViews, handleMessage20 and onActivityResult fill them again.
		GlobalState.currentCard = null;
		GlobalState.targetCard = null;

		try {
			// A launch without extras skips mode detection and the server check, and loads with
			// the current payKind.
			final Bundle extras = getIntent().getExtras();
			if (null != extras) {
				// An empty or "myself" resource means our own scanner. Other values name the
				// calling app and are kept in orderSource, which later decides where exitPay
				// returns.
				final String resource = extras.getString("resource");
				// 初始化一个标志，为后期的特殊处理
				// 1.我们自己的启动路径，则初始化一个“myself”
				// 2.外界的启动路径
				if (TextUtils.isEmpty(resource) || "myself".equals(resource)) {
					// 1.我们自己的启动路径，则初始化一个“myself”
					GlobalState.orderSource = "myself";
					// 扫码失败，不再继续
					if (!parseQrCode(extras.getString("content"))) {
						// parseQrCode has already shown its error dialog for a bad code, so
						// returning here starts no load at all.
						return;
					}
					// 其他APP过来的
				} else {
					GlobalState.orderSource = resource;
					// 解析数据
					try {
						// The data extra is JSON; a JSWEBVIEW caller uses the lower-case keys
						// merid and orderno, while any other caller uses MERID and ORDERNO. A
						// parse failure is swallowed, so the previous GlobalState values stay in
						// place.
						final JSONObject value = new JSONObject(
								extras.getString("data"));
						if ("JSWEBVIEW".equals(GlobalState.orderSource)) {
							GlobalState.orderMerchantId = StringUtils.getJsonString(
									value, "merid");
							GlobalState.orderNo = StringUtils.getJsonString(value,
									"orderno");
						} else {
							GlobalState.orderMerchantId = StringUtils.getJsonString(
									value, "MERID");
							GlobalState.orderNo = StringUtils.getJsonString(value,
									"ORDERNO");
						}

					} catch (final Exception exp) {
					}
					// An external launch is always a merchant order, so payKind is forced to 0
					// whatever an earlier scan left there.
					GlobalState.payKind = 0;
					LogUtils.logTagged("other:", "CurrentOrderMerID="
							+ GlobalState.orderMerchantId + ",CurrentOrderNo="
							+ GlobalState.orderNo);
				}

				// Without a ready server status the user must log in first: pendingIntent records
				// a CLEAR_TOP intent back to this screen, LoginActivity is opened and this
				// instance finishes.
				if (!ServerRequests.isStatusReady()) {
					// 如果服务器状态没有准备好，执行登录
					GlobalState.pendingIntent = new Intent(context,
							MainPayActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startPage(LoginActivity.class, null, false, 0);
					finish();
					return;
				}
			}

			// Reached only when no login redirect happened; state 0 picks the first query from
			// payKind.
			loadData(0);
		} catch (final Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * 解析二维码
	 *
	 * @param qrcode
	 *            二维码数据
	 */
	private boolean parseQrCode(final String qrcode) {
		// Returns true only when a known business type was parsed and its keys are present. An
		// empty qrcode returns false with no dialog; every other failure shows a dialog before
		// returning false.
		String code;
		String qrData;
		JSONObject object;
		String bussId;

		boolean rval = false;
		// 解析二维码
		try {
			if (!TextUtils.isEmpty(qrcode)) {
				// Everything after the first "data=" is the payload; for content "scan?data=abc"
				// code becomes "abc", which is then Base64-decoded with CodecUtil and parsed as
				// JSON.
				code = qrcode.substring(qrcode.indexOf("data=") + 5);
				LogUtils.logTagged("二维码要解码内容", "data=" + code);
				code = new String(CodecUtil.decodeBase64(code, true));
				LogUtils.logTagged("二维码要解码内容code", "code=" + code);

				object = new JSONObject(code);
				qrData = StringUtils.getJsonString(object, "url");
				// The business type is the text after the first '=' in the url field; a url ending
				// in "?t=pos" gives bussId "pos".
				bussId = qrData.substring(qrData.indexOf("=") + 1);
				LogUtils.logTagged("二维码类型", "bussId=" + bussId);
				// 肯定有data项，直接解码
				object = object.getJSONObject("data");
				// POS机收款
				if ("pos".equals(bussId)) {
					// Either key is enough to enter this branch, but the hasEmpty check below
					// still rejects the code unless both values are non-empty.
					if (object.has("ORDERNO") || object.has("MERID")) {
						GlobalState.orderMerchantId = StringUtils.getJsonString(
								object, "MERID");
						GlobalState.orderNo = StringUtils.getJsonString(object,
								"ORDERNO");
					} else {
						showQrError();
						return rval;
					}

					LogUtils.logTagged("二维码解码pos", "CurrentOrderMerID="
							+ GlobalState.orderMerchantId + ",CurrentOrderNo="
							+ GlobalState.orderNo);

					if (StringUtils.hasEmpty(new String[] {
							GlobalState.orderMerchantId, GlobalState.orderNo })) {
						showQrError();
						return rval;
					}
					// The payKind set here selects the info layout, the query in loadData and
					// the checks in handleNext: 2 POS, 3 taxi, 1 ctoc. External launches use 0.
					GlobalState.payKind = 2;
					// 出租车收款
				} else if ("taxicab".equals(bussId)) {
					// 解析数据
					if (object.has("uid")) {
						GlobalState.taxiDriverNo = StringUtils.getJsonString(
								object, "uid");
					} else {
						showQrError();
						return rval;
					}

					LogUtils.logTagged("taxi二维码解码qrData", "="
							+ GlobalState.taxiDriverNo);
					if (StringUtils.isBlank(GlobalState.taxiDriverNo)) {
						showQrError();
						return rval;
					}
					// The driver number is also stored as the TransactionInfo order number for the
					// taxi flow.
					TransactionInfo.getInstance().setOrderNo(
							GlobalState.taxiDriverNo);
					GlobalState.payKind = 3;
				} else if ("ctoc".equals(bussId)) {
					// 解析数据
					if (object.has("uid")) {
						GlobalState.ctocQrCodeNo = StringUtils.getJsonString(
								object, "uid");
					} else {
						showQrError();
						return rval;
					}
					LogUtils.logTagged("二维码解码qrData", "qrData="
							+ GlobalState.ctocQrCodeNo);
					if (StringUtils.isBlank(GlobalState.ctocQrCodeNo)) {
						showQrError();
						return rval;
					}
					GlobalState.payKind = 1;
				} else {
					// An unknown type stops the flow; payKind -1 matches no branch of loadData.
					GlobalState.payKind = -1;
					// 显示扫描二维码错误
					DialogHelper
							.showAlertWithAction(
									context,
									getString(R.string.err_msg_scan_qrcode_unknown),
									new MainPayClearClickListener(this));

					// The alert is made not cancelable, so it has to be closed through its button
					// and listener.
					DialogHelper.makeNotCancelable();
					return rval;
				}
				// Reached only by the three known types with their required keys present.
				rval = true;
			}
		} catch (final Exception e) {
			// Any parse failure, such as bad Base64, invalid JSON or a missing data object
			// (getJSONObject throws), shows the generic QR error and returns false.
			showQrError();
		}
		return rval;
	}

	/**
	 * 初始化数据 0-初始化第一次加载, 1-第一次服务调用, 2-第二次服务调用
	 *
	 * @param state
	 *            加载状态
	 */
	private void loadData(final int state) {
		// A three-step chain driven by handleMessage20: state 0 starts the query for the current
		// payKind, code 100 moves to state 1, which loads config and common cards, and code 103
		// moves to state 2, which picks the card mode. Exceptions are swallowed, so a failed step
		// just ends the chain.
		try {
			LogUtils.logTagged("initData", "initData");

			if (state == 0) {
				// 请求订单号信息
				if (GlobalState.payKind == 0) {
					// Merchant orders (0) and POS orders (2) share one order query; only their
					// layouts and later checks differ. A payKind outside 0 to 3 starts nothing.
					requestOrderInfo();
				} else if (GlobalState.payKind == 1) {
					LogUtils.logTagged("requestQRCodeOrderInfo",
							"requestQRCodeOrderInfo");
					// The ctoc and taxi codes use their own runnables, but both show the loading
					// dialog first.
					LoadingDialog.showLoading(context);
					BackgroundTasks.execute(new LoadQrOrderRunnable(this));
				} else if (GlobalState.payKind == 2) {
					requestOrderInfo();
					// 出租车收款
				} else if (GlobalState.payKind == 3) {
					LogUtils.logTagged("requestTaxiCodeOrderInfo",
							"requestTaxiCodeOrderInfo");
					LoadingDialog.showLoading(context);
					BackgroundTasks.execute(new LoadDriverQrInfoRunnable(this));
				}
			} else if (state == 1) {
				// orderInfo from the logged-in user decides in state 2 whether the card lists are
				// queried at all.
				orderInfo = GlobalState.loginUser.getOrderInfo();
				// 更新用户指定配置信息
				if (GlobalState.payKind == 0 || GlobalState.payKind == 2) {
					final ConfigLoader cfgLoader = new ConfigLoader();
					cfgLoader.requestConfig(handler,
							OrderSession.getInstance().getNotifyUrl());
				} else if (GlobalState.payKind == 3) {
					// The taxi account number is copied from PaymentState's state code into
					// TransactionInfo, where requestConfig, getTaxiSingleLimit and the taxi limit
					// checks in handleNext and checkPayLimit read it.
					TransactionInfo.getInstance().setAccountNo(
							PaymentState.getInstance().getStateCode());
					final ConfigLoader cfgLoader = new ConfigLoader();
					cfgLoader.requestConfig(handler,
							TransactionInfo.getInstance().getAccountNo());
				} else {
					final ConfigLoader cfgLoader = new ConfigLoader();
					cfgLoader.requestConfig(handler, "");
				}
				LoadingDialog.showLoading(context);

				// The common-card list is then loaded in the background while the loading dialog
				// stays up.
				BackgroundTasks.execute(new LoadCommonCardsRunnable(this));
			} else if (state == 2) { // 当状态为2, 查询该账户常用卡信息并显示结果

				// An empty orderInfo means there is nothing to query, so the screen goes straight
				// to number entry (mode 0 becomes cardInputMode 2).
				if ("".equals(orderInfo)) {
					setCardInputMode(0, true);
				} else {
					// 请求卡的信息
					requestCardList();
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 请求订单号信息
	 */
	private void requestOrderInfo() {
		// Shows the loading dialog and runs the order query in the background; payKind 0 and 2
		// both come through here.
		LogUtils.logTagged("requestOrderInfo", "requestOrderInfo");
		// 订单界面显示加载对话框
		LoadingDialog.showLoading(context);
		BackgroundTasks.execute(new LoadOrderInfoRunnable(this));
	}


	/**
	 * 初始化界面
	 */
	@Override
	protected final void initViews() {
		// 支付方式的布局有两种（根据所选页面来决定）
		super.initViews();
		// Rebuilds the lower part of the screen: the old info and card views are removed, fresh
		// ones are inflated for the current payKind and cardInputMode, and their fields are filled
		// from the session singletons. setCardInputMode calls this on every mode change with show
		// true, so repeated calls must work.
		cardInfoContainer = (LinearLayout) findViewById(R.id.linear_paycardsinfo);

		// 移除之前加载的布局
		if (infoView != null) {
			// Without removing the old views first, each rebuild would stack another copy into the
			// container.
			cardInfoContainer.removeView(infoView);
		}
		if (cardView != null) {
			cardInfoContainer.removeView(cardView);
		}

		// 创建页面布局
		infoView = createInfoView();
		// createCardView reads cardInputMode, so the mode has to be set before this point.
		cardView = createCardView();

		// 加载订单不同的布局
		cardInfoContainer.addView(infoView);
		// The order info always sits above the card view in the container.
		cardInfoContainer.addView(cardView);

		// 点击返回按钮
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(backClickListener);
		// 点击下一步按钮
		nextButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(nextClickListener);
		nextButton.setText(R.string.pay_common_next);

		try {
			// The ids looked up below belong to the info layout that createInfoView inflated for
			// the same payKind.
			if (GlobalState.payKind == 2) {
				LogUtils.logTagged("Pos", "Pos");

				final TextView orderNo = (TextView) findViewById(R.id.txt_posno);
				final TextView orderSeller = (TextView) findViewById(R.id.txt_possellername);
				final TextView orderAmount = (TextView) findViewById(R.id.txt_posmoney);
				orderNo.setText(getString(R.string.pay_posorderno,
						OrderSession.getInstance().getOrderNo()));
				orderSeller.setText(getString(R.string.pay_possellername,
						OrderSession.getInstance().getOrderStatus()));
				orderAmount.setText(getString(R.string.pay_pos_taxi_aa_money,
						OrderSession.getInstance().getOrderAmount().toString()));
			} else if (GlobalState.payKind == 3) {
				LogUtils.logTagged("Taxi", "Taxi");
				// 设置页头
				((TextView) findViewById(R.id.id_common_header_txt_title))
						.setText(R.string.pay_taxi);

				final TextView taxiCompanyName = (TextView) findViewById(R.id.txt_taxicompanyname);
				final TextView taxiDriverName = (TextView) findViewById(R.id.txt_taxidrivername);
				final TextView taxiGather = (TextView) findViewById(R.id.txt_taxigather);
				final TextView taxiService = (TextView) findViewById(R.id.txt_taxiservice);
				final TextView taxiPlate = (TextView) findViewById(R.id.txt_taxiplate);

				taxiCompanyName.setText(TransactionInfo.getInstance()
						.getOrderTime());
				taxiDriverName.setText(TransactionInfo.getInstance()
						.getOrderStatus());
				// 收款方
				taxiGather.setText(StringUtils.formatCardNo(StringUtils
						.decodeCardNo(TransactionInfo.getInstance()
								.getPayeeName())));
				taxiService.setText(TransactionInfo.getInstance()
						.getTransferAmount());
				taxiPlate.setText(TransactionInfo.getInstance().getCurrency());
				// amountInput is only assigned on the taxi page and on the ctoc page without a
				// preset amount; elsewhere it stays as it was, and checkAmount checks it only for
				// payKind 1 and 3.
				amountInput = (EditText) findViewById(R.id.edt_taximoney);
				// 显示单笔最大额度
				amountInput.setHint(getString(R.string.taxi_pay_moneymaxlimit,
						getTaxiSingleLimit()));

				// 设置过滤
				amountInput.addTextChangedListener(new AmountTextWatcher());
				// 设置失去焦点监听
				amountInput
						.setOnFocusChangeListener(new MainPayAmountFormatFocusListener(
								this));
				// 设置回车键动作
				if (cardInputMode != 2) {
					amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				} else {
					amountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
			} else if (GlobalState.payKind == 1) {
				LogUtils.logTagged("AA", "AA");

				final TextView documentTitle = (TextView) findViewById(R.id.tv_head_title);
				final TextView aaName = (TextView) findViewById(R.id.txt_aaname);
				final TextView aaCardNo = (TextView) findViewById(R.id.txt_aa_cardno);
				final TextView aaCardBank = (TextView) findViewById(R.id.txt_aa_cardbank);
				final LinearLayout aaMoney = (LinearLayout) findViewById(R.id.linear_aa_money);
				final LinearLayout aaNoMoney = (LinearLayout) findViewById(R.id.linear_aa_nomoney);
				aaName.setText(getString(R.string.pay_aa_name,
						TransferSession.getInstance().getTransferFee()));
				aaCardNo.setText(getString(
						R.string.pay_aa_cardno,
						StringUtils.formatCardNo(StringUtils
								.decodeCardNo(TransferSession.getInstance()
										.getTransferDesc()))));
				aaCardBank.setText(getString(R.string.pay_aa_cardbank,
						TransferSession.getInstance().getPayeeAccount()));
				// AA收款的标题显示为公司名
				final String companyname = TransferSession.getInstance()
						.getTransferBank();
				if (null == companyname || companyname.length() == 0) {
					// A missing company name falls back to a fixed title.
					documentTitle.setText("二维码收款");
				} else {
					documentTitle.setText(companyname);
				}
				// 没有收款金额时，显示输入框样式，且可以输入金额
				if (TextUtils.isEmpty(TransferSession.getInstance()
						.getTransferChannel())) {
					// The transfer channel holds the preset amount. When it is empty the editable
					// box is used, and checkAmount later writes the entered amount back into the
					// same field, where isOverBalance reads it.
					aaMoney.setVisibility(View.GONE);
					final TextView aaNoMoneyTv = (TextView) findViewById(R.id.txt_aa_nomoney);
					aaNoMoneyTv.setText(getString(
							R.string.pay_pos_taxi_aa_money2, ""));
					amountInput = (EditText) findViewById(R.id.edt_aanomoney);
					// 设置过滤
					amountInput.addTextChangedListener(new AmountTextWatcher());
					amountInput
							.setOnFocusChangeListener(new MainPayAmountFocusListener(
									this));
					// 设置回车键动作
					if (cardInputMode != 2) {
						amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						amountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}

				} else {
					aaNoMoney.setVisibility(View.GONE);

					final TextView aaMoneyTv = (TextView) findViewById(R.id.txt_aa_money_ed);
					aaMoneyTv
							.setText(getString(
									R.string.pay_pos_taxi_aa_money2,
									TransferSession.getInstance()
											.getTransferChannel()));
				}
				// 显示温馨提示
				((TextView) findViewById(R.id.warmprompt))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.id_common_header_txt_title))
						.setText(R.string.app_name);
				// The default branch serves payKind 0 and any other value, matching the order
				// layout that createInfoView inflates in that case.
				final TextView orderSeller = (TextView) findViewById(R.id.txt_sjmc_content);
				final TextView orderAmount = (TextView) findViewById(R.id.txt_je_content);
				final TextView orderNo = (TextView) findViewById(R.id.txt_ddh_content);
				final TextView orderCreater = (TextView) findViewById(R.id.txt_gmr_content);
				final TextView orderDate = (TextView) findViewById(R.id.txt_date_content);

				orderSeller.setText(OrderSession.getInstance().getOrderStatus());
				orderAmount.setText(getString(R.string.pay_money,
						OrderSession.getInstance().getOrderAmount()));
				orderNo.setText(OrderSession.getInstance().getOrderNo());
				orderCreater.setText(OrderSession.getInstance().getPayAmount());
				orderDate.setText(OrderSession.getInstance().getPayerName()
						+ " " + OrderSession.getInstance().getPayeeName());
			}
		} catch (final Exception e) {

		}
		// 初始化支付方式界面
		bindCardViews();
	}

	/**
	 * 处理后台任务返回的消息
	 */
	@Override
	public final boolean handleMessage20(final Message msg) {

		// Dispatches on msg.what. Every path returns true, and any exception inside a branch is
		// swallowed.
		try {
			if (msg.what == 100) {// 订单信息查询完成
				// Order and POS payments go on only when the pay channel contains "00" or "03".
				// Otherwise "01" gives the processing message, "02" the already-paid message and
				// anything else the timeout message; a channel of "02" fails the check and shows
				// the already-paid text.
				if (GlobalState.payKind != 1 && GlobalState.payKind != 3) {
					final String result = OrderSession.getInstance()
							.getPayChannel();
					final boolean checkResult = !TextUtils.isEmpty(result)
							&& (-1 != result.indexOf("00") || -1 != result
									.indexOf("03"));
					// 非AA类时才做校验判断
					if (!checkResult) {
						LoadingDialog.dismiss();
						final String status = OrderSession.getInstance()
								.getPayChannel();
						DialogHelper
								.showAlertWithAction(
										context,
										!TextUtils.isEmpty(status)
												&& -1 != status.indexOf("01") ? "处理中,请稍候。"
												: !TextUtils.isEmpty(status)
														&& -1 != status
																.indexOf("02") ? "此订单已支付成功，请不要重复支付。"
														: "支付交易超时，请查询交易明细或稍后再试。",
										new ClearInputClickListener(this));
						DialogHelper.makeNotCancelable();
						return true;
					}
				}
				// 出租车收款需检查收款状态
				if (GlobalState.payKind == 3) {
					final String result = TransactionInfo.getInstance()
							.getRemark();
					final boolean checkTaxiResult = !TextUtils.isEmpty(result)
							&& result.equals("1");
					if (!checkTaxiResult) {
						LoadingDialog.dismiss();
						final String status = TransactionInfo.getInstance()
								.getRemark();
						DialogHelper
								.showAlertWithAction(
										context,
										!TextUtils.isEmpty(status)
												&& status.equals("2") ? "该司机二维码收款业务已暂停，请选择其他方式支付。"
												: "该收款二维码无效，请选择其他方式支付。",
										new ClearClickListener(this));
						DialogHelper.makeNotCancelable();
						return true;
					}
				}
				// Passing both checks moves the load chain on to state 1.
				loadData(1);
			} else if (msg.what == 101) {
				LoadingDialog.dismiss();
				// 显示错误信息
				final ResponseStatus loginStatus = (ResponseStatus) msg.obj;
				DialogHelper.showAlertWithAction(context,
						loginStatus.toString(), new ResetClickListener(this));

				DialogHelper.makeNotCancelable();
			} else if (msg.what == 102) {// 常用卡信息查询完成
				// The activity's cardList is copied into GlobalState.cardList, which
				// showSelectedCard later searches, before a second background query starts.
				GlobalState.cardList.clear();
				GlobalState.cardList.addAll(cardList);
				LoadingDialog.showLoading(context);

				// 查询常用卡交易明细
				BackgroundTasks
						.execute(new LoadLastTradeCardRunnable(this));
			} else if (msg.what == 103) {
				// ctoc payments always end in number entry; the other kinds go on to state 2.
				if (GlobalState.payKind == 1) {
					setCardInputMode(0, true);
				} else {
					loadData(2);
				}
			} else if (msg.what == 104) {
				// 初始化常用卡界面
				setCardInputMode(1, true);
			} else if (msg.what == 105) {
				// Here ctoc again falls back to number entry, while the other kinds show the
				// common-card mode.
				if (GlobalState.payKind == 1) {
					setCardInputMode(0, true);
				} else {
					setCardInputMode(1, true);
				}
			} else if (msg.what == 106) {// 私人账户卡信息查询完成
				// A non-empty personal list makes its first card the target card;
				// setCardInputMode(2, true) maps to cardInputMode 3, the personal mode, and an
				// empty list falls back to number entry.
				GlobalState.personalBankCards.clear();
				GlobalState.personalBankCards.addAll(personalCards);
				try {
					if (GlobalState.personalBankCards != null
							&& GlobalState.personalBankCards.size() > 0) {
						GlobalState.targetCard = (PayOrder) GlobalState.personalBankCards
								.get(0);
					}
					if (GlobalState.personalBankCards.size() > 0) {
						// 初始化私人银行卡界面
						setCardInputMode(2, true);
					} else {
						setCardInputMode(0, true);
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 107) {
				try {
					setCardInputMode(0, true);
				} catch (Exception e) {
				}
			} else if (msg.what == 108) {// 卡信息查询完成后检查支付限制
				LoadingDialog.dismiss();
				// After a card lookup the limits are checked before any input page opens;
				// checkPayLimit shows its own dialog when it refuses.
				if (checkPayLimit()) {
					goToCardInput();
				}
			} else if (msg.what == 109) {
				LoadingDialog.dismiss();
				DialogHelper.showAlert(this,
						((ResponseStatus) msg.obj).toString());

				DialogHelper.makeNotCancelable();
				// Focus returns to the card box and the cached number is cleared, so the next tap
				// on Next repeats the lookup.
				cardNumberInput.requestFocus();
				cardNumber = "";
			} else if (msg.what == 10001) {
				LoadingDialog.dismiss();

				final ResponseStatus configStatus = (ResponseStatus) msg.obj;
				// Same recovery as code 109, but this alert is left cancelable.
				DialogHelper.showAlert(this, configStatus.toString());

				cardNumberInput.requestFocus();
				cardNumber = "";
			} else if (msg.what == 11111) {
				LoadingDialog.dismiss();
				// 显示获取常用卡信息错误
				final ResponseStatus commonCardsStatus = (ResponseStatus) msg.obj;
				// A failed common-card query can only be closed through the retry listener.
				DialogHelper.showAlertWithAction(context,
						commonCardsStatus.toString(),
						new RetryClickListener(this));

				DialogHelper.makeNotCancelable();
			} else if (msg.what == 1000) {// 显示加载对话框
				LoadingDialog.showLoading(context);
			} else if (msg.what == 1002) {// 支付成功，显示支付结果
				LoadingDialog.dismiss();
				final Intent intent = new Intent();
				intent.setClass(MainPayActivity.this, PayResultActivity.class);
				startActivity(intent);
			} else if (msg.what == 1003) {// 支付失败
				LoadingDialog.dismiss();
				final ResponseStatus status = (ResponseStatus) msg.obj;
				// Outside taxi payments, non-empty and equal extra1 and extra2 end the order with
				// the final message asking for a new order; error code "CPAY110" shows a warning
				// without buttons, and anything else offers retry and cancel. All three use
				// retryClickListener.
				final String flag10 = status.getExtra1();
				final String flag20 = status.getExtra2();

				// 支付信息错误提示
				if (GlobalState.payKind != 3
						&& !StringUtils.hasEmpty(new String[] { flag10, flag20 })
						&& flag10.equals(flag20)) {
					DialogHelper
							.showAlertWithAction(
									context,
									"已达到最大付款信息错误次数，请重新下订单进行付款。",
									retryClickListener);
				} else if ("CPAY110".equals(status.getErrorCode())) {
					DialogHelper.showWarningNoButton(context,
							status.toString(), retryClickListener);
				} else {
					DialogHelper.showWarningDialog(context, "请重试", "取消",
							status.toString(), retryClickListener);
				}
			} else if (msg.what == 1108) {
				LoadingDialog.dismiss();
				// The card limits answer arrived; showSelectedCard checks the card and opens
				// LimitMoneyDialog.
				showSelectedCard();
			} else if (msg.what == 1109) {
				LoadingDialog.dismiss();
				DialogHelper.showAlert(this,
						((ResponseStatus) msg.obj).toString());
			}
		} catch (final Exception e) {
		}

		return true;
	}

	/**
	 * 启动新的Activity
	 */
	final void startPage(final Class clsClass, final Bundle data,
			final boolean modaldialog, final int requestCode) {
		// Every navigation resets the card lookup cache, so after returning here a typed number is
		// always looked up again. With modaldialog true the page starts for a result;
		// onActivityResult only handles request code 1001.
		cardInfoQueried = false;
		cardNumber = "";
		// 启动一个新的Activity
		final Intent intent = new Intent();
		intent.setClass(context, clsClass);
		if (data != null) {
			intent.putExtras(data);
		}

		if (modaldialog) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 创建订单信息对象
	 */
	private View createInfoView() {
		// Chooses the info layout by payKind; any value other than 1, 2 or 3 gets the order
		// layout. An inflate failure leaves null.
		View rval = null;

		try {
			if (GlobalState.payKind == 2) {
				rval = LinearLayout.inflate(context,
						R.layout.pay_posinfo_layout, null);
			} else if (GlobalState.payKind == 3) {
				rval = LinearLayout.inflate(context,
						R.layout.pay_taxiinfo_layout, null);

			} else if (GlobalState.payKind == 1) {
				rval = LinearLayout.inflate(context,
						R.layout.pay_aapayinfo_layout, null);
			} else {
				rval = LinearLayout.inflate(context,
						R.layout.pay_orderinfo_layout, null);
			}
		} catch (final Exception e) {

		}

		return rval;
	}

	private View createCardView() {
		// Only number-entry mode (2) uses the card-number layout; modes 0, 1 and 3 share the card
		// selection layout.
		View rval = null;

		try {
			// 输入卡号或选择已有卡的界面
			if (cardInputMode == 2) {
				rval = LinearLayout.inflate(context,
						R.layout.pay_inputcardnumber_bean_layout, null);
			} else {
				rval = LinearLayout.inflate(context,
						R.layout.pay_selectcard_bean_layout, null);
			}
		} catch (final Exception e) {

		}

		return rval;
	}

	/**
	 * 根据CardInputMode初始化支付方式界面
	 */
	private void bindCardViews() {

		// Wires the card view for the current mode: mode 1 shows the chosen common card, mode 2
		// the number box, and any other mode, 0 and 3 included, the personal-card row.
		try {
			// 常用卡模式
			if (cardInputMode == 1) {
				// 获取常用卡界面控件
				bankCardLayout = (LinearLayout) findViewById(R.id.linear_bankcard);
				cardTypeText = (TextView) findViewById(R.id.txt_cards_type);
				cardInfoText = (TextView) findViewById(R.id.txt_diy_cardinfo);
				// Only the last four digits are shown: a decoded number "1234567890123456" gives a
				// label ending in "3456". currentCard must be set before mode 1 is bound.
				final String cardnumber = StringUtils
						.decodeCardNo(GlobalState.currentCard.getOrderNo());
				cardInfoText.setText(GlobalState.currentCard.getOrderDesc()
						+ "尾号" + cardnumber.substring(cardnumber.length() - 4));

				moreCardsButton = (ImageButton) findViewById(R.id.imgbu_bankmany);
				// 设置触摸监听事件
				moreCardsButton
						.setOnTouchListener(ButtonTouchListener.TOUCH_LISTENER);
				// 设置点击监听事件
				bankCardLayout.setOnClickListener(bankCardClickListener);
				moreCardsButton.setOnClickListener(bankCardClickListener);

				// 设置查看限额监听
				if (GlobalState.payKind != 1) {
					// ctoc payments hide the limit link in every mode.
					final TextView limitMoney = (TextView) findViewById(R.id.txt_limitmoney);
					limitMoney.setVisibility(View.VISIBLE);
					limitMoney.setOnClickListener(limitMoneyClickListener);
				}
				// 设置金额输入框的回车键动作
				if (amountInput != null) {
					amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				// 输入卡号模式
			} else if (cardInputMode == 2) {
				// handleNext normalizes the box text and removes spaces before checking it, so
				// spaces the watcher adds do not reach the lookup.
				cardNumberInput = (EditText) findViewById(R.id.edt_inputcardnumber);
				cardNumberInput
						.addTextChangedListener(new FormatTextWatcher(
								cardNumberInput));
				if (GlobalState.payKind == 1) {
					cardNumberInput.setHint(R.string.pay_ctoc_onlycitic);
				}
				// 查询限额
				if (GlobalState.payKind != 1) {
					final TextView limitMoney = (TextView) findViewById(R.id.txt_limitmoney);
					limitMoney.setVisibility(View.VISIBLE);
					limitMoney.setOnClickListener(limitClickListener);
					supportBanksText = (TextView) findViewById(R.id.txt_supportbanklist);
					supportBanksText
							.setText(getString(R.string.pay_common_supportbanks));
					supportBanksText.setOnClickListener(supportBanksClickListener);
					supportBanksText.setVisibility(View.VISIBLE);
				}
				// 设置金额输入框的回车键动作
				if (amountInput != null) {
					amountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
			} else {
				// 私人用户的卡信息
				bankCardLayout = (LinearLayout) findViewById(R.id.linear_bankcard);
				cardInfoText = (TextView) findViewById(R.id.txt_diy_cardinfo);
				cardTypeText = (TextView) findViewById(R.id.txt_cards_type);

				// With no target card the row keeps the layout's default texts, but the click
				// listeners are still attached.
				if (GlobalState.targetCard != null) {
					//私人账户支付界面
					cardTypeText
							.setText(R.string.pay_bankcard_title_personalcards);
					final String cardNumber = StringUtils
							.decodeCardNo(GlobalState.targetCard.getOrderNo());
					cardInfoText.setText("中信银行尾号"
							+ cardNumber.substring(cardNumber.length() - 4));
				}
				// 获取更多银行卡列表按钮
				moreCardsButton = (ImageButton) findViewById(R.id.imgbu_bankmany);
				// 设置触摸监听事件
				moreCardsButton
						.setOnTouchListener(ButtonTouchListener.TOUCH_LISTENER);
				// 设置点击监听事件
				bankCardLayout.setOnClickListener(personalCardClickListener);
				moreCardsButton.setOnClickListener(personalCardClickListener);

				// 设置查看限额监听
				if (GlobalState.payKind != 1) {
					final TextView limitMoney = (TextView) findViewById(R.id.txt_limitmoney);
					limitMoney.setVisibility(View.VISIBLE);
					limitMoney.setOnClickListener(limitMoneyClickListener);
				}
				// 设置金额输入框的回车键动作
				if (amountInput != null) {
					amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
			}

		} catch (final Exception e) {

		}
	}

	/**
	 * 刷新银行卡界面
	 */
	final void refreshCardView() {
		// Replaces only the card view after a selection change; the info view and any amount
		// already typed stay in place. onActivityResult uses this after the user picks a card.
		if (cardView != null) {
			cardInfoContainer.removeView(cardView);
			cardView = null;
		}
		cardView = createCardView();
		cardInfoContainer.addView(cardView);
		bindCardViews();
	}

	/**
	 * 支付退出
	 *
	 * @param state
	 *            状态码
	 */
	final void exitPay(final String state) {
		// The state code goes to StringUtils.handlePayExit first; onKeyDown passes "03" for the
		// back key.
		StringUtils.handlePayExit(state);

		// Only our own scanner is reopened on exit; external callers just lose this screen.
		// payKind returns to 0 for the next launch.
		if ("myself".equals(GlobalState.orderSource)) { // 自己扫码进入时回到扫码界面
			final Intent intent = new Intent();
			intent.setClass(this, QrCodeScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		GlobalState.payKind = 0;
		// Matches the push in onFrameworkReady.
		ActivityStackManager.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		try {
			// The back key never reaches the default handling; it always goes through exitPay.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitPay("03");
				return true;
			}
		} catch (final Exception e) {
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求银行卡数据
	 */
	final void requestCardList() {
		// Shows the loading dialog and queries the account's common cards in the background;
		// loadData(2) calls this when orderInfo is not empty.
		LoadingDialog.showLoading(context);
		// 查询常用卡信息
		BackgroundTasks.execute(new LoadSignedCardsRunnable(this));
	}

	/**
	 * 请求银行卡信息
	 *
	 * @param cardNo
	 *            卡号
	 */
	final void requestCardInfo(final String cardNo) {
		// Unlike requestCardLimitMoney this does not show the loading dialog itself; handleNext
		// shows it before the call.
		LogUtils.logTagged("requestCardInfo", "requestCardInfo");
		BackgroundTasks.execute(new MainPayCardInfoQueryTask(this, cardNo));
	}

	/**
	 * 请求银行卡限额
	 */
	static void requestCardLimitMoney(final MainPayActivity activity,
			final String cardNo) {
		// Static with the activity passed in, like the other helpers that the listener classes
		// call; it shows the loading dialog itself.
		LogUtils.logTagged("requestCardLimitMoney", "requestCardLimitMoney");
		LoadingDialog.showLoading(activity.context);
		BackgroundTasks.execute(new CardInfoQueryAltTask(activity, cardNo));
	}

	/**
	 * 切换为输入卡号方式，不刷新界面
	 */
	static void resetToInputCard(final MainPayActivity activity) {
		// Mode 0 means number entry; with show false only cardInputMode changes to 2, and the
		// views are not rebuilt.
		activity.setCardInputMode(0, false);
	}

	/**
	 * 重新创建响应状态
	 */
	static void resetResponseStatus(final MainPayActivity activity) {
		// The old status is dropped and a fresh ResponseStatus created, so the next request starts
		// from an empty status.
		if (activity.payResponse != null) {
			activity.payResponse = null;
		}
		activity.payResponse = new ResponseStatus();
	}

	/**
	 * 显示限额数据
	 */
	private void showSelectedCard() {
		// 还原以前的银行卡信息
		if (cardInputMode == 3) {
			// In personal mode the personal card becomes current before the support check and the
			// limits dialog read it.
			GlobalState.currentCard = GlobalState.targetCard;
		}

		// checkCardSupport(false) skips the common-card rejection, so a card already set as common
		// may still show its limits.
		if (checkCardSupport(false)) {
			// 如果为常用卡
			if ("1".equals(GlobalState.currentCard.getPayeeId())) {
				// 查找当前选择的是否为常用卡
				PayOrder tmpCard = null;
				// A card flagged "1" is looked up in GlobalState.cardList by order number, and a
				// match replaces currentCard so the dialog uses the list entry. tmpCard is reset
				// to null after each mismatch, so it is non-null only on a match.
				final String newOrderNo = GlobalState.currentCard.getOrderNo();
				if (GlobalState.cardList.size() > 0) {
					for (final Object element : GlobalState.cardList) {
						tmpCard = (PayOrder) element;
						if (newOrderNo.equals(tmpCard.getOrderNo())) {
							break;
						}

						tmpCard = null;
					}
				}

				// 处理找到的常用卡
				if (tmpCard != null) {
					GlobalState.currentCard = tmpCard;
				}
			}

			// 显示限额内容
			new LimitMoneyDialog(context, StringUtils
					.decodeCardNo(GlobalState.currentCard.getOrderNo()))
					.show();
		}
	}

	/**
	 * 点击下一步按钮后的处理
	 */
	static void handleNext(final MainPayActivity activity) {
		// Handler for the Next button. Mode 1 checks the common card's limits for the payKind and
		// opens a common-card input page, mode 2 looks up a typed number, and any other mode sends
		// the personal target card to lookup. Every branch starts with checkAmount, and exceptions
		// are swallowed.
		try {
			if (activity.cardInputMode == 1) {
				// 常用卡
				if (activity.checkAmount()) {
					// ctoc (1) only checks the balance; taxi (3) checks the limit message,
					// checkLimitMoney and the small-payment dialog with the taxi account key; all
					// other kinds use the order amount with the notify url as the limit key.
					switch (GlobalState.payKind) {
					case 1:
						if (isOverBalance()) {
							activity.showLimitWarning();
							return;
						}
						break;
					case 3: {
						final String tips = activity.getOverLimitMessage(
								TransactionInfo.getInstance().getBalance(),
								TransactionInfo.getInstance().getAccountNo(),
								GlobalState.currentCard);
						if (!TextUtils.isEmpty(tips)) {
							DialogHelper.showAlert(activity.context, tips);
							return;
						}
						if (checkLimitMoney(TransactionInfo.getInstance()
								.getBalance(), TransactionInfo.getInstance()
								.getAccountNo(), GlobalState.currentCard)) {
							DialogHelper.showAlert(activity.context, activity
									.getString(R.string.pay_commomcards_overmoney));
							return;
						}
						// A card flagged "1" for small payments whose amount fits the small limits
						// gets SmallPayDialog instead of an input page.
						if ("1".equals(GlobalState.currentCard.getSmallPayFlag())
								&& activity.showSmallPayLimit()) {
							return;
						}
						break;
					}
					default:
						if (checkLimitMoney(OrderSession.getInstance()
								.getOrderAmount(), OrderSession.getInstance()
								.getNotifyUrl(), GlobalState.currentCard)) {
							DialogHelper.showAlert(activity.context, activity
									.getString(R.string.pay_commomcards_overmoney));
							return;
						}
						if ("1".equals(GlobalState.currentCard.getSmallPayFlag())
								&& activity.showSmallPayLimit()) {
							return;
						}
						break;
					}
					final String cardType = StringUtils
							.getCardType(GlobalState.currentCard.getOrderType());
					// Type "01" opens PayCommonCardsInputActivity, except on the AA page, where
					// only cards passing isLanveLix are allowed. Type "02" opens the credit input
					// page and is refused on the AA page.
					if ("01".equals(cardType)) {
						if (GlobalState.payKind == 1
								&& !StringUtils.isLanveLix(GlobalState.currentCard
										.getExpireTime())) {
							DialogHelper.showWarning(activity.context,
									"该操作只能使用中信借记卡！");
						} else {
							activity.startPage(PayCommonCardsInputActivity.class,
									null, false, 0);
						}
					} else if ("02".equals(cardType)) {
						if (GlobalState.payKind == 1) {
							DialogHelper.showWarning(activity.context,
									"该操作不支持信用卡,请使用借记卡！");
						} else {
							activity.startPage(
									PayCommonCreditCardsInputActivity.class, null,
									false, 0);
						}
					} else {
						DialogHelper.showWarning(activity.context, "未知卡类型！");
					}
				}
			} else if (activity.cardInputMode == 2) {
				// 输入卡号
				if (activity.checkAmount()) {
					// normalizeCardInput runs before checkCardNumber, so both see the normalized
					// text; cardNo is that text without spaces.
					final String input = StringUtils
							.normalizeCardInput(activity.cardNumberInput
									.getText().toString().trim());
					if (activity.checkCardNumber(input)) {
						final String cardNo = input.replaceAll(" ", "");
						// Logs keep only the last four digits of the number.
						LogUtils.logTagged("cardNo", "#****"
								+ cardNo.substring(cardNo.length() - 4));
						LogUtils.logTagged("input_CardNumber", "#"
								+ (activity.cardNumber == null));
						// cardNumber remembers the last number sent for lookup. The same number
						// again skips the lookup and goes straight to the limit check; a new or
						// first number triggers requestCardInfo. startPage and the lookup errors
						// (109, 10001) clear cardNumber to force a fresh lookup.
						if (!TextUtils.isEmpty(activity.cardNumber)
								&& !TextUtils.isEmpty(cardNo)) {
							if (activity.cardNumber.equals(cardNo)) {
								activity.cardInfoQueried = true;
							} else {
								activity.cardNumber = cardNo;
								activity.cardInfoQueried = false;
							}
						} else {
							activity.cardNumber = cardNo;
							activity.cardInfoQueried = false;
						}
						LogUtils.logTagged("input_CardNumber", "#****"
								+ cardNo.substring(cardNo.length() - 4));
						LogUtils.logTagged("isQueryCardInfo", "#"
								+ activity.cardInfoQueried);
						// 卡号未查询过时先查询卡信息
						if (!activity.cardInfoQueried) {
							LoadingDialog.showLoading(activity.context);
							// cardNumber now equals cardNo, so the cached number is the one looked
							// up.
							activity.requestCardInfo(activity.cardNumber);
						} else if (activity.checkPayLimit()) {
							activity.goToCardInput();
						}
					}
				}
			} else if (activity.checkAmount()) {
				// 私人卡
				GlobalState.currentCard = GlobalState.targetCard;
				LoadingDialog.showLoading(activity.context);
				activity.requestCardInfo(GlobalState.currentCard.getOrderNo());
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 检查输入的卡号
	 *
	 * @param cardNo
	 *            卡号
	 */
	final boolean checkCardNumber(final String cardNo) {
		// Rejects empty input, input starting with "0", and anything outside 13 to 19 digits once
		// spaces are removed; "1234 5678 9012 3" has 13 digits and passes, while 12 digits fail.
		// Each case shows its own alert.
		boolean rval = false;
		if (TextUtils.isEmpty(cardNo)) {
			DialogHelper.showAlert(context,
					getString(R.string.error_input_cardno));
		} else if (cardNo.startsWith("0")) {
			DialogHelper.showAlert(context,
					getString(R.string.error_input_cardno_error));
		} else {
			final String number = cardNo.replaceAll(" ", "");
			if (number.length() >= 13 && number.length() <= 19) {
				rval = true;
			} else {
				DialogHelper.showAlert(context,
						getString(R.string.error_input_cardno_count_error));
			}
		}
		return rval;
	}

	/**
	 * 如果支付额大于总金额，或大于可用金额，返回true
	 */
	static boolean isOverBalance() {
		boolean result = false;
		if (GlobalState.payKind == 1) {
			// 此次支付金额
			final BigDecimal orderBalance = new BigDecimal(TransferSession
					.getInstance().getTransferChannel());
			final BigDecimal orderTotalBalance = new BigDecimal(
					PaymentState.getInstance().getTotalFee());
			final BigDecimal errorBalance = new BigDecimal(PaymentState
					.getInstance().getPayableFee());
			final String discountMoney = GlobalState.currentCard
					.getFeeAmount();

			// Over when the amount exceeds the payable fee minus this card's fee amount, or
			// exceeds the total fee. With payable 100, fee amount 5 and total 120, an amount of 95
			// passes and 96 is over. Only payKind 1 is checked; other pages always get false.
			// new BigDecimal throws NumberFormatException on a non-numeric value, which reaches
			// the caller.
			if (orderBalance.compareTo(errorBalance
					.subtract(new BigDecimal(discountMoney))) > 0
					|| orderBalance.compareTo(orderTotalBalance) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检查是否超出卡的限额
	 *
	 * @return 超出限额时返回true
	 */
	static boolean checkLimitMoney(final String amount, final String limitKey,
			final PayOrder card) {
		// result starts true, so an exception while parsing any value counts as over the limit.
		boolean result = true;
		LogUtils.logTagged("checkLimitMoney", "checkLimitMoney");
		try {
			final BigDecimal payAmount = new BigDecimal(amount);
			final BigDecimal commonPaid = StringUtils.toDecimal(card
					.getCommonPaidAmount());
			final BigDecimal totalPaid = StringUtils.toDecimal(card
					.getTotalPaidAmount());
			final BigDecimal singleLimit = StringUtils.toDecimal(StringUtils
					.getLimitValue(0, limitKey, card.getOrderType()));
			final BigDecimal dayLimit = StringUtils.toDecimal(StringUtils
					.getLimitValue(1, limitKey, card.getOrderType()));
			LogUtils.logTagged("当前需要支付", "#" + payAmount.toString());
			LogUtils.logTagged("普通支付已消费", "#" + commonPaid.toString());
			LogUtils.logTagged("已消费总和", "#" + totalPaid.toString());
			LogUtils.logTagged("日累计限额", "#" + dayLimit.toString());
			LogUtils.logTagged("单笔限额", "#" + singleLimit.toString());
			// First check: the remaining daily amount is dayLimit minus commonPaid; it must not be
			// negative, and the amount must fit within it and within the single limit. With a day
			// limit of 5000, 4800 paid and a single limit of 1000, 200 passes and 201 fails.
			final BigDecimal remain = dayLimit.subtract(commonPaid);
			LogUtils.logTagged("差值", "#" + remain.toString());
			if (remain.compareTo(BigDecimal.ZERO) >= 0
					&& payAmount.compareTo(remain) <= 0
					&& payAmount.compareTo(singleLimit) <= 0) {
				// When getLimitStatus gives "0", a second check uses the card's own limits, or the
				// defaults for key "" when they are blank, against totalPaid, and both checks must
				// pass; any other status passes after the first check alone.
				if ("0".equals(StringUtils.getLimitStatus(limitKey, card))) {
					BigDecimal singleLimit2;
					if (TextUtils.isEmpty(card.getSingleLimit())) {
						singleLimit2 = StringUtils.toDecimal(StringUtils
								.getLimitValue(0, "", card.getOrderType()));
					} else {
						singleLimit2 = StringUtils.toDecimal(card
								.getSingleLimit());
					}
					LogUtils.logTagged("单笔限额2", "#" + singleLimit2.toString());
					BigDecimal dayLimit2;
					if (TextUtils.isEmpty(card.getDayLimit())) {
						dayLimit2 = StringUtils.toDecimal(StringUtils
								.getLimitValue(1, "", card.getOrderType()));
					} else {
						dayLimit2 = StringUtils.toDecimal(card.getDayLimit());
					}
					LogUtils.logTagged("日累计限额2", "#" + dayLimit2.toString());
					final BigDecimal remain2 = dayLimit2.subtract(totalPaid);
					LogUtils.logTagged("差值2", "#" + remain2.toString());
					if (remain2.compareTo(BigDecimal.ZERO) >= 0
							&& payAmount.compareTo(remain2) <= 0
							&& payAmount.compareTo(singleLimit2) <= 0) {
						result = false;
					}
				} else {
					result = false;
				}
			}
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * 取得超出限额的提示信息，未超出时返回null
	 */
	final String getOverLimitMessage(final String amount,
			final String limitKey, final PayOrder card) {
		// Returns the day-limit message when the amount is above the single limit or above
		// dayLimit minus commonPaid, and null otherwise. With a single limit of 1000, a day limit
		// of 5000 and 4500 paid, 600 returns the message and 500 returns null. Parse errors are
		// not caught here and reach the caller.
		final BigDecimal payAmount = new BigDecimal(amount);
		final BigDecimal commonPaid = StringUtils.toDecimal(card
				.getCommonPaidAmount());
		StringUtils.toDecimal(card.getTotalPaidAmount());
		final BigDecimal singleLimit = StringUtils.toDecimal(StringUtils
				.getLimitValue(0, limitKey, card.getOrderType()));
		final BigDecimal dayLimit = StringUtils.toDecimal(StringUtils
				.getLimitValue(1, limitKey, card.getOrderType()));
		final BigDecimal remain = dayLimit.subtract(commonPaid);
		LogUtils.logTagged("差值", "#" + remain.toString());
		return payAmount.compareTo(singleLimit) > 0 ? getString(
				R.string.pay_commomcards_overdaysummoney, dayLimit)
				: payAmount.compareTo(remain) > 0 ? getString(
						R.string.pay_commomcards_overdaysummoney, dayLimit)
						: null;
	}

	/**
	 * 订单金额在小额支付限额内时弹出小额支付框
	 *
	 * @return 弹出小额支付框时返回true
	 */
	final boolean showSmallPayLimit() {
		// Any parse error returns false without a dialog.
		try {
			LogUtils.logTagged("isOutLimitSmallpay", "isOutLimitSmallpay");

			// 该卡的小额日累计限额
			LogUtils.logTagged("该卡的小额日累计限额",
					"$" + PaymentState.getInstance().getPaidFee() + "$");
			final BigDecimal paidFee = StringUtils.toDecimal(PaymentState
					.getInstance().getPaidFee());
			LogUtils.logTagged("该卡的小额日累计限额", paidFee.toString());
			// 该卡的小额已消费金额
			final BigDecimal tradeFee = StringUtils
					.toDecimal(GlobalState.currentCard.getDiscountAmount());
			LogUtils.logTagged("该卡的小额已消费金额", tradeFee.toString());
			// 该卡的小额单笔限额
			LogUtils.logTagged("该卡的小额单笔限额",
					"$" + PaymentState.getInstance().getDiscountFee() + "$");
			final BigDecimal discountFee = StringUtils.toDecimal(PaymentState
					.getInstance().getDiscountFee());
			LogUtils.logTagged("该卡的小额单笔限额", discountFee.toString());
			BigDecimal errorFee = BigDecimal.ZERO;
			final BigDecimal cashFee = GlobalState.payKind == 3 ? StringUtils
					.toDecimal(TransactionInfo.getInstance().getBalance())
					: StringUtils.toDecimal(OrderSession.getInstance()
							.getOrderAmount());// 订单金额
			LogUtils.logTagged("订单金额", cashFee.toString());
			// 小额支付累计金额限制
			errorFee = paidFee.subtract(tradeFee);// 还能用的限额
			LogUtils.logTagged("仍可用的小额支付金额", errorFee.toString());

			// The dialog is shown only when the amount fits both the remaining small-payment
			// allowance (paidFee minus tradeFee) and the single small-payment limit. With an
			// allowance of 500, 450 used and a single limit of 100, an amount of 50 shows the
			// dialog and 60 does not. For payKind 3 the amount is the value checkAmount stored
			// in TransactionInfo balance.
			if (cashFee.compareTo(errorFee) > 0
					|| cashFee.compareTo(discountFee) > 0) {
				return false;
			}
		} catch (final Exception e) {
			return false;
		}
		try {
			// The dialog is given the activity handler; a failure to show it is ignored and true
			// is still returned.
			new SmallPayDialog(context, handler).show();
		} catch (final Exception e) {
		}
		return true;
	}

	/**
	 * 检测卡是否支持
	 *
	 * @param general
	 *            是否为常用卡
	 */
	private boolean checkCardSupport(final boolean general) {
		// 记录错误信息
		final StringBuilder error = new StringBuilder();
		// A card passes only when payKind is 1 or its currency flag is "1". It is then rejected
		// when its expire time is "03", when its payee id is "2", when general is true and its
		// payee id is "1", or when its type does not map to "01" or "02". The first failing rule
		// sets the warning that is shown.
		if (GlobalState.payKind == 1
				|| "1".equals(GlobalState.currentCard.getCurrency())) {
			if ("03".equals(GlobalState.currentCard.getExpireTime())) {
				error.append("暂不支持此银行卡。请换银行卡重试。");
			} else {
				// 卡屏蔽
				if ("2".equals(GlobalState.currentCard.getPayeeId())) {
					error.append("此银行卡已被其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
				} else {
					// 是否为常用卡
					if (general) {
						if ("1".equals(GlobalState.currentCard.getPayeeId())) {
							error.append("此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
						}
					}

					if (error.length() == 0) {
						final String cardType = StringUtils
								.getCardType(GlobalState.currentCard
										.getOrderType());
						if (!"02".equals(cardType) && !"01".equals(cardType)) {
							error.append("暂不支持此银行卡。请换银行卡重试。");
						}
					}
				}
			}
		} else {
			error.append("此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。");

		}

		// 显示错误信息
		if (error.length() > 0) {
			DialogHelper.showWarning(context, error.toString());
			return false;
		}
		return true;
	}

	/**
	 * 根据卡类型进入卡信息输入页面
	 */
	final void goToCardInput() {
		// Opens the new-card input pages, whereas handleNext opens the common-card pages; a null
		// currentCard does nothing.
		if (GlobalState.currentCard != null) {

			final String cardType = StringUtils
					.getCardType(GlobalState.currentCard.getOrderType());
			if ("01".equals(cardType)) {
				// 付款卡只能是中信银行借记卡
				if (GlobalState.payKind == 1
						&& !StringUtils.isLanveLix(GlobalState.currentCard
								.getExpireTime())) {
					DialogHelper.showWarning(context, "付款卡只能是中信银行借记卡。");
				} else {
					startPage(PayNewCardsInputActivity.class, null, false, 0);
				}
			} else if ("02".equals(cardType)) {
				// AA转账不支持信用卡
				if (GlobalState.payKind == 1) {
					DialogHelper.showWarning(context, "付款卡只能是中信银行借记卡。");
				} else {
					startPage(PayCreditCardsInputActivity.class, null, false, 0);
				}
			} else {
				DialogHelper.showWarning(context, "未知卡类型！");
			}
		}
	}

	/**
	 * 设置CardInputMode的卡信息输入方式
	 *
	 * @param mode
	 *            0-使用其他卡界面，1-使用常用卡界面，其他-使用私人卡界面
	 * @param show
	 *            是否显示界面
	 */
	private void setCardInputMode(final int mode, final boolean show) {
		// Maps the caller's mode to cardInputMode: 0 gives 2 (number entry), 1 gives 1, and
		// anything else gives 3 (personal). The loading dialog is dismissed first in every case.
		LoadingDialog.dismiss();
		if (mode == 0) {
			// 设置为使用其他卡方式
			cardInputMode = 2;
		} else if (mode == 1) {
			cardInputMode = 1;
		} else {
			cardInputMode = 3;
		}
		if (show) {
			this.initViews();
		}
	}

	/**
	 * 检查输入的金额是否正确
	 */
	final boolean checkAmount() {
		// Only ctoc and taxi pages with an amount box are checked; every other case returns true
		// untouched.
		boolean rval = true;
		if ((GlobalState.payKind == 1 || GlobalState.payKind == 3)
				&& amountInput != null) {
			// 移除分隔符，且转换全角为半角
			amountText = StringUtils.normalizeAmount(amountInput.getText()
					.toString());
			// 正确的金额
			if (StringUtils.isValidAmount(amountText, false)) {
				// For ctoc the amount must be non-zero and not above the total fee, so with a
				// total of 100, 100 passes and 100.01 fails; for taxi it only has to be non-zero.
				final BigDecimal amount = new BigDecimal(amountText);
				//AA转账检测
				if (GlobalState.payKind == 1) {
					final String totalFee = PaymentState.getInstance()
							.getTotalFee();// 总金额

					// 转账金额大于总金额
					if (amount.compareTo(new BigDecimal(totalFee)) > 0) {
						DialogHelper.showWarning(context,
								getString(R.string.notice_msg_over_amount, totalFee));
						return false;
					} else if (amount.compareTo(BigDecimal.ZERO) == 0) {
						// 转账金额为零
						DialogHelper.showWarning(context,
								getString(R.string.notice_msg_amount_isnotzero));
						return false;
					}
					//出租车收款检测
				} else if (GlobalState.payKind == 3) {
					if (amount.compareTo(BigDecimal.ZERO) == 0) {
						// 金额为零
						DialogHelper.showWarning(context,
								getString(R.string.notice_msg_taxiamount_isnotzero));
						return false;
					}

				}

				// The BigDecimal text goes back into the box and into TransferSession for ctoc or
				// TransactionInfo balance for taxi, where isOverBalance, getOverLimitMessage,
				// checkLimitMoney and showSmallPayLimit read it.
				amountText = amount.toString();

				amountInput.setText(amountText);

				if (GlobalState.payKind == 1) {
					TransferSession.getInstance()
							.setTransferChannel(amountText);
				} else if (GlobalState.payKind == 3) {
					TransactionInfo.getInstance().setBalance(amountText);
				}
			} else {
				// 显示提示消息
				DialogHelper.showAlert(this,
						getString(R.string.notice_msg_not_amount));
				rval = false;
			}
		}

		return rval;
	}

	/**
	 * 限额提示框
	 */
	final void showLimitWarning() {
		// Shown when isOverBalance refuses a ctoc amount; its OK button goes to
		// PayButtonClickListener.
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setIconResource(R.drawable.popup_warn);
		dialog.setMessage(getString(R.string.pay_limitquery_cardmoney_dialog));
		dialog.setOkButtonStyled(new PayButtonClickListener(MainPayActivity.this,
				dialog));
		dialog.show();
	}

	/**
	 * 提示二维码解析错误
	 */
	private void showQrError() {
		// 显示扫描二维码错误
		DialogHelper.showAlertWithAction(context,
				getString(R.string.err_msg_scan_qrcode_error),
				new FinishPayClickListener(this));
		// The error alert is made not cancelable, so FinishPayClickListener handles its close.
		DialogHelper.makeNotCancelable();
	}

	/**
	 * 支付限制的判断 1.判断是否屏蔽卡 2.判断订单金额是否超过限额
	 */
	final boolean checkPayLimit() {
		// 还原以前的银行卡信息
		if (cardInputMode == 3) {
			// Runs the same checks as the mode 1 path of handleNext, but with
			// checkCardSupport(true), so a card already set as common is refused, and without the
			// small-payment dialog.
			GlobalState.currentCard = GlobalState.targetCard;
		}

		if (checkCardSupport(true)) {
			if (GlobalState.payKind == 1) {
				// 判断输入金额是否超出余额
				if (isOverBalance()) {
					// 显示对话框
					showLimitWarning();

					return false;
				}
			} else if (GlobalState.payKind == 3) {
				final String tips = getOverLimitMessage(
						TransactionInfo.getInstance().getBalance(),
						TransactionInfo.getInstance().getAccountNo(),
						GlobalState.currentCard);

				if (!TextUtils.isEmpty(tips)) {
					DialogHelper.showAlert(context, tips);
					return false;
				} else {
					final boolean result = checkLimitMoney(
							TransactionInfo.getInstance().getBalance(),
							TransactionInfo.getInstance().getAccountNo(),
							GlobalState.currentCard);

					if (result) {
						DialogHelper.showAlert(context,
								getString(R.string.pay_commomcards_overmoney));
						return false;
					}
				}
			} else {
				boolean result = checkLimitMoney(OrderSession
						.getInstance().getOrderAmount(), OrderSession
						.getInstance().getNotifyUrl(), GlobalState.currentCard);

				if (result) {
					DialogHelper.showAlert(context,
							getString(R.string.pay_commomcards_overmoney));
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * 取得出租车收款的单笔限额
	 */
	private static String getTaxiSingleLimit() {
		// Looks up the single limit for the taxi account with card type "02"; any failure returns
		// "0".
		LogUtils.logTagged("getTaxiSingleLimitMoney", "getTaxiSingleLimitMoney");
		BigDecimal singleValue = BigDecimal.ZERO;
		try {
			// 获取单笔限额
			singleValue = StringUtils.toDecimal(StringUtils.getLimitValue(0,
					TransactionInfo.getInstance().getAccountNo(), "02"));
		} catch (Exception ignore) {
		}
		return singleValue.toString();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with RESULT_OK is handled: "common" sets currentCard and mode 1,
		// "personal" sets targetCard and mode 3, and any other value switches to number entry;
		// refreshCardView then rebuilds and rebinds only the card view.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			final String cardType = data.getStringExtra("cardtype");
			LogUtils.logTagged("type11", cardType);
			if (cardType.equals("common")) {
				// 选择了常用卡
				GlobalState.currentCard = (PayOrder) data
						.getSerializableExtra("bankInfo");
				final String number = StringUtils
						.decodeCardNo(GlobalState.currentCard.getOrderNo());
				cardInfoText.setText(GlobalState.currentCard.getOrderDesc()
						+ "尾号" + number.substring(number.length() - 4));
				cardTypeText.setText(R.string.pay_bankcard_title_commoncards);
				cardInputMode = 1;
			} else if (cardType.equals("personal")) {
				// 选择了私人卡
				GlobalState.targetCard = (PayOrder) data
						.getSerializableExtra("bankInfo");
				final String number = StringUtils
						.decodeCardNo(GlobalState.targetCard.getOrderNo());
				cardInfoText.setText("中信银行尾号"
						+ number.substring(number.length() - 4));
				cardTypeText.setText(R.string.pay_bankcard_title_personalcards);
				cardInputMode = 3;
			} else {
				LogUtils.logTagged("type", cardType);
				cardInputMode = 2;
			}
			refreshCardView();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets only the content layout; the views are filled later by initViews.
		setContentView(R.layout.pay_mainpay_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logTagged("onResume", "onResume");
		if (context == null) {
			context = this;
		}
		// pendingIntent is reset on every resume to the same CLEAR_TOP intent for this screen that
		// onFrameworkReady stores before the login redirect.
		GlobalState.pendingIntent = new Intent(context, MainPayActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

}
