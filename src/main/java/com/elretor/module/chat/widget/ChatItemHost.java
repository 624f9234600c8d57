package com.elretor.module.chat.widget;

import com.elretor.module.chat.CancelableTask;
import com.elretor.module.chat.message.BaseChatSender;

/**
 * Row-level contract a chat list item exposes: type, position, state, height, timing.
 */
public interface ChatItemHost {
	
	public int getType();
	
	public int getPosition();
	
	public int getState();
	
	public int getHeight();
	
	public void setMode( int mode );
	
	public BaseChatSender getController();
	
	public void bind( CancelableTask task );
	
	public int getViewType();

	public long getTimeMillis();

	/** The open chat's type: 1 one-to-one, 2 group, 3 session, 6 and 7 app messages */
	public int getChatType();

	/** The open chat's id: the other user in a one-to-one chat, else the group, session or app id */
	public int getChatId();
	

}
