/*
 * Lets the user pick cards from a queried list and add them as common cards. onCreate builds the
 * views, then loadCards starts QuerySignCardsTask; on msgLoadCards, handleMessage appends newCards
 * to cardList, which backs the adapter. markBoundCards flags listed cards whose decrypted account
 * number already appears in GlobalState.cardList. On submit, validateInput collects checked,
 * unbound cards into selectedCards and caps held plus selected cards at 10, then
 * AddCommonCardsTask runs. addedCards is read as the cards that failed, both by the failure dialog
 * and by markImportedCards, which flags the rest as bound.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ItemInfo;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.ImportBankListAdapter;
import com.lanvelix.cyberpay.ui.view.MSlideListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加银行卡
 *
 */
public class BMImportBankActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;// 全局Context，注意用法，以免造成内存泄露
    // 返回按钮
    private ImageView backButton;
    // 完成按钮
    private Button submitButton;
    // 标题
    private TextView titleView;
    // 列表
    private MSlideListView listView;
    // 适配器
    ImportBankListAdapter bankAdapter;
    // 查询卡列表成功
    private final int msgLoadCards = 100;
    // 查询卡列表失败
    private final int msgLoadCardsFailed = 101;
    // 添加成功
    private final int msgAddSuccess = 200;
    // 添加失败
    private final int msgAddFailure = 201;

    // 总卡列表
    List cardList = new ArrayList<>();
    // 新增卡列表
    List newCards = new ArrayList<>();
    // 已选择的卡列表
    List selectedCards = new ArrayList<>();
    // 添加失败的银行卡
    List addedCards = new ArrayList<>();
    // 常用卡列表副本，用于比对已绑定的卡
    List remainingCards = new ArrayList<>();

    // 总数
    String totalCount;

    // 当前页数
    int pageIndex = 1;

    /**
     * 将已在常用卡列表中的卡标记为已绑定
     */
    static void markBoundCards(BMImportBankActivity activity, List list) {
        // Does nothing when GlobalState.cardList is null or empty. It works on a fresh copy in
        // remainingCards and removes each common card once matched, so one common card marks at
        // most one listed card. The break right after the removal stops the iterator from
        // advancing over the changed list. Example: with common cards A and B and listed cards A,
        // A, C, only the first A is marked bound.
        if (GlobalState.cardList != null && GlobalState.cardList.size() > 0) {
            activity.remainingCards.clear();
            activity.remainingCards.addAll(GlobalState.cardList);
            for (Iterator cards = list.iterator(); cards.hasNext();) {
                final ItemInfo card = (ItemInfo) cards.next();
                boolean isBound = false;
                if (activity.remainingCards != null && activity.remainingCards.size() > 0) {
                    for (Iterator iterator = activity.remainingCards.iterator(); iterator.hasNext();) {
                        final PayOrder commonCard = (PayOrder) iterator.next();
                        if (StringUtils.decryptAccountNo(card.getAccountNo())
                            .equals(StringUtils.decryptAccountNo(commonCard.getOrderNo()))) {
                            activity.remainingCards.remove(commonCard);
                            isBound = true;
                            break;
                        }
                    }
                }
                if (isBound) {
                    card.markBound();
                }
            }
        }
    }

    /**
     * 加载常用卡列表
     */
    final void loadCards() {
        // Only starts the query; the cards and the total arrive later through handleMessage.
        BackgroundTasks.execute(new QuerySignCardsTask(BMImportBankActivity.this));
    }

    /**
     * 将已选择且不在失败列表中的卡标记为已绑定
     */
    static void markImportedCards(BMImportBankActivity activity) {
        // Runs only when fewer cards failed than were selected, that is, when at least one add
        // went through. Example: with 3 selected and 1 in addedCards, the other 2 are marked bound
        // and the list is refreshed; if all 3 failed, nothing changes. Matching uses contains, so
        // ItemInfo equality decides.
        if (activity.addedCards.size() < activity.selectedCards.size()) {
            for (Iterator iterator = activity.selectedCards.iterator(); iterator.hasNext();) {
                final ItemInfo card = (ItemInfo) iterator.next();
                if (!activity.addedCards.contains(card)) {
                    card.markBound();
                }
            }
            activity.bankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText(R.string.bankmanager_import_bank_title);
        TextView importBankTitle = (TextView) findViewById(R.id.id_importbank_title);
        // Channel code "9999" or "9998" picks the subheading; any other code leaves the layout's
        // own text.
        if ("9999".equals(GlobalState.loginUser.getChannelCode())) {
            importBankTitle.setText(R.string.bankmanager_import_personalbank_title);
        }
        else if ("9998".equals(GlobalState.loginUser.getChannelCode())) {
            importBankTitle.setText(R.string.bankmanager_import_mobilebank_title);
        }
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        submitButton.setText(R.string.bankmanager_import_submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        // 列表
        listView = (MSlideListView) findViewById(R.id.id_importbank_list);
        // The adapter holds cardList itself, so cards appended to it appear once
        // notifyDataSetChanged is called.
        bankAdapter = new ImportBankListAdapter(context, cardList);
        listView.setAdapter(bankAdapter);
        listView.setSlideListener(new SlideRefreshListener(BMImportBankActivity.this));
        listView.setOnItemClickListener(new BankItemClickListener(BMImportBankActivity.this));

    }

    @Override
    public final boolean handleMessage(Message message) {
        // 请求银行卡列表成功

        if (message.what == msgLoadCards) {
            LoadingDialog.dismiss();
            // An empty total is treated as "0", so no total is set and pageIndex does not move.
            // Example: totalCount "25" sets a total of 25 and moves pageIndex from 1 to 11.
            if (StringUtils.isEmpty(totalCount)) {
                totalCount = "0";
            }
            if (Integer.parseInt(totalCount) > 0) {
                // 设置总数
                this.listView.setTotalCount(Integer.parseInt(totalCount));
                pageIndex += 10;
            }
            // 如果返回不为空或者有数据，刷新列表
            if (newCards != null && newCards.size() > 0) {
                cardList.addAll(newCards);
                bankAdapter.notifyDataSetChanged();

            }
        }
        else if (message.what == msgLoadCardsFailed) {
            LoadingDialog.dismiss();

            final ResponseStatus status = (ResponseStatus) message.obj;
            DialogHelper.showAlert(context, status.toString());
        }
        // 添加成功
        else if (message.what == msgAddSuccess) {
            LoadingDialog.dismiss();

            DialogHelper.showSuccessWithAction(context, getString(R.string.msg_add_card_success),
                new ImportBankClickListener(BMImportBankActivity.this));
        }
        // 添加失败
        else if (message.what == msgAddFailure) {
            LoadingDialog.dismiss();

            final ResponseStatus response = (ResponseStatus) message.obj;

            // Only the first entry of addedCards shapes the message. Error code "CPAD003" names
            // the card by the last four digits of its decrypted account number, so an account
            // ending in 1234 shows "1234"; other codes use the generic import error text. With no
            // entries, the ResponseStatus text is shown instead.
            if (addedCards != null && addedCards.size() > 0) {
                final ItemInfo card = (ItemInfo) addedCards.get(0);
                String msg = getString(R.string.notice_msg_import_card_error);
                if ("CPAD003".equals(card.getErrorCode())) {
                    String strAccountNo = StringUtils.decryptAccountNo(card.getAccountNo());
                    int length = strAccountNo.length();
                    msg = getString(R.string.notice_msg_card_is_binded, strAccountNo.substring(length - 4));
                }
                DialogHelper.showAlertWithAction(context, msg, new FinishToBankManagerListener(
                    BMImportBankActivity.this));

            }
            else {
                DialogHelper.showAlert(context, response.toString());
            }
        }
        return true;
    }

    @Override
    protected final boolean validateInput() {
        // selectedCards is rebuilt on every call from cards that are checked and not yet bound.
        // The limit adds the common cards already held to the new selection: 8 held and 3 selected
        // gives 11 and is refused, while 8 and 2 gives 10 and passes.
        boolean isChecked = false;
        if (cardList != null) {
            // 已选择的卡
            selectedCards.clear();
            // 遍则检查是否被选中
            for (Iterator iterator = cardList.iterator(); iterator.hasNext();) {
                final ItemInfo card = (ItemInfo) iterator.next();
                if (card.isChecked() && !card.isBound()) {
                    selectedCards.add(card);
                }
            }

            // 如果无可用卡
            if (selectedCards.size() == 0) {
                DialogHelper.showWarning(context, getString(R.string.notice_msg_select_card));

            }
            else {
                int hasCards = GlobalState.cardList != null ? GlobalState.cardList.size() : 0;
                if (hasCards + selectedCards.size() > 10) {
                    DialogHelper.showAlert(context, getString(R.string.notice_msg_commond_card_limit));
                }
                else {
                    isChecked = true;
                }
            }
        }
        else {
            DialogHelper.showWarning(context, getString(R.string.notice_msg_select_card));
        }

        return isChecked;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling the superclass handler.
        finish();
    }

    @Override
    public void onClick(View v) {
        // 完成按钮事件
        if (v.getId() == R.id.id_common_footer_btn_green) {
            if (validateInput()) {
                // Earlier failures are cleared before a new add, so markImportedCards and the
                // failure dialog see only this attempt's results.
                if (addedCards != null) {
                    addedCards.clear();
                }
                // 后台服务添加银行卡
                BackgroundTasks.execute(new AddCommonCardsTask(BMImportBankActivity.this));
            }
        }
        // 返回
        else if (v.getId() == R.id.id_common_footer_img_back) {
            this.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initViews looks up views. initViews must run before
        // loadCards so that bankAdapter and listView exist when the query result reaches
        // handleMessage.
        setContentView(R.layout.bm_import_bank_layout);
        // 控件定义
        initViews();
        // 查询常用卡
        loadCards();
    }

}
