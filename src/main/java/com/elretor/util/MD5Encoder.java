package com.elretor.util;

import java.io.File;

/**
 * Lower-case hex MD5 of text, bytes or a file's content; see Md5Util.
 */
public class MD5Encoder {

	public static String encode(String text) {
		return Md5Util.md5Hex(text);
	}

	public static String encode(byte[] data) {
		return Md5Util.md5Hex(data);
	}

	public static String getMd5(File file) {
		return Md5Util.md5OfFile(file);
	}
}
