package com.elretor.module.group;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.IdTracker;
import com.elretor.util.ToastUtil;

class QGroupSettingDeleteHistoryClickListener implements View.OnClickListener {
	final QGroupSettingActivitiy activity;

    QGroupSettingDeleteHistoryClickListener(QGroupSettingActivitiy activity)
	 {
		 this.activity=activity;
	 }
    
        @Override
        public void onClick(View v) {
      	  // Messages are deleted before the session. If a delete throws, the trace is printed and
      	  // nothing else runs; if only reporting throws, the rest still runs.
      	  boolean deleted = false;
      	  try {
      	         IMOApp.imoStorage.deleteGroupMessages(activity.groupId);
                  // For example, group 5 gives the key (2L << 32) | 5 = 0x200000005, which is
                  // passed below.
                  IMOApp.imoStorage.deleteGroupSession(activity.groupId.intValue());
                  deleted = true;
                  // 高32位为类型 2，低32位为群ID
                  CallbackRegistry.getInstance().sessionClearedDelegate.invoke(new Object[]{Long.valueOf((((long) 2) << 32) | activity.groupId.intValue())});
              } catch (Exception e) {
                  e.printStackTrace();
                  if (!deleted) {
                      return;
                  }
              }
              IdTracker.getInstance().clearSessionIdsFor(activity.groupId);
              activity.chatRecordDialog.dismiss();
              ToastUtil.showCustomToastView(activity.mContext,
                      "聊天记录已删除！", "", 0, true);

          }
	}
