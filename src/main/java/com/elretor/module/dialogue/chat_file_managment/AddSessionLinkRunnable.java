/*
 * Removes the entry matching a recent group item's guid from the image fragment's adapter, then
 * redraws the list, so both steps run together wherever the runnable is posted.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentGroupItem;

class AddSessionLinkRunnable implements Runnable {
    final ImageFragment fragment;
    final RecentGroupItem message;

    AddSessionLinkRunnable(ImageFragment fragment, RecentGroupItem message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.adapter.removeMessage(message.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
