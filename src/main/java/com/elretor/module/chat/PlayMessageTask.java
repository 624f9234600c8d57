/*
 * Background task that removes a message from local storage by chat type, or for type 7 marks it
 * played through MessageDao. It then passes its own id to the host's setMode.
 */
package com.elretor.module.chat;

import com.elretor.global.IMOApp;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.ChatDataManager;

class PlayMessageTask extends CancelableTask {
  final MsgListAdapter owner;
final ChatMessage message;

  PlayMessageTask(MsgListAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  @Override
  public void doWork() {
      switch(this.message.getChatType()) {
      case 1:
          // The owner's context must be a ChatActivity, which supplies the cid or group id for the
          // delete.
          IMOApp.imoStorage.deleteChatMessage(((ChatActivity)this.owner.context).getCid(), this.message.getMsgId());
          break;
      case 2:
          IMOApp.imoStorage.deleteGroupMessage(((ChatActivity)this.owner.context).getGroupId(), this.message.getMsgId());
          break;
      case 3:
          IMOApp.imoStorage.deleteGroupRecord(((ChatActivity)this.owner.context).getGroupId(), this.message.getMsgId());
          break;
      case 7:
          (new MessageDao(ChatDataManager.getInstance().getDatabase())).markPlayed(this.message.getMsgId());
          break;
      // Other chat types leave storage unchanged but still reach setMode.
      default:
          break;
      }
      this.owner.host.setMode(this.getId());
  }
}
