/*
 * Reacts to the result of a QR code group check. When the user is not yet a member, it opens the
 * join screen with the scanned uid and cid. Otherwise it opens the chat for that group, as a
 * session or as a group chat depending on type. The scan activity finishes in every branch. A
 * timeout instead posts a network error toast to the activity's UI handler.
 */
package com.elretor.module.config.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.common.group.CheckGroupListener;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.session.QrCodeJoinGroupActivity;

class GroupCheckCallback implements CheckGroupListener {
    final CaptureActivity activity;
    /**
     * uid and cid are taken from the scanned code and passed on to the join screen.
     */
    final int uid;
    final int cid;

    GroupCheckCallback(CaptureActivity activity, int uid, int cid) {
        this.activity = activity;
        this.uid = uid;
        this.cid = cid;
    }

    @Override
    public void onCheckGroup(int type, int groupId, int cId, boolean isJoin) {
        // Not a member: the join screen gets all four values it needs to show and join the group.
        if (!isJoin) {
            Bundle extras = new Bundle();
            extras.putInt("qrCodeUid", uid);
            extras.putInt("qrCodeCid", cid);
            extras.putInt("type", type);
            extras.putInt("groupId", groupId);
            Intent intent = new Intent(activity.mContext, QrCodeJoinGroupActivity.class);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } else {
            // Example: type 2, groupId 57, isJoin true opens ChatActivity with chatType 3 and
            // session_id 57. Any other type opens chatType 2 with group_id.
            if (type == 2) {
                Intent intent = new Intent(activity.mContext, ChatActivity.class);
                intent.putExtra("chatType", 3);
                intent.putExtra("session_id", groupId);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity.mContext, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("group_id", groupId);
                activity.startActivity(intent);
            }
        }
        // Runs after whichever screen was started, so the scan screen closes in all three cases.
        activity.finish();
    }

    @Override
    public void onTimeOut(int qrType, int uId, int cId) {
        // Only a toast is posted here; the scan activity stays open.
        activity.getMyUIHandler().post(new GroupTimeOutToastTask(this));
    }
}
