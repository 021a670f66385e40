/*
 * Regex checks for form input; String.matches needs the whole string to match, and a null argument
 * throws.
 */
package com.app.util;

/**
 * 输入校验
 */
public class Tool {

	/** 手机号码：以1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1\\d{10}");
	}

	/** 验证码：4位数字 */
	public static boolean isyanzhengma(String str) {
		return str.matches("\\d{4}");
	}

	/** 密码：6-12位字母或数字 */
	public static boolean isuserstrisok(String str) {
		return str.matches("[A-Za-z0-9]{6,12}");
	}
}
