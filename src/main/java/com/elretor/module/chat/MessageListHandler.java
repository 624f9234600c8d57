/*
 * Applies message-list updates to MsgListFragment on the handler's thread. What 0 appends the
 * ChatMessage carried in obj, redraws the list and scrolls to the last row; what 1 only redraws. A
 * fragment that is being removed is left untouched.
 */
package com.elretor.module.chat;

import android.os.Handler;
import android.os.Message;

class MessageListHandler extends Handler
{
    final MsgListFragment fragment;

    MessageListHandler(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.isRemoving()) {
            return;
        }
        switch (msg.what) {
            case 0:
                if (fragment.adapter != null && !fragment.isRemoving()) {
                    fragment.adapter.addMessage((ChatMessage) msg.obj);
                    fragment.adapter.notifyDataSetChanged();
                    // The last index is the row just appended, so the list follows new messages.
                    fragment.listView.setSelection(fragment.adapter.getCount() - 1);

                    if (fragment.adapter.getCount() > 0) {
                        ChatMessage lastMsg = fragment.adapter.getMessageAt(fragment.adapter.getCount() - 1);
                        // Only when the newly last row is such a message does the fragment refresh
                        // its image item; every other type skips this step.
                        if (lastMsg != null && lastMsg.getMsgType() == 13 && lastMsg.getDirection() == 1
                                && lastMsg.getImgMsg() != null) { // received image
                            fragment.refreshImageItem(lastMsg);
                        }
                    }
                }
                break;
            case 1:
                if (fragment.adapter != null && !fragment.isRemoving()) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
