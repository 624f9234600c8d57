/*
 * Wraps a bottom bar's item click listener so that each click first stores the clicked position in
 * the bar and redraws its adapter, then hands the same click on to the caller's listener.
 */
package com.elretor.view;

import android.view.View;
import android.widget.AdapterView;

class BottomBarItemClickListener implements AdapterView.OnItemClickListener {

    final BottomBar bottomBar;
    final AdapterView.OnItemClickListener listener;

    BottomBarItemClickListener(BottomBar bottomBar, AdapterView.OnItemClickListener listener) {
        this.bottomBar = bottomBar;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is stored before notifyDataSetChanged, so the adapter reads the new curPos
        // while it redraws.
        this.bottomBar.curPos = position;
        this.bottomBar.adapter.notifyDataSetChanged();
        // The wrapped listener is called last, after the bar already shows the new selection.
        this.listener.onItemClick(parent, view, position, id);
    }

}
