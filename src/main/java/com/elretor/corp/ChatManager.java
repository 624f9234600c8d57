package com.elretor.corp;

/**
 * Keeps the id of the chat the user has open; the id packs the chat kind in its high 32 bits and the
 * chat's own id in its low 32 bits.
 */
public class ChatManager {

    private long currentChatId;

    public void setCurrentChatId(long chatId) {
        currentChatId = chatId;
    }
}
