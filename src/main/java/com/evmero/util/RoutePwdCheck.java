/*
 * Validates Wi-Fi keys, both WPA passphrases and WEP keys, returning false at the first rule that
 * fails. Each failure posts a toast through RemindUtil.sendToastMsg to the Handler given at
 * construction. getRoutePwdCheckInstance keeps the RemindUtil and Handler from its first call and
 * ignores later arguments.
 */
package com.evmero.util;

import android.os.Handler;

public class RoutePwdCheck {
	private static volatile RoutePwdCheck routePwdCheck;
	RemindUtil remind;	
	Handler mMainUIHandler;
	
	/**
	 * WEP key formats; CheckWep treats any value other than ASCII as hex.
	 */
	public static final int ASCII = 0;
	public static final int HEX = 1;

	public static RoutePwdCheck getRoutePwdCheckInstance(RemindUtil remind,
			Handler mMainUIHandler) {
		if (routePwdCheck == null) {
			synchronized (ThreadManager.class) {
				if (routePwdCheck == null) {
					routePwdCheck = new RoutePwdCheck(remind, mMainUIHandler);
				}
			}
		}
		return routePwdCheck;
	}

	public RoutePwdCheck(RemindUtil remind, Handler mMainUIHandler) {
		this.remind = remind;
		this.mMainUIHandler =mMainUIHandler;
	}

	/**
	 * A null or empty key is rejected, and so is one shorter than 8 characters; "abc12345" has
	 * exactly 8 and passes.
	 */
	public boolean CheckWpa(String key) {
		if (key == null || key.equals("")) {
			remind.sendToastMsg("Please input password",mMainUIHandler);
			return false;
		}

		int len = key.length();
		if (len < 8) {
			remind.sendToastMsg("Pass Phrase length should be larger than 8!",mMainUIHandler);
			return false;
		}

		if (!CheckInjection(key, len)) {
			remind.sendToastMsg("Invalid characters in Pass Phrase.",mMainUIHandler);
			return false;
		}

		return true;
	}

	/**
	 * i is only appended to the messages, so i = 2 produces "wep key2".
	 */
	public boolean CheckWep(String key, int format, int i) {
		if (key == null) {
			remind.sendToastMsg("Please input 5 or 13 characters of wep key"+i,mMainUIHandler);
			return false;
		}
		
		int len = key.length();

		if (format == ASCII) {
			// Length 0 passes, letting an empty key slot through; otherwise ASCII keys must be 5
			// or 13 characters long.
			if (len != 0 && len != 5 && len != 13) {
				remind.sendToastMsg("Please input 5 or 13 characters of wep key"+i,mMainUIHandler);
				return false;
			}

			if (!CheckInjection(key, len)) {
				remind.sendToastMsg("Wep key"+i+" contains invalid characters!",mMainUIHandler);
				return false;
			}
		} else {
			// Hex keys take two digits per byte, so the allowed lengths are 10 and 26, matching
			// the 5 and 13 ASCII lengths.
			if (len != 0 && len != 10 && len != 26) {
				remind.sendToastMsg("Please input 10 or 26 characters of wep key"+i,mMainUIHandler);
				return false;
			}

			if (!CheckHex(key, len)) {
				remind.sendToastMsg("Invalid Wep key"+i+"format!",mMainUIHandler);
				return false;
			}
		}
		return true;
	}

	/**
	 * Rejects ';', ',', carriage return (13) and line feed (10); it checks only the first len
	 * characters, and callers pass key.length().
	 */
	public boolean CheckInjection(String key, int len) {
		int i;

		for (i = 0; i < len; i++) {
			if (key.charAt(i) == ';' || key.charAt(i) == ','
					|| key.charAt(i) == 13 || key.charAt(i) == 10) {
				return false;
			}
		}
		return true;
	}

	public boolean CheckHex(String key, int len) {
		int i;
		for (i = 0; i < len; i++) {
			// Accepts digits and a–f in either case; any other character fails at once.
			if ((key.charAt(i) >= '0' && key.charAt(i) <= '9')
					|| (key.charAt(i) >= 'a' && key.charAt(i) <= 'f')
					|| (key.charAt(i) >= 'A' && key.charAt(i) <= 'F'))
				continue;
			return false;
		}
		return true;
	}
}
