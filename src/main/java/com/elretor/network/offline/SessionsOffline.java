/*
 * A mutable record of one offline session notice. msgType, querySessionId and sessionName have
 * setters but no getter, so they are visible only through toString. getSessionid and getMsg_id
 * return the same fields as getSessionId and getMsgId.
 */
package com.elretor.network.offline;

public class SessionsOffline
{

	private int msgId;

	private int msgType;

	private int cid;

	private int uid;

	private int sessionId;

	private int querySessionId;

	private String sessionName;

	private String text;

	public int getMsgId()
	{
		return msgId;
	}

	public void setMsgId(int msgId)
	{
		this.msgId = msgId;
	}


	public void setSessionName(String sessionName)
	{
		this.sessionName = sessionName;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public int getCid()
	{
		return cid;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public int getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(int sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setQuerySessionId(int querySessionId)
	{
		this.querySessionId = querySessionId;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		// Labels use underscore names such as msg_id and query_sessionid instead of the field
		// names.
		StringBuilder builder = new StringBuilder();
		builder.append("SessionsOffline [");
		builder.append("msg_id=");
		builder.append(msgId);
		builder.append(", ");

		builder.append("msgType=");
		builder.append(msgType);
		builder.append(", ");
		
		builder.append("cid=");
		builder.append(cid);
		builder.append(", ");
		
		builder.append("uid=");
		builder.append(uid);
		builder.append(", ");
		
		builder.append("sessionid=");
		builder.append(sessionId);
		builder.append(", ");
		
		builder.append("query_sessionid=");
		builder.append(querySessionId);
		builder.append(", ");
		
		builder.append("session_name=");
		builder.append(sessionName);
		builder.append(", ");
		
		builder.append("text=");
		builder.append(text);
		builder.append("]");

		return builder.toString();
	}

	/**
	 * Returns the same value as getSessionId.
	 */
	public int getSessionid()
	{
		return sessionId;
	}

	/**
	 * Returns the same value as getMsgId.
	 */
	public int getMsg_id()
	{
		return msgId;
	}
}
