/*
 * Keeps MsgListAdapter's list of selected messages in step with each message's checkbox while the
 * adapter is in edit mode. It shows ChatActivity's selection bar when any message is selected and
 * hides it otherwise.
 */
package com.elretor.module.chat;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MsgListAdapter owner;
    final ChatMessage checkedItem;

    CheckedChangeListener(MsgListAdapter owner, ChatMessage checkedItem) {
        this.owner = owner;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked) {
        if (owner.isEditMode()) {
            if (owner.items != null) {
                if (isChecked) {
                    // Checking a message that is already selected does not add it twice.
                    if (!owner.items.contains(checkedItem))
                        owner.items.add(checkedItem);

                } else {
                    owner.items.remove(checkedItem);
                }

                // The bar follows the list after each change, so unchecking the last selected
                // message hides it.
                if (owner.items.isEmpty()) {
                    ((ChatActivity) owner.context).hideSelectionBar();
                } else {
                    ((ChatActivity) owner.context).showSelectionBar();
                }
            }
            // In edit mode the message's pinned flag mirrors the checkbox even when the list is
            // null; outside edit mode nothing changes.
            checkedItem.setPinned(isChecked);
        }
    }
}
