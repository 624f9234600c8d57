/*
 * Share listener that shows a short success toast when a post completes with status 200; any other
 * status and the start event do nothing.
 */
package com.elretor.module.phonebook.companybook;

import android.widget.Toast;

import com.elretor.global.IMOApp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final InviteColleaguesFragment fragment;

    ShareResultListener(InviteColleaguesFragment inviteColleaguesFragment) {
        this.fragment = inviteColleaguesFragment;
    }

    public void onStart() {
    }

    public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
        if (statusCode == 200) {
            // The application object is the toast context, so the toast can show even after the
            // fragment is gone.
            Toast.makeText(IMOApp.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
        }
    }
}
