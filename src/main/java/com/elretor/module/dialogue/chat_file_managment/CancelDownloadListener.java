/*
 * Cancels the download behind a file row's cancel button. It reports a cancel event and rebuilds
 * the transfer task key from the stored message. For chat type 1 that message is the MessageInfo's
 * text; for any other type it is the group download message. The task is cancelled only while the
 * transfer manager still reports it as downloading.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.corp.FileTransferManager;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.module.chat.MsgListItem;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtils;

class CancelDownloadListener implements ChatFileAdapter.CancelListener {
    final FileFragment fragment;

    CancelDownloadListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    public void onCancelClick(View view, int groupId, int childId,
                              Object obj) {
        MsgListItem message = (MsgListItem) obj;
        CommonConfig.TrackEvent event = null;
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(event.message_files_download_cancel_times));
        FileTransferManager dataManager = IMOApp.getInstance().getFileTransferManager();
        // The key comes from getCacheKey over the JSON form of the stored message, so it matches
        // only a task whose key was built the same way.
        String taskId = "";

        //Files in single chat
        if (message.getChatType() == 1) {
            MessageInfo info = ChatDataManager.getInstance().getMessageInfo(message.getGid(), message.getMsgId());
            if (info != null) {
                taskId = FileUtils.getCacheKey(FileUtils.toJson(info.getText()));
            }
        }
        //Group Files
        else {
            GroupMsgItem item = ChatDataManager.getInstance().getDownloadMessage(message.getGid(), message.getMsgId());
            if (item != null) {
                taskId = FileUtils.getCacheKey(FileUtils.toJson(item.getMessage()));
            }
        }

        // Finished or unknown tasks are skipped; the fragment's chat callback supplies the chat
        // key that the task belongs to.
        if (dataManager.isDownloading(taskId)) {
            dataManager.cancelTask(fragment.chatCallback.getChatKey(), taskId);
        }
    }
}
