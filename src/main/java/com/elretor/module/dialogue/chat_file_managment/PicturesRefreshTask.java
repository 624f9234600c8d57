/*
 * Runnable that removes the recent chat item's message guid from the fragment's adapter1 and asks
 * the adapter to redraw.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentChatItem;

class PicturesRefreshTask implements Runnable {

    final LinkFragment fragment;
    final RecentChatItem recentChatItem;

    PicturesRefreshTask(LinkFragment fragment, RecentChatItem recentChatItem) {
        this.fragment = fragment;
        this.recentChatItem = recentChatItem;
    }

    public void run() {
        fragment.adapter1.removeMessage(recentChatItem.getMsgGuid());
        fragment.adapter1.notifyDataSetChanged();
    }
}
