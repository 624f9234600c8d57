/*
 * Removes the entry matching a recent chat item's guid from the image fragment's adapter, then
 * redraws the list, so both steps run together wherever the runnable is posted.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentChatItem;

class AddQgroupLinkRunnable implements Runnable {
    final ImageFragment fragment;
    final RecentChatItem message;

    AddQgroupLinkRunnable(ImageFragment fragment, RecentChatItem message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.adapter.removeMessage(message.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
