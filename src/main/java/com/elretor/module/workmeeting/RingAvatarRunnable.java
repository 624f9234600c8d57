/*
 * Loads the sender's head picture into the ring screen's image view. When the loader returns a
 * bitmap, the view gets the activity's circular version of it; on null the view is left to the
 * loader.
 */
package com.elretor.module.workmeeting;

import android.graphics.Bitmap;

import com.elretor.util.HeadPicLoader;

class RingAvatarRunnable implements Runnable {
    final WorkRingActivity activity;

    RingAvatarRunnable(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = HeadPicLoader.getInstance().loadHeadPicInto(this.activity.headImage, this.activity.senderUid, Integer.MAX_VALUE);
        if (bitmap != null) {
            this.activity.headImage.setImageBitmap(this.activity.toCircleBitmap(bitmap));
        }
    }
}
