/*
 * Converts a list tap position to an adapter index by subtracting the list's header count, then
 * calls onItemSelected. For example, with 2 headers, position 5 becomes index 3.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLVItemClickListener2 implements AdapterView.OnItemClickListener {

    final SelectLVActivity activity;

    SelectLVItemClickListener2(SelectLVActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemSelected(view,position - activity.listView.getHeaderViewsCount(), activity.adapter);
    }
}
