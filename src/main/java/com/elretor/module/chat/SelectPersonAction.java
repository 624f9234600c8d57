/*
 * Person-picker command for meeting invitations. createTemplateList loads users through
 * SelectTemplateCallback using mode and limit. confirmSelection checks the selection, then either
 * delivers it at once or first opens a dialog for an optional message, whose buttons call back
 * into this object. sendSelection passes the message to the work meeting manager, delivers the
 * selected list to the picker's callback, and finishes the picker activity if it is still alive.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.templus.base.UserListLoader;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.EditConfirmDialog;

import java.io.Serializable;
import java.util.List;

public class SelectPersonAction extends SelectPersonCommand3 implements Serializable
{
	private int limit = 0;
	private int mode = 0;
	private boolean sendMessageEnabled = false;
	/**
	 * Set by SendMessageClickListener just before it calls sendSelection. It stays null until that
	 * happens.
	 */
	String message;

	private boolean getSendMessageEnabled()
	{
		return sendMessageEnabled;
	}

	public void setSendMessageEnabled(boolean sendMessageEnabled)
	{
		this.sendMessageEnabled = sendMessageEnabled;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	@Override
	public List createTemplateList()
	{
		UserListLoader c = new SelectTemplateCallback(this);
		c.setListType(mode);
		// limit is passed to the loader as its session id.
		c.setSessionId(limit);
		
		return c.getUserList();
	}

	@Override
	public int confirmSelection()
	{
		// A null selectedList does nothing. An empty list only shows a toast, and only when the
		// activity is alive.
		if (selectedList != null)
		{
			if (selectedList.size() <= 0)
			{
				if (isActivityAlive())
						ToastUtil.showToastRes((Context) activityRef.get(), R.string.select_contact_first);
			}
			else
			{
				if (getSendMessageEnabled())
				{
					EditConfirmDialog dialog = new EditConfirmDialog((Context) activityRef.get(), ((Activity) activityRef.get()).getResources().getString(R.string.cancel));
					dialog.setTitle(((Activity) activityRef.get()).getResources().getString(R.string.add_one_word));
					dialog.setConfirmText(((Activity) activityRef.get()).getResources().getString(R.string.send));
					dialog.setIgnoreText(((Activity) activityRef.get()).getString(R.string.ignore));
					dialog.setHint(((Activity) activityRef.get()).getResources().getString(R.string.add_one_word_tip));
					// The optional message is limited to 20 characters.
					dialog.setMaxLength(20);
					
					dialog.setConfirmListener(new SendMessageClickListener(this, dialog));
					dialog.setCancelListener(new CancelMessageClickListener(this, dialog));
					dialog.show();
					
					((CommonSelectActivity) activityRef.get()).getUiHandler().postDelayed(new FocusInputRunnable(this, dialog), 300);
					
					IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_you_can_send_a_message_check));
				}
				else
				{
					sendSelection();
				}
			}
		}
		// Returns 0 on every branch.
		return 0;
	}
	
	final void sendSelection()
	{
		IMOApp.getInstance().getWorkMeetingManager().setInviteMessage(message);
		// The selection is delivered as a one-element array holding the selected list.
		CommonSelectActivity.selectCallback.onSelected(new Object[] { selectedList });
		
		if (isActivityAlive()){
			((CommonSelectActivity) activityRef.get()).finishSelect();
		}
	}
}
