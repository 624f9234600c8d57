/*
 * Runnable that onJoinGroup posts after a join succeeds. It either opens the joined session's chat
 * and closes the join screen, or it marks the group as added in place.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.view.View;

import com.elretor.module.chat.ChatActivity;

class QrJoinSuccessTask implements Runnable {
	
	final QrJoinGroupCallback parent;
	final int status;
	final int sessionId;
	
	QrJoinSuccessTask(QrJoinGroupCallback parent, int status, int sessionId) {
		this.parent = parent;
		this.status = status;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		// status 2 opens the session chat directly
		if(status == 2){
			Intent intent = new Intent(parent.activity.mContext, ChatActivity.class);
			intent.putExtra("chatType", 3);
			intent.putExtra("session_id",sessionId);
			parent.activity.startActivity(intent);
			// Finishing after startActivity takes the join screen off the back stack, so Back from
			// the chat does not return here.
			parent.activity.finish();
		}else{
			// Any other status, such as 1, keeps this screen open and replaces the join button
			// with the added-group text, so the button cannot be tapped again.
			parent.activity.addGroupTextView.setVisibility(View.VISIBLE);
			parent.activity.joinButton.setVisibility(View.GONE);
		}
	}

}
