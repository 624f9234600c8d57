/*
 * Holds a notice that users joined a session. The session id is the first int of the body, read by
 * its field initializer after the super constructor.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserId;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NoticeUserJoinSession extends CommonInPacket{
	/**
	 * The getters return these list objects themselves, so callers share them with the packet.
	 */
	private List<CUserId> listIds = new ArrayList<CUserId>();
	private List<Integer> listStatus = new ArrayList<Integer>();
	private int sessionId = body.getInt();
	private int num = 0;

	public NoticeUserJoinSession(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
	}
	
	public int getNum()
	{
		return num;
	}
	
	public int getSessionId()
	{
		return sessionId;
	}
	
	public List<CUserId> getCidUids()
	{
		return listIds;
	}
	
	public List<Integer> getStatus()
	{
		return listStatus;
	}
	
}
