/*
 * Forwards each touch event to the fragment's touchListener when one is set. It always returns
 * false, so the touched view still handles the event itself.
 */
package com.elretor.templus.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class FragmentTouchListener implements View.OnTouchListener {

    final IMMessgeFragment fragment;

    FragmentTouchListener(IMMessgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(fragment.touchListener != null){
            fragment.touchListener.onTouch(v, event);
        }
        return false;
    }

}
