/*
 * Runnable that, when the updated users include the chat's target uid, refreshes the person title
 * and tells the SingleDialogueController that user info changed.
 */
package com.elretor.module.chat;

import com.elretor.dto.UserBaseInfo;
import com.elretor.module.chat.message.SingleDialogueController;

/**
 * 更新用户信息
 *
 */
class UserListUpdateTask implements Runnable {
  final ChatActivity activity;
  final UserBaseInfo[] users;

  UserListUpdateTask(ChatActivity activity, UserBaseInfo[] users) {
    this.activity = activity;
    this.users = users;
  }

  @Override
  public void run() {
    if (activity.isFinishing() || activity.getDialogueController() == null) {
      return;
    }

    // users must be non-null. A target uid repeated in the array triggers the refresh once for
    // each occurrence.
    for (UserBaseInfo user : users) {
      if (user.getUid() == activity.getTargetUid()) {
        activity.initPersonTitle();
        ((SingleDialogueController) activity.getDialogueController()).onUserInfoUpdated();
      }
    }
  }
}
