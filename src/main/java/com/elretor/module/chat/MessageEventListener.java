/*
 * Handles a question event from a rich-text item in a message. It builds an item-list reply from
 * the item's event, event key and reply text and sends it, but only when the controller reports
 * the original message sendable.
 */
package com.elretor.module.chat;

import com.elretor.common.richtext.QuestionListener;
import com.elretor.common.richtext.RichItem;
import com.elretor.module.chat.message.BaseChatSender;

class MessageEventListener implements QuestionListener {
    final ChatMessage message;
    final MsgListAdapter owner;

    MessageEventListener(MsgListAdapter owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    public void onEvnetQuestion(RichItem richItem) {
        BaseChatSender sender = this.owner.host.getController();
        if(sender.isMessageSendable(this.message)) {
            // The reply is built entirely from the rich item, and the original message only
            // decides whether anything happens.
            ChatMessage reply = sender.createItemListMessage(richItem.getEvent(), richItem.getEventKey(), richItem.getReplyText());
            // Only display-state replies are shown in the list at once, but sendMessage runs for
            // every reply.
            if(reply.isDisplayState()) {
                sender.refreshMessageState(reply, reply.getDirection());
            }

            sender.sendMessage(reply);
        }

    }
}
