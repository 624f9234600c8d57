/*
 * Receives the outcome of a share post: it cancels the share dialog as soon as posting starts and
 * shows a short success toast only when the completion code is 200; other codes show nothing.
 */
package com.elretor.module.shared;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final ShareItemClickListener2 clickListener;

    ShareResultListener(ShareItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        clickListener.dialog.dialog.cancel();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode == 200) {
            Toast.makeText(clickListener.dialog.context, "分享成功.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
