/*
 * Handles the load-more button in one of two ways. With unread messages, the list is loaded around
 * the first unread one, and its position goes to the UI handler as what 7 after 200 ms. Otherwise
 * an anchor is chosen by chat type, the messages before it replace the list, and the anchor's
 * index is sent at once. Both ways dismiss the unread popup and set finishedLoading.
 */
package com.elretor.module.chat;

import android.os.Message;
import android.view.View;

import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;

import java.util.List;

/**
 * Click listener for load more button in ChatActivity.
 */
class LoadMoreClickListener implements View.OnClickListener {
    final ChatActivity activity;

    LoadMoreClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.chatPresenter.getUnreadCount() > 0) {
            List unreadList = activity.chatPresenter.getMsgList();
            // The first unread row is adapter index size - unread; the pull header takes list position 0
            int firstUnread = unreadList.size() - activity.chatPresenter.getUnreadCount() + 1;
            // For example, 50 listed messages with 5 unread give firstUnread 50 - 5 + 1 = 46.
            activity.msgListFragment.loadAround(unreadList,
                    firstUnread);
            activity.msgListFragment.notifyDataChanged();
            Message message = new Message();
            message.what = 7;
            message.arg1 = firstUnread;
            // The same position is delivered 200 ms later, after notifyDataChanged above has been
            // called.
            activity.getMyUIHandler().sendMessageDelayed(message, 200L);
            activity.dismissUnreadPop();
            activity.finishedLoading = true;
            return;
        }
        MessageInfo selectedMessage = null;
        GroupMsgItem selectedGroup = null;
        long targetClientMsgId = -1;
        long loaderInitialClientMsgId = -1;
        List initialMessages = null;
        // Each case casts the presenter to that chat type's controller. Any other chat type leaves
        // both anchors null, so only the popup is dismissed.
        switch (activity.chatType) {
            case 1:
                selectedMessage = ((SingleDialogueController) activity.chatPresenter).getLastMessage();
                break;
            case 2:
                selectedGroup = ((GroupDialogueController) activity.chatPresenter).getFirstUnread();
                break;
            case 3:
                selectedGroup = ((SessionDialogueController) activity.chatPresenter).getLatestMsg();
                break;
        }
        if (selectedMessage != null || selectedGroup != null) {
            // Starts from -1 and is then replaced by the client id of the one anchor that was
            // found.
            targetClientMsgId = loaderInitialClientMsgId;
            if (selectedMessage != null) {
                targetClientMsgId = selectedMessage.getClientMsgId();
            }
            if (selectedGroup != null) {
                targetClientMsgId = selectedGroup.getClientMsgId();
            }
            initialMessages = activity.chatPresenter.loadMessagesBefore(targetClientMsgId, true);
            // A null or empty result leaves the current list as it is and sends no position.
            if (initialMessages != null && !initialMessages.isEmpty()) {
                activity.msgListFragment.clearMessages();
                activity.msgListFragment.setMessages(initialMessages);
                activity.msgListFragment.notifyDataChanged();
                int msgIndex = activity.findMsgIndex(initialMessages, targetClientMsgId);
                Message msg = Message.obtain();
                msg.what = 7;
                msg.arg1 = msgIndex;
                activity.getMyUIHandler().sendMessage(msg);
            }
        }
        activity.dismissUnreadPop();
        activity.finishedLoading = true;
    }
}
