/*
 * Serializable data holder for one schedule entry, with conversions to and from the calendar
 * entity CCalendar and a factory that rebuilds a Schedule from a database Cursor row. The Cursor
 * path reads fixed column positions and expands a JSON array of participants into two lists.
 * Internal users are resolved through the app's user manager, with a fallback built from the JSON;
 * all other entries become outside-system users. Alias accessors (cid, uid, id, rowId, actionCode,
 * reminder JSON) map onto the same fields as the plain getters, so both naming styles read and
 * write one state. Only scheduleId takes part in equality and hashing.
 */
package com.elretor.module.schedule;

import android.database.Cursor;

import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements Serializable {
    /**
     * Also exposed as cid; toCalendar stores it as the calendar's type, and fromCalendar reads it
     * back from there.
     */
    private int chatId;

    /**
     * Also exposed as uid; it travels through CCalendar as the calendar's state value.
     */
    private int userId;

    private String name;
    private String account;
    private long scheduleId;
    private String clientId;
    /**
     * Despite the name, this holds reminder JSON text: fromCursor fills it from column 17,
     * fromCalendar from reminderBeforeJson, and toCalendar hands it back as reminderBeforeJson.
     */
    private String timeZone;
    private long createdTime;
    private long updatedTime;
    private int repeat;
    private int userCount;
    private String action;
    private String title;
    private long startTime;
    private long endTime;
    private boolean isFullDay;
    private int eventLevel;

    /**
     * Starts at -1 instead of 0, so a Schedule whose reminder is never set reports -1; fromCursor
     * and fromCalendar both overwrite it.
     */
    private int reminderTimeBefore = -1;

    private String device;
    /**
     * Raw lists: fromCursor fills users with UserBaseInfo entries and outerSystemUsers with
     * COuterSystemUser entries. toCalendar casts both to ArrayList, so values set here must be
     * ArrayList instances or null.
     */
    private List users;
    private List outerSystemUsers;

    /**
     * 创建日程的CID
     */
    private int scid;
    /**
     * 创建日程的UID
     */
    private int suid;
    /**
     * 创建者的用户名
     */
    private String sname;
    /**
     * 备注
     */
    private String remark;
    /**
     * Update counter of the schedule on the server (uc), used to continue a sync.
     */
    private int uc;

    // The names the schedule sync code uses: cid and uid of the list the schedule belongs to,
    // the schedule id, the server action and the reminder JSON (kept as timeZone, see toCalendar).
    public int getCid() {
        return getChatId();
    }

    public void setCid(int cid) {
        setChatId(cid);
    }

    public int getUid() {
        return getUserId();
    }

    public void setUid(int uid) {
        setUserId(uid);
    }

    public long getId() {
        return getScheduleId();
    }

    public void setId(long id) {
        setScheduleId(id);
    }

    /**
     * Returns the same value as getId; the schedule id doubles as the row id, matching toCalendar,
     * which sets both alarmId and rowId from it.
     */
    public long getRowId() {
        return getScheduleId();
    }

    public String getActionCode() {
        return getAction();
    }

    /**
     * Independent of userCount; only these two accessors touch it, and toCalendar, fromCalendar
     * and fromCursor never copy it.
     */
    public int getUc() {
        return uc;
    }

    public void setUc(int uc) {
        this.uc = uc;
    }

    /**
     * Stores the JSON in the timeZone field, which is where getTimeZone and toCalendar read it
     * from.
     */
    public void setReminderTimeBeforeJson(String json) {
        setTimeZone(json);
    }

    /**
     * Alias that returns exactly what toCalendar builds.
     */
    public CCalendar toCarlendar() {
        return toCalendar();
    }

    public int getChatId() {
	return chatId;
    }

    public void setChatId(int chatId) {
	this.chatId = chatId;
    }

    public int getUserId() {
	return userId;
    }

    public void setUserId(int userId) {
	this.userId = userId;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getAccount() {
	return account;
    }

    public void setAccount(String account) {
	this.account = account;
    }

    public long getScheduleId() {
	return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
	this.scheduleId = scheduleId;
    }

    public String getClientId() {
	return clientId;
    }

    public void setClientId(String clientId) {
	this.clientId = clientId;
    }

    public long getCreatedTime() {
	return createdTime;
    }

    public void setCreatedTime(long createdTime) {
	this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
	return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
	this.updatedTime = updatedTime;
    }

    public int getRepeat() {
	return repeat;
    }

    public void setRepeat(int repeat) {
	this.repeat = repeat;
    }

    public int getUserCount() {
	return userCount;
    }

    public void setUserCount(int userCount) {
	this.userCount = userCount;
    }

    public String getAction() {
	return action;
    }

    public void setAction(String action) {
	this.action = action;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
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

    public boolean isFullDay() {
	return isFullDay;
    }

    public void setFullDay(boolean isFullDay) {
	this.isFullDay = isFullDay;
    }

    public int getEventLevel() {
	return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
	this.eventLevel = eventLevel;
    }

    public int getReminderTimeBefore() {
	return reminderTimeBefore;
    }

    public void setReminderTimeBefore(int reminderTimeBefore) {
	this.reminderTimeBefore = reminderTimeBefore;
    }

    public String getDevice() {
	return device;
    }

    public void setDevice(String device) {
	this.device = device;
    }

    public List getUsers() {
	return users;
    }

    public void setUsers(List users) {
	this.users = users;
    }

    public List getOuterSystemUsers() {
	return outerSystemUsers;
    }

    public void setOuterSystemUsers(List outerSystemUsers) {
	this.outerSystemUsers = outerSystemUsers;
    }

    public int getScid() {
	return scid;
    }

    public void setScid(int scid) {
	this.scid = scid;
    }

    public int getSuid() {
	return suid;
    }

    public void setSuid(int suid) {
	this.suid = suid;
    }

    public String getSname() {
	return sname;
    }

    public void setSname(String sname) {
	this.sname = sname;
    }

    public String getRemark() {
	return remark;
    }

    public void setRemark(String remark) {
	this.remark = remark;
    }

    public String getTimeZone() {
	return timeZone;
    }

    public void setTimeZone(String timeZone) {
	this.timeZone = timeZone;
    }

    /**
     * 将Schedule转换成日历对象
     */
    public CCalendar toCalendar() {
	// Each call builds a new CCalendar; name, account, action, created and updated times,
	// userCount, eventLevel, device, sname and uc are not carried over.
	CCalendar calendar = new CCalendar();
	calendar.setBeginTime(getStartTime());
	calendar.setClientId(getClientId());
	// The chat and user ids travel in the calendar's type and state slots; fromCalendar reverses
	// this mapping.
	calendar.setType(getChatId());
	calendar.setState(getUserId());
	calendar.setCreatorCid(getScid());
	calendar.setCreatorUid(getSuid());
	calendar.setEndTime(getEndTime());
	calendar.setFullDay(isFullDay());
	// The schedule id fills both alarmId and rowId, but fromCalendar reads only alarmId back.
	calendar.setAlarmId(getScheduleId());
	calendar.setRowId(getScheduleId());
	calendar.setOuterUsers((ArrayList) getOuterSystemUsers());
	calendar.setRemark(getRemark());
	calendar.setReminderBefore(getReminderTimeBefore());
	calendar.setReminderBeforeJson(getTimeZone());
	calendar.setRepeatType(getRepeat());
	calendar.setTitle(getTitle());
	calendar.setUsers((ArrayList) getUsers());
	return calendar;
    }

    /**
     * 将日历实体转成日程对象
     */
    public static Schedule fromCalendar(CCalendar calendar) {
	// scheduleId is taken from alarmId, not rowId. Fields that CCalendar does not carry (name,
	// account, action, created and updated times, userCount, eventLevel, device, sname, uc) keep
	// their Java defaults.
	Schedule schedule = new Schedule();
	schedule.setStartTime(calendar.getBeginTime());
	schedule.setEndTime(calendar.getEndTime());
	schedule.setChatId(calendar.getType());
	schedule.setUserId(calendar.getState());
	schedule.setScid(calendar.getCreatorCid());
	schedule.setSuid(calendar.getCreatorUid());
	schedule.setScheduleId(calendar.getAlarmId());
	schedule.setClientId(calendar.getClientId());
	schedule.setRemark(calendar.getRemark());
	schedule.setReminderTimeBefore(calendar.getReminderBefore());
	schedule.setTitle(calendar.getTitle());
	// Whatever list objects the calendar's getters return are stored as they are, with no copying
	// here.
	schedule.setUsers(calendar.getUsers());
	schedule.setOuterSystemUsers(calendar.getOuterUsers());
	schedule.setRepeat(calendar.getRepeatType());
	schedule.setFullDay(calendar.isFullDay());
	schedule.setTimeZone(calendar.getReminderBeforeJson());
	return schedule;
    }

    /**
     * Reads the current cursor row by fixed column positions, so the query must return its columns
     * in exactly this order and the cursor must already sit on a row.
     */
    public static Schedule fromCursor(Cursor cursor) {
	Schedule schedule = new Schedule();
	schedule.setAccount(cursor.getString(23));
	schedule.setUserId(cursor.getInt(22));
	schedule.setChatId(cursor.getInt(21));
	schedule.setClientId(cursor.getString(1));
	schedule.setEndTime(cursor.getLong(14));
	try {
	    // Any positive integer in column 15 counts as full-day; 0 or a negative value does not.
	    schedule.setFullDay(cursor.getInt(15) > 0 ? true : false);
	    schedule.setScheduleId(cursor.getLong(2));
	    schedule.setName(cursor.getString(24));
	    schedule.setRemark(cursor.getString(20));
	    schedule.setReminderTimeBefore(cursor.getInt(16));
	    schedule.setTimeZone(cursor.getString(17));
	    schedule.setRepeat(cursor.getInt(18));
	    schedule.setScid(cursor.getInt(4));
	    schedule.setSuid(cursor.getInt(5));
	    schedule.setStartTime(cursor.getLong(7));
	    schedule.setTitle(cursor.getString(6));
	    // Every scalar field is set before the JSON is parsed, so a JSON or decoding failure only
	    // affects the participant lists.
	    String usersJson = cursor.getString(19);
	    // If the column does not parse as a JSON array, the exception is caught below, and users
	    // and outerSystemUsers stay null because the lists are created only after this line.
	    JSONArray jsonArray = new JSONArray(usersJson);
	    schedule.setUsers(new ArrayList<UserBaseInfo>());
	    schedule.setOuterSystemUsers(new ArrayList<COuterSystemUser>());
	    // A failing entry, such as one missing type, ends the loop through the catch below;
	    // participants added before it are kept and the rest are dropped.
	    for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject jsonObject = jsonArray.getJSONObject(i);
		String type = jsonObject.getString("type");
		// Type imo, in any letter case, marks an internal user; every other type goes to the
		// outside-system list with its type string kept.
		if (type.equalsIgnoreCase("imo")) {
		    int _cid = jsonObject.getInt("cid");
		    int _uid = jsonObject.getInt("uid");
		    // A locally known user wins: when the manager returns an entry, the name and account
		    // in the JSON are ignored.
		    UserBaseInfo userBaseInfo = IMOApp.getInstance()
			    .getUserManager().fetchUserBaseInfo(_cid, _uid);
		    // Fallback built from the JSON alone. The name is URL-decoded as UTF-8, so for example
		    // A%20B or A+B becomes A B.
		    if (userBaseInfo == null) {
			userBaseInfo = new UserBaseInfo();
			userBaseInfo.setCid(jsonObject.getInt("cid"));
			userBaseInfo.setUid(jsonObject.getInt("uid"));
			userBaseInfo.setName(URLDecoder.decode(
				jsonObject.getString("name"), "utf-8"));
			userBaseInfo.setJoinedAccount(jsonObject.getString("account"));
		    }
		    schedule.getUsers().add(userBaseInfo);
		}
		else {
		    COuterSystemUser outerSystemUser = new COuterSystemUser();
		    outerSystemUser.account = jsonObject.getString("account");
		    outerSystemUser.name = URLDecoder.decode(
			    jsonObject.getString("name"), "utf-8");
		    outerSystemUser.source = jsonObject.getString("source");
		    outerSystemUser.type = type;
		    schedule.getOuterSystemUsers().add(outerSystemUser);
		}
	    }
	}
	catch (JSONException e) {
	    e.printStackTrace();
	}
	catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	return schedule;
    }

    @Override
    public int hashCode() {
	// Example: scheduleId 5 gives 31 * 1 + 5 = 36, while scheduleId 2^32 folds to 1 and gives 32.
	final int prime = 31;
	int result = 1;
	// The hash is 31 plus the high and low 32 bits of scheduleId folded together with xor.
	result = prime * result
		+ (int) (scheduleId ^ (scheduleId >>> 32));
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) return true;
	if (obj == null) return false;
	// Requires an exact class match, so an instance of a subclass never equals a plain Schedule,
	// even with the same id.
	if (getClass() != obj.getClass()) return false;
	Schedule other = (Schedule) obj;
	// The whole 64-bit scheduleId is compared. This matches hashCode.
	if (scheduleId != other.scheduleId) return false;
	return true;
    }

    @Override
    public String toString() {
	// Prints most fields. timeZone and the uc field are left out, and the value shown after uc= is
	// userCount.
	return "Schedule [cid=" + chatId + ", uid=" + userId + ", name=" + name
		+ ", account=" + account + ", id=" + scheduleId
		+ ", clientId=" + clientId + ", createdTime=" + createdTime
		+ ", updatedTime=" + updatedTime + ", repeat=" + repeat
		+ ", uc=" + userCount + ", action=" + action + ", title="
		+ title + ", startTime=" + startTime + ", endTime=" + endTime
		+ ", isFullDay=" + isFullDay + ", eventLevel=" + eventLevel
		+ ", reminderTimeBefore=" + reminderTimeBefore + ", device="
		+ device + ", users=" + users + ", outerSystemUsers="
		+ outerSystemUsers + ", scid=" + scid + ", suid=" + suid
		+ ", sname=" + sname + ", remark=" + remark + "]";
    }
}
