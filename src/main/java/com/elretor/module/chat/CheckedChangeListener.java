package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's selection in step with the checkboxes in edit mode. Outside edit mode
 * changes are ignored.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ChatAdapter owner;
    final ChatMessage checkedItem;

    CheckedChangeListener(ChatAdapter owner, ChatMessage checkedItem) {
        this.owner = owner;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked) {
        if (owner.isEditMode()) {
            if (owner.selectedItems != null) {
                if (isChecked) {
                    // The contains check stops duplicates when the checkbox reports checked again.
                    if (!owner.selectedItems.contains(checkedItem))
                        owner.selectedItems.add(checkedItem);

                } else {
                    owner.selectedItems.remove(checkedItem);
                }

                // The selection bar is shown only while at least one item is selected.
                if (owner.selectedItems.isEmpty()) {
                    ((ChatActivity) owner.activity).hideSelectionBar();
                } else {
                    ((ChatActivity) owner.activity).showSelectionBar();
                }
            }
            // The pinned flag follows the checkbox even when selectedItems is null.
            checkedItem.setPinned(isChecked);
        }
    }
}
