/*
 * Touch listener that passes every event to the list view's gestureDetector field and returns that
 * detector's result as whether the event was consumed.
 */
package com.elretor.module.selectperson.view;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListTouchListener implements View.OnTouchListener
{
    final HorizontalListView listView;
    
    HorizontalListTouchListener(final HorizontalListView anListView){
        listView = anListView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return listView.gestureDetector.onTouchEvent(event);
    }
}
