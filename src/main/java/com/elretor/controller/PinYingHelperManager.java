package com.elretor.controller;

/**
 * Chinese to pinyin conversion under the names the older callers use. corp.PinyinConverter is the
 * converter IMOApp hands out (getPinYinHelperManager) and fills in the three conversions.
 */
public abstract class PinYingHelperManager {

	/** Full pinyin without spaces ("zhangsan"). */
	public abstract String toPinyin(String str);

	/** Full pinyin, each syllable followed by a space ("zhang san "). */
	public abstract String toPinyinWithSpaces(String str);

	/** First letters ("zs"). */
	public abstract String toFirstLetters(String str);

	public String getChineseSpelling(String str) {
		return toPinyin(str);
	}

	public String getChineseSpaceSpelling(String str) {
		return toPinyinWithSpaces(str);
	}

	public String getChineseJianpin(String str) {
		return toFirstLetters(str);
	}
}
