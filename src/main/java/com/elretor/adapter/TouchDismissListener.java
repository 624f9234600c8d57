/*
 * Closes any open remove button on each row touch, returning false so clicks still get the touch.
 */
package com.elretor.adapter;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener{
	final GroupUserAdapter owner;
	
	TouchDismissListener(GroupUserAdapter owner){
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.hideMenu();
		return false;
	}

}
