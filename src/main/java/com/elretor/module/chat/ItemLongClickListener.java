/*
 * Forwards a long click on a message row to MsgListAdapter's longClickListener, together with the
 * row position fixed when this listener was built.
 */
package com.elretor.module.chat;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final MsgListAdapter owner;
    final int position;

    ItemLongClickListener(MsgListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        if (owner.longClickListener != null) {
            owner.longClickListener.onLongClick(view, position);
        }
        // Returning true consumes the long click even when no listener is set.
        return true;
    }
}
