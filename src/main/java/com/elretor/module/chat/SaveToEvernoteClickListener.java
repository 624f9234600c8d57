/*
 * Click handler that exports the selected messages to Evernote. It scans the selection for order
 * types 14, 15 or 16 and for any other type. If one of those three types is present, it shows a
 * confirm dialog whose EvernoteConfirmClickListener does the export; otherwise it exports at once.
 * Each path reports its own tracking event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig.TrackEvent;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

import java.util.List;

/**
 * 保存到印象笔记
 *
 *
 */
class SaveToEvernoteClickListener implements View.OnClickListener{
	final ChatActivity activity;

	SaveToEvernoteClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//Tracking
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(TrackEvent.msg_menu_save_evernote));

		// True when at least one selected message falls outside types 14 to 16. It is the flag
		// passed on to exportToEvernote.
		boolean isOtherOrderType = false;

		boolean isNote = false;
		List<ChatMessage> itemList = activity.msgListFragment.getSelectedItems();
		// A null or empty selection leaves both flags false, so the export runs directly with
		// false. For example, types [14, 3] set both flags and show the dialog.
		if(itemList != null && !itemList.isEmpty()) {
			for (ChatMessage msgItem : itemList) {
				int orderType = msgItem.getOrderType();
				if (orderType == 14
						|| orderType == 15
						|| orderType == 16)
					isNote = true;
				else
					isOtherOrderType = true;
			}
		}

		if(isNote) {
			ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity.mContext, activity.mContext.getResources().getString(R.string.cancel));
			dialog.setMessage(activity.mContext.getResources().getString(R.string.multi_select_note_tips));
			dialog.setConfirmText(activity.mContext.getResources().getString(R.string.ok));
			dialog.setConfirmListener(new EvernoteConfirmClickListener(SaveToEvernoteClickListener.this, dialog, isOtherOrderType));
			dialog.show();

			//Tracking
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(TrackEvent.message_long_button_more_note_save_to_evernote_prompt_message_click));
		} else {
			ChatActivity.exportToEvernote(activity,isOtherOrderType);

			//Tracking
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(TrackEvent.message_long_button_more_note_save_to_evernote_click));
		}
	}
	
}
