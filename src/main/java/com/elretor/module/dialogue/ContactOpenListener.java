/*
 * Opens the contact detail screen for the chat partner, passing ChatInfoActivity's chat id, user
 * id and user name as the "cid", "uid" and "name" extras; it is bound as a click listener.
 */
package com.elretor.module.dialogue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.module.config.ContactDetailActivity;

/**
 * Opens the contact detail page for the chat's contact
 */
class ContactOpenListener implements View.OnClickListener{

	final ChatInfoActivity activity;
	
	ContactOpenListener(ChatInfoActivity activity) {
    	
		this.activity = activity;
    }

	@Override
    public void onClick( View v ) {
    	
        Intent intent = new Intent(activity.mContext, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // The keys must match the ones ContactDetailActivity reads from its extras bundle.
        bundle.putInt("cid", activity.chatId);
        bundle.putInt("uid", activity.userId);
        bundle.putString("name", activity.userName);
        intent.putExtras(bundle);
        activity.mContext.startActivity(intent);
    }
}
