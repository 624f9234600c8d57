/*
 * Click handler that, for chatType 2 and 3, moves the message list toward unread messages. It
 * casts the presenter to the group or session controller to get an unread index and an anchor
 * message. With no index, it reloads the messages before the anchor and scrolls to the anchor;
 * otherwise it scrolls to the index. chatPresenter must be the controller class matching chatType,
 * or the casts throw.
 */
package com.elretor.module.chat;

import android.os.Message;
import android.view.View;

import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;

import java.util.List;

/**
 * 刷新聊天信息列表
 *
 *
 */
class ChatRefreshClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatRefreshClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    if (activity.chatType == 2 || activity.chatType == 3) {
	      getAfterMsgs();
	    }
	}

    /**
     * 群聊天，加载之后的聊天消息
     */
    private void getAfterMsgs(){
        // Starts at -1, the value the branch below reads as "no unread position", which sends
        // control down the reload path.
        int index = -1;
        GroupMsgItem lastSentMsgObj = null;

        switch (activity.chatType) {
            case 2:
                index = ((GroupDialogueController) activity.chatPresenter).getFirstUnreadIndex();
                lastSentMsgObj = ((GroupDialogueController) activity.chatPresenter).getFirstUnread();
                break;

            case 3:
                index = ((SessionDialogueController) activity.chatPresenter).getUnreadPosition();
                lastSentMsgObj = ((SessionDialogueController) activity.chatPresenter).getOldestMsg();
                break;

            default:
                return;
        }

        // With no position, the list is rebuilt from messages loaded before the anchor. Handler
        // message 7 then carries the anchor's index in the new list as arg1. A null or empty
        // result leaves the list untouched.
        if (index == -1) {
            if (lastSentMsgObj != null) {
                List<ChatMessage> newMsgList = activity.chatPresenter.loadMessagesBefore(lastSentMsgObj.getMsgId(), true);

                if (newMsgList != null && !newMsgList.isEmpty()) {
                    // The list is cleared first so that the reloaded page replaces the old items
                    // instead of being appended to them.
                    activity.msgListFragment.clearList();
                    activity.msgListFragment.addItems(newMsgList);
                    activity.msgListFragment.notifyListChanged();

                    int mSelectChatMsgPos = activity.findMsgIndex(newMsgList,
                            lastSentMsgObj.getMsgId());

                    Message msg2 = Message.obtain();
                    msg2.what = 7;
                    msg2.arg1 = mSelectChatMsgPos;
                    activity.getMyUIHandler().sendMessage(msg2);
                }
            }
        } else if (index > 0) {
            Message msg2 = Message.obtain();
            msg2.what = 7;
            msg2.arg1 = index;
            activity.getMyUIHandler().sendMessage(msg2);
        }

        // Message 4 is posted on every path that gets this far, whether or not a scroll was
        // posted.
        activity.getMyUIHandler().sendEmptyMessage(4);


        MessageInfo firstMsg = null;
        GroupMsgItem firstMsgObj = null;

        // 拿到第一条消息
        switch (activity.chatType) {
            case 1:
                firstMsg = ((SingleDialogueController) activity.chatPresenter).getLastMessage();
                break;

            case 2:
                firstMsgObj = ((GroupDialogueController) activity.chatPresenter).getAnchor();
                break;

            case 3:
                firstMsgObj = ((SessionDialogueController) activity.chatPresenter).getOldestMsg();
                break;

            default:
                break;
        }

        // Message 3 is posted 300 ms later only when the first message's id equals the anchor's.
        // For example, ids 500 and 500 post it; an unset id of -1 never matches.
        if (firstMsg != null || firstMsgObj != null) {
            if (lastSentMsgObj != null) {
                long firstMsgId = -1;
                if (firstMsg != null) {
                    firstMsgId = firstMsg.getMsgId();
                }

                if (firstMsgObj != null) {
                    firstMsgId = firstMsgObj.getMsgId();
                }

                if (firstMsgId != -1 && firstMsgId == lastSentMsgObj.getMsgId()) {
                    activity.getMyUIHandler().sendEmptyMessageDelayed(3, 300);
                }
            }
        }
    }
}
