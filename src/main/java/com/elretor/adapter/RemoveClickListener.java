package com.elretor.adapter;

import android.view.View;

import com.elretor.dto.UserInfoDto;

/**
 * Removes the tapped row's member; executors must confirm first through a dialog.
 */
class RemoveClickListener implements View.OnClickListener{
	final GroupUserAdapter owner;
	
	RemoveClickListener(GroupUserAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// the list row carrying the holder tag sits three levels above the button
		View rl = (View) v.getParent().getParent().getParent();
		GroupUserAdapter.GroupUserViewHolder holder = (GroupUserAdapter.GroupUserViewHolder) rl.getTag();
		// The position comes from the holder, which every bind updates to the row shown.
		UserInfoDto member = owner.getMember(holder.position);
		if(owner.isExecutor(member.getUid())){
			owner.confirmRemove(member);
		}else{
			owner.removeMember(member);
		}
	}

}
