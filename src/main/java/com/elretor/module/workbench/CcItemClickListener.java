/*
 * Tapping a cc row opens its swipe menu at the position captured at construction; the adapter's
 * context must be the CcActivity for the cast to work.
 */
package com.elretor.module.workbench;

import android.view.View;

class CcItemClickListener implements View.OnClickListener {

    final CcActivity.CcAdapter holder;
    final int position;

    CcItemClickListener(CcActivity.CcAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CcActivity activity = (CcActivity) holder.context;
        activity.personList.openMenu(position);
    }
}
