/*
 * Click handler that asks to cancel a work ring. It needs a network, then looks up the ring record
 * by the tip's room id. A ring already in state 3, or one whose timestamp has passed the
 * server-adjusted clock, gets an error toast. Otherwise a confirmation dialog opens: its cancel
 * button closes it and its sure button cancels the ring.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.NetworkUtils;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

import java.util.Date;

class WorkRingCancelClickListener implements View.OnClickListener {
  /**
   * The tip message, whose room id WorkRingDeleteClickListener reads through this field.
   */
  final ChatMessage.WorkMeetingTipMsg item;
  final MsgListAdapter owner;

  WorkRingCancelClickListener(MsgListAdapter owner, ChatMessage.WorkMeetingTipMsg item) {
      this.owner = owner;
      this.item = item;
  }

  public void onClick(View view) {
      if(!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance().getApplicationContext())) {
          ToastUtil.showCustomToastView(this.owner.context, IMOApp.getInstance().getResources().getString(R.string.err), IMOApp.getInstance().getResources().getString(R.string.net_connected_failed), 0, false);
      } else {
          // The room must have a ring record, because the result is used without a null check.
          WorkRingRecentItem ringItem = IMOApp.imoStorage.getWorkRingItem(this.item.getRoomId());
          // The device clock is shifted by NetworkConstants.timeOffset, so an offset of 500 ms and
          // a device time of 10,000 ms give 10,500.
          long now = NetworkConstants.timeOffset + System.currentTimeMillis();
          if(ringItem.getWmStatus() == 3) {
              ToastUtil.showCustomToastView(this.owner.context, IMOApp.getInstance().getResources().getString(R.string.err), IMOApp.getInstance().getResources().getString(R.string.error_workRing_has_canceled), 0, false);
          } else if(ringItem.getTimestamp() < now) {
              AppLog.logError("MsgListAdapter", (new Date(ringItem.getTimestamp())).toString());
              ToastUtil.showCustomToastView(this.owner.context, IMOApp.getInstance().getResources().getString(R.string.err), IMOApp.getInstance().getResources().getString(R.string.error_workRing_has_send), 0, false);
          } else {
              ConfirmCancelDialog dialog = new ConfirmCancelDialog(this.owner.context, IMOApp.getInstance().getResources().getString(R.string.cancel));
              dialog.setMessage(IMOApp.getInstance().getString(R.string.dialog_content));
              dialog.setSureText(IMOApp.getInstance().getResources().getString(R.string.delete_ok));
              dialog.setCancelClickListener(new DialogCancelListener(this,dialog));
              dialog.setSureClickListener(new WorkRingDeleteClickListener(this,dialog));
              dialog.show();
          }
      }
  }
}
