/*
 * Click listener whose action depends on MainPayActivity.cardInputMode. In mode 3 it requests the
 * card limit for GlobalState.targetCard's number. In mode 1 it shows a LimitMoneyDialog with
 * currentCard's number formatted by formatCardNo. In any other mode, or when that card is null, it
 * does nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.view.LimitMoneyDialog;

final class ShowCardNumberClickListener implements View.OnClickListener{

    final MainPayActivity activity;

    ShowCardNumberClickListener(MainPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        if (activity.cardInputMode == 3) {
            //目标卡
            if (GlobalState.targetCard != null) {
                MainPayActivity.requestCardLimitMoney(activity, GlobalState.targetCard.getCardNumber());
            }
        } else if (activity.cardInputMode == 1) {
            // 显示银行卡卡面信息
            if (GlobalState.currentCard != null) {
                LimitMoneyDialog dia = new LimitMoneyDialog(activity.context, StringUtils.formatCardNo(GlobalState.currentCard.getCardNumber()));
            	dia.show();
            }
        }
    }
}
