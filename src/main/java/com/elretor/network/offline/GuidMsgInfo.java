/*
 * A mutable holder filled only through setters. It has no getters, so its values are read back
 * only through toString. The two length fields are stored exactly as given and are never compared
 * with the strings they accompany.
 */
package com.elretor.network.offline;

public class GuidMsgInfo
{

	private int fromCid;

	private int fromUid;

	private int lengthOfSGuid;

	private String sGuid;

	private int lengthOfSMsgXml;

	private String sMsgXml;

	public GuidMsgInfo()
	{

	}

	public void setFromCid(int fromCid)
	{
		this.fromCid = fromCid;
	}

	public void setFromUid(int fromUid)
	{
		this.fromUid = fromUid;
	}

	public void setLengthOfSGuid(int lengthOfSGuid)
	{
		this.lengthOfSGuid = lengthOfSGuid;
	}

	public void setSGuid(String sGuid)
	{
		this.sGuid = sGuid;
	}

	public void setLengthOfSMsgXml(int lengthOfSMsgXml)
	{
		this.lengthOfSMsgXml = lengthOfSMsgXml;
	}

	public void setSMsgXml(String sMsgXml)
	{
		this.sMsgXml = sMsgXml;
	}

	@Override
	public String toString()
	{
		String str = 
				"fromCid: " + fromCid
				+ " fromUid: " + fromUid
				+ "lengthOfSGuid: " + lengthOfSGuid
				+ " sGuid: " + sGuid
				+ "lengthOfSMsgXML: " + lengthOfSMsgXml
				+ " sMsgXML: " + sMsgXml;
		return str;
	}
}
