/*
 * Click handler on an image cell's checkbox that undoes an over-limit check and shows the 10-item
 * limit toast.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ImageCheckClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    final ImageGridAdapter.ViewHolder holder;

    ImageCheckClickListener(ImageGridAdapter adapter, ImageGridAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View v) {
        // A CompoundButton toggles before its click listener runs, so the check-change handler has
        // already added the item here. Unchecking it fires that handler again, which brings the
        // selection back to 10.
        if (adapter.selectedItems.size() > 10) {
            holder.checkBox.setChecked(false);
            ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_file_max_10, 0, false);
        }
    }
}
