/*
 * Removes the file whose guid matches the RecentChatItem's from the fragment's adapter, then
 * redraws so the change shows.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentChatItem;

class RemoteFileUpdateRunnable implements Runnable {
    final FileFragment fragment;
    final RecentChatItem item;

    RemoteFileUpdateRunnable(FileFragment fragment, RecentChatItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.adapter.removeFileById(item.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
