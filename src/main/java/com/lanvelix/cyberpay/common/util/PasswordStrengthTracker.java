/*
 * Tracks the character classes of a password typed on the security keyboard without keeping the
 * characters. Each input pushes a class code (0 digit, 1 letter, 2 other) and bumps its counter;
 * delete pops the last code and undoes its count, and clear or done resets everything.
 */
package com.lanvelix.cyberpay.common.util;

import com.lanvelix.cbframework.securitykeyboard.KeyboardListener;

import java.util.Stack;

public final class PasswordStrengthTracker implements KeyboardListener {
	int digitCount;

	int letterCount;

	Stack typeStack;

	public PasswordStrengthTracker() {
		typeStack = new Stack();
	}

	@Override
	public final void onDelete() {
		if (!typeStack.empty()) {
			int i = ((Integer) typeStack.pop()).intValue();
			if (i == 0)
				digitCount--;
			else if (i == 1)
				letterCount--;
		}
	}

	@Override
	public final void onInput(char c) {
		if (Character.isDigit(c)) {
			digitCount++;
			typeStack.push(Integer.valueOf(0));
		} else if (Character.isLetter(c)) {
			letterCount++;
			typeStack.push(Integer.valueOf(1));
		} else {
			typeStack.push(Integer.valueOf(2));
		}
	}

	@Override
	public final void onClear() {
		digitCount = 0;
		letterCount = 0;
		typeStack.clear();
	}

	@Override
	public final void onDone() {
		digitCount = 0;
		letterCount = 0;
		typeStack.clear();
	}

	/**
	 * Alphabet size k adds 10 for digits, 26 for letters, 37 for any other character, then
	 * log10(k^length) picks W below 6, M below 8, H below 12, else S. Six digits give exactly 6,
	 * so M; eight mixed letters and digits give about 12.45, so S; empty input gives 0, so W.
	 */
	public final String getStrengthLevel() {
		int k = 0;
		if (digitCount > 0)
			k += 10;
		if (letterCount > 0)
			k += 26;
		if (digitCount + letterCount < typeStack.size())
			k += 37;
		
		double d1 = Math.pow(k, typeStack.size());
		double d2 = Math.log10(d1);
		String s;
		
		switch (d2 < 6.0D?0:d2 < 8.0D?1:d2 < 12.0D?2:3) {
		case 0:
			s = "W";
			break;
		case 1:
			s = "M";
			break;
		case 2:
			s = "H";
			break;
		case 3:
			s = "S";
			break;
		default:
			s = "W";
			break;
		}
		return s;
	}

	public final int getDigitCount() {
		return digitCount;
	}

	public final int getLetterCount() {
		return letterCount;
	}

	public final boolean isPasswordValid() {
		int sum = typeStack.size();
		LogUtils.logTagged("isPwd","sum====>"+sum);
		// 密码长度大于等于8位，小于等于20位，必须含有字母和数字
		return sum >= 8 && sum <= 20 && digitCount != 0 && letterCount != 0;
	}
	
	public final boolean isLengthValid() {
		int sum = typeStack.size();
		return sum >= 6 && sum <= 20 ;
	}
}
