package com.elretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapDecoder
{
	/**
	 * 将byte数组转成图片
	 * @param thumbData 图片数据
	 * @return bitmap
	 */
	public static Bitmap decodeBytes(byte[] thumbData)
	{
		// Empty input returns null without decoding. A null array throws NullPointerException.
		return thumbData.length != 0 ? BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length) : null;
	}
}
