/*
 * Holds one schedule notice received from the server and builds it from a JSON object. fromJson
 * reads the operator, title, times, action and full-day flag, then fills the no-auth list of
 * cid/uid pairs through loadNoAuthList, which parseNoAuthList also feeds from JSON text. The
 * adapter in this package reads these getters to draw a notice row and picks the row's layout by
 * the operation code. Equality and hashing cover the identity, text and time fields but not the
 * full-day flag, repeat count, no-auth data or server message id.
 */
package com.elretor.module.schedule;

import com.elretor.common.CommonConfig;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IntPair;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleNotification {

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
	/**
	 * fromJson sets this true only when isFullDay parses to 1; the adapter then shows dates
	 * without a clock time.
	 */
	private boolean fullDay = false;
	
	/**
	 * Set from CommonConfig.ActionCodeParser in fromJson; the adapter treats 1, 2, 3 and 4
	 * differently, and only code 4 shows the no-auth list.
	 */
	private int opera;
	/**
	 * Raw list of IntPair, first holding cid and second uid; it stays null unless a non-empty
	 * array was loaded.
	 */
	private ArrayList noAuthList = null;
	/**
	 * JSON text of the no-auth array as received; it stays empty when fromJson found no array or
	 * an empty one.
	 */
	private String noAuthJson = "";
	private int repeatCount = 0;
	/** Id of the server message that carried this notice. */
	private long serverMsgId;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	
	public long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	// The notice handler's names: the operation is the notice type, the operator is the creator.
	public int getType() {
		return getOpera();
	}

	public int getCreatorUid() {
		return getUid();
	}

	public int getCreatorCid() {
		return getCid();
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	public void setServerMsgId(long serverMsgId) {
		this.serverMsgId = serverMsgId;
	}

	public int getOpera() {
		return opera;
	}

	public void setOpera(int opera) {
		this.opera = opera;
	}

	public String getNoAuthJson()
	{
		return this.noAuthJson;
	}
	
	public void setNoAuthJson(String json)
	{
		this.noAuthJson = json;
	}
	
	public ArrayList getNoAuthList()
	{
		return this.noAuthList;
	}
	
	public void setNoAuthList(ArrayList arrayList)
	{
		this.noAuthList = arrayList;
	}
	
	/**
	 * The argument must be non-null. An empty string leaves the list untouched, and malformed text
	 * is only printed.
	 */
	public void parseNoAuthList(String jsonNoAuthList)
	{
		if(!jsonNoAuthList.isEmpty())
		{
			try {
				JSONArray array = new JSONArray(jsonNoAuthList);
				loadNoAuthList(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the whole pair list first and assigns it only at the end, so a missing cid or uid in
	 * any element keeps the previous list; a null or empty array also keeps it.
	 */
	public void loadNoAuthList(JSONArray jsonNoAuthList)
	{
		try {
			if(jsonNoAuthList != null && jsonNoAuthList.length() > 0)
			{
				ArrayList pairList = new ArrayList();
				for(int i=0; i<jsonNoAuthList.length(); i++)
				{
					JSONObject obj = jsonNoAuthList.getJSONObject(i);
					
					IntPair pair = new IntPair();
					pair.setFirst(obj.getInt("cid"));
					pair.setSecond(obj.getInt("uid"));
					
					pairList.add(pair);
				}
				
				this.setNoAuthList(pairList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ScheduleNotification()
	{
		
	}
	
	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
	
	public boolean isFullDay() {
		return fullDay;
	}

	public void setFullDay(boolean fullDay) {
		this.fullDay = fullDay;
	}

	/**
	 * Returns null when any of reminderId, operatorCid, operatorUid, operatorName, title,
	 * startTime, endTime, operator, timestamp or remark is missing, or when a numeric field does
	 * not parse, because every such failure lands in the catch.
	 */
	public static ScheduleNotification fromJson(JSONObject root)
	{
		ScheduleNotification schedule = null;
		try
		{
			String scheduleId = root.getString("reminderId");
			String cid = root.getString("operatorCid");
			String uid = root.getString("operatorUid");
			String username = root.getString("operatorName");
			// The title arrives URL-encoded and is decoded as UTF-8 before being stored as the
			// notice title.
			String title = URLDecoder.decode(root.getString("title"),"utf-8");
			String eventBegin = root.getString("startTime");
			String eventEnd = root.getString("endTime");
			String action = root.getString("operator");
			String infoTime = root.getString("timestamp");
			root.getString("remark");
			String fullDay = null;
			if(root.has("isFullDay"))
				fullDay = root.getString("isFullDay");
			if(scheduleId != null && cid != null && uid != null)
			{
				schedule = new ScheduleNotification();
				// The reminder id fills the low bits and NetworkConstants.idPrefix is shifted into
				// the upper 32 bits, and the two are joined with a bitwise OR.
				schedule.setScheduleId(((long) NetworkConstants.idPrefix << 32) | Long.valueOf(scheduleId).longValue());
				schedule.setCid(Integer.valueOf(cid).intValue());
				schedule.setUid(Integer.valueOf(uid).intValue());
				schedule.setUsername(username);
				schedule.setNoticeTitle(title);
				schedule.setStartTime(Long.valueOf(eventBegin).longValue());
				schedule.setEndTime(Long.valueOf(eventEnd).longValue());
				// The times are stored as received; the adapter multiplies them by 1000, so they
				// are treated as seconds.
				schedule.setTime(Long.valueOf(infoTime).longValue());
				schedule.setOpera(CommonConfig.ActionCodeParser.parseAction(action));
				// isFullDay is optional: when absent it counts as "0", only the value 1 sets the
				// flag, and a non-numeric value makes the whole parse return null.
				schedule.setFullDay(Integer.valueOf(fullDay==null?"0":fullDay)==1);
				
				//提取无权限提醒人列表
				JSONArray noAuthListJson = root.optJSONArray("noAuthList");
				// optJSONArray gives null when the key is absent, so the list and its text keep
				// their defaults of null and the empty string unless the array has elements.
				if(noAuthListJson != null && noAuthListJson.length() > 0)
				{
					schedule.loadNoAuthList(noAuthListJson);
					schedule.setNoAuthJson(noAuthListJson.toString());
				}
			}
		}
		catch (Exception e)
		{
			schedule = null;
			e.printStackTrace();
		}
		return schedule;
	}
	
	@Override
	public int hashCode() {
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScheduleNotification other = (ScheduleNotification) obj;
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
		if (scheduleInfo == null) {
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
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ScheduleNofitication [id=" + id + ", uid=" + uid + ", cid="
				+ cid + ", scheduleId=" + scheduleId + ", username=" + username
				+ ", noticeTitle=" + noticeTitle + ", scheduleInfo="
				+ scheduleInfo + ", time=" + time + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", opera=" + opera + "]";
	}
}
