/*
 * Loads the activity's attachment image as a compressed bitmap and hands it, possibly null, to the
 * activity's UI handler as message 2 in obj.
 */
package com.elretor.module.workbench;

import android.graphics.Bitmap;

import com.elretor.common.ImageCompressor;

class BitmapLoadRunnable
        implements Runnable{

    final CreateApproveActivity activity;

    BitmapLoadRunnable(CreateApproveActivity approveActivity){
        super();
        activity = approveActivity;
    }

    @Override
    public void run(){
        Bitmap bitmap = ImageCompressor.loadCompressedBitmap(activity.attachUrl);
        activity.getMyUIHandler().obtainMessage(2, bitmap).sendToTarget();
    }
}
