/*
 * Runs after a checkbox tap has already toggled the box. If the selection has grown past 10, it
 * unchecks the box and shows the limit toast.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class MaxSelectionClickListener implements View.OnClickListener {
    final ChatFileAdapter adapter;
    final ChatFileAdapter.ItemViewHolder holder;

    MaxSelectionClickListener(ChatFileAdapter adapter, ChatFileAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View view) {
        if (adapter.selectedList.size() > 10) {
            // Unchecking fires CheckedChangeListener, which takes the item back out and brings the
            // count down to 10.
            holder.checkBox.setChecked(false);
            ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_file_max_10, 0, false);
        }
    }
}
