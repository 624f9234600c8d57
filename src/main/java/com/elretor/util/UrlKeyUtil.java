package com.elretor.util;

/**
 * The cache key of an image URL: the md5 hex of the URL.
 */
public class UrlKeyUtil {

	public static String getKey(String url) {
		return url == null ? "" : Md5Util.md5Hex(url);
	}
}
