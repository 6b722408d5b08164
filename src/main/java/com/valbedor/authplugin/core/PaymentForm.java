package com.valbedor.authplugin.core;

import android.view.View;

/**
 * An input form with a button that clears its field (see ClearButtonWatcher).
 */
public final class PaymentForm {
	View clearButton;
}
