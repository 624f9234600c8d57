/*
 * Row click handler for the selection list that opens the swipe menu at the position fixed when
 * the listener was built, reaching the list through the adapter's context.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveSelectItemClickListener implements View.OnClickListener {

    final ApproveSelectActivity.ApproveSelectAdapter holder;
    final int position;

    ApproveSelectItemClickListener(ApproveSelectActivity.ApproveSelectAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This cast fails unless the adapter's context is the ApproveSelectActivity itself.
        ApproveSelectActivity activity = (ApproveSelectActivity) holder.context;
        activity.executorList.openMenu(position);
    }
}
