/*
 * Holds one schedule-change notification and builds it from a server JSON object: the operator's
 * ids and name, the title, the start, end and event times, the operation type, a full-day flag, a
 * read flag and a list of users without authorization. fromJson packs the value of EngineConst.uId
 * into the high 32 bits of scheduleId and the reminder id into the low 32 bits, and
 * getScheduleSrvId recovers the low part. The no-auth users are kept twice: as parsed CUserId
 * objects and as the raw JSON text.
 */
package com.elretor.module.schedule;

import com.elretor.base.CUserId;
import com.elretor.common.CommonConst;
import com.elretor.network.net.EngineConst;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleNofitication 
{
	/**
	 * fromJson never sets this, so it stays 0 unless setId is called.
	 */
	private long id;
	private int uid;
	private int cid;
	private long scheduleId;
	private String username;
	private String noticeTitle;
	private String scheduleInfo;
	private long time;
	private long startTime;
	private long endTime;
	private int opera;
	private boolean bIsFullDay = false;
	/**
	 * Stays null until a non-empty array is parsed or a list is set, so callers must allow for
	 * null.
	 */
	private ArrayList<CUserId> lsNoAuthUsers = null;
	/**
	 * Left empty by fromJson unless noAuthList has at least one entry.
	 */
	private String m_sNoAuthJson = "";
	private int readFlag = 0; //阅读标识,0未阅读,1已阅读
	
	public long getId() 
	{
		return id;
	}
	
	public void setId(long id) 
	{
		this.id = id;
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
	
	public long getScheduleId()
	{
		return scheduleId;
	}
	
	public void setScheduleId(long scheduleId)
	{
		this.scheduleId = scheduleId;
	}
	
	/**
	 * Undoes the packing in fromJson: with uId 5 and reminder id 42, scheduleId is 21474836522,
	 * and masking returns 42.
	 */
	public long getScheduleSrvId()
	{
		// the server id is kept in the low 32 bits
		long srvId = 0x00000000FFFFFFFFL;
		return scheduleId & srvId;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String getNoticeTitle() 
	{
		return noticeTitle;
	}
	
	public void setNoticeTitle(String noticeTitle) 
	{
		this.noticeTitle = noticeTitle;
	}
	
	public String getScheduleInfo()
	{
		return scheduleInfo;
	}
	
	public void setScheduleInfo(String scheduleInfo)
	{
		this.scheduleInfo = scheduleInfo;
	}
	
	public long getTime() 
	{
		return time;
	}	
	
	public void setTime(long time)
	{
		this.time = time;
	}
	
	public long getStartTime() 
	{
		return startTime;
	}	
	
	public void setStartTime(long time)
	{
		this.startTime = time;
	}
	
	public long getEndTime() 
	{
		return endTime;
	}
	
	public void setEndTime(long time)
	{
		this.endTime = time;
	}
	
	public int getOpera()
	{
		return opera;
	}
	
	public void setOpera(int opera)
	{
		this.opera = opera;	
	}
	public String getNoAuthJson()
	{
		return m_sNoAuthJson;
	}
	public void setNoAuthJson(String sNoAuthJson)
	{
		m_sNoAuthJson = sNoAuthJson;
	}
	public ArrayList<CUserId> getNoAuthUsers()
	{
		return lsNoAuthUsers;
	}
	
	public void setNoAuthUsers(ArrayList<CUserId> alsNoAuthUsers)
	{
		lsNoAuthUsers = alsNoAuthUsers;
	}
	/**
	 * sUsers must be non-null because isEmpty runs outside the try; an empty string leaves the
	 * current list untouched, and a parse error is printed and swallowed.
	 */
	public void setNoAuthUserList(String sUsers)
	{
		if(!sUsers.isEmpty())
		{
			try
			{
				JSONArray jsnArray = new JSONArray(sUsers);
				setNoAuthUserList(jsnArray);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null or empty array keeps the previous list. If any element lacks an integer cid or uid,
	 * the exception stops the loop before the new list is stored, so the earlier list survives.
	 */
	public void setNoAuthUserList(JSONArray jsnArray)
	{
		try 
		{
			if(jsnArray != null && jsnArray.length() > 0)
			{	
				ArrayList<CUserId> lsNoAuth = new ArrayList<CUserId>();
				for(int i = 0; i < jsnArray.length(); i++)
				{
					JSONObject jsUser = jsnArray.getJSONObject(i);
					CUserId Uid = new CUserId();				
					Uid.setCid(jsUser.getInt("cid"));			
					Uid.setUid(jsUser.getInt("uid"));				
					lsNoAuth.add(Uid);
				}			
				this.setNoAuthUsers(lsNoAuth);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public int getReadFlag()
	{
		return readFlag;
	}
	public void setReadFlag(int nReadFlag)
	{
		readFlag = nReadFlag;
	}
	
	public boolean isFullDay()
	{
		return bIsFullDay;
	}
	
	public void setIsFullDay(boolean bFullDay)
	{
		bIsFullDay = bFullDay;
	}
	/**
	 * convert from JSON object to schedule notification object
	 */
	public static ScheduleNofitication fromJson(JSONObject jobj)
	{
		ScheduleNofitication oRet = null;	
		try 
		{
			// getString throws when a key is missing, so every key read here is required; the
			// catch below then makes the method return null.
			String sScheduleId = jobj.getString("reminderId");
			String sCid = jobj.getString("operatorCid");
			String sUid = jobj.getString("operatorUid");
			String sName = jobj.getString("operatorName");
			String sTitle = jobj.getString("title");
			// URLDecoder also turns '+' into a space, so "a+b" becomes "a b".
			sTitle = URLDecoder.decode(sTitle, "utf-8");
			String sStartTime = jobj.getString("startTime");
			String sEndTime = jobj.getString("endTime");
			String sOpt = jobj.getString("operator");
			String sTt = jobj.getString("timestamp");
			jobj.getString("remark");
			String sFullDay = null;
			if(jobj.has("isFullDay"))
			{
				sFullDay = jobj.getString("isFullDay");
			}
			JSONArray noAuth;
			if(null != sScheduleId && null != sCid && null != sUid)
			{
				oRet = new ScheduleNofitication();
				// The cast to long happens before the shift so the shift uses 64 bits. With uId 5
				// and reminderId "42", the result is 5·2^32 + 42 = 21474836522.
				long lId = ((long)EngineConst.uId << 32) | Long.valueOf(sScheduleId);
				oRet.setScheduleId(lId);
				// A non-numeric id, time or flag throws NumberFormatException, which the catch
				// below turns into a null result.
				oRet.setCid(Integer.valueOf(sCid));
				oRet.setUid(Integer.valueOf(sUid));
				oRet.setUsername(sName);
				oRet.setNoticeTitle(sTitle);
				oRet.setStartTime(Long.valueOf(sStartTime));
				oRet.setEndTime(Long.valueOf(sEndTime));
				oRet.setTime(Long.valueOf(sTt));
				oRet.setOpera(CommonConst.ScheduleOpType.fromString(sOpt));
				// An absent isFullDay counts as "0". Only the value 1 marks the notification
				// full-day, so "2" gives false.
				if(sFullDay == null)
				{
					sFullDay = "0";
				}
				oRet.setIsFullDay(Integer.valueOf(sFullDay) == 1);
				// optJSONArray yields null when the key is missing or not an array; the parsed
				// list and the raw JSON are stored only for a non-empty array.
				noAuth = jobj.optJSONArray("noAuthList");
				if(null != noAuth && noAuth.length() > 0)
				{
					oRet.setNoAuthUserList(noAuth);
					oRet.setNoAuthJson(noAuth.toString());
				}
					
			}
		} catch (Exception e) 
		{
			// Any failure discards the partly built object, so callers get either a fully filled
			// notification or null.
			e.printStackTrace();
			oRet = null;
		}
		return oRet;
	}

	/**
	 * Mixes the same fields that equals compares, and leaves out the full-day flag, read flag and
	 * no-auth data; each long is folded by XOR of its high and low halves.
	 */
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + cid;
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result
				+ ((noticeTitle == null) ? 0 : noticeTitle.hashCode());
		result = prime * result + opera;
		result = prime * result + (int) (scheduleId ^ (scheduleId >>> 32));
		result = prime * result
				+ ((scheduleInfo == null) ? 0 : scheduleInfo.hashCode());
		result = prime * result + (int) (startTime ^ (startTime >>> 32));
		result = prime * result + (int) (time ^ (time >>> 32));
		result = prime * result + uid;
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * The getClass check means an instance of a subclass never equals an instance of this class,
	 * even with identical fields.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScheduleNofitication other = (ScheduleNofitication) obj;
		if (cid != other.cid)
			return false;
		if (endTime != other.endTime)
			return false;
		if (id != other.id)
			return false;
		if (noticeTitle == null) {
			if (other.noticeTitle != null)
				return false;
		} else if (!noticeTitle.equals(other.noticeTitle))
			return false;
		if (opera != other.opera)
			return false;
		if (scheduleId != other.scheduleId)
			return false;
		if (scheduleInfo == null) 
		{
			if (other.scheduleInfo != null)
				return false;
		} else if (!scheduleInfo.equals(other.scheduleInfo))
			return false;
		if (startTime != other.startTime)
			return false;
		if (time != other.time)
			return false;
		if (uid != other.uid)
			return false;
		if (username == null) 
		{
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	/**
	 * Omits the full-day flag, the read flag and the no-auth users.
	 */
	@Override
	public String toString() 
	{
		return "ScheduleNofitication [id=" + id + ", uid=" + uid + ", cid="
				+ cid + ", scheduleId=" + scheduleId + ", username="
				+ username + ", noticeTitle=" + noticeTitle
				+ ", scheduleInfo=" + scheduleInfo + ", time=" + time
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", opera=" + opera + "]";
	}

	
}
