/*
 * Deferred status update for MsgListFragment. Once the fragment is alive and has a controller, it
 * finds the message by id in the adapter at run time and hands it, with the stored position, to
 * the controller's updateMessageStatus. A dead fragment, a missing controller or an unknown id
 * makes it return without effect.
 */
package com.elretor.module.chat;

class UpdateMessageRunnable implements Runnable
{
    final MsgListFragment fragment;
    final Long        messageId;
    final Integer     position;

    UpdateMessageRunnable(MsgListFragment fragment, Long messageId, Integer position) {
        this.fragment = fragment;
        this.messageId = messageId;
        this.position = position;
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
        fragment.getController().updateMessageStatus(message, position);
    }
}
