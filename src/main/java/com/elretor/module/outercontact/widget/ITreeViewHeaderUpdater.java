package com.elretor.module.outercontact.widget;

import android.view.View;

/***
 * Abstract interface which the TreeView use to update and
 * react to user click on Tree View's widget.
 * 带有悬浮样式的listview 需要实现的接口
 */
public interface ITreeViewHeaderUpdater
{
    /**
     * The values are not in visibility order: partial is 2 and full is 1. Compare against the
     * constants, never by magnitude.
     */
    int STATE_GONE          = 0;
    int STATE_VISIBLE_PART  = 2;
    int STATE_VISIBLE_ALL   = 1;

    /**
     * Updates the header view for the given position and visibility state
     */
    void updateHeader(View currentView,
                      int currentGroup, int currentChild,
                      int visibilityStatus);
    /**
     * Called when element in view was clicked
     */
    void onHeaderClick(int groupPosition,
                       int childPosition);

    int getHeaderClickStatus(int groupPosition);

    /**
     * Return view state based on current state for
     * all the tree view
     */
    int getHeaderState(int groupPosition, int childPosition);

}
