/*
 * Turns strings and byte arrays into lowercase hex text, mainly as MD5 hashes, and gives a Base64
 * SHA hash of the app's signing certificate. md5 and digestToHex share one MessageDigest created
 * at class load, while md5Encoded creates its own per call. Every hex helper maps each byte to two
 * characters from HEX_DIGITS, high nibble first.
 */
package com.veldatix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.veldatix.sdk.log.DebugLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * Stays null if MD5 is unavailable; the error is only printed, and md5 and digestToHex then
	 * throw NullPointerException.
	 */
	private static MessageDigest digest = null;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			System.err.println(MD5Util.class.getName() + "初始化失败，MessageDigest不支持MD5Util。");
			ex.printStackTrace();
		}
	}

	/**
	 * 用于获取一个String的md5值
	 */
	public static synchronized String md5(String str) {
		// Synchronized because update and digest on the shared instance must not interleave;
		// digest also resets it. Bytes use the default charset, and the 16-byte hash becomes 32
		// characters, e.g. byte 0xA7 gives "a7".
		byte[] btInput = str.getBytes();
		digest.update(btInput);
		byte[] b = digest.digest();
		int len = b.length;
		StringBuffer buf = new StringBuffer(len * 2);
		for (int offset = 0, l = offset + len; offset < l; offset++) {
			char c0 = HEX_DIGITS[(b[offset] & 0xf0) >> 4];
			char c1 = HEX_DIGITS[b[offset] & 0xf];
			buf.append(c0);
			buf.append(c1);
		}
		return buf.toString();
	}

	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * A null or empty charset means the default one; any exception, such as an unknown charset
	 * name, returns str itself instead of a hash.
	 */
	private static String md5Encoded(String str, String charset) {
		String md5Str = null;
		try {
			byte[] rstr = MessageDigest.getInstance("MD5").digest(
					charset == null || "".equals(charset) ? str.getBytes()
							: str.getBytes(charset));
			md5Str = encodeHex(rstr);
		} catch (Exception e) {
			md5Str = str;
		}

		return md5Str;
	}

	/**
	 * -1 becomes 255, which splits into 15 and 15, giving "ff".
	 */
	private static String byteToHex(byte b) {
		int ib = b;
		if (ib < 0) {
			ib += 256;
		}
		int bHex1 = ib / 16;
		int bHex2 = ib % 16;
		return String.valueOf(HEX_DIGITS[bHex1]) + String.valueOf(HEX_DIGITS[bHex2]);
	}

	private static String encodeHex(byte[] bArray) {
		StringBuilder sbStr = new StringBuilder();
		for (int i = 0; i < bArray.length; i++) {
			int ib = bArray[i];
			if (ib < 0) {
				ib += 256;
			}
			int bHex1 = ib / 16;
			int bHex2 = ib % 16;
			sbStr.append(String.valueOf(HEX_DIGITS[bHex1])
					+ String.valueOf(HEX_DIGITS[bHex2]));
		}
		return sbStr.toString();
	}

	/**
	 * After widening, the 0xf0 mask keeps only bits 4 to 7, so -1 gives 0xf0 >> 4 = 15 without
	 * adding 256.
	 */
	private static void appendHex(byte data, StringBuffer buf) {

		char c0 = HEX_DIGITS[(data & 0xf0) >> 4];
		char c1 = HEX_DIGITS[data & 0xf];
		buf.append(c0);
		buf.append(c1);

	}

	/**
	 * len larger than b.length throws ArrayIndexOutOfBoundsException.
	 */
	private static String bytesToHex(byte[] b, int len) {
		StringBuffer buf = new StringBuffer(len * 2);
		for (int offset = 0, l = offset + len; offset < l; offset++) {
			char c0 = HEX_DIGITS[(b[offset] & 0xf0) >> 4];
			char c1 = HEX_DIGITS[b[offset] & 0xf];
			buf.append(c0);
			buf.append(c1);
		}
		return buf.toString();
	}

	private static String toHexString(byte[] bArray) {
		int len = bArray.length;
		StringBuffer buf = new StringBuffer(len * 2);
		for (int offset = 0, l = offset + len; offset < l; offset++) {
			char c0 = HEX_DIGITS[(bArray[offset] & 0xf0) >> 4];
			char c1 = HEX_DIGITS[bArray[offset] & 0xf];
			buf.append(c0);
			buf.append(c1);
		}
		return buf.toString();
	}

	private static String digestToHex(byte[] input) {
		digest.update(input);
		byte[] b = digest.digest();
		int len = b.length;
		StringBuffer buf = new StringBuffer(len * 2);
		for (int offset = 0, l = offset + len; offset < l; offset++) {
			char c0 = HEX_DIGITS[(b[offset] & 0xf0) >> 4];
			char c1 = HEX_DIGITS[b[offset] & 0xf];
			buf.append(c0);
			buf.append(c1);
		}
		return buf.toString();
	}


	/**
	 * Only the first signature is hashed; Base64.DEFAULT ends the text with a newline. Returns
	 * null when the package isn't found, SHA is missing or signatures is empty.
	 */
	private static String getSignatureHash(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 64);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);

				DebugLog.error("KeyHash: " + keyHash);
				return keyHash;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.error("Name not found " + e.toString());
		} catch (NoSuchAlgorithmException e) {
			DebugLog.error("No such an algorithm " + e.toString());
		}

		return null;
	}


}
