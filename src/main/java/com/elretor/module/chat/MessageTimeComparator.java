/*
 * Orders chat messages by ascending msgId, so ids 10 and 12 compare as -1 and equal ids compare as
 * 0. Comparing instead of subtracting cannot overflow.
 */
package com.elretor.module.chat;

import java.util.Comparator;

class MessageTimeComparator implements Comparator<ChatMessage> {
  final MsgListAdapter owner;

  MessageTimeComparator(MsgListAdapter owner) {
      this.owner = owner;
  }

  public int compare(ChatMessage first, ChatMessage second) {
      if(first.getMsgId() > second.getMsgId()) {
          return 1;
      } else if(first.getMsgId() < second.getMsgId()) {
          return -1;
      } else {
          return 0;
      }
  }
}
