/*
 * Runnable that, while the message list fragment is still attached, refreshes the title bar
 * through the presenter and then calls onRefreshComplete on the list.
 */
package com.elretor.module.chat;

class ChatListRefreshTask implements Runnable {

    final ChatActivity activity;

    ChatListRefreshTask(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void run() {
      if (activity.isFinishing() || activity.msgListFragment == null || activity.msgListFragment.isRemoving()) {
        return;
      }

      activity.chatPresenter.getTitleText(activity.mTitleBar, activity.goneView); // shows or hides the settings button by the group's status
      activity.msgListFragment.onRefreshComplete();
    }
  }
