/*
 * Fetches a user's head picture as a Bitmap, preferring the copy stored locally under FILE_PATH
 * plus the uid. getPersonPicFromInternetByVailidate sends the MD5 of the stored bytes to a
 * validation URL and reads the "ret" element of the XML reply. If it is "1" the local bytes are
 * kept; otherwise downLoadPic fetches fresh bytes and stores them. isLoadingMap is shared static
 * state that marks uids already validated in this process, so later calls skip the network. The
 * ReturnInt pair follows the same path but returns a status code instead of a bitmap.
 */
package com.elretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.elretor.global.IMOApp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DownLoadPersonPic 
{
	private static final String		TAG				= "UploadPersonPic";

	public final static String		FILE_PATH		= "HeadPic";
	/**
	 * Keys are uids whose stored picture has been sent for validation, and the values are only
	 * markers. downLoadPic removes a uid when its download throws, so that uid is validated again
	 * next time.
	 */
	public static Map<Integer, Integer> isLoadingMap = new HashMap<Integer, Integer>();

	public static Bitmap getPersonPicFromInternetByVailidate(int cid, int uid) 
	{
		Bitmap bitmap = null;
		byte[] b_head = null;
		try 
		{
			b_head = IOUtil.readFile(FILE_PATH + uid, IMOApp.getApp());
			// On a 2G connection nothing in this block runs, so bitmap stays null and the fallback
			// after the try decodes any stored bytes without touching the network.
			if (!ConnectUtil.is2G(IMOApp.getApp()))
				if (b_head != null) 
				{
					// 已校验过的头像直接使用本地缓存
					if (isLoadingMap.get(uid) != null)
					{
						bitmap = BitmapFactory.decodeByteArray(b_head, 0, b_head.length);
						return bitmap;
					}
					// The uid is marked before the network call, so it is validated at most once
					// per process unless a failed download removes the mark.
					isLoadingMap.put(uid, 1);
					String strMd5 = MD5Encoder.encode(b_head);
					
					InputStream is = HttpUtil.httpPic_Get(VersionHelper.getPersonPicVailidatePath(cid, uid, strMd5));
					
					String picret = "";
					try 
					{
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(is, "utf-8");
						int type;

						type = parser.getEventType();
						while (type != XmlPullParser.END_DOCUMENT) 
						{
							switch (type) 
							{
								case XmlPullParser.START_TAG:
									if ("ret".equals(parser.getName())) 
										picret = parser.nextText();
									break;
							}
							type = parser.next();
						}

					}
					catch (Exception e) 
					{

					}
					finally
					{
						try
						{
							if (is != null)
								is.close();
						}
						catch (Exception e)
						{
						}
					}

					LogFactory.d(TAG, "picret:" + picret);

					// Any reply other than "1" triggers a full download, including the empty
					// picret left by a failed parse.
					if (picret.equals("1")) 
						bitmap = BitmapFactory.decodeByteArray(b_head, 0, b_head.length);
					else
						bitmap = downLoadPic(cid, uid);
				}
				else
				{
					bitmap = downLoadPic(cid, uid);
				}
		}
		catch (Exception e) 
		{
			bitmap = downLoadPic(cid, uid);
		}

		// If the download or decode gave nothing, the stored bytes are used instead, so a failed
		// fetch still shows the older picture.
		if (bitmap == null)
		{
			if (b_head != null && b_head.length > 0)
			{
				bitmap = BitmapFactory.decodeByteArray(b_head, 0, b_head.length);
			}
		}
		
		return bitmap;
	}

	public static Bitmap downLoadPic(int cid, int uid)
	{
		LogFactory.d(TAG, "获取头像," + uid);
		byte[] bitByte = null;
		try
		{
			bitByte = HttpUtil.http_get(VersionHelper.getPersonPicPath(cid, uid));
			if (bitByte != null && bitByte.length > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitByte, 0, bitByte.length);
				// The bytes are saved even if decode returned null.
				IOUtil.saveFile(FILE_PATH + uid, bitByte, IMOApp.getApp(), 0);
				return bitmap;
			}
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
			DownLoadPersonPic.isLoadingMap.remove(uid);
		}
		return null;
	}
	
	public static Bitmap getBitmap(int userId)
	{
		Bitmap bmp = null;
		byte[] data = IOUtil.readFile(FILE_PATH + userId, IMOApp.getApp());
		if(data != null && data.length > 0)
		{
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bmp;
	}
	
	public static int getPersonPicFromInternetByVailidateReturnInt(int cid, int uid)
	{
		// Stays 1 when the server confirms the stored picture. A parse error sets -1, and every
		// other path takes the value from downLoadPicReturnInt.
		int requestStatus = 1;
		try 
		{
			byte[] b_head = IOUtil.readFile(FILE_PATH + uid, IMOApp.getApp());
			if (b_head != null && b_head.length > 0) 
			{
				String strMd5 = MD5Encoder.encode(b_head);
				
				InputStream is = HttpUtil.httpPic_Get(VersionHelper.getPersonPicVailidatePath(cid, uid, strMd5));
				
				String picret = "";
				try 
				{
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(is, "utf-8");
					int type = parser.getEventType();
					while (type != XmlPullParser.END_DOCUMENT) 
					{
						switch (type) 
						{
							case XmlPullParser.START_TAG:
								if ("ret".equals(parser.getName())) 
									picret = parser.nextText();
								break;
						}
						type = parser.next();
					}
	
				}
				catch (Exception e) 
				{
					// picret is still "" at this point, so the check below replaces this -1 with
					// the download's status.
					requestStatus = -1;
				}
				finally
				{
					try
					{
						if (is != null)
							is.close();
					}
					catch (Exception e)
					{
					}
				}

				LogFactory.d(TAG, "picret:" + picret);

				if (!picret.equals("1"))
					requestStatus = downLoadPicReturnInt(cid, uid);
			}
			else
			{
				requestStatus = downLoadPicReturnInt(cid, uid);
			}
		}
		catch (Exception e) 
		{
			requestStatus = downLoadPicReturnInt(cid, uid);
		}
		return requestStatus;
	}
	
	private static int downLoadPicReturnInt(int cid, int uid)
	{
		LogFactory.d(TAG, "获取头像," + uid);
		// Created before the call so the catch block has an object to mark -1 when the HTTP call
		// throws.
		PhotoStatus mPhotoStatus = new PhotoStatus();
		try
		{
			mPhotoStatus = HttpUtil.http_getReturnPhotoStatus(VersionHelper.getPersonPicPath(cid, uid));
			if (mPhotoStatus.getPhotoDownloadStatus() == 1)
			{
				IOUtil.saveFile(FILE_PATH + uid, mPhotoStatus.getPhoto(), IMOApp.getApp(), 0);
			}
		}
		catch (Exception e)
		{
			mPhotoStatus.setPhotoDownloadStatus(-1);
			ExceptionUtil.handle(e);
		}
		return mPhotoStatus.getPhotoDownloadStatus();
	}
}
