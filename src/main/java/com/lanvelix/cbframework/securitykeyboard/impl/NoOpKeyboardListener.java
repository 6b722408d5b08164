/*
 * Default listener for DefaultSecureKeyboard: every event is accepted and dropped.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import com.lanvelix.cbframework.securitykeyboard.KeyboardListener;

public final class NoOpKeyboardListener implements KeyboardListener {
	@Override
	public final void onDone() {
		// skip!!!
	}

	@Override
	public final void onInput(char ch) {
		// skip!!!
	}

	@Override
	public final void onClear() {
		// skip!!!
	}

	@Override
	public final void onDelete() {
		// skip!!!
	}
}
