/*
 * Relays adapter notifications to a HorizontalListView by writing its package-visible flags,
 * resetting touch state and asking it to redraw and lay out again.
 */
package com.elretor.module.selectperson.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver
{
    final HorizontalListView listView;
    
    HorizontalListDataObserver(final HorizontalListView anListView){
        listView = anListView;
    }
    
    @Override
    public void onChanged()
    {
        listView.dataChanged = true;
        listView.dataRequestPending = false;
        listView.resetTouchState();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated()
    {
        listView.dataRequestPending = false;
        listView.resetTouchState();
        // Unlike onChanged, invalidation leaves dataChanged alone and calls reset on the list
        // instead.
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
    
}
