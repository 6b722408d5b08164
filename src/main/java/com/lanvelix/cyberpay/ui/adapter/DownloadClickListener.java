/*
 * Forwards a download button click to the adapter's listener with the row position fixed at bind
 * time; DownloadListAdapter attaches it only when that listener is non-null.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

final class DownloadClickListener implements android.view.View.OnClickListener {
    final DownloadListAdapter adapter;
    private final int position;


    DownloadClickListener(DownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(position);
    }
}
