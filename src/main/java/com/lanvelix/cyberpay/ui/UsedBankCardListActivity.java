/*
 * Shows the user's bank cards in two lists, used cards and personal cards, and hands a choice back
 * to the caller through setResult. The viewtype extra picks the loading path: 2 loads only
 * personal cards, and any other value loads used cards first. For other values, handleMessage may
 * then chain a personal-card load, depending on viewType and the result code.
 * GlobalState.isPickingPayCard decides whether the other-cards button is shown, and it is cleared
 * when the screen leaves through finishWithResult or back. The adapters read usedCards and
 * personalCards, which the shown methods never add to. handleMessage only refreshes the adapters
 * and shows the layouts.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.UsedCardListAdapter;
import com.lanvelix.cyberpay.ui.view.CyberpayBankListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表， 其中usedCardList为常用卡列表，personalCardList常当前用户（手机银行或个人网银）
 */
public class UsedBankCardListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private CyberpayBankListView usedCardList;

    private CyberpayBankListView personalCardList;

    private LinearLayout usedCardLayout;

    private LinearLayout personalCardLayout;

    private TextView noDataView;

    private UsedCardListAdapter usedCardAdapter;

    private UsedCardListAdapter personalCardAdapter;

    /**
     * The activity itself, used as the context for dialogs, adapters and intents.
     */
    private Context context = this;

    /**
     * Taken from the viewtype extra. handleMessage branches on 1, 2 and 3. getInt gives 0 when the
     * key is missing.
     */
    private int viewType = 0;

    private ScrollView scrollView = null;

    private Button otherCardsButton = null;

    /**
     * Replaced with a new ResponseStatus by resetSelectedCard.
     */
    ResponseStatus selectedCard;

    List<PayOrder> usedCards = new ArrayList<PayOrder>();

    List<PayOrder> personalCards = new ArrayList<PayOrder>();

    /**
     * Result codes handled in handleMessage. Each one dismisses the loading dialog first.
     */
    private final int MSG_USED_LIST_OK = 100;

    private final int MSG_USED_LIST_ERROR = 101;

    private final int MSG_USED_RETRY = 102;

    private final int MSG_PERSONAL_OK = 103;

    private final int MSG_NO_DATA = 104;

    private final int MSG_REFRESH = 105;

    /**
     * 完成页面退出
     * 
     * @param data
     */
    void finishWithResult(Intent data) {
        // The flag is cleared before the result is set, so the next screen that reads it sees
        // false.
        if (GlobalState.isPickingPayCard)
            GlobalState.isPickingPayCard = false;
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 重新创建selectedCard
     */
    void resetSelectedCard() {
        if (selectedCard != null) {
            selectedCard = null;
        }
        // After this call, selectedCard is never null.
        selectedCard = new ResponseStatus();
    }

    /**
     * 加载银行卡信息
     */
    private void loadCards() {
        // handleMessage dismisses the dialog before it may call this method again, so the dialog
        // shows again for the next load.
        LoadingDialog.showLoading(context);
        PersonalBankCardLoader loader = new PersonalBankCardLoader(UsedBankCardListActivity.this);
        BackgroundTasks.execute(loader);
    }

    /**
     * 页面控件加载
     * 
     * @see BaseActivity#initViews()
     */
    @Override
    protected final void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText(R.string.mycards);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        otherCardsButton = (Button) findViewById(R.id.btn_use_othercards);
        // Without the picking flag, the button gets no listener here and keeps the visibility set
        // in the layout.
        if (GlobalState.isPickingPayCard) {
            otherCardsButton.setVisibility(View.VISIBLE);
            otherCardsButton.setOnClickListener(this);
        }
        noDataView = (TextView) findViewById(R.id.id_bm_list_no_data);
        scrollView = (ScrollView) findViewById(R.id.card_scroll_id);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
        usedCardLayout = (LinearLayout) findViewById(R.id.linear_bm_usedcard);
        usedCardList = (CyberpayBankListView) findViewById(R.id.id_used_card_list);

        // 常用银行卡列表
        usedCardAdapter = new UsedCardListAdapter(context, usedCards);
        usedCardList.setAdapter(usedCardAdapter);
        // Item taps on used cards go to CommonCardItemClickListener, which receives this activity.
        usedCardList.setOnItemClickListener(new CommonCardItemClickListener(UsedBankCardListActivity.this));
        personalCardLayout = (LinearLayout) findViewById(R.id.linear_bm_personalcard);
        TextView personalCardTitle = (TextView) findViewById(R.id.id_bm_personalcard_title);
        // Other channel ids keep the title from the layout. GlobalState.loginUser must be set
        // before this screen opens.
        if ("9999".equals(GlobalState.loginUser.getChannelId())) {
            personalCardTitle.setText(R.string.pay_mypersonal_cards_personaltitle);
        } else if ("9998".equals(GlobalState.loginUser.getChannelId())) {
            personalCardTitle.setText(R.string.pay_mypersonal_cards_mobilebanktitle);
        }
        personalCardList = (CyberpayBankListView) findViewById(R.id.id_personal_card_list);
        // 个人银行卡列表
        personalCardAdapter = new UsedCardListAdapter(context, personalCards);
        personalCardList.setAdapter(personalCardAdapter);
        // Personal cards use a separate listener type.
        personalCardList.setOnItemClickListener(new PersonalCardItemClickListener(UsedBankCardListActivity.this));
    }

    /**
     * 处理消息
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Dismissed for every code before branching.
        LoadingDialog.dismiss();
        switch (msg.what) {
            case MSG_USED_LIST_OK:
                // 显示列表
                usedCardLayout.setVisibility(View.VISIBLE);
                usedCardAdapter.notifyDataSetChanged();
                // With viewType 3, a successful used-card load is followed by a personal-card
                // load, so both lists can show.
                if (viewType == 3)
                    loadCards();
                break;
            case MSG_USED_RETRY:
                // With viewType 1, the returned ResponseStatus is shown as an alert. Any other
                // viewType falls back to loading personal cards.
                if (viewType != 1) {
                    loadCards();
                } else {
                    ResponseStatus retryStatus = (ResponseStatus) msg.obj;
                    DialogHelper.showAlert(context, retryStatus.toString());
                }
                break;
            case MSG_USED_LIST_ERROR:
                // With viewType 1, an error only shows the no-data label. Otherwise personal cards
                // are loaded.
                if (viewType == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    loadCards();
                }
                break;
            case MSG_PERSONAL_OK:
                // The personal layout is shown only when at least one card exists. The adapter is
                // refreshed either way.
                if (personalCards.size() > 0)
                    personalCardLayout.setVisibility(View.VISIBLE);
                personalCardAdapter.notifyDataSetChanged();
                break;
            case MSG_NO_DATA:
                // For example, viewType 3 with no used cards shows the label, while viewType 3
                // with used cards keeps it hidden. viewType 1 never shows it on this code.
                if (viewType == 2 || (viewType == 3 && usedCards.size() <= 0)) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_REFRESH:
                // Same condition as MSG_NO_DATA, but the returned ResponseStatus is shown as an
                // alert.
                if (viewType == 2 || (viewType == 3 && usedCards.size() <= 0)) {
                    ResponseStatus refreshStatus = (ResponseStatus) msg.obj;
                    DialogHelper.showAlert(context, refreshStatus.toString());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared after the base back handling, matching finishWithResult.
        super.onBackPressed();
        if (GlobalState.isPickingPayCard)
            GlobalState.isPickingPayCard = false;
        finish();
    }

    /**
     * 点击事件监听器
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Opens the import screen without finishing this one.
        if (v.getId() == R.id.id_common_footer_btn_white) { // 添加其他银行卡
            Intent intent = new Intent();
            intent.setClass(context, BMImportBankActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_common_footer_img_back) { // 返回
            onBackPressed();
        } else if (v.getId() == R.id.btn_use_othercards) {// 使用其他银行卡
            Intent intent = new Intent();
            intent.putExtra("cardtype", "other");
            // An "other" result carries an empty PayOrder as bankInfo, so the caller must check
            // cardtype rather than the card fields.
            intent.putExtra("bankInfo", new PayOrder());
            finishWithResult(intent);
        }
    }

    /**
     * 页面创建加载
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.used_card_list_layout);
        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        this.viewType = this.getIntent().getExtras().getInt("viewtype");
        initViews();
        // viewType 2 skips the used-card loader and goes straight to personal cards.
        if (viewType != 2) {
            LoadingDialog.showLoading(context);
            CommonCardListLoader loader = new CommonCardListLoader(this);
            BackgroundTasks.execute(loader);
        } else {
            loadCards();
        }
    }

    /**
     * 监听返回键
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed, so the flag reset happens here
        // too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

}
