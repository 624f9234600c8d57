/*
 * Check-state handler for one link row. It mirrors the image version: it keeps selectedMap keyed
 * by message id, rebuilds selectedList from it and sets canSelectMore, so that the selection
 * listener hears about at most 10 links.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.widget.CompoundButton;

import com.elretor.module.chat.ChatMessage;

class LinkCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final LinkListAdapter adapter;
    final ChatMessage item;

    LinkCheckChangeListener(LinkListAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Using the message id as key keeps duplicates out of the selection. Removing an id
            // that is absent is harmless.
            adapter.selectedMap.put(item.getMsgId(), item);
        } else {
            adapter.selectedMap.remove(item.getMsgId());
        }

        if (adapter.selectionListener != null) {
            adapter.selectedList.clear();
            adapter.selectedList.addAll(adapter.selectedMap.values());
            // Example: with 10 links checked, a new check makes the size 11, which sets
            // canSelectMore false without notifying. LinkCheckClickListener then unchecks that
            // box, and the resulting change brings the size back to 10 and notifies again.
            if (adapter.selectedList.size() < 10) {
                adapter.canSelectMore = true;
                adapter.selectionListener.onLinkSelectionChanged(adapter.selectedList);
            } else if (adapter.selectedList.size() == 10) {
                adapter.canSelectMore = false;
                adapter.selectionListener.onLinkSelectionChanged(adapter.selectedList);
            } else {
                adapter.canSelectMore = false;
            }
        }
    }
}
