/*
 * Builds a log tag from a class's simple name with a fixed prefix.
 */
package com.app.push.client;

public class LogUtil {
	public static String makeLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
