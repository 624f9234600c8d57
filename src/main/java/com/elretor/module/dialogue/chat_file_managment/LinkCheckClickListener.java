/*
 * Click handler on a link row's checkbox that unchecks it and shows the limit toast when the
 * selection has gone past 10.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class LinkCheckClickListener implements View.OnClickListener {

    final LinkListAdapter adapter;
    final LinkListAdapter.LinkViewHolder holder;

    LinkCheckClickListener(LinkListAdapter adapter, LinkListAdapter.LinkViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View v) {
        // The checkbox toggles before this runs, so the check-change handler has already grown
        // selectedList. Only an 11th selection trips this check.
        if (adapter.selectedList.size() > 10) {
            holder.checkBox.setChecked(false);
            ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_file_max_10, 0, false);
        }
    }
}
