/*
 * Removes the file matching the MessageInfo's guid from the fragment's adapter, then redraws so
 * the list reflects the removal.
 */
package com.elretor.module.dialogue.chat_file_managment;

import com.elretor.message.model.MessageInfo;

class LocalFileUpdateRunnable implements Runnable {
    final FileFragment fragment;
    final MessageInfo file;

    LocalFileUpdateRunnable(FileFragment fragment, MessageInfo message) {
        this.fragment = fragment;
        this.file = message;
    }

    @Override
    public void run() {
        fragment.adapter.removeFileById(file.getMsgGuid());
        fragment.adapter.notifyDataSetChanged();
    }
}
