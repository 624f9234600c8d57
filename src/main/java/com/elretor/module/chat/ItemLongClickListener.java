package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.view.View;

/**
 * Forwards a long click with the bound position. It always returns true, so the event is consumed
 * even with no listener.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final ChatAdapter owner;
    final int position;

    ItemLongClickListener(ChatAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        if (owner.longClickListener != null) {
            owner.longClickListener.onLongClick(view, position);
        }
        return true;
    }
}
