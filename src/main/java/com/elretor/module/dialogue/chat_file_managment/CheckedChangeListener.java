/*
 * Keeps the adapter's selection in step with one row's checkbox. A check adds the message to
 * selectedMap under its id and an uncheck removes it. selectedList is then rebuilt and canSelect
 * recomputed. Below 10 items, selection stays open and the listener is told; at exactly 10,
 * selection closes and the listener is told; above 10, selection closes and the listener is not
 * told.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.widget.CompoundButton;

import com.elretor.module.chat.MsgListItem;

class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ChatFileAdapter adapter;
    final MsgListItem message;

    CheckedChangeListener(ChatFileAdapter adapter, MsgListItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            adapter.selectedMap.put(message.getMsgId(), message);
        } else if (adapter.selectedMap.get(message.getMsgId()) != null) {
            adapter.selectedMap.remove(Long.valueOf(message.getMsgId()));
        }
        // Without a selection listener only selectedMap is updated, and canSelect is left as it
        // was.
        if (adapter.selectionListener != null) {
            adapter.selectedList.clear();
            adapter.selectedList.addAll(adapter.selectedMap.values());
            // A box tapped directly can reach 11, since toggling fires this before the click
            // handler runs. MaxSelectionClickListener then unchecks it, which runs this again at
            // 10 and reports.
            if (adapter.selectedList.size() < 10) {
                adapter.canSelect = true;
                adapter.selectionListener.onSelectionChanged(adapter.selectedList);
            } else if (adapter.selectedMap.size() == 10) {
                adapter.canSelect = false;
                adapter.selectionListener.onSelectionChanged(adapter.selectedList);
            } else {
                adapter.canSelect = false;
            }
        }
    }
}
