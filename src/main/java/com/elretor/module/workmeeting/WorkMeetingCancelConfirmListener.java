/*
 * Cancels the shown meeting's ring once the user confirms. It checks the network again, then loads
 * the stored ring item by the meeting's rid. It refuses when the ring is already canceled or its
 * time has passed; otherwise it refreshes the view and asks WorkMeetingManager.cancelWorkRing to
 * send the cancel.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtil;
import com.elretor.util.ToastUtil;

import java.util.Date;

/**
 * Cancels the meeting appointment once the user has confirmed it.
 */
class WorkMeetingCancelConfirmListener implements View.OnClickListener {
    
    /** The owner. */
    final WorkMeetingCancelClickListener owner;

    /**
     * Instantiates a new work meeting cancel confirm listener.
     *
     * @param workMeetingCancelClickListener the work meeting cancel click listener
     */
    WorkMeetingCancelConfirmListener(WorkMeetingCancelClickListener workMeetingCancelClickListener) {
        this.owner = workMeetingCancelClickListener;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Checked again because the connection may drop while the dialog is open.
        if(!NetworkUtil.isAnyNetworkConnected(IMOApp.getInstance()
                .getApplicationContext())){
            ToastUtil.showCustomToastView(owner.activity,
                    IMOApp.getInstance().getResources()
                    .getString(R.string.err),
                    IMOApp.getInstance().getResources()
                    .getString(R.string.net_connected_failed),
                    0, false);
            return;
        }
        WorkRingRecentItem item = IMOApp.imoStorage.t(owner.activity.meeting.getRid());
        // Now on the server clock: with an offset of 2000 ms and a local clock of 1,000,000 ms
        // this is 1,002,000, so a ring stamped 1,001,000 counts as already sent.
        long time = NetworkConstants.serverTimeOffset + System.currentTimeMillis();
        // Status 3 is tested first, so a ring that is both canceled and past its time shows the
        // canceled message.
        if (item.getWmStatus() == 3){
            ToastUtil.showCustomToastView(owner.activity,
                    IMOApp.getInstance().getResources()
                    .getString(R.string.err),
                    IMOApp.getInstance().getResources()
                    .getString(R.string.error_workRing_has_canceled),
                    0, false);
        }
        else if (item.getTimestamp() < time){
            AppLog.logError(owner.activity.logTag,new Date(item.getTimestamp()).toString());
            ToastUtil.showCustomToastView(owner.activity,
                    IMOApp.getInstance().getResources()
                    .getString(R.string.err),
                    IMOApp.getInstance().getResources()
                    .getString(R.string.error_workRing_has_send),
                    0, false);
        }else {
            // The view is refreshed before the cancel request goes out, not after its reply.
            owner.activity.refreshView();
            IMOApp.getInstance().getWorkMeetingManager()
                    .cancelWorkRing(owner.activity.meeting.getRid());
        }
    }
}
