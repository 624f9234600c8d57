/*
 * Ends the call. It sends answerRemoteCall with code 3 for the peer and channel, then moves the
 * activity to state 5. For callType 0 it also ends every phone leg recorded in uidByPhone, pairing
 * each number with its uid, and then clears the map.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.global.IMOApp;

import java.util.Map;
import java.util.Set;

class HangupClickListener implements View.OnClickListener {
    final CallActivity activity;

    HangupClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(3, activity.peerUid, activity.channelId);
        if (activity.callType == 0) {
            for (Map.Entry e : (Set<Map.Entry>) activity.uidByPhone.entrySet()) {
                String phoneNumber = (String) e.getKey();
                int uid = ((Integer) e.getValue()).intValue();
                IMOApp.getInstance().getVoiceSdkManager().endPstnCall(activity.channelId, phoneNumber, uid);
            }
            // The map is cleared after the loop so the same legs are not ended again on a later
            // hang-up.
            activity.uidByPhone.clear();
        }
        activity.changeState(5);
    }
}
