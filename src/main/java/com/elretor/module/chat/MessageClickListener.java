/*
 * Click handler on a sender in the message list. In selection mode it toggles selection, and
 * otherwise the chat type decides where to go. Type 1 opens either the own chat or the contact's
 * detail page. For types 2 and 3 it opens a known contact's detail page, shows a no-chat dialog
 * for a stranger, and opens the own single chat in every remaining case. Other chat types do
 * nothing.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserDto;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class MessageClickListener implements View.OnClickListener {
  final MsgListAdapter.BaseViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  MessageClickListener(MsgListAdapter owner, MsgListAdapter.BaseViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else {
          switch(this.message.getChatType()) {
          case 1:
              // Type 1 does nothing when the host's getType() equals the own uid. The break leaves
              // onClick.
              if(this.owner.host.getType() != NetworkConstants.selfUid) {
                  int uid = this.message.getUid();
                  int cid = this.message.getCid();
                  String name = IMOApp.getInstance().getUserManager().getUserName(uid, cid);
                  Bundle bundle = new Bundle();
                  bundle.putInt("uid", uid);
                  bundle.putInt("cid", cid);
                  Intent intent;
                  // Tapping one's own entry opens a single chat, type 1, with the own cid and uid
                  // instead of a detail page.
                  if(uid == NetworkConstants.selfUid) {
                      intent = new Intent(this.owner.context, ChatActivity.class);
                      intent.putExtra("cid", NetworkConstants.selfCid);
                      intent.putExtra("uid", NetworkConstants.selfUid);
                      intent.putExtra("chatType", 1);
                      this.owner.context.startActivity(intent);
                      return;
                  }

                  bundle.putString("name", name);
                  intent = new Intent(this.owner.context, ContactDetailActivity.class);
                  // bundle was created above, so this check always passes and the extras are
                  // always attached.
                  if(bundle != null) {
                      intent.putExtras(bundle);
                  }

                  // A tracking event is reported only on this path, the detail page opened from a
                  // single chat.
                  IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.singlechat_usrhead_click));
                  this.owner.context.startActivity(intent);
                  return;
              }
              break;
          case 2:
          case 3:
              int senderUid = this.message.getUid();
              UserDto user;
              // A uid of zero or below skips the lookup and leaves user null.
              if(senderUid > 0) {
                  user = MsgListAdapter.findUser(this.owner, senderUid);
              } else {
                  user = null;
              }

              // A null user and the own user both fall through to opening the own chat below.
              if(user != null && user.getUid() != NetworkConstants.selfUid) {
                  if(!user.isStranger()) {
                      Intent detailIntent = new Intent(this.owner.context, ContactDetailActivity.class);
                      Bundle detailBundle = new Bundle();
                      // The detail page gets the message's cid, uid and from-name, not the fields
                      // of the user that was looked up.
                      detailBundle.putInt("cid", this.message.getCid());
                      detailBundle.putInt("uid", this.message.getUid());
                      detailBundle.putString("name", this.message.getFromName());
                      detailIntent.putExtras(detailBundle);
                      this.owner.context.startActivity(detailIntent);
                      return;
                  }

                  // The text is the nochat string followed by account@corp, so account "u1" in
                  // corp "c1" appends "u1@c1". The context must be an Activity for this cast.
                  MsgListAdapter.showNoChatDialog((Activity)this.owner.context, this.owner.context.getResources().getString(R.string.nochat) + user.getUserAccount() + "@" + user.getCorpAccount());
                  return;
              }

              // Reached when the user is null or is the own user. It opens the own single chat
              // with the same values as the type 1 self path.
              Intent chatIntent = new Intent(this.owner.context, ChatActivity.class);
              Bundle chatBundle = new Bundle();
              chatBundle.putInt("uid", NetworkConstants.selfUid);
              chatBundle.putInt("cid", NetworkConstants.selfCid);
              chatBundle.putInt("chatType", 1);
              chatIntent.putExtras(chatBundle);
              this.owner.context.startActivity(chatIntent);
              return;
          default:
              return;
          }
      }

  }
}
