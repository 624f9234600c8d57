package com.elretor.view;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements android.view.View.OnTouchListener {

    final SearchBarView searchBar;

    SearchTouchListener(SearchBarView searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On finger up the text is cleared. Returning true consumes every touch, so no
        // click fires on this view.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            searchBar.searchEdit.setText("");
        }
        return true;
    }
}
