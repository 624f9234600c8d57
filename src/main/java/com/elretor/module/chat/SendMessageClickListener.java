/*
 * Send button of the optional-message dialog. It closes the dialog, stores the dialog's text as
 * the invite message and calls sendSelection, so the message reaches the work meeting manager
 * before the selection is delivered. It then reports a tracking event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.EditConfirmDialog;

class SendMessageClickListener implements View.OnClickListener {
	
	final SelectPersonAction outer;
	final EditConfirmDialog dialog;
	
	SendMessageClickListener(SelectPersonAction outer, EditConfirmDialog dialog){
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		outer.message = dialog.getInputText();
		outer.sendSelection();
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_you_can_send_a_message_send_click));
	}
}
