/*
 * Item click handler for the picker: it marks the tapped row as selected and returns that row's
 * text and position to the caller with RESULT_OK. It then releases the stored list and closes the
 * screen.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.corp.ObjectStore;

class CorpSelectItemClickListener implements AdapterView.OnItemClickListener {
    final CorpSelectItemActivity activity;

    CorpSelectItemClickListener(CorpSelectItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CorpSelectItemActivity.ItemAdapter adapter = (CorpSelectItemActivity.ItemAdapter) this.activity.listView.getAdapter();
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        Intent data = new Intent();
        // The caller gets both the row text under "result" and the zero-based position under
        // "index".
        data.putExtra("result", adapter.getItemText(position));
        data.putExtra("index", position);
        this.activity.setResult(Activity.RESULT_OK, data);
        // The entry is removed before finish, so the shared store does not keep the array once the
        // picker is gone.
        ObjectStore.getInstance().remove(this.activity.dataId);
        this.activity.finish();
    }
}
