/*
 * Click handler on an image message that opens the photo viewer. Selection mode toggles selection
 * and unmounted storage shows a toast. Otherwise it stops if there is neither a local file nor a
 * URL. If either exists, it launches PhotoScrollActivity with the controller, the local file's
 * URI, a packed type key and a group flag.
 */
package com.elretor.module.chat;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.util.ToastUtil;

import java.io.File;

class PhotoOpenClickListener implements View.OnClickListener {
  final MsgListAdapter.MsgViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  PhotoOpenClickListener(MsgListAdapter owner, MsgListAdapter.MsgViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      boolean isGroup = false;
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else if(!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtil.showLongToastRes(owner.context, R.string.sd_card_removed);
      } else {
          // The picture becomes the viewer's forward item before the file checks, even if the
          // viewer is never opened.
          IMOApp.getInstance().getFileTransferManager().setForwardItem(AppUtils.toImageRequest(this.message));
          File file = new File(this.message.getImgMsg().getLocalPath());
          // A missing local file is allowed as long as the message has a URL, and the file URI is
          // passed to the viewer either way.
          if(!file.isFile()) {
              if(TextUtils.isEmpty(this.message.getImgMsg().getUrl())) {
                  return;
              }
          }

          // The chat type goes in the upper 32 bits and the view type is ORed into the lower bits,
          // so type 3 with view type 1 gives 0x0000000300000001.
          long typeKey = (long)this.message.getChatType() << 32;
          long viewType = this.owner.host.getViewType();
          // Chat types 2, 3 and 7 count as group chats for the viewer, and all other types do not.
          switch(this.message.getChatType()) {
          case 2:
          case 3:
          case 7:
              isGroup = true;
              break;
          default:
              isGroup = false;
          }

          PhotoScrollActivity.launch(this.owner.context, this.owner.host.getController(), Uri.fromFile(file), this.message, typeKey | viewType, isGroup);
      }

  }
}
