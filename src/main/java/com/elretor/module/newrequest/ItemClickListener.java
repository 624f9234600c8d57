/*
 * Opens the detail screen for one request row when its message area is tapped, leaving the choice
 * of screen to the adapter.
 */
package com.elretor.module.newrequest;

import android.view.View;

import com.elretor.db.entity.ActionMsg;

class ItemClickListener implements View.OnClickListener {
    final RequestAdapter adapter;
    final ActionMsg request;

    ItemClickListener(RequestAdapter adapter, ActionMsg request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        adapter.openRequestDetail(request);
    }
}
