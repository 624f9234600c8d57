/*
 * Declares a collection of TMessageInfo entries: counting, adding, removing, listing, clearing,
 * refreshing, and finding one by its client id.
 */
package com.elretor.templus.ui;

import com.elretor.templus.entity.TMessageInfo;

import java.util.List;

public interface IMessage {
	public int getCount();
	
	public void add(TMessageInfo msg);
	
	public void addAll(List<TMessageInfo> msgs);
	
	public boolean remove(TMessageInfo msg);
	
	public boolean isEmpty();
	
	public List<TMessageInfo> getAllMessage();
	
	public void clear();
	
	public void refresh();
	
	public TMessageInfo findMessageByClientId(long clientId);
}
