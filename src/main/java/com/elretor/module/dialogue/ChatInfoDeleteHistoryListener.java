/*
 * Click handler that deletes the stored chat history and recent-chat entry for the activity's
 * user, notifies registered callbacks, then clears tracked ids for that user, shows a confirmation
 * toast and dismisses the activity's delete dialog.
 */
package com.elretor.module.dialogue;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.IdTracker;
import com.elretor.util.ToastUtil;

class ChatInfoDeleteHistoryListener implements View.OnClickListener {
   final ChatInfoActivity activity;

   ChatInfoDeleteHistoryListener(ChatInfoActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      // A storage failure is logged and nothing else runs; if only reporting fails, ids are still
      // cleared, the toast shown and the dialog dismissed.
      boolean deleted = false;
      try {
         IMOApp.imoStorage.deleteChatHistory(Integer.valueOf(this.activity.userId));
         IMOApp.imoStorage.deleteRecentChat(this.activity.userId);
         deleted = true;
         // The high 32 bits hold 1 and the low bits hold the user id, so userId 5 gives 4294967296
         // | 5 = 4294967301.
         long key = 1L << 32 | (long)this.activity.userId;
         CallbackRegistry.getInstance().onChatHistoryDeleted.invoke(new Object[]{Long.valueOf(key)});
      } catch (Exception e) {
         e.printStackTrace();
         if (!deleted) {
            return;
         }
      }

      IdTracker.getInstance().clearIdsFor(Integer.valueOf(this.activity.userId));
      ToastUtil.showCustomToastView(this.activity.mContext, "聊天记录已删除！", "", 0, true);
      this.activity.deleteDialog.dismiss();
   }
}
