/*
 * Runnable that redraws the title bar from a group's info. The group's name becomes the title. A
 * memberStatus of 0 gives the inactive state; any other status gives the gone or normal state,
 * chosen by the activity's goneView flag.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.dto.QGroupInfoDto;

  /**
   * 刷新群组信息
   *
   */
  class GroupInfoRefreshTask implements Runnable {

    final ChatActivity activity;

    final QGroupInfoDto groupInfo;
    private QGroupInfoDto cachedGroupInfo;

    GroupInfoRefreshTask(ChatActivity activity, QGroupInfoDto group) {
      this.activity = activity;
      this.groupInfo = group;
      this.cachedGroupInfo = group;
    }

    @Override
    public void run() {
      if (cachedGroupInfo != null) {
        activity.titleText = cachedGroupInfo.getName();
        activity.mTitleBar.setTitle("", activity.titleText, "");
        if (cachedGroupInfo.getMemberStatus() == 0) {
          activity.mTitleBar.setInactiveState();
          // Only status 0 turns off the right button's clickability; the other branches leave it
          // as it is.
          activity.mTitleBar.setRightBtnClickable(false);
        } else {
          if (activity.goneView) {
            activity.mTitleBar.setGoneState();
          } else {
            activity.mTitleBar.setNormalState();
          }
        }

      } else {
        // A null group shows the being_loaded string together with the inactive state.
        activity.mTitleBar.setTitle("", activity.getString(R.string.being_loaded), "");
        activity.mTitleBar.setInactiveState();
      }
    }
  }
