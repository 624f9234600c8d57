/*
 * Holds one push record with the same fields as a pushcallback row and renders it as JSON through
 * toString. getJSONObject copies srvId, cid, uid, msg, difftime, pushtype, phonetype and recvtype
 * under the table's column names (srvId becomes srv_id), and leaves title and callbackurl out.
 * ImoPushDao fills these objects from cursor rows and reads them back when binding an insert.
 */
package com.elretor.push.dao.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDbItem
{

	/**
	 * Primary key of the stored row; ImoPushDao's replace and delete both match on this value.
	 */
	private long srvId;
	private String title;
	private int cid;
	private int uid;
	private String msg;
	private long difftime;
	private int pushtype;
	private String phonetype;
	private String recvtype;
	private String callbackurl;

	public long getSrvId()
	{
		return srvId;
	}

	public void setSrvId(long srvId)
	{
		this.srvId = srvId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getRecvtype()
	{
		return recvtype;
	}

	public void setRecvtype(String recvtype)
	{
		this.recvtype = recvtype;
	}

	public String getPhonetype()
	{
		return phonetype;
	}

	public void setPhonetype(String phonetype)
	{
		this.phonetype = phonetype;
	}

	public int getPushtype()
	{
		return pushtype;
	}

	public void setPushtype(int pushtype)
	{
		this.pushtype = pushtype;
	}

	public long getDifftime()
	{
		return difftime;
	}

	public void setDifftime(long difftime)
	{
		this.difftime = difftime;
	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public int getCid()
	{
		return cid;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
	}

	public String getCallbackurl()
	{
		return callbackurl;
	}

	public void setCallbackurl(String callbackurl)
	{
		this.callbackurl = callbackurl;
	}

	@Override
	public String toString()
	{
		JSONObject json = getJSONObject();
		if (json != null)
			return json.toString();
		return null;
	}

	public JSONObject getJSONObject()
	{
		JSONObject json = new JSONObject();
		// put throws only for a null key or a non-finite number, neither of which occurs here; a
		// null msg, phonetype or recvtype removes that key instead of storing a JSON null.
		try
		{
			json.put("srv_id", srvId);
			json.put("cid", cid);
			json.put("uid", uid);
			json.put("msg", msg);
			json.put("difftime", difftime);
			json.put("pushtype", pushtype);
			json.put("phonetype", phonetype);
			json.put("recvtype", recvtype);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;

	}
}
