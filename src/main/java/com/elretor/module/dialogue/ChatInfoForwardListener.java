/*
 * Click handler that opens the recent-contact picker to start a group chat with the current user
 * preselected, but only once group data has loaded successfully.
 */
package com.elretor.module.dialogue;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.util.ToastUtil;

class ChatInfoForwardListener implements View.OnClickListener {
   final ChatInfoActivity activity;

   ChatInfoForwardListener(ChatInfoActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      // Both conditions are needed: not loading right now and a last load state of success; any
      // other state shows a toast instead.
      if(!IMOApp.getInstance().getQGroupManager().isLoading() && IMOApp.getInstance().getQGroupManager().getLoadState() == CommonConfig.LoadState.eLoadSuccess) {
         Intent intent = new Intent(this.activity, SelectRecentlyContactActivity.class);
         ChatGroupRequest cmd = new ChatGroupRequest();
         // The extra carries whatever ObjectStore.store returns for the request, not the request
         // object itself.
         intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));
         intent.putExtra("excludeSelf", true);
         intent.putExtra("SecEntryMask", 2);
         // When the user manager has no entry for this chat and user, a bare UserBaseInfo built
         // from the same ids supplies the uid.
         UserBaseInfo selecting = IMOApp.getInstance().getUserManager().getUserInfo(this.activity.chatId, this.activity.userId);
         if(selecting == null) {
            selecting = new UserBaseInfo(this.activity.chatId, this.activity.userId);
         }

         // One preselected entry, packed with 1 in the high 32 bits like the delete-history key;
         // uid 7 gives 4294967303.
         intent.putExtra("selecting", new long[]{1L << 32 | selecting.getUid()});
         this.activity.startActivity(intent);
      } else {
         ToastUtil.showLongToastRes(this.activity.mContext, R.string.group_refresh_not_successfully);
      }

   }
}
