/*
 * Checks phone and ID numbers by pattern. An 18-character ID is also tested with a weighted mod-11
 * check character. Both methods call matches on the argument, so a null argument throws
 * NullPointerException.
 */
package com.example.yuewuyou.util;

/**
 * 类描述：手机号码、身份证号码校验
 */
public class Validator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** 手机号码：1 开头的 11 位数字 */
	public static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/** 身份证号码：15 位数字，或 17 位数字加校验码（数字或 X） */
	public static boolean isIDCard(String idCard) {
		// A 15-digit number passes on its pattern alone, with no check character to verify.
		if (idCard.matches("\\d{15}")) {
			return true;
		}
		if (!idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The remainder picks a character from CHECK_CODES, e.g. a remainder of 2 requires a last
		// character of 'X' or 'x'.
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
