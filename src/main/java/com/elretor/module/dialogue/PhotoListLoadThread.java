/*
 * Background thread that gathers the image messages for the photo viewer and hands them to the
 * activity's UI handler. Queried messages are filtered and reversed; with no query result, a
 * single message is built from the current picture path.
 */
package com.elretor.module.dialogue;

import android.text.TextUtils;

import com.elretor.module.chat.ChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PhotoListLoadThread extends Thread {
   final PhotoScrollActivity activity;

   PhotoListLoadThread(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   public void run() {
      // The query runs here on this thread, not on the UI thread.
      List msgs = this.activity.queryMessages();
      if(msgs != null) {
         Iterator iterator = msgs.iterator();

         while(iterator.hasNext()) {
            ChatMessage message = (ChatMessage)iterator.next();
            // drop images whose file is gone and that have no thumbnail
            if(message != null && message.getImgMsg() != null && !TextUtils.isEmpty(message.getImgMsg().getPath()) && !new File(message.getImgMsg().getPath()).exists() && TextUtils.isEmpty(message.getImgMsg().getThumbPath())) {
               iterator.remove();
            }
         }
         // the lists come newest first; the viewer pages them in the chat's order, oldest first
         Collections.reverse(msgs);
      } else if(!TextUtils.isEmpty(this.activity.curPicturePath)) {
         msgs = new ArrayList();
         ChatMessage chatMessage = new ChatMessage();
         chatMessage.new ImgMsg().setPath(this.activity.curPicturePath);
         chatMessage.getImgMsg().getPath();
         msgs.add(chatMessage);
      }

      // Sent as what 4; obj is null when the query returned null and curPicturePath is empty.
      this.activity.getMyUIHandler().obtainMessage(4, msgs).sendToTarget();
   }
}
