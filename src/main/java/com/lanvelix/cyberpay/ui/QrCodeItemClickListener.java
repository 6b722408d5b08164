package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.PaymentRecord;

final class QrCodeItemClickListener implements AdapterView.OnItemClickListener{


    final MyQrCodeActivity activity;

    QrCodeItemClickListener(MyQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes qrcodeItems directly, so the list must follow adapter order. The item
        // is passed as the "qrcodeDetail" extra, so PaymentRecord has to be Serializable or
        // Parcelable.
        PaymentRecord qrcodeDetail = activity.qrcodeItems.get(position);
        Intent intent = new Intent();
        intent.setClass(activity.context, MyQrCodeDetailActivity.class);
        intent.putExtra("qrcodeDetail", qrcodeDetail);
        activity.startActivity(intent);
    }


}
