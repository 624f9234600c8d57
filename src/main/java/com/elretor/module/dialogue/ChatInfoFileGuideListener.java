/*
 * Click handler for the chat-files entry: it reports a tracking event, clears the first-time guide
 * dot, then fires the chat-files callback.
 */
package com.elretor.module.dialogue;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppUtils;
import com.elretor.util.PrefsUtil;

class ChatInfoFileGuideListener implements View.OnClickListener {
   final ChatInfoActivity activity;

   ChatInfoFileGuideListener(ChatInfoActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      IMOApp.getInstance().reportEvent("client_event", AppUtils.formatEvent(CommonConfig.TrackEvent.message_imformation_message_files_access_click));
      // Only while the red dot is visible is the "isShowChatFileGuid" preference set to 1 and the
      // dot hidden; later clicks skip straight to the callback.
      if(this.activity.guideRedPoint.getVisibility() == View.VISIBLE) {
         PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuid", Integer.valueOf(1)});
         this.activity.guideRedPoint.setVisibility(View.GONE);
      }

      // Runs on every click, with no arguments, whether or not the dot was showing.
      CallbackRegistry.getInstance().onChatFilesClick.invoke(new Object[0]);
   }
}
