/*
 * Click handler on an audio message row. Selection mode toggles selection and unmounted external
 * storage shows a toast. Otherwise the message status chooses the action: status 1 does nothing,
 * status 6 retries, and any other status branches on the audio play state.
 */
package com.elretor.module.chat;

import android.os.Environment;
import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class MessageActionClickListener implements View.OnClickListener {
  final MsgListAdapter.AudioViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;


  MessageActionClickListener(MsgListAdapter owner, MsgListAdapter.AudioViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else if(!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.showLongToastRes(owner.context, R.string.sd_card_removed);

      } else {
          switch(this.message.getStatus()) {
          case 1:
              return;
          case 6:
              MsgListAdapter.retryMessage(this.owner, this.item, this.message);
              return;
          default:
              // Play state 0 prepares and refreshes the message, then calls handleFileAction with
              // false. States 1 and 2 play the audio, state 3 calls handleFileAction with true,
              // and any other state does nothing.
              switch(this.message.getAudioMsg().getPlayState()) {
              case 0:
                  this.owner.prepareAudioMessage(this.message);
                  this.owner.refreshAudioMessage(this.message);
                  MsgListAdapter.handleFileAction(this.owner, this.item, this.message, false);
                  return;
              default:
                  return;
              case 1:
              case 2:
                  // The chat's cid and chat id are stored before playback starts.
                  this.owner.chatKey = this.owner.fragment.getPosition();
                  this.owner.chatId = this.owner.fragment.getChatId();
                  MsgListAdapter.playAudio(this.owner, this.item, this.message);
                  return;
              case 3:
                  MsgListAdapter.handleFileAction(this.owner, this.item, this.message, true);
                  return;
              }
          }
      }

  }
}
