/*
 * Turns a byte count into a readable size in B, KB, MB or GB, and the KB variant multiplies its
 * input by 1024 first.
 */
package com.elretor.util;

import java.text.DecimalFormat;

public class TextFormater {
	public static String getDataSize(long size) {
		if (size < 0)
			size = 0;
		 // The pattern always gives two decimals, so 1536 bytes gives 1.5 and then "1.50KB".
		 DecimalFormat formater = new DecimalFormat("####.00");
		String result = "";
		if (size < 1024) {
			result = size + "B";
		} else if (size < 1024 * 1024) {
			float kbsize = size / 1024.0f;
			result = formater.format(kbsize) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			float mbsize = size / 1024.0f / 1024.0f;
			result = formater.format(mbsize) + "MB";
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			float gbsize = size / 1024.0f / 1024.0f / 1024.0f;
			result = formater.format(gbsize) + "GB";
		}else {
			result ="size: error";
		}
		return result;
	}

	/**
	 * 文件大小为KB,返回转换给客户看的流量值
	 * 
	 * @return 字节
	 */
	public static String getKBDataSize(long size) {
		size = ((size < 0) ? 0 : size);
		return getDataSize(size * 1024);
	}
}
