/*
 * Classifies message text by its char count: isOversized is true above 8400 and isLong above 420,
 * so exactly 420 is not long; null content throws.
 */
package com.elretor.util;

/**
 * 按长度检查消息内容是否超出限制。
 */
public class MessageSizeChecker {
	private static String TAG = "MessageDataPackup";
	
	public static boolean isOversized(String content) {
		int length = content.length();
		if (length > 8400) {
			return true;
		}
		return false;
	}
	
	public static boolean isLong(String content) {
		int length = content.length();
		if (length > 420) {
			return true;
		}
		return false;
	}
}
