/*
 * Holds one schedule entry and converts it between three forms: a cursor row of the alarm content
 * provider, a Parcel, and ContentValues. The ContentValues form is one set for the alarm table
 * plus one set per attendee for the relation table. Attendees are split into users (UserBaseInfo)
 * and outerUsers (COuterSystemUser). toContentValues and the cursor constructor store both lists
 * as one JSON array in the reminderUsers column, and each entry's "type" decides which list it
 * returns to. writeToParcel and the Parcel constructor must write and read fields in exactly the
 * same order. Many accessors near the end are other names that delegate to the primary ones.
 */
package com.elretor.module.schedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.util.CalendarUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCalendar implements Parcelable {
	private long alarmId = -1; 
	private String clientId = "";
	/**
	 * rowId doubles as the server id: getSrvId returns it, and toContentValues writes it to both
	 * the _ID and SRV_ID columns.
	 */
	private long rowId = 0, eventId = -1, beginTime = 0, endTime = 0;
	private boolean fullDay = false;
	private int reminderBefore = -1;
	private String reminderBeforeJson = "";
	private int repeatType = 1;
	/**
	 * title starts as null, and isSameContent calls compareToIgnoreCase on this object's title, so
	 * it must be set before a comparison.
	 */
	private String title, remark = "";
	/**
	 * users holds UserBaseInfo and outerUsers holds COuterSystemUser. Every reader casts the
	 * elements to those types.
	 */
	private ArrayList users = new ArrayList();
	private ArrayList outerUsers = new ArrayList();// 外部系统人员
	private UserBaseInfo owner;
	private int creatorCid = 0, creatorUid = 0;
	private int type = 0 , state = 0;
	public long getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public long getRowId() {
		return rowId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	public long getUnsignedRowId() {
		// Keeps only the low 32 bits as a non-negative value, so a rowId of -1 gives 4294967295.
		return (rowId&0xFFFFFFFFL);
	}
	
	public int getRepeatType() {
		return repeatType;
	}
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getReminderBefore() {
		return reminderBefore;
	}
	public void setReminderBefore(int reminderBefore) {
		this.reminderBefore = reminderBefore;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public ArrayList getUsers() {
		return users;
	}
	
	public void setUsers(ArrayList users) {
		// Copies the elements into the existing list, so a list obtained earlier from getUsers
		// sees the change. A null or empty argument leaves the list empty.
		this.users.clear();
		if(users!=null&&users.size()>0){
			this.users.addAll(users);
		}
	}
	/**
	 * 通过uid值从列表中移除出席者
	 * @param uid 用户id值
	 */
	public void removeUser(int uid){
		// Removes only the first attendee with that uid. The break also stops the loop before the
		// index shift could skip an element.
		for(int i = 0;i<this.users.size();i++){
			if(((UserBaseInfo)users.get(i)).getUid()==uid){
				this.users.remove(i);
				break;
			}
		}
	}
	public CCalendar() {

	}
	/**
	 * The attendee lists are new ArrayLists, but their elements and owner are shared with old.
	 * reminderBeforeJson is not copied and stays empty in the copy.
	 */
	public CCalendar(CCalendar old) {
		alarmId = old.alarmId;
		clientId = old.clientId;
		rowId = old.rowId;
		eventId = old.eventId;
		title = old.title;
		beginTime = old.beginTime;
		endTime = old.endTime;
		fullDay = old.fullDay;
		reminderBefore = old.reminderBefore;
		repeatType = old.repeatType;
		remark = old.remark;
		users = new ArrayList(old.users);
		outerUsers = new ArrayList(old.outerUsers);
		owner = old.owner;
		creatorCid = old.creatorCid;
		creatorUid = old.creatorUid;
		type = old.type;
		state = old.state;
	}

	CCalendar(Cursor cursor) {
		// column indexes follow AlarmColumns.PROJECTION
		alarmId = cursor.getLong(0);
		clientId = cursor.getString(1);
		rowId = cursor.getLong(2);
		eventId = cursor.getLong(3);
		creatorCid = cursor.getInt(4);
		creatorUid = cursor.getInt(5);
		title = cursor.getString(6);
		beginTime = cursor.getLong(7);
		// Columns 8 to 13 hold date parts that toContentValues derives from beginTime, and they
		// are not read back here.
		endTime = cursor.getLong(14);
		// Any positive value counts as full day.
		fullDay = cursor.getInt(15)>0?true:false;
		reminderBefore = cursor.getInt(16);
		reminderBeforeJson = cursor.getString(17);
		repeatType = cursor.getInt(18);	
			remark=cursor.getString(20);
			
			// Column 19 holds the array of users. Entries whose "type" is "imo" in
			// any case become UserBaseInfo; all others become outer users. Any exception ends
			// parsing, and entries added before it remain.
			String json = cursor.getString(19);
			try {
				// toContentValues writes the bare array, as the server's reminderUid and the create
				// request carry it.
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					String source = item.getString("type");
					if (source.compareToIgnoreCase("imo") == 0) {
						UserBaseInfo user = new UserBaseInfo();
						user.setCid(item.getInt("cid"));
						user.setUid(item.getInt("uid"));
						// Names are URL-decoded as UTF-8 because toContentValues stored them
						// URL-encoded.
						user.setName(URLDecoder.decode(item.getString("name"), "utf-8"));
						// toContentValues stored the account already joined as
						// userAccount@corpAccount, and it is passed whole to setJoinedAccount.
						user.setJoinedAccount(item.getString("account"));
						users.add(user);
					} else {
						COuterSystemUser outerSystemUser = new COuterSystemUser();
						outerSystemUser.account = item.getString("account");
						outerSystemUser.name = URLDecoder.decode(item.getString("name"), "utf-8");
						// Outer entries keep their source and type exactly as stored, so they
						// round-trip through toContentValues.
						outerSystemUser.source = item.getString("source");
						outerSystemUser.type = source;
						outerUsers.add(outerSystemUser);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Compares attendees by uid only, and as sets, plus title and remark ignoring case and the
	 * time, full-day, reminder and repeat fields. Ids, clientId and outer users are not compared.
	 * For example, uids {1,2} against {2,1} match, and {1,2} against {1,1} also match, because
	 * each uid of other is found in this object's table. {1,1} against {1,2} does not match,
	 * because 2 is missing.
	 */
	public boolean isSameContent(CCalendar other){
		boolean ret = false;
		// Lists of different lengths return false without checking any other field.
		if(users.size() == other.users.size()){
			Hashtable<Integer,Integer> uidTable=new Hashtable<Integer,Integer>();
			// This local shadows the field and is later pointed at other.users, so the second loop
			// walks the other entry's list.
			ArrayList users = this.users;
			for(int i=0;i<users.size();i++){
				uidTable.put(((UserBaseInfo)users.get(i)).getUid(), 0);
			}
			users=other.users;
			for(int i=0;i<users.size();i++){
				if(!uidTable.containsKey(((UserBaseInfo)users.get(i)).getUid())){
					return false;
				}
			}
			ret=(title.compareToIgnoreCase(other.title)==0
					&&(beginTime==other.beginTime)
					&&(endTime==other.endTime)
					&&(fullDay==other.fullDay)
					&&(reminderBefore==other.reminderBefore)
					&&(repeatType==other.repeatType)
					&&(remark.compareToIgnoreCase(other.remark)==0));
		}
		
		return ret;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(alarmId);
		dest.writeString(clientId);
		dest.writeLong(rowId);
		dest.writeLong(eventId);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeInt(creatorCid);
		dest.writeInt(creatorUid);
		dest.writeString(title);
		dest.writeLong(beginTime);
		dest.writeLong(endTime);
		// The boolean is written as the byte 1 or 0, and the reader treats only 1 as true.
		dest.writeByte((byte) (fullDay ? 1 : 0));
		dest.writeInt(reminderBefore);
		dest.writeInt(repeatType);	
		dest.writeString(remark);
		// The count goes first so the reader knows how many user records follow.
		dest.writeInt(users.size());
		for(int i=0;i<users.size();i++){
			UserBaseInfo userBaseInfo=(UserBaseInfo)users.get(i);
			dest.writeInt(userBaseInfo.getCid());
			dest.writeInt(userBaseInfo.getUid());
			dest.writeString(userBaseInfo.getName());
			// User and corporate accounts are written separately, not joined as in
			// toContentValues.
			dest.writeString(userBaseInfo.getUserAccount());
			dest.writeString(userBaseInfo.getCorpAccount());
			dest.writeInt(userBaseInfo.getSex());
			// Two fixed strings finish each user record. The reader reads them and discards them,
			// so they must stay in step with it.
			dest.writeString("imo");
			dest.writeString("imo");
		}
		dest.writeInt(outerUsers.size());
		for (int i = 0; i < outerUsers.size(); i++) {
			COuterSystemUser outerSystemUser = (COuterSystemUser) outerUsers
					.get(i);
			// Each outer user writes its own record, which the COuterSystemUser Parcel constructor
			// reads back.
			outerSystemUser.writeToParcel(dest, 0);
		}
	}
	/**
	 * Android's Parcelable lookup reads this static field, which must be named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new CCalendarCreator();

	/**
	 * Must read in exactly the order writeToParcel writes, so a field added to one method must be
	 * added to the other at the same position. reminderBeforeJson and owner are not in the parcel
	 * and keep their defaults here.
	 */
	public CCalendar(Parcel dest) {
		alarmId = dest.readLong();
		clientId = dest.readString();
		rowId = dest.readLong();
		eventId = dest.readLong();
		type = dest.readInt();
		state = dest.readInt();
		creatorCid = dest.readInt();
		creatorUid = dest.readInt();
		title = dest.readString();
		beginTime = dest.readLong();
		endTime = dest.readLong();
		fullDay = dest.readByte() == 1 ? true : false;
		reminderBefore = dest.readInt();
		repeatType = dest.readInt();
		remark=dest.readString();
		users = new ArrayList();
		int size = dest.readInt();
		for(int i=0;i<size;i++){
			UserBaseInfo user=new UserBaseInfo();
			user.setCid(dest.readInt());
			user.setUid(dest.readInt());
			user.setName(dest.readString());
			user.setUserAccount(dest.readString());
			user.setCorpAccount(dest.readString());
			user.setSex(dest.readInt());
			dest.readString();
			dest.readString();
			users.add(user);
		}
		outerUsers = new ArrayList();
		int outerUserSize = dest.readInt();
		for (int i = 0; i < outerUserSize; i++) {
			COuterSystemUser user = new COuterSystemUser(dest);
			outerUsers.add(user);
		}
	}
	public boolean isFullDay() {
		return fullDay;
	}
	public void setFullDay(boolean fullDay) {
		this.fullDay = fullDay;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ArrayList getOuterUsers() {
		return outerUsers;
	}
	public void setOuterUsers(ArrayList outerUsers) {
		// Unlike setUsers, this keeps the caller's list itself rather than copying it.
		this.outerUsers = outerUsers;
	}
	public int getCreatorCid() {
		return creatorCid;
	}
	public void setCreatorCid(int creatorCid) {
		this.creatorCid = creatorCid;
	}
	public int getCreatorUid() {
		return creatorUid;
	}
	public void setCreatorUid(int creatorUid) {
		this.creatorUid = creatorUid;
	}
	
	public long getEventId() {
		return eventId;
	}
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	// The names the schedule editor and the older calendar logic use for the same fields.
	public boolean isAllDay() {
		return isFullDay();
	}
	public void setAllDay(boolean allDay) {
		setFullDay(allDay);
	}
	public ArrayList getMembers() {
		return getUsers();
	}
	public ArrayList getOuterSystemUsers() {
		return getOuterUsers();
	}
	/** The reminder choice is the number of seconds before the start (-1 none). */
	public int getRemindType() {
		return getReminderBefore();
	}
	public void setRemindType(int remindType) {
		setReminderBefore(remindType);
	}
	public int getReminderSecondsBefore() {
		return getReminderBefore();
	}
	public boolean isSameAs(CCalendar other) {
		return isSameContent(other);
	}
	public void setUuid(String uuid) {
		setClientId(uuid);
	}
	/** The local row id of the alarm. */
	public long getId() {
		return getAlarmId();
	}
	public void setId(long id) {
		setAlarmId(id);
	}
	/** The server id is kept as the row id. */
	public long getSrvId() {
		return getRowId();
	}
	public void setSrvId(long srvId) {
		setRowId(srvId);
	}
	public long getRealSrvId() {
		return getUnsignedRowId();
	}
	/** The id of the copy in the system calendar. */
	public void setSysEvtId(long eventId) {
		setEventId(eventId);
	}
	public static ContentValues createContentValues(CCalendar calendar) {
		return toContentValues(calendar);
	}
	public static ArrayList createRelations(CCalendar calendar) {
		return toUserValues(calendar);
	}

	public String getReminderBeforeJson() {
		return reminderBeforeJson;
	}
	public void setReminderBeforeJson(String reminderBeforeJson) {
		this.reminderBeforeJson = reminderBeforeJson;
	}

	/**
	 * Builds one ContentValues per attendee for the relation table, each keyed by the entry's
	 * rowId in _ID. Outer users get cid and uid 0. If an exception occurs, the loops stop and the
	 * values built so far are returned.
	 */
	public static ArrayList toUserValues(CCalendar calendar) {
		ArrayList result = new ArrayList();	
		
		try {
			for (int i = 0; i < calendar.getUsers().size(); i++) {
				UserBaseInfo user = (UserBaseInfo) calendar.getUsers().get(i);
				ContentValues newEvent = new ContentValues();
				newEvent.put(RelationColumns._ID,(calendar.getRowId()));
				newEvent.put(RelationColumns.CID, (user.getCid()));
				newEvent.put(RelationColumns.UID, (user.getUid()));
				newEvent.put(RelationColumns.NICK_NAME, URLEncoder.encode(
						user.getName(), "utf-8"));
				// The stored account is userAccount@corpAccount, for example "li@acme" from "li"
				// and "acme".
				newEvent.put(RelationColumns.ACCOUNT,
						user.getUserAccount() + "@" + user.getCorpAccount());
				
				result.add(newEvent);
			}
			for (int i = 0; i < calendar.getOuterUsers().size(); i++) {
				COuterSystemUser outerSystemUser = (COuterSystemUser) calendar
						.getOuterUsers().get(i);
				ContentValues newEvent = new ContentValues();
				newEvent.put(RelationColumns._ID,(calendar.getRowId()));
				newEvent.put(RelationColumns.CID, (0));
				newEvent.put(RelationColumns.UID, (0));
				newEvent.put(RelationColumns.NICK_NAME,
						URLEncoder.encode(outerSystemUser.name, "utf-8"));
				newEvent.put(RelationColumns.ACCOUNT,
						outerSystemUser.account);
				
				result.add(newEvent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public static ContentValues toContentValues(CCalendar calendar) {
		// The capacity of 21 matches the number of columns put below.
		ContentValues newEvent = new ContentValues(21);
		newEvent.put(AlarmColumns._ID, calendar.getRowId());
		newEvent.put(AlarmColumns.CLIENT_ID, calendar.getClientId());
		newEvent.put(AlarmColumns.SRV_ID, calendar.getRowId());
		newEvent.put(AlarmColumns.EVENT_ID, calendar.getEventId());
		newEvent.put(AlarmColumns.CREATOR_CID, calendar.getCreatorCid());
		newEvent.put(AlarmColumns.CREATOR_UID, calendar.getCreatorUid());
		newEvent.put(AlarmColumns.TITLE, calendar.getTitle());
		newEvent.put(AlarmColumns.BEGIN_TIME, calendar.getBeginTime());
		Calendar cal = Calendar.getInstance();
		// beginTime is treated as seconds: 3600 becomes 3,600,000 ms. The date parts below use the
		// default time zone of Calendar.getInstance.
		cal.setTimeInMillis(calendar.getBeginTime()
				* 1000);
		newEvent.put(AlarmColumns.DATE, CalendarUtils.getYear(cal));
		newEvent.put(AlarmColumns.MONTH, CalendarUtils.getMonth(cal));
		newEvent.put(AlarmColumns.DAY, CalendarUtils.getDayOfMonth(cal));
		newEvent.put(AlarmColumns.DAY_OF_WEEK, CalendarUtils.getDayOfWeek(cal));
		newEvent.put(AlarmColumns.HOUR, CalendarUtils.getHourOfDay(cal));
		newEvent.put(AlarmColumns.MINUTE, CalendarUtils.getMinute(cal));
		newEvent.put(AlarmColumns.END_TIME, calendar.getEndTime());		
		newEvent.put(AlarmColumns.FULL_DAY, calendar.isFullDay() ? 1 : 0);
		
		newEvent.put(AlarmColumns.REMINDER_BEFORE,
				calendar.getReminderBefore());
		newEvent.put(AlarmColumns.REMINDER_BEFROE_JSON, calendar.getReminderBeforeJson());
		newEvent.put(AlarmColumns.REPEAT_TYPE, calendar.getRepeatType());
		// If building the array throws, this stays empty and is what the column receives.
		String reminderUsersJson = "";
		try {			
			JSONArray reminderUsersJsonArray=new JSONArray();
			for (int i = 0; i < calendar.getUsers().size(); i++) {
				UserBaseInfo user = (UserBaseInfo) calendar.getUsers().get(i);
				JSONObject userJson=new JSONObject();
				userJson.put("cid", user.getCid());
				userJson.put("uid", user.getUid());
				userJson.put("name", URLEncoder.encode(
						user.getName(), "utf-8"));
				userJson.put("account",
						user.getUserAccount() + "@" + user.getCorpAccount());
				// Both source and type are "imo", so the cursor constructor returns the entry to
				// users.
				userJson.put("source", "imo");
				userJson.put("type", "imo");
				reminderUsersJsonArray.put(i,userJson);
			}
			// outer users are appended after the imo users
			for (int i = 0; i < calendar.getOuterUsers().size(); i++) {
				COuterSystemUser outerSystemUser = (COuterSystemUser) calendar
						.getOuterUsers().get(i);
				JSONObject userJson=new JSONObject();
				userJson.put("name",
						URLEncoder.encode(outerSystemUser.name, "utf-8"));
				userJson.put("account",
						outerSystemUser.account);
				userJson.put("source", outerSystemUser.source);
				// The cursor constructor sends an entry back to outerUsers only when this type is
				// not "imo" in any case.
				userJson.put("type", outerSystemUser.type);
				reminderUsersJsonArray.put(calendar.getUsers().size() + i,userJson);
			}
			reminderUsersJson = reminderUsersJsonArray.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		newEvent.put(AlarmColumns.REMINDER_USERS, reminderUsersJson);
		newEvent.put(AlarmColumns.REMARK, calendar.getRemark());	
		return newEvent;
	}
	
	/**
	 * Column names of the alarm table that CONTENT_URI addresses. Both toContentValues and the
	 * cursor constructor use them.
	 */
	public static class AlarmColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.elretor.Alarm/alarm");

		public static final String CLIENT_ID = "clientId";
		public static final String SRV_ID = "srvId";
		public static final String EVENT_ID = "event_Id";
		public static final String CREATOR_CID = "creatorCid";
		public static final String CREATOR_UID = "creatorUid";
		public static final String TITLE = "Title";
		public static final String BEGIN_TIME = "beginTime";
		public static final String DATE = "Year";
		public static final String MONTH = "Month";
		public static final String DAY = "Day";
		public static final String DAY_OF_WEEK = "DayOfWeek";
		public static final String HOUR = "Hour";
		public static final String MINUTE = "Minute";
		public static final String END_TIME = "endTime";
		public static final String FULL_DAY = "isFullDay";
		public static final String REMINDER_BEFORE = "reminderBefore";
		public static final String REMINDER_BEFROE_JSON = "reminderBeforeJson";
		public static final String REPEAT_TYPE = "repeatType";
		public static final String REMINDER_USERS = "reminderUsers";
		public static final String REMARK = "remark";

		/**
		 * The positions must match the indexes the cursor constructor reads. The four relation
		 * columns follow at indexes 21 to 24 and are not read there.
		 */
		public static final String[] PROJECTION = {"imoAlarms._id", // 0
				CLIENT_ID, // 1
				SRV_ID, // 2
				EVENT_ID, // 3
				CREATOR_CID, // 4
				CREATOR_UID, // 5
				TITLE, // 6
				BEGIN_TIME, // 7
				DATE, // 8
				MONTH, // 9
				DAY, // 10
				DAY_OF_WEEK, // 11
				HOUR, // 12
				MINUTE, // 13
				END_TIME, // 14
				FULL_DAY, // 15
				REMINDER_BEFORE, // 16
				REMINDER_BEFROE_JSON, // 17
				REPEAT_TYPE, // 18
				REMINDER_USERS, // 19
				REMARK, // 20
				RelationColumns.CID,
				RelationColumns.UID,
				RelationColumns.ACCOUNT,
				RelationColumns.NICK_NAME };

		// Other names the schedule screens use for the address and the projection.
		public static final Uri contentUri = CONTENT_URI;
		public static final Uri uri = CONTENT_URI;
		public static final String[] projection = PROJECTION;
		public static final String[] QUERY_COLUMNS = PROJECTION;
	}

	/** The attendee table, under the name the older calendar logic uses. */
	public static class AttenderColumns extends RelationColumns {
	}

	/**
	 * Columns of the attendee table, with one row per attendee linked to its alarm through _ID,
	 * which toUserValues sets to the entry's rowId.
	 */
	public static class RelationColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.elretor.Alarm/relation");
		public static final String CID = "cid";
		public static final String UID = "uid";
		public static final String ACCOUNT = "account";
		public static final String NICK_NAME = "name";

	}


}
