/*
 * Turns a byte count into text with a B, KB, MB or GB suffix and clamps negative counts to zero.
 */
package com.elretor.util;

import java.text.DecimalFormat;

/**
 * 
 * Class Modifier		 : public
 * Class Description 	: 文件工具类
 *                       
 *
 */

public class FileSizeFormatter 
{
	/*文件大小格式化[B/KB/MB/GB]*/
	public static String formatSize(long size) 
	{
		if (size < 0) 
		{
			size = 0;
		}
		// Forces two decimals, so 1536 bytes becomes 1536/1024 = 1.5 and prints as 1.50KB.
		DecimalFormat df = new DecimalFormat("####.00");

		if (size < 1024) 
		{
			return size + "B";
		} 
		else if (size < 1024 * 1024) 
		{
			float kbsize = (float) size / 1024;
			return df.format(kbsize) + "KB";
		}
		else if (size < 1024 * 1024 * 1024) 
		{
			float kbsize = (float) size / 1024/1024;
			return df.format(kbsize) + "MB";
		}
		else 
		{
			float kbsize = (float) size / 1024/1024/1024;
			return df.format(kbsize) + "GB";
		}
	}

}
