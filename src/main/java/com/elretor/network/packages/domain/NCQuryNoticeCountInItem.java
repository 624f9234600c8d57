/*
 * Holds one notice-count item: the sender's cid and uid, a guid string and a content string, each
 * string paired with a separately stored length. Nothing here reads or writes bytes. The fields
 * are filled either all at once through the six-argument constructor or one by one through
 * setters, and the length fields are never checked against the strings they accompany.
 */
package com.elretor.network.packages.domain;

public class NCQuryNoticeCountInItem {

	private int fromCid;

	private int fromUid;

	private int lengthOfSGuid;

	private String sGuid;

	private int lengthOfContent;

	private String sContent;

	public NCQuryNoticeCountInItem() {
	}

	/**
	 * The last two parameters, named for message XML, fill the content length and content fields.
	 */
	public NCQuryNoticeCountInItem(int fromCid, int fromUid,
			int lengthOfSGuid, String sGuid, int lengthOfSMsgXML, String sMsgXML)
	{
		this.fromCid = fromCid;
		this.fromUid = fromUid;
		this.lengthOfSGuid = lengthOfSGuid;
		this.sGuid = sGuid;
		this.lengthOfContent = lengthOfSMsgXML;
		this.sContent = sMsgXML;
	}

	public int getFromCid()
	{
		return fromCid;
	}

	public void setFromCid(int fromCid)
	{
		this.fromCid = fromCid;
	}

	public int getFromUid()
	{
		return fromUid;
	}

	public void setFromUid(int fromUid)
	{
		this.fromUid = fromUid;
	}

	public int getLengthOfSGuid()
	{
		return lengthOfSGuid;
	}

	public void setLengthOfSGuid(int lengthOfSGuid)
	{
		this.lengthOfSGuid = lengthOfSGuid;
	}

	public String getSGuid()
	{
		return sGuid;
	}

	public void setSGuid(String guid)
	{
		sGuid = guid;
	}

	public int getLengthOfContent()
	{
		return lengthOfContent;
	}

	public void setLengthOfContent(int lengthOfSMsgXML)
	{
		this.lengthOfContent = lengthOfSMsgXML;
	}

	public String getContent()
	{
		return sContent;
	}

	public void setContent(String sMsgXML)
	{
		this.sContent = sMsgXML;
	}

	/**
	 * Builds a one-line dump of all six fields for logging.
	 */
	public String toString()
	{
		return "fromCid: " + fromCid + " fromUid: " + fromUid
				+ "lengthOfSGuid: " + lengthOfSGuid + " sGuid: " + sGuid
				+ "lengthOfSMsgXML: " + lengthOfContent + " sMsgXML: "
				+ sContent;
	}
}
