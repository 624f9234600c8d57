/*
 * Puts the group name from a GetQGroupBaseInfoInPacket into the activity's group name view;
 * OnGetCorpInfo posts it to the UI thread.
 */
package com.elretor.module.organize;

import android.text.TextUtils;

import com.elretor.network.packet.GetQGroupBaseInfoInPacket;

class CorpInfoRunnable implements Runnable {
    final QrCodeJoinOrganizeActivity activity;
    final GetQGroupBaseInfoInPacket packet;

    CorpInfoRunnable(QrCodeJoinOrganizeActivity activity, GetQGroupBaseInfoInPacket packet) {
        this.activity = activity;
        this.packet = packet;
    }

    @Override
    public void run() {
        // A null packet, a null payload or an empty name all end as an empty label, which replaces
        // the name set in installViews.
        String groupName = "";
        if (this.packet != null && this.packet.getPayload() != null) {
            groupName = this.packet.getPayload().getName();
            if (TextUtils.isEmpty(groupName)) {
                groupName = "";
            }

        }
        this.activity.groupNameView.setText(groupName);
    }
}
