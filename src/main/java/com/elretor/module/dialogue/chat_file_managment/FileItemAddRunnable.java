/*
 * Removes the file entry matching a recent group item's guid from the file fragment's adapter,
 * then redraws the list, so both steps run together wherever it is posted.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.RecentGroupItem;

class FileItemAddRunnable implements Runnable {
    final FileFragment fragment;
    final RecentGroupItem item;

    FileItemAddRunnable(FileFragment fragment, RecentGroupItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.adapter.removeFileById(item.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
