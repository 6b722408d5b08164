package com.valbedor.authplugin.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valbedor.authplugin.activity.HelpMain;

/**
 * Opens the dialer with the hotline number HelpMain shows.
 */
public final class ContactPhoneListener implements DialogInterface.OnClickListener {
	private final HelpMain activity;

	public ContactPhoneListener(HelpMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String number = activity.telNumberView.getText().toString().trim();
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
