/*
 * Chart label formatter for SalaryTreasureDetailActivity that reads the value as epoch
 * milliseconds and formats it with the SimpleDateFormat it was given, but only for the last point.
 */
package com.lanvelix.cyberpay.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.lanvelix.cyberpay.ui.view.ValueFormatter;

/**
 * 7日年化收益率日期
 */
class IncomeDateFormatter implements ValueFormatter {

	final SalaryTreasureDetailActivity activity;
	
	private final SimpleDateFormat dateFormat;
	
	IncomeDateFormatter(SalaryTreasureDetailActivity activity, SimpleDateFormat dateFormat){
		this.activity = activity;
		this.dateFormat = dateFormat;
	}

	@Override
	public String format(double value, boolean isLast) {
		// For any point other than the last, the method returns null.
		String formatDate = null;

		if (isLast == true) {
			// The cast drops any fraction, so 1.9 becomes 1 millisecond.
			long tag = (long) value;
			Date tagDate = new Date(tag);

			formatDate = dateFormat.format(tagDate);
		}

		return formatDate;
	}
}
