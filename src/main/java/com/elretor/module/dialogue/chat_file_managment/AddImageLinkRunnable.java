/*
 * Removes one message from the image fragment's list when run: the fragment's adapter drops the
 * entry matching the message's guid, and the list is then redrawn.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.MessageInfo;

class AddImageLinkRunnable implements Runnable {
    final ImageFragment fragment;
    final MessageInfo message;

    AddImageLinkRunnable(ImageFragment fragment, MessageInfo message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.adapter.removeMessage(message.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
