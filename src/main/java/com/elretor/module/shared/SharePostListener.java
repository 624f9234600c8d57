/*
 * Receives the social SDK's post result. A code of 200 records shareResult 0 and shows a success
 * toast. Any other code records 1. onStart does nothing.
 */
package com.elretor.module.shared;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements
        SocializeListeners.SnsPostListener{
    final IMOShareActivity activity;

    SharePostListener(IMOShareActivity activity) {
        this.activity   = activity;
    }

    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA media, int eCode,
                           SocializeEntity entity) {
        if (eCode == 200) {
            activity.shareResult = 0;
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT)
                    .show();
        } else {
            activity.shareResult = 1;
        }
    }
}
