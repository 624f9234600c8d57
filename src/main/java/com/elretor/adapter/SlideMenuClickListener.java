/*
 * Opens a row's remove button when its delete button is tapped, recording that row in the
 * adapter's lastMenuHolder.
 */
package com.elretor.adapter;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.elretor.R;

class SlideMenuClickListener implements View.OnClickListener{
	final GroupUserAdapter owner;
	
	SlideMenuClickListener(GroupUserAdapter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// the list row carrying the holder tag sits three levels above the button
		View rl = (View) v.getParent().getParent().getParent();
		GroupUserAdapter.GroupUserViewHolder holder = (GroupUserAdapter.GroupUserViewHolder) rl.getTag();
		// A tap while another remove button is open only closes that one; e.g. with row A open,
		// tapping row B closes A, and a second tap opens B.
		if (holder.deleteUserButton.getVisibility() != View.VISIBLE) {
			if (owner.lastMenuHolder != null && owner.lastMenuHolder.deleteUserButton.getVisibility() == View.VISIBLE) {
				owner.lastMenuHolder.deleteUserButton.setVisibility(View.GONE);
			} else {
				owner.lastMenuHolder = holder;
				holder.deleteUserButton.setVisibility(View.VISIBLE);
				holder.deleteUserButton.setAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.push_right_in));
			}
		}
	}

}
