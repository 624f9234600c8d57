/*
 * Right title-bar listener for group chats. It rereads the group's info from the chat database at
 * tap time. It opens the group settings screen only when the group status is 1, and otherwise
 * shows an error toast.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.LocalCache;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;

class GroupSettingClickListener2 implements View.OnClickListener {
    final TitleBarRefreshTask titleTask;

    GroupSettingClickListener2(TitleBarRefreshTask titleTask) {
        this.titleTask = titleTask;
    }

    @Override
    public void onClick(View view) {
        QGroupInfoDto dto = null;
        try {
            dto = ChatDataManager.getInstance().getQGroupInfo(this.titleTask.groupInfoTask.activity.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read leaves dto null, so it reaches the error toast just as a status other than
        // 1 does.
        if ((dto != null) && (dto.getStatus() == 1)) {
            // 跳转至群设置
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", Integer.valueOf(1)});
            this.titleTask.groupInfoTask.activity.mTitleBar.hideGuide();
            Intent intent = new Intent();
            intent.setClass(this.titleTask.groupInfoTask.activity, QGroupSettingActivitiy.class);
            Bundle extras = new Bundle();
            // The group id travels in the extras bundle under "which", and the chat type goes as a
            // separate extra.
            extras.putInt("which", this.titleTask.groupInfoTask.activity.groupId);
            intent.putExtras(extras);
            intent.putExtra("chatType", this.titleTask.groupInfoTask.activity.chatType);
            this.titleTask.groupInfoTask.activity.startActivity(intent);
        } else {
            ToastUtil.showCustomToastView(this.titleTask.groupInfoTask.activity.mContext, "出错了","你已不是该群的群成员!", Toast.LENGTH_SHORT, false);
        }
    }
}
