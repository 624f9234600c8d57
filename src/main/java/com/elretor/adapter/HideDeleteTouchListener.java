/*
 * Touch handler set on every member row: it hides any slid-in remove button and returns false, so
 * the touch still reaches the row's normal handling.
 */
package com.elretor.adapter;

import android.view.MotionEvent;
import android.view.View;

class HideDeleteTouchListener implements View.OnTouchListener {
    final GroupMemberAdapter adapter;

    HideDeleteTouchListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.hideDeleteButton();
        return false;
    }

}
