/*
 * Long-press handler that removes the "wt" key from the message's JSON and writes the JSON back
 * only if that key was present. It then passes the message to onItemLongPress.
 */
package com.elretor.module.chat;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class WtStripLongClickListener implements View.OnLongClickListener {
  final ChatMessage message;
  final MsgListAdapter owner;

  WtStripLongClickListener(MsgListAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  public boolean onLongClick(View view) {
      if(this.message.getMsgJson() != null) {
          try {
              JSONObject json = new JSONObject(this.message.getMsgJson());
              if(json.has("wt")) {
                  json.remove("wt");
                  this.message.setMsgJson(json.toString());
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      this.owner.onItemLongPress(this.message);
      return true;
  }
}
