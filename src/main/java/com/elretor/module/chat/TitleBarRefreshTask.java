/*
 * Runs on the UI thread to fill in a group chat's title bar from the info GroupInfoLoadTask
 * loaded. It sets the title text and title icon, picks the right button for work-ring or group
 * chats, and installs the back listener. For work-ring chats the title comes from the work-ring
 * recent item, and a meeting-status flag is recorded that later decides whether the leave-meeting
 * button appears. Null group info shows a loading title and spinner instead.
 */
package com.elretor.module.chat;

import android.graphics.Color;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;

class TitleBarRefreshTask implements Runnable {
    final GroupInfoLoadTask groupInfoTask;
    final QGroupInfoDto groupInfo;
    private QGroupInfoDto cachedGroupInfo;
    /**
     * Set in run only from a work-ring item's status, true when it is 1. It starts false, so a
     * missing item or null group info counts as no running meeting.
     */
    boolean meetingRunning;

    TitleBarRefreshTask(GroupInfoLoadTask task, QGroupInfoDto dto) {
        groupInfoTask = task;
        groupInfo = dto;
        cachedGroupInfo = groupInfo;
        meetingRunning = false;
    }

    @Override
    public void run() {

        if (this.cachedGroupInfo != null) {
            groupInfoTask.activity.titleText = this.cachedGroupInfo.getName();
            if (groupInfoTask.activity.fromWorkRing) {
                String workRingId = groupInfoTask.activity.getController().getSessionId();
                WorkRingRecentItem workRingRecentItem = ChatDataManager.getInstance().getWorkRingRecentItem(workRingId);
                if (workRingRecentItem != null) {
                    groupInfoTask.activity.titleText = workRingRecentItem.getWorkringTitle();
                    meetingRunning = workRingRecentItem.getWmStatus() == 1;
                }
                // Status 1 prefixes the title with the closed_meet string, so a title T becomes
                // closed_meet followed by T.
                if (workRingRecentItem != null && workRingRecentItem.getWmStatus() == 1) {
                    groupInfoTask.activity.titleText = (groupInfoTask.activity.mContext.getResources().getString(R.string.closed_meet) + groupInfoTask.activity.titleText);
                }
            }
            groupInfoTask.activity.mTitleBar.setTitleTexts("", groupInfoTask.activity.titleText, "");
            // The title icon shows only when the group status is non-zero and the activity's
            // goneView flag is off.
            if (this.cachedGroupInfo.getStatus() == 0) {
                groupInfoTask.activity.mTitleBar.hideTitleIcon();
            } else if (groupInfoTask.activity.goneView) {
                groupInfoTask.activity.mTitleBar.hideTitleIcon();
            } else {
                groupInfoTask.activity.mTitleBar.showTitleIcon();
            }
        } else {
            groupInfoTask.activity.mTitleBar.setTitleTexts("", groupInfoTask.activity.getString(R.string.being_loaded), "");
            groupInfoTask.activity.mTitleBar.showLoading();
        }
        if (groupInfoTask.activity.fromWorkRing) {
            groupInfoTask.activity.mTitleBar.setTitleBgColor(Color.rgb(148, 205, 84));
            // The leave-meeting button appears only when the pending index equals STATE_IN_MEETING
            // and meetingRunning is false. Otherwise the right button is hidden, so work-ring
            // chats never get the group settings listener.
            if (groupInfoTask.activity.getPendingIndex() == NetworkConstants.STATE_IN_MEETING && !this.meetingRunning) {
                groupInfoTask.activity.mTitleBar.setTitleBarRightBtnDrawable(R.drawable.leave_meet);//工作圈退出会议
                groupInfoTask.activity.mTitleBar.setRightBtnSize(groupInfoTask.activity.mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff), groupInfoTask.activity.mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff));
            } else {
                groupInfoTask.activity.mTitleBar.hideRightBtn();
            }
        } else {
            groupInfoTask.activity.mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);//群聊设置
            groupInfoTask.activity.mTitleBar.setRightBtnSize(groupInfoTask.activity.getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height), groupInfoTask.activity.getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));
            groupInfoTask.activity.mTitleBar.setRightBtnListener(new GroupSettingClickListener2(this));
        }
        groupInfoTask.activity.mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_selector);//返回键

        groupInfoTask.activity.mTitleBar.setLeftBtnListener(new ExitClickListener(this));
    }
}
