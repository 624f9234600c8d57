/*
 * Runnable that removes the recent group item's message guid from the fragment's adapter1 and asks
 * the adapter to redraw.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentGroupItem;

class LinksRefreshTask implements Runnable {

    final LinkFragment fragment;
    final RecentGroupItem recentGroupItem;

    LinksRefreshTask(LinkFragment fragment, RecentGroupItem recentGroupItem) {
        this.fragment = fragment;
        this.recentGroupItem = recentGroupItem;
    }

    public void run() {
        fragment.adapter1.removeMessage(recentGroupItem.getMsgGuid());
        fragment.adapter1.notifyDataSetChanged();
    }
}
