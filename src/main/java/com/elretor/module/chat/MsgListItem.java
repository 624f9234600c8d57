package com.elretor.module.chat;

/**
 * A row of the chat message list: a chat message as the list and the controllers hold it.
 */
public class MsgListItem extends ChatMessage {
}
