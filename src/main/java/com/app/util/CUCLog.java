/*
 * Wraps android.util.Log and System.out so that each level prints only when two switches are true:
 * the master switch Config.OPEN_ALL and that level's own Config flag. The flags are read on every
 * call, so changing them at runtime takes effect at once.
 */
package com.app.util;

import android.util.Log;

public class CUCLog {
	/**
	 * 控制日志的打印
	 */
	public static void v(String msgTag, String msgContent) {
		if (Config.OPEN_ALL && Config.isVVisible) {
			Log.v(msgTag, msgContent);
		}
	}

	public static void d(String msgTag, String msgContent) {
		if (Config.OPEN_ALL && Config.isDVisible) {
			Log.d(msgTag, msgContent);
		}
	}

	public static void i(String msgTag, String msgContent) {
		if (Config.OPEN_ALL && Config.isIVisible) {
			Log.i(msgTag, msgContent);
		}
	}

	public static void w(String msgTag, String msgContent) {
		if (Config.OPEN_ALL && Config.isWVisible) {
			Log.w(msgTag, msgContent);
		}
	}

	public static void e(String msgTag, String msgContent) {
		if (Config.OPEN_ALL && Config.isEVisible) {
			Log.e(msgTag, msgContent);
		}
	}

	public static void System_out(String msgContent) {
		if (Config.OPEN_ALL && Config.isSVisible) {
			System.out.println(msgContent);
		}
	}
}
