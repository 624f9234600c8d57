/*
 * Click handler for the clear-chat confirmation. It reports a tracking event, sets the bottom
 * bar's unread count to zero, dismisses the confirm dialog and starts the activity's chat-clearing
 * task.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ClearCacheClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    ClearCacheClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The report and the unread reset share one try block, so an exception in either still
        // lets the dialog close and the clearing task start.
        try {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.systab_msgsb_clean));
            IMOApp.getInstance().getBottomBarManager().setUnreadCount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.confirmDialog.dismiss();
        // ClearChatTask is an inner class, so it is created through the activity instance.
        this.activity.new ClearChatTask().execute(new String[]{""});
    }
}
