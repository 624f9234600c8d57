/*
 * Sends the share text held by a ShareContactFilter to the contact chosen in its forward dialog
 * when the dialog's confirm view is clicked. The owner's package-private fields selected, source
 * and dialog must already be set by ShareContactFilter.getMaxRetries before the click arrives.
 */
package com.elretor.module.selectperson.actions;

import android.content.Context;
import android.view.View;

import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;

class ContactDialogClickListener implements View.OnClickListener{
	
	/**
	 * The filter that built the dialog; it is read for the target item, the text to send and the
	 * dialog to close.
	 */
	final ShareContactFilter owner;
	
	ContactDialogClickListener(ShareContactFilter outter){
		owner = outter;
	}

	@Override
	public void onClick(View v) {
		// 发送消息
		
		if(owner.selected.getObjBizType() == 1){// 单聊
			UserBaseInfo userInfo = (UserBaseInfo)owner.selected;
			SingleDialogueController chat = new SingleDialogueController(userInfo.getUid(),
					userInfo.getCid(), -1, 1, (Context) owner.activityRef.get());
			chat.onUserInfoUpdated(); // the peer's info, without which isMessageSendable refuses
			chat.setSyncEnabled(false);
			chat.sendText(owner.source);
		}else if(owner.selected.getObjBizType() == 2){// 群聊
			QGroupInfoDto groupInfo =  (QGroupInfoDto) owner.selected;
			BaseChatSender chat = new GroupDialogueController(groupInfo.getGroupId(), 2, (Context) owner.activityRef.get());
			chat.setSyncEnabled(false);
			chat.sendText(owner.source);
		}else if(owner.selected.getObjBizType() == 3){// 群聊
			SessionInfoDto groupInfo = (SessionInfoDto) owner.selected;
			BaseChatSender sender = new SessionDialogueController(groupInfo.getSessionId(), 3, (Context) owner.activityRef.get());
			sender.setSyncEnabled(false);
			sender.sendText(owner.source);
		}
		
		// Dismissal and the finish notification run after every branch, including when no type
		// matched.
		owner.dialog.dismiss();
		owner.notifySelectFinished();
	}
	
}
