/*
 * Runnable that removes the given message's guid from the fragment's adapter1 and then asks that
 * adapter to redraw.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.MessageInfo;

class FilesRefreshTask implements Runnable {

    final LinkFragment fragment;
    final MessageInfo messageInfo;

    FilesRefreshTask(LinkFragment fragment, MessageInfo messageInfo) {
        this.fragment = fragment;
        this.messageInfo = messageInfo;
    }

    public void run() {
        fragment.adapter1.removeMessage(messageInfo.getMsgGuid());
        fragment.adapter1.notifyDataSetChanged();
    }
}
