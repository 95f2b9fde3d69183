package com.zalrato.village.util;

/**
 * Base64 text of image bytes, sent as the "Filedata" field of image/add.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
