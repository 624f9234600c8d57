/*
 * Opens the photo viewer for a tapped image message, passing the fragment's chat callback and a
 * key derived from the chat type.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.net.Uri;
import android.view.View;

import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.PhotoScrollActivity;

import java.io.File;

class ImageItemClickListener implements FileGroupAdapter.OnItemClickListener {
    final ImageFragment fragment;

    ImageItemClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view, int position, Object object) {
        ChatMessage msg = ((ChatMessage) object);

        File file = new File(msg.getImgMsg().getFilePath());
        // Only a regular file on disk is opened; taps on messages whose file is missing do
        // nothing.
        if (file != null && file.isFile()) {
            // The chat type is placed in the high 32 bits, for example type 3 gives 12884901888;
            // types 2, 3 and 7 set hasHi.
            long mkey = (long) msg.getChatType() << 32;
            boolean hasHi = msg.getChatType() == 2 || msg.getChatType() == 3 || msg.getChatType() == 7;
            PhotoScrollActivity.launch(fragment.context, fragment.chatCallback, Uri.fromFile(file), msg, mkey, hasHi);
        }
    }
}
