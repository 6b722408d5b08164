/*
 * Click listener that moves GlobalState.currentCard into the activity's selectedCard and clears
 * it. It then either loads the bound card list or returns the activity to card entry.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;

/**
 * 使用其他银行卡事件
 */
final class UseOtherCardsClickListener implements View.OnClickListener{

    final MainPayActivity activity;

    UseOtherCardsClickListener(MainPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {

        LogUtils.logTagged("UseOtherCardsListener", "使用其他银行卡");
        //得到当前卡片
        activity.selectedCard = GlobalState.currentCard;
        GlobalState.currentCard = null;
        // The list is requested only in mode 1 with a payKind other than 1. A null getBoundCards
        // result also passes this check, since "".equals(null) is false.
        if (activity.cardInputMode == 1 && GlobalState.payKind != 1
                && !"".equals(GlobalState.loginUser.getBoundCards())) {
            //加载动画
            LoadingDialog.showLoading(activity.context);
            //请求卡列表
            activity.requestCardList();
        } else {
        	MainPayActivity.resetToInputCard(activity);
        	activity.refreshCardView();
        }
    }
}
