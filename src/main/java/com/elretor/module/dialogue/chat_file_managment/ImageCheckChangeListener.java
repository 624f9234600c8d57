/*
 * Check-state handler for one image cell. It keeps the adapter's cache of checked messages, keyed
 * by message id, in step with the checkbox. It then rebuilds selectedItems from that cache and
 * sets checkEnabled so that at most 10 items can be reported to the callback.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.widget.CompoundButton;

import com.elretor.module.chat.ChatMessage;

class ImageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ImageGridAdapter adapter;
    final ChatMessage item;

    ImageCheckChangeListener(ImageGridAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Keying by message id means checking the same message twice keeps one entry.
            // Unchecking removes it whether or not it was present.
            adapter.cache.put(item.getMsgId(), item);
        } else {
            adapter.cache.remove(item.getMsgId());
        }

        if (adapter.callback != null) {
            adapter.selectedItems.clear();
            adapter.selectedItems.addAll(adapter.cache.values());
            // Example: a 9th check gives size 9, so further checks stay allowed and the callback
            // fires. A 10th check gives size 10, which blocks further checks and still notifies.
            // An 11th gives size 11, which blocks without notifying, so the callback keeps the
            // 10-item list.
            if (adapter.selectedItems.size() < 10) {
                adapter.checkEnabled = true;
                adapter.callback.onItemsChanged(adapter.selectedItems);
            } else if (adapter.selectedItems.size() == 10) {
                adapter.checkEnabled = false;
                adapter.callback.onItemsChanged(adapter.selectedItems);
            } else {
                adapter.checkEnabled = false;
            }
        }
    }
}
