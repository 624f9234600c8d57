/*
 * Handles the result of a group-membership check for a scanned QR code. If the user is not in the
 * group, it opens the join screen with the QR code's uid and cid; otherwise it opens a chat with
 * that group. The photo screen is closed after either launch. A timeout instead posts a
 * network-error toast through the activity's UI handler.
 */
package com.elretor.module.dialogue;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.common.group.CheckGroupListener;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.session.QrCodeJoinGroupActivity;

class GroupCheckCallback implements CheckGroupListener {
   final int qrCodeUid;
   final int qrCodeCid;
   final PhotoScrollActivity activity;

   GroupCheckCallback(PhotoScrollActivity activity, int qrCodeUid, int qrCodeCid) {
      this.activity = activity;
      this.qrCodeUid = qrCodeUid;
      this.qrCodeCid = qrCodeCid;
   }

   @Override
   public void onCheckGroup(int groupType, int columnId, int syncId, boolean in) {
      Intent intent;
      // in is false when the user is not a member; the join screen then gets both QR values, plus
      // the group type and the id reported by the check.
      if(!in) {
         Bundle bundle = new Bundle();
         bundle.putInt("qrCodeUid", this.qrCodeUid);
         bundle.putInt("qrCodeCid", this.qrCodeCid);
         bundle.putInt("type", groupType);
         bundle.putInt("groupId", columnId);
         intent = new Intent(this.activity.mContext, QrCodeJoinGroupActivity.class);
         intent.putExtras(bundle);
         this.activity.startActivity(intent);
      } else if(groupType == 2) {
         intent = new Intent(this.activity.mContext, ChatActivity.class);
         intent.putExtra("chatType", 3);
         intent.putExtra("session_id", columnId);
         this.activity.startActivity(intent);
      } else {
         intent = new Intent(this.activity.mContext, ChatActivity.class);
         intent.putExtra("chatType", 2);
         intent.putExtra("group_id", columnId);
         this.activity.startActivity(intent);
      }

      // Reached on every branch, so the photo screen always closes after starting whichever screen
      // was chosen.
      this.activity.finish();
   }

   @Override
   public void onTimeOut(int groupType, int ctrlId, int columnId) {
      // The toast is not shown directly here; it is posted to the activity's UI handler.
      this.activity.getMyUIHandler().post(new NetErrorToastRunnable(this));
   }

}
