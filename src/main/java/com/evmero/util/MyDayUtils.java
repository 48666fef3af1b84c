package com.evmero.util;

import com.evmero.netepg.util.DateUtil;

import java.util.Date;

/**
 * Shows a time in milliseconds as text, with the formats of DateUtil. getTimeString gives
 * "yyyy-MM-dd HH:mm:ss", so the strings compare in time order.
 */
public class MyDayUtils {

	public static String getTimeString(long millis) {
		return DateUtil.getDate(new Date(millis));
	}

	/**
	 * The date alone without separators, "yyyyMMdd".
	 */
	public static String getStringDateShortNoline(long millis) {
		return DateUtil.yyyyMMdd8.format(new Date(millis));
	}
}
