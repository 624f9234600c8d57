/*
 * Decodes an image file scaled toward the target width and height, caches it under its path, and
 * raises a load event with the holder, the path, a null flag and the task id.
 */
package com.elretor.base.Task;

import android.graphics.Bitmap;

import com.elretor.base.CBaseTask;
import com.elretor.base.ImageCache;
import com.elretor.common.ImageCompressor;
import com.elretor.module.picture.PictureListAdapter;

public class CTaskLoadImgFromSDcard extends CBaseTask
{
	private String filepath;
	private float dstW;
	private float dstH;
	private PictureListAdapter.PictureViewHolder holder;

	public CTaskLoadImgFromSDcard(PictureListAdapter.PictureViewHolder holder, String filepath, float dstW, float dstH)
	{
		this.filepath = filepath;
		this.dstW = dstW;
		this.dstH = dstH;
		this.holder = holder;
	}

	@Override
	public int DoWork()
	{
		try
		{
			Bitmap bitmap = ImageCompressor.LoadImage(filepath, dstW, dstH) ;
			ImageCache.getInst().put(filepath, bitmap);
			boolean isNull = false ;
			if (bitmap ==null)isNull = true ;
			// The holder and task id go back with the result so the receiver can match it to the
			// view that asked for it, and isNull lets it tell a failed decode apart.
			CLogicEvtContainer.GetInst().evt_onLoadImg.invoke(holder,filepath,isNull,GetTaskId(),bitmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			super.setFinishFlag(true);
		}

		return 0;
	}
}
