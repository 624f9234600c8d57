/*
 * Carries one row of the real-time intercom table: sender and receiver uids, function type and id,
 * chat type, session id, the audio meeting room id with the audio server address and port, a
 * timestamp and a running flag. It is a plain holder. The full constructor fills every field in
 * one step, while the no-argument constructor leaves ints at 0 and strings null for the setters to
 * fill. toString prints all twelve fields.
 */
package com.elretor.db.entity;

/**
 * 实时对讲功能表
 */
public class TimelyTalkInfo
{
	public TimelyTalkInfo()
	{
	}

	/**
	 * Arguments are assigned in the same order as the fields. Several neighbouring arguments are
	 * ints or Strings, so swapping two of them still compiles; check each call site against this
	 * order.
	 */
	public TimelyTalkInfo(int RecId, int fromuid, int touid, int functiontype, int functionid, int chattype,int sessionid,
						  String audiomeetingroomId, String audiosrvip, String audiosrvport, String timestamp, int isRunning)
	{
		this.RecId = RecId;
		this.fromuid = fromuid;
		this.touid = touid;
		this.functiontype = functiontype;
		this.functionid = functionid;
		this.chattype = chattype;
		this.sessionid = sessionid;
		this.audiomeetingroomId = audiomeetingroomId;
		this.audiosrvip = audiosrvip;
		this.audiosrvport = audiosrvport;
		this.timestamp = timestamp;
		this.isRunning = isRunning;
	}

	private int RecId;
	private int fromuid;
	private int touid;
	private int functiontype;
	private int functionid;
	private int chattype;
	private int sessionid;
	private String audiomeetingroomId;
	/**
	 * The server address, port and timestamp are kept as raw strings, so nothing here parses them
	 * or checks their format or range.
	 */
	private String audiosrvip;
	private String audiosrvport;
	private String timestamp;
	/**
	 * Stored as an int rather than a boolean, and no code here limits the values it can take.
	 */
	private int isRunning;

	/**
	 * Accessor names differ in case from the fields they wrap. For example, setFromUid writes
	 * fromuid and setAudiomeetingRoomId writes audiomeetingroomId.
	 */
	public void setRecId(int recid)
	{
		this.RecId = recid;
	}

	public int getRecId()
	{
		return this.RecId;
	}

	public void setFromUid(int fromuid)
	{
		this.fromuid = fromuid;
	}

	public int getFromUid()
	{
		return this.fromuid;
	}

	public void setToUid(int touid)
	{
		this.touid = touid;
	}

	public int getToUid()
	{
		return this.touid;
	}

	public void setFunctionType(int functiontype)
	{
		this.functiontype = functiontype;
	}

	public int getFunctionType()
	{
		return this.functiontype;
	}

	public void setFunctionId(int functionid)
	{
		this.functionid = functionid;
	}

	public int getFunctionId()
	{
		return this.functionid;
	}

	public void setChatType(int chattype)
	{
		this.chattype = chattype;
	}

	public int getChatType()
	{
		return this.chattype;
	}

	public void setSessionId(int sessionid)
	{
		this.sessionid = sessionid;
	}

	public int getSessionId()
	{
		return this.sessionid;
	}

	public void setAudiomeetingRoomId(String audiomeetingroomId)
	{
		this.audiomeetingroomId = audiomeetingroomId;
	}

	public String getAudiomeetingRoomId()
	{
		return this.audiomeetingroomId;
	}

	public void setAudioSrvIp(String audiosrvip)
	{
		this.audiosrvip = audiosrvip;
	}

	public String getAudioSrvIp()
	{
		return this.audiosrvip;
	}

	public void setAudioSrvPort(String audiosrvport)
	{
		this.audiosrvport = audiosrvport;
	}

	public String getAudioSrvPort()
	{
		return this.audiosrvport;
	}

	public void setTimeStamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getTimeStamp()
	{
		return this.timestamp;
	}

	public void setIsRunning(int isRunning)
	{
		this.isRunning = isRunning;
	}

	public int getIsRunning()
	{
		return this.isRunning;
	}

	@Override
	public String toString()
	{
		// Labels match the field names rather than the accessor names.
		return " RecId: " + RecId + " fromuid: " + fromuid + " touid: " + touid
				+ " functiontype: " + functiontype + " functionid: " + functionid
				+ " chattype: " + chattype + " sessionid: " + sessionid  + " audiomeetingroomId: " + audiomeetingroomId + " audiosrvip: "
				+ audiosrvip + " audiosrvport: " + audiosrvport + " timestamp: " + timestamp + " isRunning: " + isRunning;
	}
}
