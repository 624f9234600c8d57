package com.elretor.module.transaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The dashboard's list holds only its header views (figures and the time-line entry); this
 * adapter has no rows of its own, it only lets the list show the headers.
 */
class TransactionAdapter extends BaseAdapter {

    final TransActionActivity activity;

    TransactionAdapter(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
