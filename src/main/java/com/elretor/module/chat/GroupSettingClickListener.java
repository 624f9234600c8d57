/*
 * Click handler for the group settings button. When fromWorkRing is set, the activity must be a
 * ChatMeetActivity for the cast, and the click shows its unread popup after a delay. Otherwise the
 * handler reads the group's info from the chat database and opens QGroupSettingActivitiy only
 * while memberStatus is 1; any other result shows an error toast.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.LocalCache;
import com.elretor.database.ChatDataManager;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;

/**
 * 群组设置
 *
 *
 */
class GroupSettingClickListener implements View.OnClickListener {
    final ChatActivity activity;

    GroupSettingClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromWorkRing) {
            ((ChatMeetActivity) activity).showUnreadPopDelayed();
        } else {
            QGroupInfoDto group = null;
            // A failed lookup is printed and leaves group null, which falls through to the
            // not-a-member toast.
            try {
                group = ChatDataManager.getInstance().getGroupInfo(activity.groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (group != null && group.getMemberStatus()
                    == 1) {// 0:代表已经不在群里面 1:代表还在群里面
                // Opening settings also saves the same chat-file guide flag that the info and
                // session screens set.
                PrefsUtil.savePref(LocalCache.cacheFileName,
                        new Object[]{"isShowChatFileGuideAtChatActivity", 1});
                activity.mTitleBar.hideChatFileGuide();
                Intent detail = new Intent();
                detail.setClass(activity, QGroupSettingActivitiy.class);
                Bundle bundle = new Bundle();
                bundle.putInt("which", activity.groupId);
                detail.putExtras(bundle);
                activity.startActivity(detail);
            } else {
                ToastUtil.showCustomToastView(activity.mContext, "出错了",
                        "你已不是该群的群成员!", 0, false);
            }
        }
    }
}
