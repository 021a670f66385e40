/*
 * Hex-encodes the MD5 digest of a string.
 */
package com.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cipher {

	/** 字符串UTF-8字节的MD5，32位小写十六进制 */
	public static String md5(String str) throws NoSuchAlgorithmException {
		// b & 0xff turns the signed byte into 0..255, so %02x always prints two digits; for
		// example, byte -1 becomes ff.
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
