/*
 * Runs the action picked from a message's long-press menu. The item string chooses the branch:
 * forward, delete, copy, recall, task, share, convert or more. Each branch delegates to
 * MsgListAdapter or to the ChatActivity that is the adapter's context, and reports a client_event
 * name. canDownload and the holder are fixed when the menu is built and are used only by the task
 * branch, which handles audio when canDownload is set and otherwise opens a file preview. An item
 * string not listed here does nothing.
 */
package com.elretor.module.chat;

import android.content.DialogInterface;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileUtils;
import com.elretor.util.ToastUtil;
import com.elretor.util.dialog.DialogStringSelectListener;

import java.io.File;
import java.util.ArrayList;

class MessageMenuItemListener implements DialogStringSelectListener
{
    final MsgListAdapter         adapter;
    final ChatMessage      message;
    final boolean          canDownload;
    final MsgListAdapter.BaseViewHolder callback;

    MessageMenuItemListener(MsgListAdapter adapter, ChatMessage message, boolean canDownload, MsgListAdapter.BaseViewHolder callback) {
        this.adapter = adapter;
        this.message = message;
        this.canDownload = canDownload;
        this.callback = callback;
    }

    @Override
    public void onItemSelected(DialogInterface dialog, int index, String item) {
        // Forward and delete report a separate news event when the message type is 20, and the
        // generic menu event for any other type.
        if ("forWard".equals(item)) {
            adapter.forwardMessage(message);
            if (message.getMsgType() == 20) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.news_msg_forward));
            } else {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu_transmit));
            }
        } else if ("delete".equals(item)) {
            if (message.getMsgType() == 20) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.news_msg_delete));
            } else {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu_delete));
            }
            // The adapter deletes the message first and the list redraws right after, so the row
            // disappears within the same tap.
            adapter.deleteMessage(message);
            adapter.notifyDataSetChanged();
        } else if ("copy".equals(item)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu_copy));
            adapter.copyMessage(message);
        } else if ("recall".equals(item)) {
            boolean ifExpired;
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu_recall));
            // The message date and time are joined with a single space into one timestamp string,
            // which AppUtils checks against the recall time limit.
            ifExpired = AppUtils.isTimeExpired(message.getDate() + " " + message.getTime());
            // A recall needs both a connection and an unexpired message. Connected and in time
            // sends it through ChatActivity.sendChatMessage. Connected but expired shows the
            // timeout dialog. Offline shows the wrong_net toast whatever the message's age.
            if (ConnectionChangeReceiver.isConnected(adapter.context)) {
                if (!ifExpired) {
                    ((ChatActivity) adapter.context).sendChatMessage(message);
                } else {
                    DialogUtils.showSureDialog(adapter.context, adapter.context.getResources().getString(R.string.recall_msg_timeout_toast));
                }
            } else {
                ToastUtil.showCustomToastView(adapter.context, adapter.context.getResources().getString(R.string.err),
                        adapter.context.getResources().getString(R.string.wrong_net), 0, false);
            }
        } else if ("task".equals(item)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.task_create_by_msgview_menu));
            // Status 6 shows the download-failed toast and downloads again, and status 5 only
            // reports that a download is running. Any other status plays the local file, or starts
            // a download when the file is missing.
            if (canDownload) {
                // audio message: download it first when missing or failed, else play it
                if (message.getStatus() == 6) {
                    ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.audio_is_dowloadFail, 0, false);
                    // The cast requires callback to be an AudioViewHolder whenever canDownload is
                    // true.
                    adapter.downloadAudio((MsgListAdapter.AudioViewHolder) callback, message);
                } else if (message.getStatus() == 5) {
                    ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.audio_is_dowloading, 0, false);
                } else {
                    String localPath = message.getAudioMsg().getFilePath();
                    if (!new File(localPath).exists()) {
                        adapter.downloadAudio((MsgListAdapter.AudioViewHolder) callback, message);
                        ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.audio_noexists_loading, 0, false);
                    } else {
                        long clickTime = message.getSrvTime();
                        try {
                            clickTime = AppUtils.parseDateTime(message.getDate() + " " + message.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.playAudio((MsgListAdapter.AudioViewHolder) callback, message, false);
                    }
                }
            } else {
                String localfile = FileUtils.getLocalFilePath(message.getMsgJson(), adapter.context);
                // Without canDownload, the adapter opens a file preview for the message instead.
                adapter.openFilePreview(message);
            }
        } else if ("share".equals(item)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu_share));
            ((ChatActivity)adapter.context).shareMessage(message);
        } else if ("convert".equals(item)) {
            // The server time is the fallback; a successful parse of the date and time replaces
            // it, and a parse failure is only logged.
            long clickTime = message.getSrvTime();
            try {
                clickTime = AppUtils.parseDateTime(message.getDate() + " " + message.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ChatActivity)adapter.context).openConvertAudio(
                    message.getCid(), message.getUid(), message.getAudioMsg().getKey(),
                    message.getMsgId(), NetworkConstants.uid, message.getAudioMsg().getFilePath(),
                    message.getAudioMsg().getFileSize(), clickTime);
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.long_press_message_choose_voice_change_to_words_click));
        } else if ("more".equals(item)) {
            // "More" enters multi-select. The selection list is created if needed and cleared,
            // then holds only this message, which is marked pinned; after that ChatActivity shows
            // the selection mode and the list redraws.
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            adapter.items.clear();
            adapter.setSelectionMode(true);
            message.setPinned(true);
            adapter.items.add(message);
            ((ChatActivity) adapter.context).showSelectionMode();
            adapter.notifyDataSetChanged();
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.message_long_button_more_click));
        }
    }
}
