/*
 * Checks that a string is between a minimum and maximum length and contains only digits.
 */
package com.garrorix.ZheQ.util;

import java.util.regex.Pattern;

/**
 * 确认密码检查: 只允许数字
 */
public final class PasswordUtil {
	private static Pattern digits;

	public static void init() {
		// checkLength uses this pattern, so init must run before it.
		digits = Pattern.compile("\\d*");
	}

	public static boolean checkLength(int min, int max, String s) {
		// Both bounds are inclusive: with 6 and 8, "123456" passes, "12345" and "12345a" fail.
		return s != null && s.length() >= min && s.length() <= max && digits.matcher(s).matches();
	}
}
