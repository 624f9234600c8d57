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
        // On finger up (action 1) the text is cleared. Returning true consumes every touch, so no
        // click fires on this view.
        if(motionevent.getAction() == 1) {
            searchBar.searchEdit.setText("");
        }
        return true;
    }
}
