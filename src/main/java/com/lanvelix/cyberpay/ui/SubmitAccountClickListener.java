/*
 * Click listener that reads the card number field, trims and normalizes it, and calls
 * requestCardLimitMoney only when the activity's checkCardNumber accepts it. A rejected number
 * ends the click with no request.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class SubmitAccountClickListener implements View.OnClickListener{

    final MainPayActivity activity;

    SubmitAccountClickListener(MainPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        //获取卡号值
        String cardNo = StringUtils
                .normalize(activity.cardNumberInput.getText().toString().trim());//得到卡号并保存到cardNo里
        //进行卡号检查
        if (activity.checkCardNumber(cardNo)) {
            //提交卡号码
            MainPayActivity.requestCardLimitMoney(activity, cardNo);
        }
    }
}
