/*
 * Runnable that asks a HorizontalListView for a new layout pass when run, so the request can be
 * posted to run later.
 */
package com.elretor.module.selectperson.view;

class HorizontalListLayoutRunnable implements Runnable
{
    final HorizontalListView listView;
    
    HorizontalListLayoutRunnable(final HorizontalListView anListView){
        listView = anListView;
    }
    
    @Override
    public void run()
    {
        listView.requestLayout();
    }
    
}
