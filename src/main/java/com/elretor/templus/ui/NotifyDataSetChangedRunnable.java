/*
 * Runnable that the attachments adapter posts to its handler after a pending thumbnail download
 * reports back, refreshing the list on that thread.
 */
package com.elretor.templus.ui;

class NotifyDataSetChangedRunnable implements Runnable
{
    final TaskAttachmentsAdapter adapter;

    NotifyDataSetChangedRunnable(TaskAttachmentsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.notifyDataSetChanged();
    }
}
