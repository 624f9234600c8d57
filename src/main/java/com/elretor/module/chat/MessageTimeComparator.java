package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import java.util.Comparator;

class MessageTimeComparator implements Comparator<ChatMessage> {
  final ChatAdapter owner;

  MessageTimeComparator(ChatAdapter owner) {
      this.owner = owner;
  }

  /**
   * Orders messages by ascending message id, not by a time field.
   */
  public int compare(ChatMessage first, ChatMessage second) {
      if(first.getMsgId() > second.getMsgId()) {
          return 1;
      } else {
          return -1;
      }
  }
}
