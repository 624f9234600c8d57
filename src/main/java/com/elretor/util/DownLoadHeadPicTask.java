/*
 * Fetches one person's head picture for the cid and uid given to the constructor on a background
 * thread, then draws it into the given ImageView on the UI thread. Any arguments passed to execute
 * are ignored.
 */
package com.elretor.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.global.IMOApp;

public class DownLoadHeadPicTask extends AsyncTask<Object, Void, Bitmap>{

	private	int	cid;
	private	int uid;
	private ImageView	iv;
	
	public DownLoadHeadPicTask(final int cid, final int uid, final ImageView iv) {
		
		this.cid = cid;
		this.uid = uid;
		this.iv = iv;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {

		Bitmap bitmap =	DownLoadPersonPic.getPersonPicFromInternetByVailidate(cid, uid);
		
		return bitmap;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) 
	{
		super.onPostExecute(result);

		// A failed fetch (null bitmap) or a missing view leaves the view unchanged. Otherwise the
		// face is drawn with a grey border, sized by the middle_title_face_height dimension.
		if(result !=null && null != iv)
		{
			float face_width = IMOApp.getApp().getResources().getDimension(R.dimen.middle_title_face_height);
			int borderColor = 0xffcacaca;

			ImageUtil.setFaceImg(iv, result, true,borderColor, face_width);
		}
		
	}


}
