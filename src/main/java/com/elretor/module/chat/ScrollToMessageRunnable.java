/*
 * Deferred task for MsgListFragment. If the fragment is still alive and has a controller, it finds
 * the message by id in the adapter's current list and passes it to the controller's addMessage. A
 * dead fragment, a missing controller or an unknown id ends the task with no effect.
 */
package com.elretor.module.chat;

class ScrollToMessageRunnable implements Runnable
{
    final MsgListFragment fragment;
    final Long        messageId;

    ScrollToMessageRunnable(MsgListFragment fragment, Long messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (!fragment.isAlive() || fragment.getController() == null) {
            return;
        }
        ChatMessage message = fragment.adapter.findMessageById(messageId);
        if (message == null) {
            return;
        }
        fragment.getController().addMessage(message);
    }
}
