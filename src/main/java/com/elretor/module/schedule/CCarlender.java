/*
 * Holds one schedule entry (title, begin and end millis, full-day flag, repeat type, reminder
 * offset, remark, creator ids and two lists of related users) and moves it between a provider row,
 * a Parcel and objects. The Cursor constructor reads a row by fixed column positions that match
 * Columns.ALARM_QUERY_COLUMNS, then parses the reminderUsers JSON into the two user lists.
 * createContentValues builds that same JSON when writing a row. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must write and read the fields in the same order.
 */
package com.elretor.module.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.util.CarlendarUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCarlender implements Parcelable{
	
	/**
	 * Type value for an in-app user: the Cursor constructor compares each JSON entry's type with
	 * it ignoring case, and createContentValues writes it as both source and type for entries from
	 * the UserBaseInfo list.
	 */
	public static final String sImoserType = "imo";
	/**
	 * Keys of each object in the reminderUsers JSON array; createContentValues writes them and the
	 * Cursor constructor reads them back, so renaming one breaks rows already stored.
	 */
	public static final String sTagCid = "cid";
	public static final String sTagUid = "uid";
	public static final String sTagSource = "source";
	public static final String sTagAccount = "account";
	public static final String sTagName = "name";
	public static final String sTagUserType = "type";

	public static class Columns implements BaseColumns {
		/**
		 * Provider authority; CONTENT_URI adds the alarm path to it.
		 */
		public static final String sUri = "com.elretor.Alarm";
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + sUri
				+ "/alarm");

		public static final String enabled = "enabled";

		public static final String ClientId = "clientId";
		public static final String SrvId = "srvId";
		public static final String creatorCid = "creatorCid";
		public static final String creatorUid = "creatorUid";
		public static final String isFullDay = "isFullDay";
		public static final String reminderBefore = "reminderBefore";
		public static final String reminderUsers = "reminderUsers";
		public static final String remark = "remark";

		public static final String Title = "Title";
		public static final String beginTime = "beginTime";
		public static final String endTime = "endTime";
		public static final String Year = "Year"; // 4位
		public static final String Month = "Month";
		public static final String Day = "Day";
		public static final String DayOfWeek = "DayOfWeek";
		public static final String Hour = "Hour";
		public static final String Minute = "Minute";
		public static final String repeatType = "repeatType";

		/**
		 * Default query ordering: earliest begin time first.
		 */
		public static final String DEFAULT_SORT_ORDER = beginTime + " ASC";
		/**
		 * Selection that keeps only rows whose enabled column is 1.
		 */
		public static final String WHERE_ENABLED = enabled + "=1";

		/**
		 * Projection that pairs with the index constants below. The Cursor constructor reads by
		 * position, so a cursor built with another projection or column order gives wrong fields.
		 * reminderUsers, at index 17, holds the JSON user array.
		 */
		public static final String[] ALARM_QUERY_COLUMNS = { _ID, ClientId,
				SrvId, creatorCid, creatorUid, Title, beginTime, Year, Month,
				Day, DayOfWeek, Hour, Minute, endTime, 
				isFullDay, reminderBefore, repeatType, reminderUsers, remark
						};

		/**
		 * These save calls to cursor.getColumnIndexOrThrow() THEY MUST BE KEPT
		 * IN SYNC WITH ALARM_QUERY_COLUMNS ABOVE
		 */
		public static final int ALARM_ID_INDEX = 0;
		public static final int ALARM_CLIENTID_INDEX = 1;
		public static final int ALARM_SRVID_INDEX = 2;
		public static final int ALARM_CREATOR_CID_INDEX = 3;
		public static final int ALARM_CREATOR_UID_INDEX = 4;
		public static final int ALARM_TITLE_INDEX = 5;
		public static final int ALARM_BEGINTIME_INDEX = 6;
		public static final int ALARM_YEAR_INDEX = 7;
		public static final int ALARM_MONTH_INDEX = 8;
		public static final int ALARM_DAY_INDEX = 9;
		public static final int ALARM_DAY_OF_WEEK_INDEX = 10;
		public static final int ALARM_HOUR_INDEX = 11;
		public static final int ALARM_MINUTE_INDEX = 12;
		public static final int ALARM_ENDTIME_INDEX = 13;
		public static final int ALARM_ISFULLDAY_INDEX = 14;
		public static final int ALARM_REMINDER_BEFORE_INDEX = 15;
		public static final int ALARM_REPEAT_TYPE_INDEX = 16;
		public static final int ALARM_REPEAT_USERS_INDEX = 17;
		public static final int ALARM_REMARK_INDEX = 18;

	}

	// Types of alarm
	public static class eType {
		/**
		 * Repeat kinds stored in the repeatType column; getRepeatInterval maps each one to
		 * minutes.
		 */
		public static final int eOneTime = 1;
		public static final int eRepeatEveryDay = 2;
		public static final int eRepeatEveryWeek = 3;
		public static final int eRepeatEveryMonth = 4;
		public static final int eRepeatEveryYear = 5;
		public static final int eRepeatWorkDay = 6;
	}

	private long	m_lId;				// 记录序号(本地)
	private String	m_sClientId;		// 本地ID
	private long	m_lSrvId;			// 服务器ID
	private String	m_sTitle;			// 标题
	private boolean m_bFullDay;		 	// 是否是全天事件
	
	/**
	 * Begin and end in milliseconds. createContentValues also splits the begin time into
	 * year-to-minute columns, but not the end time.
	 */
	private long 	m_lBeginTime;		// 开始时间（毫秒）
	private long 	m_lEndTime;		 	// 结束时间（毫秒）
	private int 	m_nRepeatType;	 	// 类型
	
	/**
	 * In-app users, saved as JSON entries whose type is sImoserType.
	 */
	private ArrayList<UserBaseInfo> m_lsUsers;	// 相关用户ID列表
	/**
	 * Users of other systems; each keeps its own source and type strings.
	 */
	private ArrayList<COuterSystemUser> m_lsOuterSystemUsers;	// 相关外部系统用户列表
	/**
	 * Reminder offset in seconds, stored in the reminderBefore column.
	 */
	private int		m_nReminderSecondsBefore;	// 提醒时间
	
	private String	m_sRemark;			// 备注
	
	/**
	 * Held only in memory: writeToParcel and createContentValues carry m_nCreatorCid and
	 * m_nCreatorUid, not this object.
	 */
	private UserBaseInfo	m_oCreator;	// 创建者
	private int		m_nCreatorCid;		// 创建者cid
	private int		m_nCreatorUid;		// 创建者uid
	
	/**
	 * Empty entry: one-time repeat, ids 0, empty client id and remark, empty user lists; title and
	 * creator stay null.
	 */
	public CCarlender(){
		m_lId = 0l;				// 记录序号(本地)
		m_sClientId = "";		// 本地ID
		m_lSrvId = 0l;			// 服务器ID
		m_lBeginTime = 0;		
		m_lEndTime = 0;		 		
		m_bFullDay = false;	
		m_nReminderSecondsBefore = 0;
		
		m_nRepeatType = eType.eOneTime; 
		
		m_sRemark = "";		// 备注
		
		m_lsUsers = new ArrayList<UserBaseInfo>();
		m_lsOuterSystemUsers = new ArrayList<COuterSystemUser>();
		
		m_nCreatorCid = 0;
		m_nCreatorUid = 0;
	}
	
	/**
	 * Builds an entry from the cursor's current row. The row must come from a query that uses
	 * ALARM_QUERY_COLUMNS, because every field is read by fixed index.
	 */
	CCarlender(Cursor data){
		m_lId = 0l;				// 记录序号(本地)
		m_sClientId = "";		// 本地ID
		m_lSrvId = 0l;			// 服务器ID
		m_lBeginTime = 0;		
		m_lEndTime = 0;		 		
		m_bFullDay = false;	
		m_nReminderSecondsBefore = 0;
		
		m_nRepeatType = eType.eOneTime; 
		
		m_sRemark = "";		// 备注
		
		m_lsUsers = new ArrayList<UserBaseInfo>();
		m_lsOuterSystemUsers = new ArrayList<COuterSystemUser>();
		
		m_nCreatorCid = 0;
		m_nCreatorUid = 0;
		
		m_lId = data.getLong(Columns.ALARM_ID_INDEX);
		m_sClientId = data.getString(Columns.ALARM_CLIENTID_INDEX);
		m_lSrvId = data.getLong(Columns.ALARM_SRVID_INDEX);
		m_nCreatorCid = data.getInt(Columns.ALARM_CREATOR_CID_INDEX);
		m_nCreatorUid = data.getInt(Columns.ALARM_CREATOR_UID_INDEX);
		
		m_sTitle = data.getString(Columns.ALARM_TITLE_INDEX);
		
		m_lBeginTime = data.getLong(Columns.ALARM_BEGINTIME_INDEX);
		m_lEndTime = data.getLong(Columns.ALARM_ENDTIME_INDEX);
		// Any positive stored value counts as full day.
		m_bFullDay = data.getInt(Columns.ALARM_ISFULLDAY_INDEX) > 0? true:false;
		m_nReminderSecondsBefore = data.getInt(Columns.ALARM_REMINDER_BEFORE_INDEX);
		
		m_nRepeatType = data.getInt(Columns.ALARM_REPEAT_TYPE_INDEX); 

		m_sRemark = data.getString(Columns.ALARM_REMARK_INDEX);
		// Each object in this JSON array goes to m_lsUsers when its type matches sImoserType
		// ignoring case. Otherwise it goes to m_lsOuterSystemUsers with its type string kept.
		String sJs = data.getString(Columns.ALARM_REPEAT_USERS_INDEX);
		// Any parse error, including a missing key in one object, ends the loop and is only
		// printed. Users parsed before it stay in the lists, and the other fields are already
		// filled.
		try {
			JSONArray ja = new JSONArray(sJs);
			for(int i = 0;i < ja.length();++i) {
				JSONObject jsTmp = ja.getJSONObject(i);
				String sType = jsTmp.getString(sTagUserType);
				if(sType.compareToIgnoreCase(sImoserType) == 0) {
					UserBaseInfo ub = new UserBaseInfo();
					ub.setCid(jsTmp.getInt(sTagCid));
					ub.setUid(jsTmp.getInt(sTagUid));
					// createContentValues URL-encoded names as UTF-8, so they are decoded here; a
					// name stored with + for a space comes back with the space.
					ub.setName(URLDecoder.decode(jsTmp.getString(sTagName), "utf-8"));
					// The stored account is user account and corp account joined by @ (see
					// createContentValues), and it is passed whole to setJoinedAccount.
					ub.setJoinedAccount(jsTmp.getString(sTagAccount));
					m_lsUsers.add(ub);
				}
				else {
					COuterSystemUser ou = new COuterSystemUser();
					ou.account = jsTmp.getString(sTagAccount);
					ou.name = URLDecoder.decode(jsTmp.getString(sTagName), "utf-8");
					ou.source = jsTmp.getString(sTagSource);
					ou.type = sType;
					m_lsOuterSystemUsers.add(ou);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public long getId() {
		return m_lId;
	}

	public void setId(long lId) {
		this.m_lId = lId;
	}

	public String getClientId() {
		return m_sClientId;
	}

	public void setClientId(String sId) {
		this.m_sClientId = sId;
	}

	public long getSrvId() {
		return m_lSrvId;
	}

	public void setSrvId(long lId) {
		this.m_lSrvId = lId;
	}

	public int getRepeatType() {
		return m_nRepeatType;
	}

	public void setRepeatType(int nType) {
		m_nRepeatType = nType;
	}

	public String getTitle() {
		return m_sTitle;
	}
	
	public void setTitle(String sTitle) {
		m_sTitle = sTitle;
	}
	
	public int getReminderSecondsBefore() {
		return m_nReminderSecondsBefore;
	}

	public void setReminderSecondsBefore(int nReminderSecondsBefore) {
		m_nReminderSecondsBefore = nReminderSecondsBefore;
	}
	
	public long getBeginTime() {
		return m_lBeginTime;
	}
	
	public void setBeginTime(long lBeginTime) {
		m_lBeginTime = lBeginTime;
	}
	
	public long getEndTime() {
		return m_lEndTime;
	}
	
	public void setEndTime(long lEndTime) {
		m_lEndTime = lEndTime;
	}

	public ArrayList<UserBaseInfo> getUsers() {
		return m_lsUsers;
	}
	
	/**
	 * Copies the given users into the existing list, so the caller's list is not kept; null or an
	 * empty list just clears it.
	 */
	public void setUids(ArrayList<UserBaseInfo> lsUsers) {
		m_lsUsers.clear();
		if(lsUsers !=null && lsUsers.size() > 0) {
			m_lsUsers.addAll(lsUsers);
		}
	}
	
	public UserBaseInfo getCreator() {
		return m_oCreator;
	}
	
	public void setCreator(UserBaseInfo ubi) {
		m_oCreator = ubi;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format. The Parcel constructor reads the same fields in the
	 * same order, so any change must be made in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(m_lId);				// 记录序号(本地)
		dest.writeString(m_sClientId);		// 本地ID
		dest.writeLong(m_lSrvId);			// 服务器ID
		
		dest.writeInt(m_nCreatorCid);
		dest.writeInt(m_nCreatorUid);
		
		dest.writeString(m_sTitle);
		
		dest.writeLong(m_lBeginTime);		
		dest.writeLong(m_lEndTime);		 		
		dest.writeByte(m_bFullDay?(byte)1:(byte)0);        //if myBoolean == true, byte == 1	
		dest.writeInt(m_nReminderSecondsBefore);
		
		dest.writeInt(m_nRepeatType); 
		
		dest.writeString(m_sRemark);		// 备注
		
		// Each list is written as its size followed by its entries, so the reader knows how many
		// entries to read.
		dest.writeInt(m_lsUsers.size());
		for(int i = 0;i < m_lsUsers.size();++i) {
			UserBaseInfo ub = m_lsUsers.get(i);
			dest.writeInt(ub.getCid());
			dest.writeInt(ub.getUid());
			// The name goes into the Parcel as is; URL encoding applies only to the database JSON.
			dest.writeString(ub.getName());
			dest.writeString(ub.getUserAccount());
			// Padding strings that the Parcel constructor reads and drops; both sides must agree
			// on how many there are.
			dest.writeString(sImoserType);
			dest.writeString(sImoserType);
		}
		dest.writeInt(m_lsOuterSystemUsers.size());
		for(int i = 0;i < m_lsOuterSystemUsers.size();++i) {
			COuterSystemUser u = m_lsOuterSystemUsers.get(i);
			// Outer users write themselves; the reader rebuilds them with the
			// COuterSystemUser(Parcel) constructor.
			u.writeToParcel(dest, 0);
		}
	}
	
	/**
	 * Android uses this to rebuild entries; createFromParcel hands the parcel to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CCarlender> CREATOR 
			= new Parcelable.Creator<CCarlender>() {
		
		@Override
		public CCarlender[] newArray(int size) {
			return new CCarlender[size]; 
		}
		
		@Override
		public CCarlender createFromParcel(Parcel source) {
			return new CCarlender(source);
		}
	};
	
	/**
	 * Sets the defaults first, then reads the fields in exactly the order writeToParcel wrote
	 * them.
	 */
	public CCarlender(Parcel source){
		m_lId = 0l;				// 记录序号(本地)
		m_sClientId = "";		// 本地ID
		m_lSrvId = 0l;			// 服务器ID
		m_lBeginTime = 0;		
		m_lEndTime = 0;		 		
		m_bFullDay = false;	
		m_nReminderSecondsBefore = 0;
		
		m_nRepeatType = eType.eOneTime; 
		
		m_sRemark = "";		// 备注
		
		m_lsUsers = new ArrayList<UserBaseInfo>();
		m_lsOuterSystemUsers = new ArrayList<COuterSystemUser>();
		
		m_nCreatorCid = 0;
		m_nCreatorUid = 0;
		
		m_lId = source.readLong();
		m_sClientId = source.readString();
		m_lSrvId = source.readLong();
		
		m_nCreatorCid = source.readInt();
		m_nCreatorUid = source.readInt();
		
		m_sTitle = source.readString();

		m_lBeginTime = source.readLong();		
		m_lEndTime = source.readLong();		 		
		// Only byte 1, which is what writeToParcel writes for true, gives a full-day entry.
		m_bFullDay = (source.readByte() == 1 ? true : false);	
		m_nReminderSecondsBefore = source.readInt();
		
		m_nRepeatType = source.readInt();
		
		m_sRemark = source.readString();		// 备注
		
		m_lsUsers = new ArrayList<UserBaseInfo>();
		int nLen = source.readInt();
		for(int i = 0;i < nLen;++i) {
			UserBaseInfo ub = new UserBaseInfo();
			ub.setCid(source.readInt());
			ub.setUid(source.readInt());
			ub.setName(source.readString());
			// The account goes back through setUserAccount, matching getUserAccount on the writing
			// side.
			ub.setUserAccount(source.readString());
			// 跳过writeToParcel写入的两个类型字段
			source.readString();
			source.readString();
			m_lsUsers.add(ub);
		}
		m_lsOuterSystemUsers = new ArrayList<COuterSystemUser>();
		nLen = source.readInt();
		for(int i = 0;i < nLen;++i) {
			COuterSystemUser u = new COuterSystemUser(source);
			m_lsOuterSystemUsers.add(u);
		}
	}

	public boolean isFullDay() {
		return m_bFullDay;
	}

	public void setFullDay(boolean bFullDay) {
		this.m_bFullDay = bFullDay;
	}

	public String getRemark() {
		return m_sRemark;
	}

	public void setRemark(String sRemark) {
		this.m_sRemark = sRemark;
	}

	public ArrayList<COuterSystemUser> getOuterSystemUsers() {
		return m_lsOuterSystemUsers;
	}

	/**
	 * Keeps the caller's list itself, unlike setUids, which copies. Later edits to that list
	 * therefore show up in this entry.
	 */
	public void setOuterSystemUsers(ArrayList<COuterSystemUser> lsOuterSystemUsers) {
		this.m_lsOuterSystemUsers = lsOuterSystemUsers;
	}

	public int getCreatorCid() {
		return m_nCreatorCid;
	}

	public void setCreatorCid(int nCreatorCid) {
		this.m_nCreatorCid = nCreatorCid;
	}

	public int getCreatorUid() {
		return m_nCreatorUid;
	}

	public void setCreatorUid(int nCreatorUid) {
		this.m_nCreatorUid = nCreatorUid;
	}
	
	// 重复间隔（分钟）
	public int getRepeatInterval() {
		// Minutes between repeats: a week is 24*7*60 = 10080, a month a fixed 30 days = 43200, a
		// year a fixed 365 days = 525600. Work-day repeats get the daily 1440, so which days to
		// skip is not expressed here. One-time and any unknown type give 0.
		int nInterval = 0;
		
		switch (m_nRepeatType) {
		case eType.eOneTime:
			nInterval = 0;
			break;
		case eType.eRepeatEveryDay:
			nInterval = 24 * 60;
			break;
		case eType.eRepeatEveryWeek:
			nInterval = 24 * 7 * 60;
			break;
		case eType.eRepeatEveryMonth:
			nInterval = 24 * 30 * 60;
			break;
		case eType.eRepeatEveryYear:
			nInterval = 24 * 365 * 60;
			break;
		case eType.eRepeatWorkDay:
			nInterval = 24 * 60;
			break;
		}
		return nInterval;
	}
	
	/**
	 * Builds the provider row for an entry, with one value for each column of ALARM_QUERY_COLUMNS
	 * (19, matching the initial capacity); enabled is not set here.
	 */
	public static ContentValues createContentValues(Context c, CCarlender cl) {
		ContentValues v;

		v = new ContentValues(19);
		v.put(Columns._ID, cl.getId());
		v.put(Columns.ClientId, cl.getClientId());

		v.put(Columns.SrvId, cl.getSrvId());
		v.put(Columns.creatorCid, cl.getCreatorCid());
		v.put(Columns.creatorUid, cl.getCreatorUid());
		
		v.put(Columns.Title, cl.getTitle());
		
		v.put(Columns.beginTime, cl.getBeginTime());
		// Year through Minute come from the begin time alone, in the default zone of
		// Calendar.getInstance. The same millis can therefore give different columns on devices in
		// other zones.
		Calendar beginTime = Calendar.getInstance();
		beginTime.setTimeInMillis(cl.getBeginTime());
		v.put(Columns.Year, CarlendarUtil.getYear(beginTime));
		v.put(Columns.Month, CarlendarUtil.getMonth(beginTime));
		v.put(Columns.Day, CarlendarUtil.getDay(beginTime));
		v.put(Columns.DayOfWeek, CarlendarUtil.getDayOfWeek(beginTime));
		v.put(Columns.Hour, CarlendarUtil.getHour(beginTime));
		v.put(Columns.Minute, CarlendarUtil.getMinute(beginTime));
		
		v.put(Columns.endTime, cl.getEndTime());
		v.put(Columns.isFullDay, cl.isFullDay()?1:0);
		v.put(Columns.reminderBefore, cl.getReminderSecondsBefore());
		
		v.put(Columns.repeatType, cl.getRepeatType()); 
		
		// Stays empty if building the JSON throws, and that empty string is what gets stored.
		String sUserids = "";
		try {
			JSONArray jsCts = new JSONArray();
			int nTmp = 0;
			// nTmp is the running array index shared by both loops. With 2 in-app users and 1
			// outer user, the objects land at 0, 1 and 2, in-app users first.
			for(int i = 0;i < cl.getUsers().size();++i,++nTmp) {
				UserBaseInfo ub = cl.getUsers().get(i);
				JSONObject jso = new JSONObject();
				jso.put(sTagCid, ub.getCid());
				jso.put(sTagUid, ub.getUid());
				jso.put(sTagName, URLEncoder.encode(ub.getName(), "utf-8"));
				// Writes user account and corp account joined by @, which the Cursor constructor
				// later passes to setJoinedAccount.
				jso.put(sTagAccount,ub.getUserAccount() + "@" + ub.getCorpAccount());
				// These literal keys equal sTagSource and sTagUserType, which the Cursor
				// constructor reads, so they must stay equal.
				jso.put("source", sImoserType);
				jso.put("type", sImoserType);
				jsCts.put(nTmp, jso);
			}
			for(int i = 0;i < cl.getOuterSystemUsers().size();++i,++nTmp) {
				COuterSystemUser ou = cl.getOuterSystemUsers().get(i);
				JSONObject jso = new JSONObject();
				jso.put(sTagName, URLEncoder.encode(ou.name, "utf-8"));
				jso.put(sTagAccount, ou.account);
				jso.put("source", ou.source);
				jso.put("type", ou.type);
				jsCts.put(nTmp, jso);
			}
			
			sUserids = jsCts.toString();
		}catch(Exception e) {
			e.printStackTrace();
		}
		v.put(Columns.reminderUsers, sUserids);
		v.put(Columns.remark, cl.getRemark());
		return v;
	}

}
