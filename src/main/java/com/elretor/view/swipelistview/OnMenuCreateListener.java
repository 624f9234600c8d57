/*
 * Called with each newly built, empty SwipeMenu so that items can be added to it before its row is
 * shown.
 */
package com.elretor.view.swipelistview;

public interface OnMenuCreateListener {
    void create(SwipeMenu menu);
}
