package com.elretor.view;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements android.view.View.OnTouchListener {

    final SearchBarView searchBar;

    SearchTouchListener(SearchBarView searchbarview) {
        searchBar = searchbarview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // On finger up the text is cleared. Returning true consumes every touch, so no
        // click fires on this view.
        if(motionevent.getAction() == MotionEvent.ACTION_UP) {
            searchBar.searchEdit.setText("");
        }
        return true;
    }
}
