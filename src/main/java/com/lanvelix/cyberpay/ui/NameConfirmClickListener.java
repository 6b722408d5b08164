package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class NameConfirmClickListener implements View.OnClickListener {
    NameConfirmClickListener(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // A blank name shows an alert and stops here; only a non-blank name reaches requestLogin.
        if (StringUtils.isBlank(activity.nameEdit.getText().toString())) {
            DialogHelper.showAlert(activity.context, "姓名不能为空");
        } else {
            InputNameActivity.requestLogin(activity);
        }
    }

    private final InputNameActivity activity;
}
