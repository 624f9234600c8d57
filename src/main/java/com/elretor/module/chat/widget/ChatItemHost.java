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
	

}
