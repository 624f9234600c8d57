/*
 * When clicked, sends the picture identified by tag through the fragment, stores the current time
 * under recent_pic_time in the Globe prefs, and closes the recent-picture popup.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.util.PrefsUtil;

class RecentPicClickListener implements View.OnClickListener {
    final DialogueBottomFragment fragment;
    final String tag;

    RecentPicClickListener(DialogueBottomFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        fragment.sendImage(tag, false);
        PrefsUtil.savePref("Globe",
                new Object[]{"recent_pic_time", System.currentTimeMillis()});
        fragment.recentPicPopup.dismiss();
    }
}
