/*
 * Handles a tap on the whole image cell in select mode. It toggles the cell's checkbox while
 * checkEnabled allows it. At the limit, it only lets an already-selected item be unchecked, and
 * shows a toast for any other item.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.ChatMessage;
import com.elretor.util.ToastUtil;

class ImageSelectClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    final ImageGridAdapter.ViewHolder holder;
    final ChatMessage item;

    ImageSelectClickListener(ImageGridAdapter adapter, ImageGridAdapter.ViewHolder holder, ChatMessage item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    public void onClick(View v) {
        if (adapter.checkEnabled) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        } else {
            // At the limit, a message already in the cache is checked, so the toggle below
            // unchecks it. Re-enabling first keeps the rule consistent, and the check-change
            // handler then sets checkEnabled to true again for the smaller selection.
            if (adapter.cache.get(item.getMsgId()) != null) {
                adapter.checkEnabled = !adapter.checkEnabled;
                holder.checkBox.setChecked(!holder.checkBox
                        .isChecked());
            } else {
                ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_image_max_10, 0, false);
            }
        }
    }
}
