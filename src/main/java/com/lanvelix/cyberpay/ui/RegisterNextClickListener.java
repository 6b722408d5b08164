/*
 * Moves from registration to ReplenishDataActivity. It passes the registration screen's
 * phoneNumber as phone_number and its spareText1 as CSTNO; RegisterRequestTask fills spareText1
 * from the response CSTNO.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class RegisterNextClickListener implements View.OnClickListener
{
    final RegisterActivity activity;

    RegisterNextClickListener(RegisterActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity.getApplicationContext(), ReplenishDataActivity.class);
        intent.putExtra("phone_number", activity.phoneNumber);
        intent.putExtra("CSTNO", activity.spareText1);
        activity.startActivity(intent);
    }
}
