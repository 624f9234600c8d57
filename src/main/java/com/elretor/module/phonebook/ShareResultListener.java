/*
 * Share callback for the social SDK that logs when a share starts and shows a short success toast
 * when a share completes.
 */
package com.elretor.module.phonebook;

import android.widget.Toast;

import com.elretor.util.AppLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final ShareInviteActivity activity;

    ShareResultListener(ShareInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        AppLog.logError("ShareInviteActivity", "IMO开始调用分享。。。。");
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        // Only status code 200 shows the toast; any other completion code is ignored without
        // feedback.
        if (stCode == 200) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
