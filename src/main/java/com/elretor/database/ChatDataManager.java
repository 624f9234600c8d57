package com.elretor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elretor.db.sql.DataHelper;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.LogFactory;
import com.elretor.dto.UserBaseInfo;
import com.elretor.templus.task.Task;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.util.FileStorage;
import com.elretor.util.MessageJsonParser;
import com.elretor.message.model.ConversationInfo;
import com.elretor.message.model.ContactCard;
import com.elretor.db.entity.TimelyTalkInfo;
import com.elretor.module.schedule.ScheduleNofitication;
import com.elretor.module.schedule.ScheduleNotification;
import com.elretor.module.signwork.SignRecord;
import com.elretor.module.signwork.CAttendenceRecord;
import com.elretor.network.packages.OfflineMsgItem;
import com.elretor.network.packages.SysMsgInfoItem;
import com.elretor.network.packet.EmployeeInfoItem;
import com.elretor.db.entity.ServiceNoInfo;
import com.elretor.db.entity.ServiceNoMsgInfo;
import com.elretor.dto.UserDto;
import com.elretor.message.model.LocalPhone;
import com.elretor.module.contact.Contact;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.module.phonebook.NewContactNotice;
import com.elretor.module.phonebook.NewRecommentNotice;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.module.banner.BannerInfo;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.message.model.MsgRoute;
import com.elretor.common.CDeptUc;
import com.elretor.common.TransferStatus;
import com.elretor.orgtree.UserNode;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.module.voicemeeting.VoiceInfo;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserInfoDto;
import com.elretor.db.entity.GroupInfoDbItem;
import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.db.entity.GroupUserDbItem;
import com.elretor.message.model.ContactInfo;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.orgtree.QGroupNode;
import com.elretor.uidata.CShowNodeDataGroup;
import java.util.TreeMap;
import com.elretor.message.model.RecentMsgDbItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.common.CommonConfig;
import com.elretor.common.CommonConst;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local SQLite store of the logged-in user (file imo.1 followed by the uid, schema made by
 * CacheTableType; db.sql.DataHelper names the same tables). One instance serves the whole
 * process; IMOStorage is the same object under its older name. Every value goes into SQL as a
 * parameter.
 */
public class ChatDataManager {

	private static final String TAG = "ChatDataManager";

	/** Group kinds for hasGroup and the group tables. */
	public static final int TYPE_QGROUP = 1;
	public static final int TYPE_SESSION = 2;
	public static final String QGROUP_TABLE = DataHelper.QGroupBaseInfo;
	public static final String SESSION_TABLE = DataHelper.SessionBaseInfo;
	public static final String QGroupBaseInfo = DataHelper.QGroupBaseInfo;
	public static final String SessionBaseInfo = DataHelper.SessionBaseInfo;
	/** Flag value written with a status change that carries no flag of its own. */
	public static final int defaultFlag = 0;

	private static ChatDataManager instance;

	private CacheTableType helper;
	private SQLiteDatabase db;
	private int ownerUid = -1;

	protected ChatDataManager() {
	}

	public static synchronized ChatDataManager getInstance() {
		if (instance == null) {
			instance = new IMOStorage();
		}
		return instance;
	}

	// ------------------------------------------------------------------ open, close, transactions

	/**
	 * Opens (creating or upgrading) the database file of the given user. An open database of
	 * another user is closed first.
	 */
	public synchronized boolean open(int uid) {
		if (db != null && db.isOpen() && ownerUid == uid) {
			return true;
		}
		close();
		try {
			helper = new CacheTableType(IMOApp.getInstance(), Integer.valueOf(uid));
			db = helper.getDatabase();
			ownerUid = uid;
			ringColumnsChecked = false;
			return true;
		} catch (Exception e) {
			LogFactory.e(TAG, "open failed: " + e);
			db = null;
			helper = null;
			return false;
		}
	}

	public synchronized void close() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				LogFactory.e(TAG, "close failed: " + e);
			}
		}
		db = null;
		helper = null;
		ownerUid = -1;
	}

	public boolean isOpened() {
		return db != null && db.isOpen();
	}

	public boolean isOpen() {
		return isOpened();
	}

	public boolean isClosed() {
		return !isOpened();
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	public void beginTransaction() {
		if (db != null) {
			db.beginTransaction();
		}
	}

	/** Marks the open transaction successful and ends it. */
	public void commitTransaction() {
		if (db != null && db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/** Ends the open transaction without marking it successful, so its changes are undone. */
	public void rollbackTransaction() {
		if (db != null && db.inTransaction()) {
			db.endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (db != null && db.inTransaction()) {
			db.setTransactionSuccessful();
		}
	}

	/** Ends the open transaction keeping its writes, as the send and download results expect (rollbackTransaction undoes them). */
	public void endTransaction() {
		if (db != null && db.inTransaction()) {
			try {
				db.setTransactionSuccessful();
			} catch (IllegalStateException markedByTheCaller) {
			}
			db.endTransaction();
		}
	}

	// ------------------------------------------------------------------ helpers

	protected boolean exec(String sql, Object... args) {
		if (db == null) {
			return false;
		}
		try {
			db.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			LogFactory.e(TAG, "exec failed: " + sql + " : " + e);
			return false;
		}
	}

	protected static String[] strArgs(Object... args) {
		String[] r = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			r[i] = String.valueOf(args[i]);
		}
		return r;
	}

	protected Cursor query(String sql, Object... args) {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery(sql, strArgs(args));
		} catch (Exception e) {
			LogFactory.e(TAG, "query failed: " + sql + " : " + e);
			return null;
		}
	}

	protected long queryLong(long def, String sql, Object... args) {
		Long v = queryFirst(c -> c.isNull(0) ? null : c.getLong(0), sql, args);
		return v == null ? def : v;
	}

	protected int queryInt(int def, String sql, Object... args) {
		return (int) queryLong(def, sql, args);
	}

	protected String queryString(String def, String sql, Object... args) {
		String v = queryFirst(c -> c.isNull(0) ? null : c.getString(0), sql, args);
		return v == null ? def : v;
	}

	protected boolean exists(String sql, Object... args) {
		return queryFirst(c -> Boolean.TRUE, sql, args) != null;
	}

	protected List<Integer> queryIntList(String sql, Object... args) {
		return queryRows(new ArrayList<Integer>(), c -> c.getInt(0), sql, args);
	}

	protected List<Long> queryLongList(String sql, Object... args) {
		return queryRows(new ArrayList<Long>(), c -> c.getLong(0), sql, args);
	}

	/** Turns the cursor's current row into a value. */
	protected interface RowReader<T> {
		T read(Cursor c);
	}

	/** Runs the query, adds what the reader makes of every row to the list and closes the cursor; the list as given when the query fails. */
	protected <T, L extends List<T>> L queryRows(L list, RowReader<T> reader, String sql, Object... args) {
		Cursor c = query(sql, args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The same into a map: every row under the key and value the two readers make of it. */
	protected <K, V, M extends Map<K, V>> M queryMap(M map, RowReader<K> key, RowReader<V> value, String sql, Object... args) {
		queryRows(new ArrayList<V>(), c -> map.put(key.read(c), value.read(c)), sql, args);
		return map;
	}

	/** What the reader makes of the first row, or null when there is none or the query fails. */
	protected <T> T queryFirst(RowReader<T> reader, String sql, Object... args) {
		Cursor c = query(sql, args);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? reader.read(c) : null;
		} finally {
			c.close();
		}
	}

	protected long insertOrReplace(String table, ContentValues values) {
		if (db == null) {
			return -1;
		}
		try {
			return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LogFactory.e(TAG, "insert failed: " + table + " : " + e);
			return -1;
		}
	}

	protected int update(String table, ContentValues values, String where, Object... args) {
		if (db == null) {
			return 0;
		}
		try {
			return db.update(table, values, where, strArgs(args));
		} catch (Exception e) {
			LogFactory.e(TAG, "update failed: " + table + " : " + e);
			return 0;
		}
	}

	protected int delete(String table, String where, Object... args) {
		if (db == null) {
			return 0;
		}
		try {
			return db.delete(table, where, strArgs(args));
		} catch (Exception e) {
			LogFactory.e(TAG, "delete failed: " + table + " : " + e);
			return 0;
		}
	}

	protected static String str(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return (i < 0 || c.isNull(i)) ? "" : c.getString(i);
	}

	protected static int intv(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
	}

	protected static long longv(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return (i < 0 || c.isNull(i)) ? 0L : c.getLong(i);
	}

	protected static String like(String key) {
		return "%" + (key == null ? "" : key) + "%";
	}

	// ------------------------------------------------------------------ key-value and flags

	/** Text value of a key in KeyValueTable, or null when the key was never written. */
	public String getValue(String key) {
		return queryString(null, "select Value from " + DataHelper.keyValTable + " where Key = ?", key);
	}

	public boolean putValue(String key, String value) {
		return exec("replace into " + DataHelper.keyValTable + "(Key, Value) values(?, ?)", key, value);
	}

	public boolean saveValue(String key, String value) {
		return putValue(key, value);
	}

	public String getString(String key) {
		return getValue(key);
	}

	public boolean putString(String key, String value) {
		return putValue(key, value);
	}

	public String getSetting(String key) {
		return getValue(key);
	}

	public String getConfig(String key) {
		return getValue(key);
	}

	public String getConfigValue(String key) {
		return getValue(key);
	}

	public boolean saveConfig(String key, String value) {
		return putValue(key, value);
	}

	public boolean setConfig(String key, String value) {
		return putValue(key, value);
	}

	/** Cached work-bench texts live in their own table (workbech). */
	public String get(String key) {
		return queryString(null, "select Value from " + DataHelper.workbech + " where Key = ?", key);
	}

	public boolean put(String key, String value) {
		return exec("replace into " + DataHelper.workbech + "(Key, Value) values(?, ?)", key, value);
	}

	public boolean remove(String key) {
		return exec("delete from " + DataHelper.workbech + " where Key = ?", key);
	}

	/** Integer value of a key in FlagsTable; -1 when the key was never written. */
	public int getValueFromFlagsTable(String key) {
		return queryInt(-1, "select Value from " + DataHelper.FlagsTable + " where Key = ?", key);
	}

	public long getLValueFromFlagsTable(String key) {
		return queryLong(-1L, "select Value from " + DataHelper.FlagsTable + " where Key = ?", key);
	}

	/** Writes the value and returns it, or -1 when the write failed. */
	public int addValueInFlagsTableNoTrans(String key, int value) {
		return exec("replace into " + DataHelper.FlagsTable + "(Key, Value) values(?, ?)", key, value) ? value : -1;
	}

	public int addLValueInFlagsTableNoTrans(String key, int value) {
		return addValueInFlagsTableNoTrans(key, value);
	}

	public long addLValueInFlagsTableNoTrans(String key, long value) {
		return exec("replace into " + DataHelper.FlagsTable + "(Key, Value) values(?, ?)", key, value) ? value : -1L;
	}

	/** Same as addValueInFlagsTableNoTrans, inside a transaction of its own. */
	public int addValueInFlagsTable(String key, int value) {
		if (db == null) {
			return -1;
		}
		db.beginTransaction();
		try {
			int r = addValueInFlagsTableNoTrans(key, value);
			if (r == value) {
				db.setTransactionSuccessful();
			}
			return r;
		} finally {
			db.endTransaction();
		}
	}

	public int getInt(String key) {
		return getValueFromFlagsTable(key);
	}

	public int setInt(String key, int value) {
		return addValueInFlagsTableNoTrans(key, value);
	}

	public int putInt(String key, int value) {
		return addValueInFlagsTableNoTrans(key, value);
	}

	public int setLong(String key, int value) {
		return addValueInFlagsTableNoTrans(key, value);
	}

	/** A flag counts as set when its stored value is greater than zero. */
	public boolean isFlagSet(String key) {
		return getValueFromFlagsTable(key) > 0;
	}

	public int getSyncValue(String key) {
		return getValueFromFlagsTable(key);
	}

	public boolean insertSyncValue(String key, int value) {
		return exec("insert or ignore into " + DataHelper.FlagsTable + "(Key, Value) values(?, ?)", key, value);
	}

	public boolean insertSyncValue(String key, long value) {
		return exec("insert or ignore into " + DataHelper.FlagsTable + "(Key, Value) values(?, ?)", key, value);
	}

	public boolean updateSyncValue(String key, long value) {
		return exec("replace into " + DataHelper.FlagsTable + "(Key, Value) values(?, ?)", key, value);
	}

	public boolean saveBannerCloseTime(int bannerId, int closeTime) {
		return exec("update " + DataHelper.bannerTable + " set CloseTime = ? where Id = ?", closeTime, bannerId);
	}

	// ------------------------------------------------------------------ users (UserBaseInfo)

	private static final String USER_COLS = "Uid, Cid, Flag, Account, SimplePY, Name, Gender, fullPY, CorpAccount, Mobile, MobileAccount, spacefullPY";

	protected UserBaseInfo readUser(Cursor c) {
		UserBaseInfo u = new UserBaseInfo();
		u.setUid(intv(c, "Uid"));
		u.setCid(intv(c, "Cid"));
		u.setFlag(intv(c, "Flag"));
		u.setUserAccount(str(c, "Account"));
		u.setSimplePY(str(c, "SimplePY"));
		u.setName(str(c, "Name"));
		u.setSex(intv(c, "Gender"));
		u.setSpellingPY(str(c, "fullPY"));
		u.setCorpAccount(str(c, "CorpAccount"));
		u.setMobile(str(c, "Mobile"));
		u.setMobileAccount(str(c, "MobileAccount"));
		u.setSpaceSpellingPY(str(c, "spacefullPY"));
		return u;
	}

	protected List<UserBaseInfo> queryUsers(String sql, Object... args) {
		return queryRows(new ArrayList<UserBaseInfo>(), this::readUser, sql, args);
	}

	public UserBaseInfo getUserBaseInfo(int uid) {
		List<UserBaseInfo> list = queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where Uid = ?", uid);
		return list.isEmpty() ? null : list.get(0);
	}

	public UserBaseInfo getUserBaseInfo(Integer uid) {
		return uid == null ? null : getUserBaseInfo(uid.intValue());
	}

	public UserBaseInfo serchUserInfo(int uid) {
		return getUserBaseInfo(uid);
	}

	public UserBaseInfo getUserByUid(int uid) {
		return getUserBaseInfo(uid);
	}

	public String getNameByUid(int uid) {
		return queryString("", "select Name from " + DataHelper.UserBaseInfo + " where Uid = ?", uid);
	}

	public int getCidByUid(Integer uid) {
		return queryInt(0, "select Cid from " + DataHelper.UserBaseInfo + " where Uid = ?", uid);
	}

	public int getUserCidByUId(int uid) {
		return getCidByUid(uid);
	}

	public boolean addSigleUserBaseInfoNoTrans(UserBaseInfo u) {
		if (u == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("Uid", u.getUid());
		v.put("Cid", u.getCid());
		v.put("Flag", u.getFlag());
		v.put("Account", u.getUserAccount());
		v.put("SimplePY", u.getSimplePY());
		v.put("Name", u.getName());
		v.put("Gender", u.getSex());
		v.put("fullPY", u.getSpellingPY());
		String corpAccount = TextUtils.isEmpty(u.getCorpAccount()) ? queryString("", "select CorpAccount from " + DataHelper.UserBaseInfo + " where Uid = ?", u.getUid()) : u.getCorpAccount();
		v.put("CorpAccount", TextUtils.isEmpty(corpAccount) ? findCorpAccountByCid(u.getCid()) : corpAccount);
		v.put("Mobile", u.getMobile());
		v.put("MobileAccount", u.getMobileAccount());
		v.put("spacefullPY", u.getSpaceSpellingPY());
		return insertOrReplace(DataHelper.UserBaseInfo, v) != -1;
	}

	public boolean saveUserBaseInfo(UserBaseInfo u) {
		return addSigleUserBaseInfoNoTrans(u);
	}

	public boolean putUserBaseInfo(UserBaseInfo u) {
		return addSigleUserBaseInfoNoTrans(u);
	}

	public boolean saveUser(UserBaseInfo u) {
		return addSigleUserBaseInfoNoTrans(u);
	}

	public boolean insertUserInfo(UserBaseInfo u) {
		return addSigleUserBaseInfoNoTrans(u);
	}

	public boolean addUserBaseInfo(UserBaseInfo u) {
		return addSigleUserBaseInfoNoTrans(u);
	}

	/** Stores a batch of users in one transaction. */
	public boolean addUserBaseInfo(List<UserBaseInfo> users) {
		if (db == null || users == null) {
			return false;
		}
		db.beginTransaction();
		try {
			for (UserBaseInfo u : users) {
				addSigleUserBaseInfoNoTrans(u);
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public boolean saveUserInfos(List<UserBaseInfo> users) {
		return addUserBaseInfo(users);
	}

	public boolean updateUserBaseInfoMoblie(int uid, String mobile) {
		return exec("update " + DataHelper.UserBaseInfo + " set Mobile = ? where Uid = ?", mobile, uid);
	}

	public boolean updateUserBaseInfo(int uid, String name, String mobile, int gender, String mobileAccount) {
		return exec("update " + DataHelper.UserBaseInfo + " set Name = ?, Mobile = ?, Gender = ?, MobileAccount = ? where Uid = ?",
				name, mobile, gender, mobileAccount, uid);
	}

	public List<UserBaseInfo> getUserBaseInfos(int[] uids) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		if (uids == null) {
			return list;
		}
		for (int uid : uids) {
			UserBaseInfo u = getUserBaseInfo(uid);
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	public List<UserBaseInfo> getUserInfos(int[] uids) {
		return getUserBaseInfos(uids);
	}

	public List<UserBaseInfo> getUsersBaseInfo(List<Integer> uids) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		if (uids == null) {
			return list;
		}
		for (Integer uid : uids) {
			UserBaseInfo u = getUserBaseInfo(uid);
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	/** Users whose uids are given as text (as a web page passes them). */
	public List<UserBaseInfo> findUsers(String[] uids) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		if (uids == null) {
			return list;
		}
		for (String s : uids) {
			try {
				UserBaseInfo u = getUserBaseInfo(Integer.parseInt(s.trim()));
				if (u != null) {
					list.add(u);
				}
			} catch (NumberFormatException e) {
				LogFactory.e(TAG, "findUsers: bad uid " + s);
			}
		}
		return list;
	}

	/** Users whose accounts are given (as the org picker passes them); empty slots are skipped. */
	public List<UserBaseInfo> queryUserInfos(String[] accounts) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		for (String account : accounts) {
			if (account != null) {
				list.addAll(queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where Account = ?", account));
			}
		}
		return list;
	}

	public List<UserBaseInfo> getAllUsers() {
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " order by fullPY");
	}

	private static final String USER_MATCH = " (Name like ? or SimplePY like ? or fullPY like ? or Mobile like ? or Account like ?) ";

	/** Users of the company tree (DeptUserInfo) matching the key by name, pinyin, mobile or account. */
	/** As searchOrganizeUserBaseInfo(key, limit); the hidden depts' filter is applied by the tree when shown. */
	public List<UserBaseInfo> searchOrganizeUserBaseInfo(String key, int limit, java.util.Collection hiddenDeptIds) {
		return searchOrganizeUserBaseInfo(key, limit);
	}

	public List<UserBaseInfo> searchOrganizeUserBaseInfo(String key, int limit) {
		String k = like(key);
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where" + USER_MATCH
				+ "and Uid in (select Uid from " + DataHelper.DeptUserInfo + ") order by fullPY limit ?", k, k, k, k, k, limit);
	}

	public List<UserBaseInfo> searchAllUserBaseInfo(String key, int limit, int offset) {
		String k = like(key);
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where" + USER_MATCH
				+ "order by fullPY limit ? offset ?", k, k, k, k, k, limit, Math.max(0, offset));
	}

	/** type 3: every stored user; other types: the users of the company tree. */
	public List<UserBaseInfo> searchUsers(String key, int limit, int type) {
		return type == 3 ? searchAllUserBaseInfo(key, limit, 0) : searchOrganizeUserBaseInfo(key, limit);
	}

	/** Matching users leaving out the ids already chosen. */
	public List<UserBaseInfo> searchUsers(String key, int limit, java.util.Set excluded) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		for (UserBaseInfo u : searchAllUserBaseInfo(key, limit + (excluded == null ? 0 : excluded.size()), 0)) {
			if (excluded != null && (excluded.contains(u.getUid()) || excluded.contains((long) u.getUid()))) {
				continue;
			}
			if (list.size() < limit) {
				list.add(u);
			}
		}
		return list;
	}

	public void searchUsers(String key, ArrayList results, int maxCount) {
		results.addAll(searchAllUserBaseInfo(key, maxCount, 0));
	}

	public void searchUsersPaged(String key, ArrayList results, int maxCount) {
		results.addAll(searchAllUserBaseInfo(key, maxCount, results.size()));
	}

	/** Fills the map and the result list with the matching users; the extras get the matched text. */
	public void searchUserMatches(String key, Map<Integer, UserBaseInfo> userMap, ArrayList results, ArrayList extras) {
		for (UserBaseInfo u : searchAllUserBaseInfo(key, 200, 0)) {
			if (userMap != null) {
				userMap.put(u.getUid(), u);
			}
			if (results != null) {
				results.add(u);
			}
			if (extras != null) {
				extras.add(key);
			}
		}
	}

	public List<UserBaseInfo> getContactsByKey(String key) {
		return searchAllUserBaseInfo(key, 100, 0);
	}

	public List<UserBaseInfo> searchContacts(String key) {
		return searchAllUserBaseInfo(key, 100, 0);
	}

	public void searchContacts(String key, HashMap map, ArrayList users, List externalGroups) {
		searchContactsLimited(key, map, users, externalGroups, 100);
	}

	public void searchContactsLimited(String key, HashMap map, ArrayList users, List externalGroups, int limit) {
		for (UserBaseInfo u : searchAllUserBaseInfo(key, limit, 0)) {
			if (map != null) {
				map.put(u.getUid(), u);
			}
			if (users != null) {
				users.add(u);
			}
		}
	}

	// ------------------------------------------------------------------ message tables

	/** Chat kinds used by the callers: 1 single chat, 2 group, 3 session (discussion). */
	public static final int CHAT_SINGLE = 1;
	public static final int CHAT_QGROUP = 2;
	public static final int CHAT_SESSION = 3;

	protected static String msgTable(int kind, int id) {
		switch (kind) {
			case CHAT_SINGLE:
				return CacheTableType.getMsgTable(Integer.valueOf(id));
			case CHAT_SESSION:
				return CacheTableType.getSessionMsgTable(id);
			default:
				return CacheTableType.getGroupMsgTable(id);
		}
	}

	protected static String idCol(int kind) {
		return kind == CHAT_SINGLE ? "uid" : "GroupId";
	}

	protected static Object[] cat(Object first, Object[] rest) {
		Object[] r = new Object[rest.length + 1];
		r[0] = first;
		System.arraycopy(rest, 0, r, 1, rest.length);
		return r;
	}

	protected MessageInfo readSingle(Cursor c) {
		MessageInfo m = new MessageInfo();
		m.setClientMsgId(longv(c, "ClientMsgId"));
		m.setUid(intv(c, "uid"));
		m.setCid(intv(c, "cid"));
		m.setDate(str(c, "Date"));
		m.setTime(str(c, "Time"));
		m.setText(str(c, "Message"));
		m.setType(intv(c, "Type"));
		m.setSrvMsgId(longv(c, "SrvMsgId"));
		m.setIsRead(intv(c, "IsRead"));
		m.setIsFailed(intv(c, "IsFailed"));
		m.setIsPlayed(intv(c, "IsPlayed"));
		m.setMsgGuid(str(c, "msgGuid"));
		m.setReCallFlag(intv(c, "reCallFlag"));
		m.setNotice(str(c, "Notice"));
		m.setPlainText(str(c, "plainTxt"));
		m.setDirection(intv(c, "Direction"));
		m.setRingId(str(c, "ringId"));
		m.setVisibleFlag(c.getColumnIndex("visible") < 0 ? 1 : intv(c, "visible"));
		m.setSortId(m.getClientMsgId());
		m.setCreateTime(m.getClientMsgId());
		m.setTableType(CHAT_SINGLE);
		return m;
	}

	protected <T extends GroupMsgDbItem> T readGroup(Cursor c, T m) {
		m.setClientMsgId(longv(c, "ClientMsgId"));
		m.setGroupId(intv(c, "GroupId"));
		m.setFromCid(intv(c, "FromCid"));
		m.setFromUid(intv(c, "FromUid"));
		m.setMessage(str(c, "Message"));
		m.setDate(str(c, "Date"));
		m.setTime(str(c, "Time"));
		m.setType(intv(c, "Type"));
		m.setIsRead(intv(c, "IsRead"));
		m.setIsFailed(intv(c, "IsFailed"));
		m.setSrvMsgId(longv(c, "SrvMsgId"));
		m.setIsPlayed(intv(c, "IsPlayed"));
		m.setIsAtMe(intv(c, "isAtMe"));
		m.setMsgGuid(str(c, "msgGuid"));
		m.setReCallFlag(intv(c, "reCallFlag"));
		m.setNotice(str(c, "Notice"));
		m.setPlainTxt(str(c, "plainTxt"));
		m.setDirection(intv(c, "Direction"));
		if (m instanceof GroupMsgItem) {
			GroupMsgItem g = (GroupMsgItem) m;
			g.setWorkRingId(str(c, "ringId"));
			g.setVisible(c.getColumnIndex("visible") < 0 ? 1 : intv(c, "visible"));
		}
		return m;
	}

	/** Single-chat messages with the given uid, matching the extra condition, in the given order. */
	protected ArrayList<MessageInfo> singles(int uid, String where, String tail, Object... args) {
		return queryRows(new ArrayList<MessageInfo>(), this::readSingle, "select * from " + msgTable(CHAT_SINGLE, uid) + " where uid = ?"
				+ (where == null ? "" : " and (" + where + ")") + " " + (tail == null ? "order by ClientMsgId" : tail), cat(uid, args));
	}

	protected static <T> T newItem(Class<T> cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + cls, e);
		}
	}

	/** Group or session messages of one chat, read into items of the given class. */
	protected <T extends GroupMsgDbItem> ArrayList<T> groups(int kind, int gid, Class<T> cls, String where, String tail, Object... args) {
		return queryRows(new ArrayList<T>(), c -> {
			T item = readGroup(c, newItem(cls));
			if (item instanceof GroupMsgItem) {
				((GroupMsgItem) item).setTableType(kind);
			}
			return item;
		}, "select * from " + msgTable(kind, gid) + " where GroupId = ?"
				+ (where == null ? "" : " and (" + where + ")") + " " + (tail == null ? "order by ClientMsgId" : tail), cat(gid, args));
	}

	protected Class<? extends GroupMsgItem> itemClass(int kind) {
		return kind == CHAT_SESSION ? RecentGroupItem.class : RecentChatItem.class;
	}

	protected int countMsgs(int kind, int id, String where, Object... args) {
		return queryInt(0, "select count(*) from " + msgTable(kind, id) + " where " + idCol(kind) + " = ?"
				+ (where == null ? "" : " and (" + where + ")"), cat(id, args));
	}

	protected boolean setMsgCol(int kind, int id, long clientMsgId, String col, Object value) {
		return exec("update " + msgTable(kind, id) + " set " + col + " = ? where " + idCol(kind) + " = ? and ClientMsgId = ?",
				value, id, clientMsgId);
	}

	protected boolean setMsgColByGuid(int kind, int id, String guid, String col, Object value) {
		return exec("update " + msgTable(kind, id) + " set " + col + " = ? where " + idCol(kind) + " = ? and msgGuid = ?",
				value, id, guid);
	}

	protected long saveSingleRow(MessageInfo m) {
		if (m == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("ClientMsgId", m.getClientMsgId());
		v.put("uid", m.getUid());
		v.put("cid", m.getCid());
		v.put("Date", m.getDate());
		v.put("Time", m.getTime());
		v.put("Message", m.getText());
		v.put("Type", m.getType());
		v.put("SrvMsgId", m.getSrvMsgId());
		v.put("IsRead", m.getIsRead());
		v.put("IsFailed", m.getIsFailed());
		v.put("IsPlayed", m.getIsPlayed());
		v.put("msgGuid", m.getMsgGuid());
		v.put("reCallFlag", m.getReCallFlag());
		v.put("Notice", m.getNotice());
		v.put("plainTxt", m.getPlainText());
		v.put("Direction", m.getDirection());
		v.put("ringId", m.getRingId());
		v.put("visible", m.getVisibleFlag());
		return insertOrReplace(msgTable(CHAT_SINGLE, m.getUid()), v);
	}

	protected long saveGroupRow(int kind, GroupMsgDbItem m) {
		if (m == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("ClientMsgId", m.getClientMsgId());
		v.put("GroupId", m.getGroupId());
		v.put("FromCid", m.getFromCid());
		v.put("FromUid", m.getFromUid());
		v.put("Message", m.getMessage());
		v.put("Date", m.getDate());
		v.put("Time", m.getTime());
		v.put("Type", m.getType());
		v.put("IsRead", m.getIsRead());
		v.put("IsFailed", m.getIsFailed());
		v.put("SrvMsgId", m.getSrvMsgId());
		v.put("IsPlayed", m.getIsPlayed());
		v.put("isAtMe", m.getIsAtMe());
		v.put("msgGuid", m.getMsgGuid());
		v.put("reCallFlag", m.getReCallFlag());
		v.put("Notice", m.getNotice());
		v.put("plainTxt", m.getPlainTxt());
		v.put("Direction", m.getDirection());
		if (m instanceof GroupMsgItem) {
			GroupMsgItem g = (GroupMsgItem) m;
			g.setTableType(kind);
			v.put("ringId", g.getWorkRingId());
			v.put("visible", g.getVisible());
		}
		return insertOrReplace(msgTable(kind, m.getGroupId()), v);
	}

	/** True when a message with this guid (or, for a numbered message, this server id) is stored. */
	protected boolean isStored(int kind, int id, String guid, long srvMsgId) {
		return storedClientId(kind, id, guid, srvMsgId) != -1;
	}

	/** The client id of the stored message that isStored matches, -1 when none is stored. */
	protected long storedClientId(int kind, int id, String guid, long srvMsgId) {
		return queryLong(-1, "select ifnull(ClientMsgId, 0) from " + msgTable(kind, id) + " where " + idCol(kind)
				+ " = ? and ((msgGuid = ? and msgGuid <> '') or (SrvMsgId = ? and SrvMsgId > 0))",
				id, guid == null ? "" : guid, srvMsgId);
	}

	protected int kindOf(GroupMsgDbItem m) {
		if (m instanceof RecentGroupItem || m instanceof SessionMessageDBItem) {
			return CHAT_SESSION;
		}
		return CHAT_QGROUP;
	}

	// ------------------------------------------------------------------ saving messages

	public boolean saveMessage(MessageInfo m) {
		return saveSingleRow(m) != -1;
	}

	public boolean addMessage(MessageInfo m) {
		return saveMessage(m);
	}

	/** Stores the message; the stored rows (the message itself), or null when it was not stored. */
	public List<MessageInfo> addMessageRows(MessageInfo m) {
		if (!saveMessage(m)) {
			return null;
		}
		List<MessageInfo> rows = new ArrayList<MessageInfo>();
		rows.add(m);
		return rows;
	}

	public boolean addMessageBeforeSend(MessageInfo m) {
		return saveMessage(m);
	}

	public boolean saveMessage(GroupMsgItem m) {
		return saveGroupRow(kindOf(m), m) != -1;
	}

	/**
	 * Stores the message. With replace false a message already stored (same guid or server id)
	 * is left alone and false is returned; it takes the stored row's client id, so that an open
	 * chat merges it into the row it lists (and takes its server id) instead of listing a copy.
	 */
	public boolean saveMessage(GroupMsgItem m, boolean replace) {
		int kind = kindOf(m);
		long stored = replace ? -1 : storedClientId(kind, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId());
		if (stored != -1) {
			m.setClientMsgId(stored);
			return false;
		}
		return saveGroupRow(kind, m) != -1;
	}

	public boolean insertMessage(RecentChatItem m) {
		return saveMessage(m);
	}

	public boolean save(RecentChatItem m) {
		return saveMessage(m);
	}

	public boolean SaveQGroupMsgToDbBeforeSend(QGroupMessageDBItem m) {
		return saveGroupRow(CHAT_QGROUP, m) != -1;
	}

	public boolean SaveSessionMsgToDbBeforeSend(SessionMessageDBItem m) {
		return saveGroupRow(CHAT_SESSION, m) != -1;
	}

	/** Stores a received group message; false when it was already stored (checkDuplicate). */
	public boolean SaveQGroupMsgToDb(QGroupMessageDBItem m, boolean checkDuplicate) {
		if (checkDuplicate && isStored(CHAT_QGROUP, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId())) {
			return false;
		}
		return saveGroupRow(CHAT_QGROUP, m) != -1;
	}

	public boolean SaveSessionMsgToDb(SessionMessageDBItem m, boolean checkDuplicate) {
		if (checkDuplicate && isStored(CHAT_SESSION, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId())) {
			return false;
		}
		return saveGroupRow(CHAT_SESSION, m) != -1;
	}

	/**
	 * Stores a received single-chat message unless it is already stored. Returns the stored
	 * messages (the new one), or null when it was a duplicate.
	 */
	public List<MessageInfo> findMessages(MessageInfo m) {
		if (m == null || isStored(CHAT_SINGLE, m.getUid(), m.getMsgGuid(), m.getSrvMsgId())) {
			return null;
		}
		if (saveSingleRow(m) == -1) {
			return null;
		}
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		list.add(m);
		return list;
	}

	/** Group counterpart of findMessages: the stored items, or null for a duplicate. */
	public List<RecentChatItem> saveGroupMessage(RecentChatItem m, boolean replace) {
		if (!saveMessage(m, replace)) {
			return null;
		}
		List<RecentChatItem> list = new ArrayList<RecentChatItem>();
		list.add(m);
		return list;
	}

	public List<RecentGroupItem> queryRelatedMessages(RecentGroupItem m, boolean replace) {
		if (!saveMessage(m, replace)) {
			return null;
		}
		List<RecentGroupItem> list = new ArrayList<RecentGroupItem>();
		list.add(m);
		return list;
	}

	public List<QGroupMessageDBItem> saveQGroupMsgToDb(QGroupMessageDBItem m, boolean replace) {
		if (!replace && isStored(CHAT_QGROUP, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId())) {
			return null;
		}
		if (saveGroupRow(CHAT_QGROUP, m) == -1) {
			return null;
		}
		List<QGroupMessageDBItem> list = new ArrayList<QGroupMessageDBItem>();
		list.add(m);
		return list;
	}

	public List<SessionMessageDBItem> saveSessionMsgToDb(SessionMessageDBItem m, boolean replace) {
		if (!replace && isStored(CHAT_SESSION, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId())) {
			return null;
		}
		if (saveGroupRow(CHAT_SESSION, m) == -1) {
			return null;
		}
		List<SessionMessageDBItem> list = new ArrayList<SessionMessageDBItem>();
		list.add(m);
		return list;
	}

	/** Offline single-chat messages: each is stored unless already there. */
	public int saveOfflineMsgs(List msgs) {
		int n = 0;
		if (msgs == null) {
			return 0;
		}
		beginTransaction();
		try {
			for (Object o : msgs) {
				if (o instanceof MessageInfo && findMessages((MessageInfo) o) != null) {
					n++;
				}
			}
			setTransactionSuccessful();
		} finally {
			rollbackTransaction();
		}
		return n;
	}

	// ------------------------------------------------------------------ failed messages (FailedMsgs)

	public boolean addToFailedMsg(int chatType, int targetId, long msgId, int status) {
		return exec("replace into " + DataHelper.FailedMsgs + "(ChatType, TargetId, MsgId, Status) values(?, ?, ?, ?)",
				chatType, targetId, msgId, status);
	}

	public boolean delFailedMsg(int chatType, int targetId, long msgId) {
		return exec("delete from " + DataHelper.FailedMsgs + " where ChatType = ? and TargetId = ? and MsgId = ?",
				chatType, targetId, msgId);
	}

	/** Failed single-chat messages of one peer (uid -1: of every peer), oldest first. */
	public ArrayList<MessageInfo> getTargetMsgIds(int uid) {
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		for (long[] k : failedKeys(CHAT_SINGLE, uid)) {
			MessageInfo m = getSingleMsgByClientMsgId((int) k[0], k[1]);
			if (m != null) {
				list.add(m);
			}
		}
		return list;
	}

	/** Chat id and message id of the failed messages of one kind, of one chat (id -1: of every chat), oldest first. */
	protected List<long[]> failedKeys(int kind, int id) {
		RowReader<long[]> key = c -> new long[] { c.getInt(0), c.getLong(1) };
		return id == -1
				? queryRows(new ArrayList<long[]>(), key, "select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? order by MsgId", kind)
				: queryRows(new ArrayList<long[]>(), key, "select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? and TargetId = ? order by MsgId", kind, id);
	}

	public List<MessageInfo> getRecentFailedMessages(int uid) {
		return getTargetMsgIds(uid);
	}

	public List<MessageInfo> getPendingMessages(int uid) {
		return getTargetMsgIds(uid);
	}

	/**
	 * Failed group (isQGroup) or session messages of one chat (gid -1: of every chat), read into
	 * items of the given class, oldest first.
	 */
	public <T extends GroupMsgDbItem> ArrayList<T> getRecentGroupFailMsgs(boolean isQGroup, Class<T> cls, int gid) {
		int kind = isQGroup ? CHAT_QGROUP : CHAT_SESSION;
		ArrayList<T> list = new ArrayList<T>();
		for (long[] k : failedKeys(kind, gid)) {
			list.addAll(groups(kind, (int) k[0], cls, "ClientMsgId = ?", null, k[1]));
		}
		return list;
	}

	public ArrayList<GroupMsgItem> getTargetMsgIdsByType(boolean isQGroup, Class<? extends GroupMsgItem> cls, int gid) {
		return new ArrayList<GroupMsgItem>(getRecentGroupFailMsgs(isQGroup, cls, gid));
	}

	public ArrayList queryUnsentMessages(boolean isQGroup, Class<? extends GroupMsgItem> cls, int gid) {
		return getRecentGroupFailMsgs(isQGroup, cls, gid);
	}

	// ------------------------------------------------------------------ message state

	public boolean updateMessageFailed(int uid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "IsFailed", state);
	}

	public boolean updateQGroupMessageFailed(int gid, long clientMsgId, int state) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "IsFailed", state);
	}

	public boolean updateSessionMessageFailed(int gid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "IsFailed", state);
	}

	public boolean updateUserFailed(int uid, long clientMsgId, int state) {
		return updateMessageFailed(uid, clientMsgId, state);
	}

	public boolean saveFailedFlag(int uid, long clientMsgId, int state) {
		return updateMessageFailed(uid, clientMsgId, state);
	}

	public boolean updateGroupFailed(int gid, long clientMsgId, int state) {
		return updateQGroupMessageFailed(gid, clientMsgId, state);
	}

	public boolean setSingleMsgStatus(int uid, long clientMsgId, int state) {
		return updateMessageFailed(uid, clientMsgId, state);
	}

	public boolean setQGroupMsgStatus(int gid, long clientMsgId, int state) {
		return updateQGroupMessageFailed(gid, clientMsgId, state);
	}

	public boolean setSessionMsgStatus(int gid, long clientMsgId, int state) {
		return updateSessionMessageFailed(gid, clientMsgId, state);
	}

	public boolean updateMessageState(int kind, int id, long clientMsgId, int state) {
		return setMsgCol(kind, id, clientMsgId, "IsFailed", state);
	}

	/** Single-chat form: the send state of one message of the peer uid. */
	public boolean updateMessageState(int uid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "IsFailed", state);
	}

	public boolean updateSendState(int kind, int id, long clientMsgId, int state) {
		return addToFailedMsg(kind, id, clientMsgId, state);
	}

	/** Session form. */
	public boolean updateSendState(int gid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "IsFailed", state);
	}

	public boolean setMessageFlag(int kind, int id, long clientMsgId, int state) {
		return addToFailedMsg(kind, id, clientMsgId, state);
	}

	public boolean setMsgState(int uid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "IsFailed", state);
	}

	public boolean setMsgStateOther(int gid, long clientMsgId, int state) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "IsFailed", state);
	}

	public boolean updateMessagePlayed(int uid, long clientMsgId) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "IsPlayed", 1);
	}

	public boolean updateQGroupMessagePlayed(int gid, long clientMsgId) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "IsPlayed", 1);
	}

	public boolean updateSessionMessagePlayed(int gid, long clientMsgId) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "IsPlayed", 1);
	}

	public boolean setServerMsgId(int kind, int id, long clientMsgId) {
		return setMsgCol(kind, id, clientMsgId, "SrvMsgId", clientMsgId);
	}

	public boolean updateSingleMessageSrvIdByClientMsgId(int uid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean updateQGroupMessageSrvIdByClientMsgId(int gid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean updateQGroupMessageSrvId(int gid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean updateSessionMessageSrvIdByClientMsgId(int gid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean setSingleMsgSeq(int uid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean setQGroupMsgSeq(int gid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	public boolean setSessionMsgSeq(int gid, long clientMsgId, long srvMsgId) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "SrvMsgId", srvMsgId);
	}

	/** The sent (or finally refused) message leaves the pending (FailedMsgs) list. */
	public boolean refreshMessage(int chatType, int targetId, long clientMsgId) {
		return delFailedMsg(chatType, targetId, clientMsgId);
	}

	public boolean updateMessage(int kind, String message, long clientMsgId) {
		return exec("update " + messageTableOf(kind, clientMsgId) + " set Message = ? where ClientMsgId = ?", message, clientMsgId);
	}

	public boolean updateDownloadMessage(int kind, String message, long clientMsgId) {
		return updateMessage(kind, message, clientMsgId);
	}

	public boolean updateUploadMessage(int kind, String message, long clientMsgId) {
		return updateMessage(kind, message, clientMsgId);
	}

	/**
	 * The split table of the given kind that holds the client message id; the first table of the
	 * kind when none does.
	 */
	protected String messageTableOf(int kind, long clientMsgId) {
		int count = kind == CHAT_SINGLE ? CacheTableType.getMsgShardCount() : CacheTableType.getShardCount();
		for (int i = 0; i < count; i++) {
			String t = msgTable(kind, i);
			if (exists("select 1 from " + t + " where ClientMsgId = ?", clientMsgId)) {
				return t;
			}
		}
		return msgTable(kind, 0);
	}

	public boolean updateMsgInfoMessage(String tablePrefix, String message, long clientMsgId) {
		int kind = DataHelper.SessionMsgInfo.equals(tablePrefix) ? CHAT_SESSION
				: DataHelper.QGroupMsgInfo.equals(tablePrefix) ? CHAT_QGROUP : CHAT_SINGLE;
		return updateMessage(kind, message, clientMsgId);
	}

	public boolean updateSingleMsgInfo(int uid, String message, long clientMsgId) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "Message", message);
	}

	public boolean updateQGroupMsgInfo(int gid, String message, long clientMsgId) {
		return setMsgCol(CHAT_QGROUP, gid, clientMsgId, "Message", message);
	}

	public boolean updateSessionMsgInfo(int gid, String message, long clientMsgId) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "Message", message);
	}

	public boolean updateSingleMsgJson(int uid, String message, long clientMsgId) {
		return updateSingleMsgInfo(uid, message, clientMsgId);
	}

	public boolean updateQGroupMsgJson(int gid, String message, long clientMsgId) {
		return updateQGroupMsgInfo(gid, message, clientMsgId);
	}

	public boolean updateSessionMsgJson(int gid, String message, long clientMsgId) {
		return updateSessionMsgInfo(gid, message, clientMsgId);
	}

	public boolean updateUserMessage(int uid, String message, long clientMsgId) {
		return updateSingleMsgInfo(uid, message, clientMsgId);
	}

	public boolean updateGroupMessage(int gid, long clientMsgId, String message) {
		return updateQGroupMsgInfo(gid, message, clientMsgId);
	}

	public boolean updateSessionMessage(int gid, long clientMsgId, String message) {
		return updateSessionMsgInfo(gid, message, clientMsgId);
	}

	// ------------------------------------------------------------------ recall

	/**
	 * Marks the message with this guid recalled (reCallFlag 1). The status names the stored
	 * message: lClientMsgId is its client id (-1 when none is stored).
	 */
	public CommonConst.MsgStatus updateSingleMessageRecallFalg(int uid, String guid) {
		CommonConst.MsgStatus st = new CommonConst.MsgStatus();
		st.lClientMsgId = queryLong(-1L, "select ClientMsgId from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and msgGuid = ?", uid, guid);
		if (st.lClientMsgId != -1L) {
			setMsgColByGuid(CHAT_SINGLE, uid, guid, "reCallFlag", 1);
			st.nRecallStatus = 1;
		}
		return st;
	}

	/** As updateSingleMessageRecallFalg, for a group message. */
	public CommonConst.MsgStatus updateQGroupMessageRecallFalg(int gid, String guid) {
		return recallByGuid(CHAT_QGROUP, gid, guid);
	}

	public CommonConst.MsgStatus updateSessionMessageRecallFalg(int gid, String guid) {
		return recallByGuid(CHAT_SESSION, gid, guid);
	}

	protected CommonConst.MsgStatus recallByGuid(int kind, int gid, String guid) {
		CommonConst.MsgStatus st = new CommonConst.MsgStatus();
		st.lClientMsgId = queryLong(-1L, "select ClientMsgId from " + msgTable(kind, gid) + " where GroupId = ? and msgGuid = ?", gid, guid);
		if (setMsgColByGuid(kind, gid, guid, "reCallFlag", 1) && st.lClientMsgId != -1L) {
			st.nRecallStatus = 1;
		}
		return st;
	}

	public boolean markRecalled(int gid, String guid) {
		return updateQGroupMessageRecallFalg(gid, guid).lClientMsgId != -1L;
	}

	public boolean setSessionRecallGuid(int gid, String guid) {
		return updateSessionMessageRecallFalg(gid, guid).lClientMsgId != -1L;
	}

	public boolean applySingleRecall(int uid, String guid) {
		return setMsgColByGuid(CHAT_SINGLE, uid, guid, "reCallFlag", 1);
	}

	public boolean applyQGroupRecall(int gid, String guid) {
		return updateQGroupMessageRecallFalg(gid, guid).lClientMsgId != -1L;
	}

	public boolean applySessionRecall(int gid, String guid) {
		return updateSessionMessageRecallFalg(gid, guid).lClientMsgId != -1L;
	}

	/** The recalled message's send state (0: the recall went through); its recall flag stays. */
	public boolean setSingleRecallState(int uid, String guid, int state) {
		return setMsgColByGuid(CHAT_SINGLE, uid, guid, "IsFailed", state);
	}

	public boolean setQGroupRecallState(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_QGROUP, gid, guid, "IsFailed", state);
	}

	public boolean setSessionRecallState(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_SESSION, gid, guid, "IsFailed", state);
	}

	public boolean setSingleMsgFailedByMsgGuid(int uid, String guid, int state) {
		return setMsgColByGuid(CHAT_SINGLE, uid, guid, "IsFailed", state);
	}

	public boolean setQGroupMsgFailedByMsgGuid(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_QGROUP, gid, guid, "IsFailed", state);
	}

	public boolean setSessionMsgFailedByMsgGuid(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_SESSION, gid, guid, "IsFailed", state);
	}

	/**
	 * Marks the message with this guid in chat id recalled, in whichever message table of the
	 * chat id holds it, and returns a sync state: syncToken is the guid, localVersion the number of
	 * rows marked. The caller fills in the kind and time and posts it.
	 */
	public CommonConfig.SyncState getSyncState(int id, String guid) {
		CommonConfig.SyncState state = new CommonConfig.SyncState();
		state.syncToken = guid == null ? "" : guid;
		int n = 0;
		if (!TextUtils.isEmpty(guid)) {
			for (int kind = CHAT_SINGLE; kind <= CHAT_SESSION; kind++) {
				if (countMsgs(kind, id, "msgGuid = ?", guid) > 0) {
					setMsgColByGuid(kind, id, guid, "reCallFlag", 1);
					n++;
				}
			}
		}
		state.localVersion = n;
		return state;
	}

	// ------------------------------------------------------------------ reading messages

	public MessageInfo getSingleMsgByClientMsgId(int uid, long clientMsgId) {
		List<MessageInfo> list = singles(uid, "ClientMsgId = ?", null, clientMsgId);
		return list.isEmpty() ? null : list.get(0);
	}

	public MessageInfo getSingleMessage(int uid, long clientMsgId) {
		return getSingleMsgByClientMsgId(uid, clientMsgId);
	}

	public MessageInfo getMessageInfo(int uid, long clientMsgId) {
		return getSingleMsgByClientMsgId(uid, clientMsgId);
	}

	public MessageInfo getUserMsg(int uid, long clientMsgId) {
		return getSingleMsgByClientMsgId(uid, clientMsgId);
	}

	protected GroupMsgItem groupMsg(int kind, int gid, long clientMsgId) {
		List<? extends GroupMsgItem> list = groups(kind, gid, itemClass(kind), "ClientMsgId = ?", null, clientMsgId);
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgItem getGroupMessage(int gid, long clientMsgId) {
		return groupMsg(CHAT_QGROUP, gid, clientMsgId);
	}

	public GroupMsgItem getGroupMsg(int gid, long clientMsgId) {
		return groupMsg(CHAT_QGROUP, gid, clientMsgId);
	}

	public GroupMsgItem getGroupMsgItem(int gid, long clientMsgId) {
		return groupMsg(CHAT_QGROUP, gid, clientMsgId);
	}

	public GroupMsgItem getDiscussionMessage(int gid, long clientMsgId) {
		return groupMsg(CHAT_SESSION, gid, clientMsgId);
	}

	public GroupMsgItem getSessionMsg(int gid, long clientMsgId) {
		return groupMsg(CHAT_SESSION, gid, clientMsgId);
	}

	/** The group or session message with this id (group first); its table type tells which. */
	public GroupMsgItem getDownloadMessage(int chatId, long clientMsgId) {
		GroupMsgItem m = groupMsg(CHAT_QGROUP, chatId, clientMsgId);
		return m != null ? m : groupMsg(CHAT_SESSION, chatId, clientMsgId);
	}

	public GroupMsgItem getUploadMessage(int chatId, long clientMsgId) {
		return getDownloadMessage(chatId, clientMsgId);
	}

	public GroupMsgDbItem getSessionMessageByClientId(int gid, long clientMsgId) {
		List<SessionMessageDBItem> list = groups(CHAT_SESSION, gid, SessionMessageDBItem.class, "ClientMsgId = ?", null, clientMsgId);
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgDbItem getQGroupMessageByClientId(int gid, long clientMsgId) {
		List<QGroupMessageDBItem> list = groups(CHAT_QGROUP, gid, QGroupMessageDBItem.class, "ClientMsgId = ?", null, clientMsgId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A page of single-chat messages in time order, the offset counted from the oldest. */
	public ArrayList<MessageInfo> getSingleMessage(int uid, int offset, int count) {
		return singles(uid, null, "order by ClientMsgId limit ? offset ?", count, offset);
	}

	/** type 0: every message; other types: only messages of that type. */
	public ArrayList<MessageInfo> getSingleMessage(Integer uid, int offset, int count, int type) {
		if (type == 0) {
			return getSingleMessage(uid.intValue(), offset, count);
		}
		return singles(uid, "Type = ?", "order by ClientMsgId limit ? offset ?", type, count, offset);
	}

	public ArrayList<MessageInfo> getSingleMessages(Integer uid, int offset, int count, int type) {
		return getSingleMessage(uid, offset, count, type);
	}

	public ArrayList<MessageInfo> queryMessages(int uid, int offset, int count) {
		return getSingleMessage(uid, offset, count);
	}

	/** Messages older than the given client id (isBefore, as a pull down asks), or that one and the newer (a search hit's page), count at most. */
	public ArrayList<MessageInfo> queryMessages(int uid, int offset, int count, long clientMsgId, boolean isBefore) {
		return getMessageByClientMsgId(uid, offset, count, clientMsgId, isBefore);
	}

	public ArrayList<MessageInfo> getMessageByClientMsgId(int uid, int offset, int count, long clientMsgId, boolean isBefore) {
		ArrayList<MessageInfo> list;
		if (isBefore) {
			list = singles(uid, "ClientMsgId < ?", "order by ClientMsgId desc limit ? offset ?", clientMsgId, count, offset);
			java.util.Collections.reverse(list);
		} else {
			list = singles(uid, "ClientMsgId >= ?", "order by ClientMsgId limit ?", clientMsgId, count);
		}
		return list;
	}

	public ArrayList<MessageInfo> queryMessagesBefore(int uid, long clientMsgId) {
		return singles(uid, "ClientMsgId < ?", null, clientMsgId);
	}

	/** Messages from the given one on (the unread ones first included when asked). */
	public ArrayList<MessageInfo> getSingleMessageInfoListFromClientId(int uid, long clientMsgId) {
		return singles(uid, "ClientMsgId >= ?", null, clientMsgId);
	}

	/** The newest count messages, in time order. */
	public ArrayList<MessageInfo> loadMessageList(int uid, int count) {
		return getSingleMessage(uid, Math.max(0, getSingleMessageCount(uid) - count), count);
	}

	public MessageInfo findLatestMessage(int uid) {
		List<MessageInfo> list = singles(uid, null, "order by ClientMsgId desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** Client ids (Long) of the unread messages of the peer. */
	public java.util.Set findUnreadMessage(int uid) {
		java.util.Set<Long> set = new java.util.HashSet<Long>();
		set.addAll(queryLongList("select ClientMsgId from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and IsRead = 0", uid));
		return set;
	}

	public int countMessages(int id) {
		return countMsgs(CHAT_SINGLE, id, null);
	}

	public int getUserMsgCount(int uid) {
		return countMsgs(CHAT_SINGLE, uid, null);
	}

	public int getMessageSum(Integer uid) {
		return countMsgs(CHAT_SINGLE, uid, null);
	}

	public int getSingleMessageCount(Integer uid) {
		return countMsgs(CHAT_SINGLE, uid, null);
	}

	public int getCountByClientMsgId(int uid, long clientMsgId) {
		return countMsgs(CHAT_SINGLE, uid, "ClientMsgId >= ?", clientMsgId);
	}

	public int getUnReadMessageCount(int uid) {
		return countMsgs(CHAT_SINGLE, uid, "IsRead = 0");
	}

	public long deleteSingleMsgByClientMsgId(int uid, long clientMsgId) {
		return delete(msgTable(CHAT_SINGLE, uid), "uid = ? and ClientMsgId = ?", uid, clientMsgId);
	}

	public boolean clearMessages(int uid) {
		return delete(msgTable(CHAT_SINGLE, uid), "uid = ?", uid) >= 0;
	}

	// group and session pages

	protected <T extends GroupMsgDbItem> ArrayList<T> groupPage(int kind, int gid, Class<T> cls, int offset, int count) {
		return groupPage(kind, gid, cls, null, offset, count);
	}

	/** A page in time order, the offset counted from the oldest; ringId not null: only the messages of that work ring (a meeting's chat). */
	protected <T extends GroupMsgDbItem> ArrayList<T> groupPage(int kind, int gid, Class<T> cls, String ringId, int offset, int count) {
		return ringId == null ? groups(kind, gid, cls, null, "order by ClientMsgId limit ? offset ?", count, offset)
				: groups(kind, gid, cls, "ringId = ?", "order by ClientMsgId limit ? offset ?", ringId, count, offset);
	}

	public ArrayList<QGroupMessageDBItem> getQGroupMessage(int gid, int offset, int count) {
		return groupPage(CHAT_QGROUP, gid, QGroupMessageDBItem.class, offset, count);
	}

	public ArrayList<QGroupMessageDBItem> getQGroupMessage(Integer gid, int offset, int count) {
		return getQGroupMessage(gid.intValue(), offset, count);
	}

	public ArrayList<QGroupMessageDBItem> getQGroupMessageInfo(int gid, int offset, int count) {
		return getQGroupMessage(gid, offset, count);
	}

	public ArrayList<SessionMessageDBItem> getSessionMessageInfo(int gid, int offset, int count) {
		return groupPage(CHAT_SESSION, gid, SessionMessageDBItem.class, offset, count);
	}

	public ArrayList<SessionMessageDBItem> getSessionMessageInfo(Integer gid, int offset, int count) {
		return getSessionMessageInfo(gid.intValue(), offset, count);
	}

	public ArrayList getGroupMessages(Integer gid, int offset, int count) {
		return groupPage(CHAT_QGROUP, gid, RecentChatItem.class, offset, count);
	}

	public ArrayList getSessionMessages(Integer gid, int offset, int count) {
		return groupPage(CHAT_SESSION, gid, RecentGroupItem.class, offset, count);
	}

	public ArrayList<RecentGroupItem> getGroupMsgs(Integer gid, int offset, int count) {
		return groupPage(CHAT_SESSION, gid, RecentGroupItem.class, offset, count);
	}

	public ArrayList getGroupMessagesByKey(String key, int gid, int offset, int count) {
		ArrayList<RecentChatItem> list = groups(CHAT_QGROUP, gid, RecentChatItem.class, "Message like ?",
				"order by ClientMsgId desc limit ? offset ?", like(key), count, offset);
		java.util.Collections.reverse(list);
		return list;
	}

	public ArrayList getSessionMessagesByKey(String key, Integer gid, int offset, int count) {
		ArrayList<RecentGroupItem> list = groups(CHAT_SESSION, gid, RecentGroupItem.class, "Message like ?",
				"order by ClientMsgId desc limit ? offset ?", like(key), count, offset);
		java.util.Collections.reverse(list);
		return list;
	}

	protected <T extends GroupMsgDbItem> ArrayList<T> groupAround(int kind, int gid, Class<T> cls, long clientMsgId, boolean isBefore, int count) {
		return groupAround(kind, gid, cls, null, clientMsgId, isBefore, count);
	}

	/** Older than the given client id (isBefore), or that one and the newer; ringId not null: only the messages of that work ring (a meeting's chat). */
	protected <T extends GroupMsgDbItem> ArrayList<T> groupAround(int kind, int gid, Class<T> cls, String ringId, long clientMsgId, boolean isBefore, int count) {
		String where = (ringId == null ? "" : "ringId = ? and ") + (isBefore ? "ClientMsgId < ?" : "ClientMsgId >= ?");
		String tail = isBefore ? "order by ClientMsgId desc limit ?" : "order by ClientMsgId limit ?";
		ArrayList<T> list = ringId == null ? groups(kind, gid, cls, where, tail, clientMsgId, count) : groups(kind, gid, cls, where, tail, ringId, clientMsgId, count);
		if (isBefore) {
			java.util.Collections.reverse(list);
		}
		return list;
	}

	public ArrayList<QGroupMessageDBItem> getQGroupMessageInfoByClientMsgId(int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_QGROUP, gid, QGroupMessageDBItem.class, clientMsgId, isBefore, count);
	}

	public ArrayList<SessionMessageDBItem> getSessionMessageInfoByClientMsgId(int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_SESSION, gid, SessionMessageDBItem.class, clientMsgId, isBefore, count);
	}

	/** Messages from the given one on; with unreadOnly only the unread among them. */
	public ArrayList<GroupMsgDbItem> getQGroupMessageInfoListFromClientId(int gid, long clientMsgId, boolean unreadOnly) {
		return new ArrayList<GroupMsgDbItem>(groups(CHAT_QGROUP, gid, QGroupMessageDBItem.class,
				unreadOnly ? "ClientMsgId >= ? and IsRead = 0" : "ClientMsgId >= ?", null, clientMsgId));
	}

	public ArrayList<GroupMsgDbItem> getSessionMessageInfoListFromClientId(int gid, long clientMsgId, boolean unreadOnly) {
		return new ArrayList<GroupMsgDbItem>(groups(CHAT_SESSION, gid, SessionMessageDBItem.class,
				unreadOnly ? "ClientMsgId >= ? and IsRead = 0" : "ClientMsgId >= ?", null, clientMsgId));
	}

	/** Group messages around the anchor: older than it (with it when withAnchor), up to a page. */
	public ArrayList<GroupMsgItem> queryMessagesAround(int gid, long clientMsgId, boolean withAnchor) {
		return new ArrayList<GroupMsgItem>(groups(CHAT_QGROUP, gid, RecentChatItem.class,
				withAnchor ? "ClientMsgId <= ?" : "ClientMsgId < ?", "order by ClientMsgId desc limit 20", clientMsgId));
	}

	/** A group meeting's counterpart: a work-ring chat (ringId not empty) keeps only that ring's messages. */
	public ArrayList<GroupMsgItem> querySessionMessagesAround(int gid, long clientMsgId, boolean withAnchor, String ringId) {
		String where = withAnchor ? "ClientMsgId <= ?" : "ClientMsgId < ?";
		if (!TextUtils.isEmpty(ringId)) {
			return new ArrayList<GroupMsgItem>(groups(CHAT_QGROUP, gid, RecentChatItem.class, where + " and ringId = ?",
					"order by ClientMsgId desc limit 20", clientMsgId, ringId));
		}
		return new ArrayList<GroupMsgItem>(groups(CHAT_SESSION, gid, RecentGroupItem.class, where, "order by ClientMsgId desc limit 20", clientMsgId));
	}

	public GroupMsgItem queryFirstUnread(int gid) {
		List<RecentChatItem> list = groups(CHAT_QGROUP, gid, RecentChatItem.class, "IsRead = 0", "order by ClientMsgId limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** Number of group messages up to and including the given one. */
	public long queryMessagePosition(int gid, long clientMsgId) {
		return countMsgs(CHAT_QGROUP, gid, "ClientMsgId <= ?", clientMsgId);
	}

	public int getGroupMsgCount(int gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int getGroupMsgCount(Integer gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int getQGroupMessageSum(int gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int getQGroupMessageSum(Integer gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int getGroupMessageCount(Integer gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int getSessionMsgCount(int gid) {
		return countMsgs(CHAT_SESSION, gid, null);
	}

	public int getSessionMessageSum(Integer gid) {
		return countMsgs(CHAT_SESSION, gid, null);
	}

	public int getSessionMessageCount(Integer gid) {
		return countMsgs(CHAT_SESSION, gid, null);
	}

	public int getSessionMessageCountByKey(Integer gid, String key) {
		return countMsgs(CHAT_SESSION, gid, "Message like ?", like(key));
	}

	public int getGroupRingMsgCount(int gid, String ringId) {
		return TextUtils.isEmpty(ringId) ? countMsgs(CHAT_QGROUP, gid, null) : countMsgs(CHAT_QGROUP, gid, "ringId = ?", ringId);
	}

	public int getSessionRingMsgCount(int gid, String ringId) {
		return TextUtils.isEmpty(ringId) ? countMsgs(CHAT_SESSION, gid, null) : countMsgs(CHAT_SESSION, gid, "ringId = ?", ringId);
	}

	public int countSessionMessages(int gid, String ringId) {
		return getGroupRingMsgCount(gid, ringId);
	}

	public int countMessagesInSession(int gid, String ringId) {
		return getSessionRingMsgCount(gid, ringId);
	}

	public int countMessagesSince(Integer gid, long clientMsgId) {
		return countMsgs(CHAT_QGROUP, gid, "ClientMsgId > ?", clientMsgId);
	}

	public int getGroupCountByClientMsgId(int gid, long clientMsgId) {
		return countMsgs(CHAT_QGROUP, gid, "ClientMsgId >= ?", clientMsgId);
	}

	public int getSessionCountByClientMsgId(int gid, long clientMsgId) {
		return countMsgs(CHAT_SESSION, gid, "ClientMsgId >= ?", clientMsgId);
	}

	public int getUnReadQGroupMessageCount(int gid) {
		return countMsgs(CHAT_QGROUP, gid, "IsRead = 0");
	}

	public int getUnReadSessionMessageCount(int gid) {
		return countMsgs(CHAT_SESSION, gid, "IsRead = 0");
	}

	public long deleteQGroupMsgByClientMsgId(int gid, long clientMsgId) {
		return delete(msgTable(CHAT_QGROUP, gid), "GroupId = ? and ClientMsgId = ?", gid, clientMsgId);
	}

	public long deleteSessionMsgByClientMsgId(int gid, long clientMsgId) {
		return delete(msgTable(CHAT_SESSION, gid), "GroupId = ? and ClientMsgId = ?", gid, clientMsgId);
	}

	public boolean clearGroupMessages(int gid) {
		return delete(msgTable(CHAT_QGROUP, gid), "GroupId = ?", gid) >= 0;
	}

	public boolean deleteGroupMessages(Integer gid) {
		return clearGroupMessages(gid);
	}

	public boolean clearSessionMessages(int gid) {
		return delete(msgTable(CHAT_SESSION, gid), "GroupId = ?", gid) >= 0;
	}

	public boolean deleteQGroupMessage(int gid) {
		return clearGroupMessages(gid);
	}

	/** Marks every message of the group read. */
	public boolean resetMessages(int gid) {
		return exec("update " + msgTable(CHAT_QGROUP, gid) + " set IsRead = 1 where GroupId = ?", gid);
	}

	public boolean updateQGroupMessageReaded(int gid) {
		return resetMessages(gid);
	}

	public boolean resetGroupMessages(int gid) {
		return exec("update " + msgTable(CHAT_SESSION, gid) + " set IsRead = 1 where GroupId = ?", gid);
	}

	public boolean resetSessionMessages(int gid, String ringId) {
		return resetGroupMessages(gid);
	}

	/** Marks read the group (isQGroup) or session messages up to the server id read elsewhere. */
	public boolean updateGroupMessageReadedByMaxReadId(boolean isQGroup, int gid, long maxSrvMsgId) {
		int kind = isQGroup ? CHAT_QGROUP : CHAT_SESSION;
		return exec("update " + msgTable(kind, gid) + " set IsRead = 1 where GroupId = ? and SrvMsgId <= ?", gid, maxSrvMsgId);
	}

	// texts

	public String getTextByMsgId(int uid, long clientMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and ClientMsgId = ?", uid, clientMsgId);
	}

	public String getSingleMsgPlainTextByCliendId(int uid, long clientMsgId) {
		return getTextByMsgId(uid, clientMsgId);
	}

	public String getSingleMsgPlainTextBySrvId(int uid, long srvMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and SrvMsgId = ?", uid, srvMsgId);
	}

	public String getSessionText(int uid, long srvMsgId) {
		return getSingleMsgPlainTextBySrvId(uid, srvMsgId);
	}

	public String getMessageText(int gid, long clientMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and ClientMsgId = ?", gid, clientMsgId);
	}

	public String getQGroupMsgPlainTextByCliendId(int gid, long clientMsgId) {
		return getMessageText(gid, clientMsgId);
	}

	public String getQGroupMsgPlainTextBySrvId(int gid, long srvMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and SrvMsgId = ?", gid, srvMsgId);
	}

	public String getLastMsgTextByMsgId(int gid, long clientMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and ClientMsgId = ?", gid, clientMsgId);
	}

	public String getSessionMsgPlainTextByCliendId(int gid, long clientMsgId) {
		return getLastMsgTextByMsgId(gid, clientMsgId);
	}

	public String getSessionMsgPlainTextBySrvId(int gid, long srvMsgId) {
		return queryString("", "select plainTxt from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and SrvMsgId = ?", gid, srvMsgId);
	}

	/** Stores the display text of the session message with this guid. */
	public boolean setSessionMsgText(int gid, String guid) {
		return exec("update " + msgTable(CHAT_SESSION, gid) + " set plainTxt = Message where GroupId = ? and msgGuid = ?", gid, guid);
	}

	// search (the client ids of the matching messages)

	public List searchUserChatMessages(String key, int uid) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and plainTxt like ? order by ClientMsgId",
				uid, like(key));
	}

	/** One chat-record search row: the message's client id, direction (1: sent by the user), sender, text, date and time. */
	private static CommonConfig.TransferRecord record(long clientMsgId, int direction, int uid, int cid, String text, String date, String time) {
		CommonConfig.TransferRecord r = new CommonConfig.TransferRecord();
		r.startTime = clientMsgId;
		r.progressPercent = direction;
		r.retryCount = uid;
		r.state = cid;
		r.sourcePath = text;
		r.targetPath = date;
		r.errorMessage = time;
		return r;
	}

	/** The messages of the chat with uid that hold key, oldest first, as the chat-record search lists them. */
	public List searchInChat(String key, int uid) {
		List<CommonConfig.TransferRecord> records = new ArrayList<CommonConfig.TransferRecord>();
		for (Object id : searchUserChatMessages(key, uid)) {
			MessageInfo m = getSingleMessage(uid, (Long) id);
			if (m == null) {
				continue;
			}
			records.add(record(m.getClientMsgId(), m.getDirection(), m.getUid(), m.getCid(),
					TextUtils.isEmpty(m.getPlainTxt()) ? m.getText() : m.getPlainTxt(), m.getDate(), m.getTime()));
		}
		return records;
	}

	public List searchQGroupChatMessages(String key, int gid) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and plainTxt like ? order by ClientMsgId",
				gid, like(key));
	}

	public List searchGroupMsg(String key, int gid) {
		return groupRecords(CHAT_QGROUP, gid, searchQGroupChatMessages(key, gid));
	}

	/** The group or session messages with these client ids, as the chat-record search lists them (see searchInChat). */
	protected List groupRecords(int kind, int gid, List ids) {
		List<CommonConfig.TransferRecord> records = new ArrayList<CommonConfig.TransferRecord>();
		for (Object id : ids) {
			GroupMsgItem m = groupMsg(kind, gid, (Long) id);
			if (m == null) {
				continue;
			}
			records.add(record(m.getClientMsgId(), m.getDirection(), m.getFromUid(), m.getFromCid(),
					TextUtils.isEmpty(m.getPlainTxt()) ? m.getMessage() : m.getPlainTxt(), m.getDate(), m.getTime()));
		}
		return records;
	}

	public List searchSessionChatMessages(String key, int gid) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and plainTxt like ? order by ClientMsgId",
				gid, like(key));
	}

	public List searchGroupMessages(String key, int gid) {
		return groupRecords(CHAT_SESSION, gid, searchSessionChatMessages(key, gid));
	}

	public List searchQGroupMeetingMessages(String key, int gid, String ringId) {
		return groupRecords(CHAT_QGROUP, gid, queryLongList("select ClientMsgId from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and plainTxt like ? and ringId = ? order by ClientMsgId",
				gid, like(key), ringId));
	}

	public List searchSessionMeetingMessages(String key, int gid, String ringId) {
		return groupRecords(CHAT_SESSION, gid, queryLongList("select ClientMsgId from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and plainTxt like ? and ringId = ? order by ClientMsgId",
				gid, like(key), ringId));
	}

	// message uc (sync points of the offline group and session messages)

	public long GetQGroupMsgUc() {
		return getLValueFromFlagsTable(DataHelper.groupMsguc);
	}

	public long GetQSessionMsgUc() {
		return getLValueFromFlagsTable(DataHelper.sessionMsguc);
	}

	public long updateQGroupMsgUc(long uc) {
		return addLValueInFlagsTableNoTrans(DataHelper.groupMsguc, uc);
	}

	public long updateSessionMsgUc(long uc) {
		return addLValueInFlagsTableNoTrans(DataHelper.sessionMsguc, uc);
	}

	public long getGroupMsgSyncTime() {
		return getLValueFromFlagsTable("groupMsgSyncTime");
	}

	public long setGroupMsgSyncTime(long time) {
		return addLValueInFlagsTableNoTrans("groupMsgSyncTime", time);
	}

	// @ me (atTable)

	public boolean addAtInfo(int gid, String guid) {
		return exec("insert into " + DataHelper.AtTable + "(GroupId, msgGuid) values(?, ?)", gid, guid);
	}

	public boolean setAtMeMessage(int gid, String guid) {
		return addAtInfo(gid, guid);
	}

	public boolean removeAtInfoByMsgGuid(int gid, String guid) {
		return exec("delete from " + DataHelper.AtTable + " where GroupId = ? and msgGuid = ?", gid, guid);
	}

	// ------------------------------------------------------------------ recent list (RecentContact)

	private static final String RECENT_COLS = "ItemKey, Type, CId, UId, TargetId, DraftText, Date, Time, DraftFlag, ClientMsgId, TopFlag, DeleteFlag";

	/** The ItemKey of a recent row, as RecentMessageItem.getTypeKey computes it. */
	public static long recentKey(int type, int uid, int targetId) {
		RecentMessageItem r = new RecentMessageItem();
		r.setType(type);
		r.setUid(uid);
		r.setTargetId(targetId);
		return r.getTypeKey();
	}

	protected <T extends RecentMsgDbItem> T readRecent(Cursor c, T r) {
		r.setType(intv(c, "Type"));
		r.setCid(intv(c, "CId"));
		r.setUid(intv(c, "UId"));
		r.setTargetId(intv(c, "TargetId"));
		r.setInfo(str(c, "DraftText"));
		r.setDate(str(c, "Date"));
		r.setTime(str(c, "Time"));
		r.setDraftFlag(intv(c, "DraftFlag"));
		r.setClientMsgId(longv(c, "ClientMsgId"));
		r.setTopFlag(intv(c, "TopFlag"));
		r.setRecallFlag(intv(c, "DeleteFlag"));
		if (r instanceof RecentMessageItem && (r.getType() == 1 || r.getType() == 3 || r.getType() == 5)) {
			((RecentMessageItem) r).setUnreadCount(r.getType() == 1 ? getUnReadMessageCount(r.getUid())
					: r.getType() == 3 ? getUnReadQGroupMessageCount(r.getTargetId()) : getUnReadSessionMessageCount(r.getTargetId()));
		}
		if (r instanceof RecentMessageItem && (r.getType() == 3 || r.getType() == 5)) {
			// the row keeps its sender (UId): the own message is direction 1, as the live rows are built (toRecentItem)
			((RecentMessageItem) r).setDirection(r.getUid() == NetworkConstants.uid ? 1 : 2);
		}
		if (r instanceof RecentMessageItem && r.getType() == 1) {
			// a 1:1 row's UId is the peer: the shown message (its guid) keeps its direction in the chat
			((RecentMessageItem) r).setDirection(queryInt(2, "select Direction from " + msgTable(CHAT_SINGLE, r.getUid()) + " where uid = ? and msgGuid = ?",
					r.getUid(), MessageJsonParser.parseGuid(r.getInfo())));
		}
		return r;
	}

	protected <T extends RecentMsgDbItem> List<T> recents(Class<T> cls, String where, Object... args) {
		return queryRows(new ArrayList<T>(), c -> readRecent(c, newItem(cls)), "select " + RECENT_COLS + " from " + DataHelper.RecentMsg + (where == null ? "" : " where " + where)
				+ " order by TopFlag desc, Date desc, Time desc", args);
	}

	protected RecentMessageItem recentByKey(long key) {
		List<RecentMessageItem> list = recents(RecentMessageItem.class, "ItemKey = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	protected boolean saveRecentRow(long key, RecentMsgDbItem r) {
		if (r == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("ItemKey", key);
		v.put("Type", r.getType());
		v.put("CId", r.getCid());
		v.put("UId", r.getUid());
		v.put("TargetId", r.getTargetId());
		v.put("DraftText", r.getInfo());
		v.put("Date", r.getDate());
		v.put("Time", r.getTime());
		v.put("DraftFlag", r.getDraftFlag());
		v.put("ClientMsgId", r.getClientMsgId());
		v.put("TopFlag", r.getTopFlag());
		v.put("DeleteFlag", r.getRecallFlag());
		return insertOrReplace(DataHelper.RecentMsg, v) != -1;
	}

	public boolean insertRecent(RecentMessageItem r) {
		return saveRecentRow(r.getTypeKey(), r);
	}

	/** Stores the item; a row already there keeps its top flag. */
	public boolean updateRecent(RecentMessageItem r) {
		RecentMessageItem old = recentByKey(r.getTypeKey());
		if (old != null && r.getTopFlag() == 0) {
			r.setTopFlag(old.getTopFlag());
		}
		return saveRecentRow(r.getTypeKey(), r);
	}

	public boolean saveRecentMessage(RecentMessageItem r) {
		return updateRecent(r);
	}

	public boolean saveRecentItem(RecentMessageItem r) {
		return updateRecent(r);
	}

	public boolean addRecentMessage(RecentMessageItem r) {
		return updateRecent(r);
	}

	public boolean save(RecentMessageItem r) {
		return updateRecent(r);
	}

	public boolean upsertRecentMsg(RecentMessageItem r) {
		return updateRecent(r);
	}

	/** Stores the session message in its chat and makes it the last message of its recent row (type 5). */
	public boolean saveRecentItem(RecentGroupItem m) {
		saveMessage(m);
		RecentMessageItem r = new RecentMessageItem();
		r.setType(5);
		r.setCid(m.getFromCid());
		r.setUid(m.getFromUid());
		r.setTargetId(m.getGroupId());
		r.setInfo(m.getMessage());
		r.setDate(m.getDate());
		r.setTime(m.getTime());
		r.setClientMsgId(m.getClientMsgId());
		r.setRecallFlag(2);
		return updateRecent(r);
	}

	public RecentMessageItem getRecent(long key) {
		return recentByKey(key);
	}

	public RecentMessageItem getRecentItem(Long key) {
		return recentByKey(key.longValue());
	}

	/** The recent row of the group. */
	public RecentMessageItem getRecentItem(int groupId) {
		return recentByKey(recentKey(3, 0, groupId));
	}

	public RecentMessageItem getUserRecentItem(int uid) {
		return recentByKey(recentKey(1, uid, 0));
	}

	public RecentMessageItem getSessionRecentItem(int sessionId) {
		return recentByKey(recentKey(5, 0, sessionId));
	}

	public RecentMessageItem getDraft(Long key) {
		return recentByKey(key.longValue());
	}

	public RecentMessageItem getDraft(int sessionId) {
		return getSessionRecentItem(sessionId);
	}

	public RecentMessageItem queryDraft(int groupId) {
		return getRecentItem(groupId);
	}

	/**
	 * Keeps the draft text of a chat; the key is the recent item key as text. An empty text
	 * clears the draft flag (2).
	 */
	public boolean saveDraft(String key, String text) {
		try {
			long itemKey = Long.parseLong(key);
			return exec("update " + DataHelper.RecentMsg + " set DraftText = ?, DraftFlag = ? where ItemKey = ?",
					text, TextUtils.isEmpty(text) ? 2 : 1, itemKey);
		} catch (NumberFormatException e) {
			LogFactory.e(TAG, "saveDraft: bad key " + key);
			return false;
		}
	}

	/** The draft of a chat: a recent-list key, or the rid of a work ring (kept on its recentWorkring row). */
	public boolean saveSessionDraft(String key, String text) {
		if (key != null && !key.matches("-?\\d+")) {
			ensureRingColumns();
			return exec("update " + DataHelper.recentWorkring + " set draft = ? where rid = ?", text == null ? "" : text, key);
		}
		return saveDraft(key, text);
	}

	public List<RecentMessageItem> getAllRecentContactInfo2() {
		return recents(RecentMessageItem.class, null);
	}

	public List getRecentItems() {
		return recents(RecentMessageItem.class, null);
	}

	public List<RecentMessageItem> queryRecentList() {
		return recents(RecentMessageItem.class, null);
	}

	public void loadRecentItems(List out) {
		out.addAll(recents(RecentMessageItem.class, null));
	}

	public void loadRecentChats(ArrayList out) {
		out.addAll(recents(RecentMessageItem.class, null));
	}

	/** The uids of the recent single chats. */
	public void fillRecentList(ArrayList<Integer> out) {
		out.addAll(queryIntList("select UId from " + DataHelper.RecentMsg + " where Type = 1 order by Date desc, Time desc"));
	}

	/** The users of the recent single chats that are stored. */
	public List<UserBaseInfo> getRecentAsUserBaseInfo() {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		ArrayList<Integer> uids = new ArrayList<Integer>();
		fillRecentList(uids);
		for (Integer uid : uids) {
			UserBaseInfo u = getUserBaseInfo(uid);
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	public List getRecentContacts() {
		return getRecentAsUserBaseInfo();
	}

	/** Recent rows read into the older row class (db.entity.RecentMsgDbItem). */
	protected List<RecentContactInfo> recentContacts(String where, Object... args) {
		return queryRows(new ArrayList<RecentContactInfo>(), c -> {
			RecentContactInfo r = new RecentContactInfo();
			r.setType(intv(c, "Type"));
			r.setCid(intv(c, "CId"));
			r.setFromUid(intv(c, "UId"));
			r.setTargetId(intv(c, "TargetId"));
			r.setInfo(str(c, "DraftText"));
			r.setDate(str(c, "Date"));
			r.setTime(str(c, "Time"));
			r.setDraftFlag(intv(c, "DraftFlag"));
			r.setClientMsgId(longv(c, "ClientMsgId"));
			r.setTopFlag(intv(c, "TopFlag"));
			r.setRecallFlag(intv(c, "DeleteFlag"));
			return r;
		}, "select " + RECENT_COLS + " from " + DataHelper.RecentMsg + (where == null ? "" : " where " + where)
				+ " order by TopFlag desc, Date desc, Time desc", args);
	}

	protected boolean saveRecentContactRow(RecentContactInfo r) {
		if (r == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("ItemKey", r.getItemKey());
		v.put("Type", r.getType());
		v.put("CId", r.getCid());
		v.put("UId", r.getUid());
		v.put("TargetId", r.getTargetId());
		v.put("DraftText", r.getInfo());
		v.put("Date", r.getDate());
		v.put("Time", r.getTime());
		v.put("DraftFlag", r.getDraftFlag());
		v.put("ClientMsgId", r.getClientMsgId());
		v.put("TopFlag", r.getTopFlag());
		v.put("DeleteFlag", r.getRecallFlag());
		return insertOrReplace(DataHelper.RecentMsg, v) != -1;
	}

	public List<RecentContactInfo> getAllRecentContactInfoShare() {
		return recentContacts("Type in (1, 3, 5)");
	}

	public RecentContactInfo getRecentContactInfoByItemKey(long key) {
		List<RecentContactInfo> list = recentContacts("ItemKey = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public RecentContactInfo getRecentContactInfoByQGroupId(int gid) {
		return getRecentContactInfoByItemKey(recentKey(3, 0, gid));
	}

	public RecentContactInfo getRecentContactInfoBySessionId(int gid) {
		return getRecentContactInfoByItemKey(recentKey(5, 0, gid));
	}

	public RecentContactInfo getSingleRecentContactInfoByUid(int uid) {
		return getRecentContactInfoByItemKey(recentKey(1, uid, 0));
	}

	public boolean addRecentContact(RecentContactInfo r) {
		return saveRecentContactRow(r);
	}

	public boolean updateRecentContact(RecentContactInfo r) {
		return saveRecentContactRow(r);
	}

	public boolean updateRecentText(long key, String text) {
		return exec("update " + DataHelper.RecentMsg + " set DraftText = ? where ItemKey = ?", text, key);
	}

	public boolean hasRecentItem(int type, int id) {
		return exists("select 1 from " + DataHelper.RecentMsg + " where ItemKey = ?", recentKey(type, id, id));
	}

	public boolean existsRecentContact(int type, Integer id) {
		return hasRecentItem(type, id);
	}

	public int getTopState(long key) {
		return queryInt(0, "select TopFlag from " + DataHelper.RecentMsg + " where ItemKey = ?", key);
	}

	public int getStickFlag(long key) {
		return getTopState(key);
	}

	public boolean updateTopFlag(int type, int uid, int targetId, int top) {
		return exec("update " + DataHelper.RecentMsg + " set TopFlag = ? where ItemKey = ?", top, recentKey(type, uid, targetId));
	}

	public boolean setTopState(int type, int uid, int targetId, int top) {
		return updateTopFlag(type, uid, targetId, top);
	}

	public boolean updateTopState(int type, int uid, int targetId, int top) {
		return updateTopFlag(type, uid, targetId, top);
	}

	public boolean setRecentContactTop(int type, int uid, Integer targetId, int top) {
		return updateTopFlag(type, uid, targetId, top);
	}

	public boolean deleteRecentItem(int type, int cid, int uid, int targetId) {
		return delete(DataHelper.RecentMsg, "ItemKey = ?", recentKey(type, uid, targetId)) > 0;
	}

	/** Removes the recent row of the single chat with the user. */
	public boolean deleteRecentChat(int uid) {
		return delete(DataHelper.RecentMsg, "ItemKey = ?", recentKey(1, uid, 0)) > 0;
	}

	public boolean deleteRecentQGroupMsg(int gid) {
		return delete(DataHelper.RecentMsg, "ItemKey = ?", recentKey(3, 0, gid)) > 0;
	}

	/** Removes the verification-request row (types 8 to 15 share it). */
	public boolean deleteRecentNewRequest() {
		return delete(DataHelper.RecentMsg, "ItemKey = ?", RecentContactInfo.lVerifyMsgId) > 0;
	}

	protected static int recentTypeOfKind(int kind) {
		return kind == CHAT_SINGLE ? 1 : kind == CHAT_SESSION ? 5 : 3;
	}

	/** Points the recent row of the chat at the given message. */
	public boolean updateRecentMessage(int kind, int id, long clientMsgId) {
		return exec("update " + DataHelper.RecentMsg + " set ClientMsgId = ? where ItemKey = ?", clientMsgId,
				recentKey(recentTypeOfKind(kind), id, id));
	}

	/** Drops the recent row of the chat when it shows the given message. */
	public boolean removeRecentMsg(int kind, int id, long clientMsgId) {
		return delete(DataHelper.RecentMsg, "ItemKey = ? and ClientMsgId = ?", recentKey(recentTypeOfKind(kind), id, id), clientMsgId) > 0;
	}

	/** Unread messages of the service number (app) chat are marked read. */
	public boolean clearAppUnread(int appId) {
		return exec("update " + DataHelper.appMsgInfoServiceNo + " set IsRead = 1 where appId = ?", appId);
	}

	// unread markers of the chat screens

	public MessageInfo getSingleFirstUnreadInfo(int uid) {
		List<MessageInfo> list = singles(uid, "IsRead = 0", "order by ClientMsgId limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgDbItem getQGroupFirstUnreadInfo(int gid) {
		List<QGroupMessageDBItem> list = groups(CHAT_QGROUP, gid, QGroupMessageDBItem.class, "IsRead = 0", "order by ClientMsgId limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgDbItem getSessionFirstUnreadInfo(int gid) {
		List<SessionMessageDBItem> list = groups(CHAT_SESSION, gid, SessionMessageDBItem.class, "IsRead = 0", "order by ClientMsgId limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public java.util.Set<Long> getSingleUnreadSet(int uid) {
		return new java.util.HashSet<Long>(queryLongList("select ClientMsgId from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and IsRead = 0", uid));
	}

	public java.util.Set<Long> getQGroupUnreadSet(int gid) {
		return new java.util.HashSet<Long>(queryLongList("select ClientMsgId from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and IsRead = 0", gid));
	}

	public java.util.Set<Long> getSessionUnreadSet(int gid) {
		return new java.util.HashSet<Long>(queryLongList("select ClientMsgId from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and IsRead = 0", gid));
	}

	public int queryUnreadCount(int gid) {
		return getUnReadQGroupMessageCount(gid);
	}

	public int querySessionUnreadCount(int gid, String ringId) {
		return TextUtils.isEmpty(ringId) ? getUnReadSessionMessageCount(gid)
				: countMsgs(CHAT_SESSION, gid, "IsRead = 0 and Message like ?", like(ringId));
	}

	public GroupMsgItem querySessionFirstUnread(String ringId, int gid) {
		List<RecentGroupItem> list = TextUtils.isEmpty(ringId)
				? groups(CHAT_SESSION, gid, RecentGroupItem.class, "IsRead = 0", "order by ClientMsgId limit 1")
				: groups(CHAT_SESSION, gid, RecentGroupItem.class, "IsRead = 0 and Message like ?", "order by ClientMsgId limit 1", like(ringId));
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgItem queryFirstUnreadInSession(String ringId, int gid) {
		return querySessionFirstUnread(ringId, gid);
	}

	// ------------------------------------------------------------------ groups and sessions (GroupBaseInfo, SessionBaseInfo)

	protected static String groupTable(int kind) {
		return kind == CHAT_SESSION ? DataHelper.SessionBaseInfo : DataHelper.QGroupBaseInfo;
	}

	protected <T extends ContactInfo> T readGroupInfo(Cursor c, T g) {
		g.setUid(intv(c, "GroupId"));
		g.setName(str(c, "Name"));
		g.setAnnouncement(str(c, "Announcement"));
		g.setHostCid(intv(c, "HostCid"));
		g.setHostUid(intv(c, "HostUid"));
		g.setDisplayId(intv(c, "DisplayId"));
		g.setMsgSetting(intv(c, "MsgSetting"));
		g.setSimplePY(str(c, "SimplePY"));
		g.setFullPY(str(c, "fullPY"));
		g.setTotalUserCnt(intv(c, "TotalUserCount"));
		g.setClientUserListUc(intv(c, "ClientUserListUc"));
		g.setSerUserListUc(intv(c, "SerUserListUc"));
		g.setValid(intv(c, "isValid"));
		g.setStatus(g.getValid());
		g.setSpaceFullPY(str(c, "spacefullPY"));
		g.setGroupType(intv(c, "groupType"));
		g.setBindContent(str(c, "bindContent"));
		return g;
	}

	protected <T extends ContactInfo> List<T> groupInfos(int kind, Class<T> cls, String where, Object... args) {
		return queryRows(new ArrayList<T>(), c -> readGroupInfo(c, newItem(cls)), "select * from " + groupTable(kind) + (where == null ? "" : " where " + where) + " order by fullPY", args);
	}

	protected boolean saveGroupInfoRow(int kind, ContactInfo g) {
		if (g == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("GroupId", g.getUid());
		v.put("Name", g.getName());
		v.put("Announcement", g.getAnnouncement());
		v.put("HostCid", g.getHostCid());
		v.put("HostUid", g.getHostUid());
		v.put("DisplayId", g.getDisplayId());
		v.put("MsgSetting", g.getMsgSetting());
		v.put("SimplePY", g.getSimplePY());
		v.put("fullPY", g.getFullPY());
		v.put("TotalUserCount", g.getTotalUserCnt());
		v.put("ClientUserListUc", g.getClientUserListUc());
		v.put("SerUserListUc", g.getSerUserListUc());
		v.put("isValid", g.getValid());
		v.put("spacefullPY", g.getSpaceFullPY());
		v.put("groupType", g.getGroupType());
		v.put("bindContent", g.getBindContent());
		return insertOrReplace(groupTable(kind), v) != -1;
	}

	protected boolean saveGroupDbItemRow(int kind, GroupInfoDbItem g) {
		if (g == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("GroupId", g.getGroupId());
		v.put("Name", g.getName());
		v.put("Announcement", g.getAnnouncement());
		v.put("HostCid", g.getHostCid());
		v.put("HostUid", g.getHostUid());
		v.put("DisplayId", g.getDisplayId());
		v.put("MsgSetting", g.getMsgSetting());
		v.put("SimplePY", g.getSimplePY());
		v.put("fullPY", g.getFullPY());
		v.put("TotalUserCount", g.getTotalUserCnt());
		v.put("ClientUserListUc", g.getClientUserListUc());
		v.put("SerUserListUc", g.getSerUserListUc());
		v.put("isValid", g.getValid());
		v.put("spacefullPY", g.getSpaceFullPY());
		v.put("groupType", g.getGroupType());
		v.put("bindContent", g.getBindContent());
		return insertOrReplace(groupTable(kind), v) != -1;
	}

	protected boolean setGroupCol(int kind, int gid, String col, Object value) {
		return exec("update " + groupTable(kind) + " set " + col + " = ? where GroupId = ?", value, gid);
	}

	// groups

	public QGroupInfoDto getQGroupInfo(int gid) {
		List<QGroupInfoDto> list = groupInfos(CHAT_QGROUP, QGroupInfoDto.class, "GroupId = ?", gid);
		if (list.isEmpty()) {
			return null;
		}
		list.get(0).refreshFlags();
		return list.get(0);
	}

	public QGroupInfoDto getQGroupInfo(Integer gid) {
		return getQGroupInfo(gid.intValue());
	}

	public QGroupInfoDto getGroupDto(int gid) {
		return getQGroupInfo(gid);
	}

	public QGroupInfoDto getGroupInfo(int gid) {
		return getQGroupInfo(gid);
	}

	public QGroupInfoDto queryGroupInfo(int gid) {
		return getQGroupInfo(gid);
	}

	public QGroupInfoDto queryQGroupInfo(int gid) {
		return getQGroupInfo(gid);
	}

	public QGroupInfoDto readQGroupBaseInfoById(int gid) {
		return getQGroupInfo(gid);
	}

	/** Every valid stored group as a tree node, keyed by group id. */
	public TreeMap loadAllGroups() {
		TreeMap map = new TreeMap();
		for (QGroupInfoDto g : groupInfos(CHAT_QGROUP, QGroupInfoDto.class, "isValid = 1")) {
			g.refreshFlags();
			map.put(Integer.valueOf(g.getGroupId()), new QGroupNode(g));
		}
		return map;
	}

	public TreeMap<Integer, CShowNodeDataGroup> readQGroupBaseInfoFromDb() {
		TreeMap<Integer, CShowNodeDataGroup> map = new TreeMap<Integer, CShowNodeDataGroup>();
		for (QGroupInfoDto g : groupInfos(CHAT_QGROUP, QGroupInfoDto.class, "isValid = 1")) {
			g.refreshFlags();
			map.put(Integer.valueOf(g.getGroupId()), new CShowNodeDataGroup(g));
		}
		return map;
	}

	public boolean hasGroup(int gid, int type) {
		return exists("select 1 from " + groupTable(type == TYPE_SESSION ? CHAT_SESSION : CHAT_QGROUP) + " where GroupId = ?", gid);
	}

	public boolean GetIfGroupExistByGroupId(int gid, String table) {
		return exists("select 1 from " + table + " where GroupId = ?", gid);
	}

	public String getGroupName(int gid) {
		return queryString("", "select Name from " + DataHelper.QGroupBaseInfo + " where GroupId = ?", gid);
	}

	public String getQGroupName(int gid) {
		return getGroupName(gid);
	}

	public String getGroupNameByGroupId(int gid) {
		return getGroupName(gid);
	}

	public int getQGroupMsgSetting(Integer gid) {
		return queryInt(0, "select MsgSetting from " + DataHelper.QGroupBaseInfo + " where GroupId = ?", gid);
	}

	public boolean updateGroupName(int gid, String name) {
		return setGroupCol(CHAT_QGROUP, gid, "Name", name);
	}

	public boolean updateGroupName(Integer gid, String name) {
		return updateGroupName(gid.intValue(), name);
	}

	public boolean updateGroupBaseInfoName(int gid, String name) {
		return updateGroupName(gid, name);
	}

	public boolean updateGroupBaseInfoName(Integer gid, String name) {
		return updateGroupName(gid.intValue(), name);
	}

	public boolean updateGroupAnnouncement(int gid, String text) {
		return setGroupCol(CHAT_QGROUP, gid, "Announcement", text);
	}

	public boolean updateQGroupAnnounce(int gid, String text) {
		return updateGroupAnnouncement(gid, text);
	}

	public boolean updateGroupBaseInfoAnnounce(int gid, String text) {
		return updateGroupAnnouncement(gid, text);
	}

	public boolean updateGroupSetting(Integer gid, int setting) {
		return setGroupCol(CHAT_QGROUP, gid, "MsgSetting", setting);
	}

	/** Sets isValid of a group (-1 dissolved, 0 left, 1 member); the flag is kept in groupType's bits. */
	public boolean updateGroupStatus(int gid, int status, int flag) {
		return setGroupCol(CHAT_QGROUP, gid, "isValid", status);
	}

	public boolean updateGroupBaseValidInfo(int gid, int valid, String table) {
		return exec("update " + table + " set isValid = ? where GroupId = ?", valid, gid);
	}

	public boolean saveGroupInfo(QGroupInfoItem item) {
		QGroupInfoDto g = getQGroupInfo(item.getGroupId());
		if (g == null) {
			g = new QGroupInfoDto();
		}
		g.updateFromItem(item);
		g.setAnnouncement(item.getAnnouncement() == null ? g.getAnnouncement() : item.getAnnouncement());
		g.setHostCid(item.getHostCid());
		g.setHostUid(item.getHostUid());
		g.setMsgSetting(item.getSetting());
		g.setValid(1);
		return saveGroupInfoRow(CHAT_QGROUP, g);
	}

	public boolean saveQGroups(List groups) {
		if (groups == null) {
			return false;
		}
		for (Object o : groups) {
			if (o instanceof QGroupInfoItem) {
				saveGroupInfo((QGroupInfoItem) o);
			} else if (o instanceof ContactInfo) {
				saveGroupInfoRow(CHAT_QGROUP, (ContactInfo) o);
			}
		}
		return true;
	}

	public boolean addOrUpdateQGroupinfo(QGroupInfoDbItem g) {
		return saveGroupDbItemRow(CHAT_QGROUP, g);
	}

	public boolean addGroupList(List<QGroupInfoDbItem> groups) {
		if (groups == null) {
			return false;
		}
		for (QGroupInfoDbItem g : groups) {
			saveGroupDbItemRow(CHAT_QGROUP, g);
		}
		return true;
	}

	public boolean deleteGroupList(List<QGroupInfoDbItem> groups) {
		if (groups == null) {
			return false;
		}
		for (QGroupInfoDbItem g : groups) {
			delete(DataHelper.QGroupBaseInfo, "GroupId = ?", g.getGroupId());
		}
		return true;
	}

	/** Removes the listed groups (ids or group objects) with their members. */
	public boolean deleteQGroups(List groups) {
		if (groups == null) {
			return false;
		}
		for (Object o : groups) {
			int gid = o instanceof Integer ? (Integer) o : o instanceof ContactInfo ? ((ContactInfo) o).getUid()
					: o instanceof QGroupInfoItem ? ((QGroupInfoItem) o).getGroupId() : -1;
			if (gid != -1) {
				delete(DataHelper.QGroupBaseInfo, "GroupId = ?", gid);
				delete(DataHelper.QGroupUserInfo, "GroupId = ?", gid);
			}
		}
		return true;
	}

	public boolean clearQGroups() {
		return delete(DataHelper.QGroupBaseInfo, null) >= 0;
	}

	public boolean clearGroupTable() {
		return clearQGroups();
	}

	public boolean deleteAllQGroupInfo() {
		return clearQGroups();
	}

	/** Removes the group's recent row (the item key the caller gives) and the group's messages. */
	public boolean deleteGroupSession(long itemKey) {
		delete(DataHelper.RecentMsg, "ItemKey = ?", itemKey);
		int gid = (int) (itemKey & 0xFFFFFFFFL);
		return clearGroupMessages(gid);
	}

	public List<QGroupInfoDto> searchQGroups(String key, int limit) {
		String k = like(key);
		return limitList(groupInfos(CHAT_QGROUP, QGroupInfoDto.class, "isValid = 1 and (Name like ? or SimplePY like ? or fullPY like ?)", k, k, k), limit);
	}

	public List searchGroups(String key, int limit) {
		return searchQGroups(key, limit);
	}

	public List<QGroupInfoDbItem> QGroupSearch(String key, int limit) {
		List<QGroupInfoDbItem> list = new ArrayList<QGroupInfoDbItem>();
		for (QGroupInfoDto g : searchQGroups(key, limit)) {
			QGroupInfoDbItem item = new QGroupInfoDbItem(g.getUid(), g.getName(), g.getAnnouncement(), g.getHostCid(),
					g.getHostUid(), g.getDisplayId(), g.getMsgSetting(), g.getTotalUserCnt(), g.getClientUserListUc());
			item.setSimplePY(g.getSimplePY());
			item.setFullPY(g.getFullPY());
			item.setValid(g.getValid());
			list.add(item);
		}
		return list;
	}

	public void searchQGroupIds(String key, List out) {
		for (QGroupInfoDto g : searchQGroups(key, 1000)) {
			out.add(g.getUid());
		}
	}

	protected static <T> List<T> limitList(List<T> list, int limit) {
		return (limit >= 0 && list.size() > limit) ? new ArrayList<T>(list.subList(0, limit)) : list;
	}

	public int getGroupListUc() {
		return getValueFromFlagsTable(DataHelper.groupuc);
	}

	public int getQGroupListUc() {
		return getGroupListUc();
	}

	public int updateGroupListUc(int uc) {
		return addValueInFlagsTableNoTrans(DataHelper.groupuc, uc);
	}

	public int saveQGroupListUc(int uc) {
		return updateGroupListUc(uc);
	}

	// sessions

	public SessionInfoDto getSessionInfo(int sid) {
		List<SessionInfoDto> list = groupInfos(CHAT_SESSION, SessionInfoDto.class, "GroupId = ?", sid);
		return list.isEmpty() ? null : list.get(0);
	}

	public SessionInfoDto findSessionInfoDtoById(int sid) {
		return getSessionInfo(sid);
	}

	public SessionInfoDto findSessionById(int sid) {
		return getSessionInfo(sid);
	}

	public SessionInfoDto getSessionById(int sid) {
		return getSessionInfo(sid);
	}

	public SessionInfoDto loadSessionInfo(int sid) {
		return getSessionInfo(sid);
	}

	public SessionInfoDto querySessionInfo(int sid) {
		return getSessionInfo(sid);
	}

	public List<SessionInfoDto> getAllSessions() {
		return groupInfos(CHAT_SESSION, SessionInfoDto.class, "isValid = 1");
	}

	public List loadAllSessions() {
		return getAllSessions();
	}

	public boolean GetIfSessionExistBySessionId(int sid) {
		return exists("select 1 from " + DataHelper.SessionBaseInfo + " where GroupId = ?", sid);
	}

	public boolean GetIfSessionExistBySessionId(Integer sid) {
		return GetIfSessionExistBySessionId(sid.intValue());
	}

	public boolean addSession(SessionInfoDto s) {
		return saveGroupInfoRow(CHAT_SESSION, s);
	}

	public boolean insertSession(SessionInfoDto s) {
		return addSession(s);
	}

	public boolean saveSession(SessionInfoDto s) {
		return addSession(s);
	}

	public boolean saveSessions(List sessions) {
		if (sessions == null || db == null) {
			return false;
		}
		db.beginTransaction();
		try {
			for (Object o : sessions) {
				if (o instanceof SessionInfoDto) {
					addSession((SessionInfoDto) o);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public boolean SaveSessions(List<SessionInfoDto> sessions) {
		return saveSessions(sessions);
	}

	public boolean deleteSession(int sid) {
		return delete(DataHelper.SessionBaseInfo, "GroupId = ?", sid) >= 0;
	}

	public boolean removeSession(Integer sid) {
		delete(DataHelper.SessionUserInfo, "GroupId = ?", sid);
		return deleteSession(sid);
	}

	public boolean deleteSessions(List sessions) {
		if (sessions == null) {
			return false;
		}
		for (Object o : sessions) {
			if (o instanceof Integer) {
				deleteSession((Integer) o);
			} else if (o instanceof ContactInfo) {
				deleteSession(((ContactInfo) o).getUid());
			}
		}
		return true;
	}

	public boolean deleteSessionsByIdNoTransaction(List<Integer> ids) {
		return deleteSessions(ids);
	}

	public boolean deleteAllSessions() {
		return delete(DataHelper.SessionBaseInfo, null) >= 0;
	}

	public boolean DeleteSessionInfo() {
		return deleteAllSessions();
	}

	/** Marks the session left (isValid 0); the row stays for its history. */
	public boolean markSessionExited(int sid) {
		return setGroupCol(CHAT_SESSION, sid, "isValid", 0);
	}

	public boolean deleteSessionsToValidById(int sid) {
		return markSessionExited(sid);
	}

	public boolean updateSessionBaseValidInfo(int sid, int valid) {
		return setGroupCol(CHAT_SESSION, sid, "isValid", valid);
	}

	public boolean updateSessionStatus(int sid, int status) {
		return setGroupCol(CHAT_SESSION, sid, "isValid", status);
	}

	public boolean updateSessionNameDb(int sid, String name) {
		return setGroupCol(CHAT_SESSION, sid, "Name", name);
	}

	public boolean updateSessionNameBySessionId(int sid, String name) {
		return updateSessionNameDb(sid, name);
	}

	public boolean updateSessionAttribute(int sid, int setting) {
		return setGroupCol(CHAT_SESSION, sid, "MsgSetting", setting);
	}

	public boolean updateSessionMsgSettingBySessionId(int sid, int setting) {
		return updateSessionAttribute(sid, setting);
	}

	public String getSessionName(int sid) {
		return queryString("", "select Name from " + DataHelper.SessionBaseInfo + " where GroupId = ?", sid);
	}

	public String getSessionNameByGroupId(int sid) {
		return getSessionName(sid);
	}

	public List<SessionInfoDto> searchSessions(String key, int limit) {
		String k = like(key);
		return limitList(groupInfos(CHAT_SESSION, SessionInfoDto.class, "isValid = 1 and (Name like ? or SimplePY like ? or fullPY like ?)", k, k, k), limit);
	}

	public List<SessionInfoDto> SessionSearch(String key, int limit) {
		return searchSessions(key, limit);
	}

	public List querySessions(String key, int limit) {
		return searchSessions(key, limit);
	}

	public List findSessions(String key, int limit) {
		return searchSessions(key, limit);
	}

	public List findSessionsLimited(String key, int limit) {
		return searchSessions(key, limit);
	}

	public void searchSessionIds(String key, List out) {
		for (SessionInfoDto s : searchSessions(key, 1000)) {
			out.add(s.getUid());
		}
	}

	public int getSessionListUc() {
		return getValueFromFlagsTable(DataHelper.SessionListUC);
	}

	public int saveSessionListUc(int uc) {
		return addValueInFlagsTableNoTrans(DataHelper.SessionListUC, uc);
	}

	public int updateSessionListUc(int uc) {
		return saveSessionListUc(uc);
	}

	/** The id of the session opened last (kept across starts). */
	public long getLastSessionId() {
		return getLValueFromFlagsTable("lastSessionId");
	}

	public long setSessionId(long sid) {
		return addLValueInFlagsTableNoTrans("lastSessionId", sid);
	}

	// members (QGroupUserInfo, SessionUserInfo)

	protected static String memberTable(int kind) {
		return kind == CHAT_SESSION ? DataHelper.SessionUserInfo : DataHelper.QGroupUserInfo;
	}

	protected boolean saveMemberRow(int kind, int gid, int cid, int uid, int role, int flag) {
		return exec("replace into " + memberTable(kind) + "(GroupId, Cid, Uid, RoleType, Flag) values(?, ?, ?, ?, ?)", gid, cid, uid, role, flag);
	}

	protected <T extends GroupUserDbItem> List<T> memberRows(int kind, int gid, Class<T> cls) {
		return queryRows(new ArrayList<T>(), c -> {
			T m = newItem(cls);
			m.setGroupId(c.getInt(0));
			m.setCId(c.getInt(1));
			m.setUId(c.getInt(2));
			m.setRoleType((short) c.getInt(3));
			m.setFlag(c.getInt(4));
			return m;
		}, "select GroupId, Cid, Uid, RoleType, Flag from " + memberTable(kind) + " where GroupId = ? order by Uid", gid);
	}

	public List<QGroupUserDto> getAllQGroupUserDtoByQGroupId(int gid) {
		List<QGroupUserDto> list = memberRows(CHAT_QGROUP, gid, QGroupUserDto.class);
		for (QGroupUserDto m : list) {
			UserBaseInfo u = getUserBaseInfo(m.getUId());
			if (u != null) {
				m.setUserBaseInfo(u);
			}
		}
		return list;
	}

	public List<SessionUserDto> getAllSessionUserDtoBySessionId(int sid) {
		List<SessionUserDto> list = memberRows(CHAT_SESSION, sid, SessionUserDto.class);
		for (SessionUserDto m : list) {
			UserBaseInfo u = getUserBaseInfo(m.getUId());
			if (u != null) {
				m.setUserBaseInfo(u);
			}
		}
		return list;
	}

	public boolean saveQGroupUserInfo(List<QGroupUserDto> users) {
		if (users == null) {
			return false;
		}
		for (QGroupUserDto m : users) {
			saveMemberRow(CHAT_QGROUP, m.getGroupId(), m.getCId(), m.getUId(), m.getRoleType(), m.getFlag());
		}
		return true;
	}

	public boolean saveSessionUserInfo(List<SessionUserDto> users) {
		if (users == null) {
			return false;
		}
		for (SessionUserDto m : users) {
			saveMemberRow(CHAT_SESSION, m.getGroupId(), m.getCId(), m.getUId(), m.getRoleType(), m.getFlag());
		}
		return true;
	}

	public boolean deleteAllQGroupUser(List<QGroupUserDto> users) {
		if (users == null) {
			return false;
		}
		for (QGroupUserDto m : users) {
			delete(DataHelper.QGroupUserInfo, "GroupId = ? and Uid = ?", m.getGroupId(), m.getUId());
		}
		return true;
	}

	public boolean deleteAllSessionUser(List<SessionUserDto> users) {
		if (users == null) {
			return false;
		}
		for (SessionUserDto m : users) {
			delete(DataHelper.SessionUserInfo, "GroupId = ? and Uid = ?", m.getGroupId(), m.getUId());
		}
		return true;
	}

	public boolean deleteQGroupUsers(int gid) {
		return delete(DataHelper.QGroupUserInfo, "GroupId = ?", gid) >= 0;
	}

	public boolean deleteQGroupUserInfoByQGroupId(int gid) {
		return deleteQGroupUsers(gid);
	}

	public boolean deleteGroupMembers(int gid) {
		return deleteQGroupUsers(gid);
	}

	public boolean deleteSessionUsers(int sid) {
		return delete(DataHelper.SessionUserInfo, "GroupId = ?", sid) >= 0;
	}

	public boolean deleteSessionUserInfoBySessionId(int sid) {
		return deleteSessionUsers(sid);
	}

	public int getQGroupMaxUid(int gid) {
		return queryInt(0, "select max(Uid) from " + DataHelper.QGroupUserInfo + " where GroupId = ?", gid);
	}

	public int getQGroupUpdateUid(int gid) {
		return getQGroupMaxUid(gid);
	}

	public int getQGroupListUserMaxUIdByQGroupId(int gid) {
		return getQGroupMaxUid(gid);
	}

	public int getSessionMaxUid(int sid) {
		return queryInt(0, "select max(Uid) from " + DataHelper.SessionUserInfo + " where GroupId = ?", sid);
	}

	public int getSessionUpdateUid(int sid) {
		return getSessionMaxUid(sid);
	}

	public int getSesionListUserMaxUIdBySessionId(int sid) {
		return getSessionMaxUid(sid);
	}

	public int getQGroupListUserCountByQGroupId(int gid) {
		return queryInt(0, "select count(*) from " + DataHelper.QGroupUserInfo + " where GroupId = ?", gid);
	}

	public int getSessionListUserCountBySessionId(int sid) {
		return queryInt(0, "select count(*) from " + DataHelper.SessionUserInfo + " where GroupId = ?", sid);
	}

	public boolean updateQGroupUserListClientUcAndSerUc(int clientUc, int serUc, int gid) {
		return exec("update " + DataHelper.QGroupBaseInfo + " set ClientUserListUc = ?, SerUserListUc = ? where GroupId = ?", clientUc, serUc, gid);
	}

	public boolean setQGroupUserListUc(int clientUc, int serUc, int gid) {
		return updateQGroupUserListClientUcAndSerUc(clientUc, serUc, gid);
	}

	public boolean updateSessionUserListClientUcAndSerUc(int clientUc, int serUc, int sid) {
		return exec("update " + DataHelper.SessionBaseInfo + " set ClientUserListUc = ?, SerUserListUc = ? where GroupId = ?", clientUc, serUc, sid);
	}

	public boolean setSessionUserListUc(int clientUc, int serUc, int sid) {
		return updateSessionUserListClientUcAndSerUc(clientUc, serUc, sid);
	}

	public boolean updateQGroupUserListSerUc(int serUc, int gid) {
		return setGroupCol(CHAT_QGROUP, gid, "SerUserListUc", serUc);
	}

	public boolean updateSessionUserListSerUc(int serUc, int sid) {
		return setGroupCol(CHAT_SESSION, sid, "SerUserListUc", serUc);
	}

	/** The user left every group (isQGroup) or session: Flag 0 in the member rows. */
	public boolean setQGroupUserInvalidByUid(int uid) {
		return exec("update " + DataHelper.QGroupUserInfo + " set Flag = 0 where Uid = ?", uid);
	}

	public boolean setSessionUserInvalidByUid(int uid) {
		return exec("update " + DataHelper.SessionUserInfo + " set Flag = 0 where Uid = ?", uid);
	}

	/** Sets the member state (Flag) of the user in every group (isQGroup) or session. */
	public boolean setMemberState(boolean isQGroup, int uid, int state) {
		return exec("update " + memberTable(isQGroup ? CHAT_QGROUP : CHAT_SESSION) + " set Flag = ? where Uid = ?", state, uid);
	}

	/** Sets the role of the user in every group (isQGroup) or session. */
	public boolean updateMemberState(boolean isQGroup, int uid, int role) {
		return exec("update " + memberTable(isQGroup ? CHAT_QGROUP : CHAT_SESSION) + " set RoleType = ? where Uid = ?", role, uid);
	}

	protected List<UserInfoDto> memberInfos(int kind, int gid) {
		return queryRows(new ArrayList<UserInfoDto>(), c -> {
			UserInfoDto m = new UserInfoDto();
			m.setUid(c.getInt(0));
			m.setCid(c.getInt(1));
			m.setRole((short) c.getInt(2));
			m.setSessionId(gid);
			m.setName(c.isNull(3) ? "" : c.getString(3));
			m.setSimplePY(c.isNull(4) ? "" : c.getString(4));
			m.setSex(c.getInt(5));
			m.setCorpAccount(c.isNull(6) ? "" : c.getString(6));
			m.setSortKey(c.isNull(4) ? "" : c.getString(4));
			return m;
		}, "select m.Uid, m.Cid, m.RoleType, u.Name, u.SimplePY, u.Gender, u.Account from " + memberTable(kind)
				+ " m left join " + DataHelper.UserBaseInfo + " u on m.Uid = u.Uid where m.GroupId = ? order by u.fullPY", gid);
	}

	public List<UserInfoDto> getSessionMembers(int sid) {
		return memberInfos(CHAT_SESSION, sid);
	}

	public List<UserInfoDto> getSessionUserList(int sid) {
		return memberInfos(CHAT_SESSION, sid);
	}

	public List getSessionUsers(int sid) {
		return memberInfos(CHAT_SESSION, sid);
	}

	public List<GroupMemberInfo> getQGroupMembers(int gid) {
		List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
		for (UserInfoDto u : memberInfos(CHAT_QGROUP, gid)) {
			GroupMemberInfo m = new GroupMemberInfo();
			m.setUid(u.getUid());
			m.setCid(u.getCid());
			m.setName(u.getName());
			m.setSimplePY(u.getSimplePYOrEmpty());
			m.setRole(u.getRole());
			list.add(u.getRole() == 4 ? 0 : list.size(), m); // the owner (role 4) first: GroupMemberAdapter keeps row 0 from removal
		}
		return list;
	}

	public List<GroupMemberInfo> getQGroupUserList(int gid) {
		return getQGroupMembers(gid);
	}

	/** Stores group members given as GroupUserDbItem rows or as member infos. */
	public boolean saveQGroupUserList(List users) {
		return saveMemberList(CHAT_QGROUP, users);
	}

	/** The members a member-list diff removed (GroupUserUpdateTask): their rows go. */
	public boolean saveQGroupMemberList(List users) {
		return deleteMemberList(CHAT_QGROUP, users);
	}

	public boolean saveSessionUserList(List users) {
		return saveMemberList(CHAT_SESSION, users);
	}

	/** The members a member-list diff removed (SessionUserUpdateTask): their rows go. */
	public boolean saveSessionMemberList(List users) {
		return deleteMemberList(CHAT_SESSION, users);
	}

	protected boolean deleteMemberList(int kind, List users) {
		if (users == null) {
			return false;
		}
		for (Object o : users) {
			if (o instanceof UserInfoDto) {
				UserInfoDto m = (UserInfoDto) o;
				delete(memberTable(kind), "GroupId = ? and Uid = ?", m.getSessionId(), m.getUid());
			} else if (o instanceof GroupMemberInfo) {
				GroupMemberInfo m = (GroupMemberInfo) o;
				delete(memberTable(kind), "GroupId = ? and Uid = ?", m.getGroupId(), m.getUid());
			}
		}
		return true;
	}

	protected boolean saveMemberList(int kind, List users) {
		if (users == null) {
			return false;
		}
		for (Object o : users) {
			if (o instanceof GroupUserDbItem) {
				GroupUserDbItem m = (GroupUserDbItem) o;
				saveMemberRow(kind, m.getGroupId(), m.getCId(), m.getUId(), m.getRoleType(), 1);
			} else if (o instanceof UserBaseInfo) {
				addSigleUserBaseInfoNoTrans((UserBaseInfo) o);
			} else if (o instanceof UserInfoDto) {
				UserInfoDto m = (UserInfoDto) o;
				saveMemberRow(kind, m.getSessionId(), m.getCid(), m.getUid(), m.getRole(), 1);
			} else if (o instanceof GroupMemberInfo) {
				GroupMemberInfo m = (GroupMemberInfo) o;
				saveMemberRow(kind, m.getGroupId(), m.getCid(), m.getUid(), m.getRole(), 1);
			}
		}
		return true;
	}

	/** Fills map: uid to the groups (isQGroup) or sessions among groupIds that hold the user. */
	protected void findChatsOfUsers(int kind, java.util.Set uids, java.util.Set groupIds, Map map) {
		if (uids == null || map == null) {
			return;
		}
		for (Object o : uids) {
			int uid = ((Number) o).intValue();
			List<Integer> gids = queryIntList("select GroupId from " + memberTable(kind) + " where Uid = ?", uid);
			List<Integer> hit = new ArrayList<Integer>();
			for (Integer g : gids) {
				if (groupIds == null || groupIds.isEmpty() || groupIds.contains(g)) {
					hit.add(g);
				}
			}
			if (!hit.isEmpty()) {
				map.put(uid, hit);
			}
		}
	}

	public void findQGroupsOfUsers(java.util.Set uids, java.util.Set groupIds, Map map) {
		findChatsOfUsers(CHAT_QGROUP, uids, groupIds, map);
	}

	public void findQGroupsWithUsers(java.util.Set uids, java.util.Set groupIds, Map map) {
		findChatsOfUsers(CHAT_QGROUP, uids, groupIds, map);
	}

	public void findSessionsOfUsers(java.util.Set uids, java.util.Set groupIds, Map map) {
		findChatsOfUsers(CHAT_SESSION, uids, groupIds, map);
	}

	public void findSessionsWithUsers(java.util.Set uids, java.util.Set groupIds, Map map) {
		findChatsOfUsers(CHAT_SESSION, uids, groupIds, map);
	}

	/** Members of groups whose names match, as user infos. */
	public List searchGroupMembers(String key, int limit) {
		String k = like(key);
		return limitList(queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where" + USER_MATCH
				+ "and Uid in (select Uid from " + DataHelper.QGroupUserInfo + ") order by fullPY", k, k, k, k, k), limit);
	}

	// ------------------------------------------------------------------ work rings (recentWorkring, workRingInfo)

	private boolean ringColumnsChecked = false;

	/**
	 * The item fields the tables have no column for (ring state, last message state, extra info,
	 * shown flag, call state) get columns of their own here, once per open database.
	 */
	protected void ensureRingColumns() {
		if (ringColumnsChecked || db == null) {
			return;
		}
		String[][] cols = { { DataHelper.recentWorkring, "wmStatus", "INTEGER DEFAULT 0" },
				{ DataHelper.recentWorkring, "lastMsgStatus", "INTEGER DEFAULT 0" },
				{ DataHelper.recentWorkring, "extraInfo", "TEXT" }, { DataHelper.recentWorkring, "draft", "TEXT" }, { DataHelper.workRingInfo, "wmStatus", "INTEGER DEFAULT 0" },
				{ DataHelper.workRingInfo, "shown", "INTEGER DEFAULT 0" }, { CacheTableType.voiceMeetingTable, "state", "INTEGER DEFAULT 0" } };
		for (String[] col : cols) {
			if (!hasColumn(col[0], col[1])) {
				exec("alter table " + col[0] + " add column " + col[1] + " " + col[2]);
			}
		}
		ringColumnsChecked = true;
	}

	protected boolean hasColumn(String table, String column) {
		for (String name : queryRows(new ArrayList<String>(), c -> c.getString(c.getColumnIndex("name")), "pragma table_info(" + table + ")")) {
			if (column.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	protected WorkRingRecentItem readRing(Cursor c) {
		WorkRingRecentItem r = new WorkRingRecentItem();
		r.setRid(str(c, "rid"));
		r.setMsgId(longv(c, "msgId"));
		r.setSenderUid(intv(c, "suid"));
		r.setSenderCid(intv(c, "scid"));
		r.setChatId(intv(c, "chatId"));
		r.setChatType(intv(c, "chatType"));
		r.setType(intv(c, "wrType"));
		r.setWorkringTitle(str(c, "wrTitle"));
		r.setIsMissing(intv(c, "isMissing"));
		r.setDirection(intv(c, "direction"));
		r.setTimestamp(longv(c, "timestamp"));
		r.setWmStatus(intv(c, "wmStatus"));
		r.setSummary(str(c, "summary"));
		r.setOpenType(intv(c, "opentype"));
		r.setOwner(intv(c, "owner"));
		r.setLastSpokersUid(intv(c, "lastSpokesUid"));
		r.setLastMsgStatus(intv(c, "lastMsgStatus"));
		r.setLastMsgSpecialType(intv(c, "msgSpecialType"));
		r.setFlags(intv(c, "msgFlag"));
		r.setCreateTime(longv(c, "timecreate"));
		r.setExtraInfo(str(c, "extraInfo"));
		r.setDraft(str(c, "draft"));
		List<Integer> receivers = new ArrayList<Integer>();
		for (String uid : str(c, "receiversUid").split(",")) {
			if (uid.trim().length() > 0) {
				try {
					receivers.add(Integer.valueOf(uid.trim()));
				} catch (NumberFormatException e) {
					LogFactory.e(TAG, "bad receiver uid " + uid);
				}
			}
		}
		r.setReceiversUid(receivers);
		return r;
	}

	protected List<WorkRingRecentItem> rings(String where, Object... args) {
		ensureRingColumns();
		return queryRows(new ArrayList<WorkRingRecentItem>(), this::readRing, "select * from " + DataHelper.recentWorkring + (where == null ? "" : " where " + where) + " order by timestamp desc", args);
	}

	public WorkRingRecentItem getWorkRingItem(String rid) {
		List<WorkRingRecentItem> list = rings("rid = ?", rid);
		return list.isEmpty() ? null : list.get(0);
	}

	public WorkRingRecentItem getWorkRingRecentItem(String rid) {
		return getWorkRingItem(rid);
	}

	public WorkRingRecentItem getRecentWorkringByRid(String rid) {
		return getWorkRingItem(rid);
	}

	public WorkRingRecentItem findRecentByRid(String rid) {
		return getWorkRingItem(rid);
	}

	public WorkRingRecentItem findRecentItemByRid(String rid) {
		return getWorkRingItem(rid);
	}

	public WorkRingRecentItem queryWorkRingItem(String rid) {
		return getWorkRingItem(rid);
	}

	public WorkRingRecentItem getRingItem(String rid) {
		return getWorkRingItem(rid);
	}

	/** Stores (replaces) the ring item; returns the row id, -1 on failure. */
	public long saveRecentWorkring(WorkRingRecentItem r) {
		ensureRingColumns();
		if (r == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("rid", r.getRid());
		v.put("msgId", r.getMsgId());
		v.put("suid", r.getSenderUid());
		v.put("scid", r.getSenderCid());
		v.put("chatId", r.getChatId());
		v.put("chatType", r.getChatType());
		v.put("wrType", r.getType());
		v.put("wrTitle", r.getWorkringTitle());
		v.put("isMissing", r.getIsMissing());
		v.put("direction", r.getDirection());
		v.put("timestamp", r.getTimestamp());
		v.put("wmStatus", r.getWmStatus());
		v.put("summary", r.getSummary());
		v.put("opentype", r.getOpenType());
		v.put("owner", r.getOwner());
		v.put("lastSpokesUid", r.getLastSpokersUid());
		v.put("lastMsgStatus", r.getLastMsgStatus());
		v.put("msgSpecialType", r.getLastMsgSpecialType());
		v.put("msgFlag", r.getFlags());
		v.put("timecreate", r.getCreateTime());
		v.put("extraInfo", r.getExtraInfo());
		StringBuilder receivers = new StringBuilder();
		if (r.getReceiversUid() != null) {
			for (Object uid : r.getReceiversUid()) {
				if (receivers.length() > 0) {
					receivers.append(',');
				}
				receivers.append(uid);
			}
		}
		v.put("receiversUid", receivers.toString());
		return insertOrReplace(DataHelper.recentWorkring, v);
	}

	public long saveWorkRing(WorkRingRecentItem r) {
		return saveRecentWorkring(r);
	}

	public long saveRecentItem(WorkRingRecentItem r) {
		return saveRecentWorkring(r);
	}

	public long saveRingItem(WorkRingRecentItem r) {
		return saveRecentWorkring(r);
	}

	protected int setRingCol(String rid, String col, Object value) {
		ensureRingColumns();
		ContentValues v = new ContentValues();
		if (value instanceof Integer) {
			v.put(col, (Integer) value);
		} else if (value instanceof Long) {
			v.put(col, (Long) value);
		} else {
			v.put(col, value == null ? null : value.toString());
		}
		return update(DataHelper.recentWorkring, v, "rid = ?", rid);
	}

	public int updateWrMissingStatus(String rid, int missing) {
		return setRingCol(rid, "isMissing", missing);
	}

	public int updateWorkRingFlag(String rid, int flags) {
		return setRingCol(rid, "msgFlag", flags);
	}

	/** Read state of the ring item (isReaded). */
	public int updateWorkRingState(String rid, int state) {
		return setRingCol(rid, "isReaded", state);
	}

	public int setWorkRingUnread(String rid, int unread) {
		return setRingCol(rid, "isReaded", unread == 1 ? 0 : 1);
	}

	public int setWorkRingStatus(String rid, int wmStatus) {
		return setRingCol(rid, "wmStatus", wmStatus);
	}

	public int setRingSessionStatus(String rid, int wmStatus) {
		return setRingCol(rid, "wmStatus", wmStatus);
	}

	/** Status of the ring in both tables; returns the rows changed. */
	public int updateWorkRingStatus(String ringId, int wmStatus) {
		ensureRingColumns();
		ContentValues v = new ContentValues();
		v.put("wmStatus", wmStatus);
		return update(DataHelper.workRingInfo, v, "ringId = ?", ringId) + setRingCol(ringId, "wmStatus", wmStatus);
	}

	/** The last message shown for the rings of a chat. */
	public int updateWorkRingMessage(String rid, int chatId, int uid, String summary) {
		ensureRingColumns();
		ContentValues v = new ContentValues();
		v.put("summary", summary);
		v.put("lastSpokesUid", uid);
		return update(DataHelper.recentWorkring, v, "rid = ? and chatId = ?", rid, chatId);
	}

	public int updateWorkRingAtMessage(String rid, int chatId, int uid, String summary, int specialType) {
		ensureRingColumns();
		ContentValues v = new ContentValues();
		v.put("summary", summary);
		v.put("lastSpokesUid", uid);
		v.put("msgSpecialType", specialType);
		return update(DataHelper.recentWorkring, v, "rid = ? and chatId = ?", rid, chatId);
	}

	public List getWorkRingList() {
		return rings(null);
	}

	public List getWorkRingList(int wmStatus) {
		return rings("wmStatus = ?", wmStatus);
	}

	public List loadWorkRingRecentItems() {
		return rings(null);
	}

	public List getWorkRingsByGroup(int chatId) {
		return rings("chatId = ?", chatId);
	}

	public List<WorkRingRecentItem> getRingRecords(int chatId) {
		return rings("chatId = ?", chatId);
	}

	public int getWorkRingCount() {
		ensureRingColumns();
		return queryInt(0, "select count(*) from " + DataHelper.recentWorkring);
	}

	public boolean hasWorkRingRecord() {
		return getWorkRingCount() > 0;
	}

	public boolean clearWorkRingRecents() {
		return delete(DataHelper.recentWorkring, null) >= 0;
	}

	public int deleteWorkRingItem(String rid) {
		return delete(DataHelper.recentWorkring, "rid = ?", rid);
	}

	// workRingInfo: rings waiting to be answered

	protected WorkRingInfo readRingInfo(Cursor c) {
		WorkRingInfo r = new WorkRingInfo();
		r.setName(str(c, "name"));
		r.setSessionId(intv(c, "sessionId"));
		r.setRingId(str(c, "ringId"));
		r.setSessionType(intv(c, "sessionType"));
		r.setTimeStamp(longv(c, "timeStamp"));
		r.setResponseTime(longv(c, "responseTime"));
		r.setSound(str(c, "sound"));
		r.setVibrate(intv(c, "vibrate") != 0);
		r.setSenderUid(intv(c, "senderUid"));
		r.setRemark(str(c, "topic"));
		r.setLocation(str(c, "position"));
		r.setType(str(c, "ringSort"));
		return r;
	}

	protected WorkRingInfo ringInfo(String where, Object... args) {
		ensureRingColumns();
		return queryFirst(this::readRingInfo, "select * from " + DataHelper.workRingInfo + (where == null ? "" : " where " + where) + " order by timeStamp desc limit 1", args);
	}

	public long saveWorkRing(WorkRingInfo r) {
		ensureRingColumns();
		if (r == null) {
			return -1;
		}
		delete(DataHelper.workRingInfo, "ringId = ?", r.getRingId());
		ContentValues v = new ContentValues();
		v.put("name", r.getName());
		v.put("sessionId", r.getSessionId());
		v.put("ringId", r.getRingId());
		v.put("sessionType", r.getSessionType());
		v.put("timeStamp", r.getTimeStamp());
		v.put("responseTime", r.getResponseTime());
		v.put("sound", r.getSound());
		v.put("vibrate", r.isVibrate() ? 1 : 0);
		v.put("senderUid", r.getSenderUid());
		v.put("topic", r.getRemark());
		v.put("position", r.getLocation());
		v.put("ringSort", r.getType());
		return insertOrReplace(DataHelper.workRingInfo, v);
	}

	public long insertWorkRing(String ringId, int wmStatus, int chatType, String ringName) {
		ensureRingColumns();
		ContentValues v = new ContentValues();
		v.put("ringId", ringId);
		v.put("ringSort", ringId);
		v.put("wmStatus", wmStatus);
		v.put("sessionType", chatType);
		v.put("name", ringName);
		v.put("timeStamp", System.currentTimeMillis());
		return insertOrReplace(DataHelper.workRingInfo, v);
	}

	public int removeWorkRing(String ringId) {
		return delete(DataHelper.workRingInfo, "ringId = ?", ringId);
	}

	/** The newest ring not yet shown. */
	public WorkRingInfo getCurrentWorkRing() {
		return ringInfo("shown = 0");
	}

	public WorkRingInfo getLatestWorkRing() {
		return ringInfo("shown = 0");
	}

	public WorkRingInfo getWorkMeeting(String ringId) {
		return ringInfo("ringId = ?", ringId);
	}

	public boolean onWorkRingShown() {
		ensureRingColumns();
		return exec("update " + DataHelper.workRingInfo + " set shown = 1");
	}

	// ------------------------------------------------------------------ voice calls (VoiceMeetingTable)

	private static final String CALL_TABLE = CacheTableType.voiceMeetingTable;

	protected void ensureCallTable() {
		ensureRingColumns();
	}

	public boolean saveVoiceInfo(VoiceInfo v) {
		ensureCallTable();
		if (v == null) {
			return false;
		}
		delete(CALL_TABLE, "channelId = ?", v.getChannelId());
		return exec("insert into " + CALL_TABLE + "(channelId, createUid, createTime, remoteUid, remotePhone, totalTime, type, read_status, state) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
				v.getChannelId(), v.getCreateUid(), v.getTime(), v.getRemoteUid(), v.getRemotePhone(), v.getTotalTime(), v.getType(), v.getReadStatus(), v.getState());
	}

	protected ArrayList<VoiceInfo> calls(String where, Object... args) {
		ensureCallTable();
		return queryRows(new ArrayList<VoiceInfo>(), c -> {
			VoiceInfo v = new VoiceInfo(intv(c, "createUid"), str(c, "channelId"), longv(c, "createTime"), intv(c, "remoteUid"), str(c, "remotePhone"));
			v.setTotalTime(longv(c, "totalTime"));
			v.setType(intv(c, "type"));
			v.setState(intv(c, "state"));
			UserBaseInfo remote = v.getRemoteUid() == 0 ? null : getUserBaseInfo(v.getRemoteUid());
			if (remote != null) {
				v.setName(remote.getName()); // a colleague's call shows the colleague's name
			}
			return v;
		}, "select * from " + CALL_TABLE + (where == null ? "" : " where " + where) + " order by createTime desc", args);
	}

	public ArrayList getRecentCalls() {
		return calls(null);
	}

	public ArrayList getCallRecordsByUid(int uid) {
		return calls("remoteUid = ?", uid);
	}

	public ArrayList getCallRecordsByPhone(String phone) {
		return calls("remotePhone = ?", phone);
	}

	public int getCallCountByUid(int uid) {
		ensureCallTable();
		return queryInt(0, "select count(*) from " + CALL_TABLE + " where remoteUid = ?", uid);
	}

	public int getCallCountByPhone(String phone) {
		ensureCallTable();
		return queryInt(0, "select count(*) from " + CALL_TABLE + " where remotePhone = ?", phone);
	}

	/** Result code of the call, kept as its status (updateCallStatus); a negative code (not answered, cancelled, busy...) is also the call's mark in totalTime, as CallActivity writes it and the call lists read it (-1 missed). */
	public boolean updateCallResult(String channelId, int result) {
		if (result < 0) {
			updateCallDuration(channelId, result);
		}
		return updateCallStatus(channelId, result);
	}

	public boolean updateCallResult(String channelId, Integer result) {
		return updateCallResult(channelId, result == null ? 0 : result.intValue());
	}

	public boolean updateCallDuration(String channelId, int seconds) {
		ensureCallTable();
		return exec("update " + CALL_TABLE + " set totalTime = ? where channelId = ?", seconds, channelId);
	}

	public boolean updateCallStatus(String channelId, int status) {
		ensureCallTable();
		return exec("update " + CALL_TABLE + " set state = ? where channelId = ?", status, channelId);
	}

	/** Channels of calls that have no result yet (state still the start status 0 of CallActivity's record). */
	public ArrayList getPendingCallChannelIds() {
		ensureCallTable();
		return queryRows(new ArrayList<String>(), c -> c.getString(0), "select channelId from " + CALL_TABLE + " where state = ?", 0);
	}

	// ------------------------------------------------------------------ company tree (DeptInfo, DeptUserInfo, DeptIdsToFetch)

	private static final String DEPT_COLS = "Cid, Did, Name, PDid, UC, DeptUserUC, FirstChild, NextSibling, Desp, FirstChildUser";

	protected Dept readDept(Cursor c) {
		Dept d = new Dept();
		d.setcId(intv(c, "Cid"));
		d.setdId(intv(c, "Did"));
		d.setName(str(c, "Name"));
		d.setpDid(intv(c, "PDid"));
		d.setuC(intv(c, "UC"));
		d.setUserUc(intv(c, "DeptUserUC"));
		d.setFirstChildDeptId(intv(c, "FirstChild"));
		d.setNextSibling(intv(c, "NextSibling"));
		d.setDesp(str(c, "Desp"));
		d.setFirstChildUser(intv(c, "FirstChildUser"));
		return d;
	}

	protected List<Dept> depts(String where, Object... args) {
		return queryRows(new ArrayList<Dept>(), this::readDept, "select " + DEPT_COLS + " from " + DataHelper.DeptInfo + (where == null ? "" : " where " + where), args);
	}

	public boolean addDept(Dept d) {
		if (d == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("Cid", d.getcId());
		v.put("Did", d.getdId());
		v.put("Name", d.getName());
		v.put("PDid", d.getpDid());
		v.put("UC", d.getuC());
		v.put("DeptUserUC", d.getUserUc());
		v.put("FirstChild", d.getFirstChildDeptId());
		v.put("NextSibling", d.getNextSibling());
		v.put("Desp", d.getDesp());
		v.put("FirstChildUser", d.getFirstChildUser());
		return insertOrReplace(DataHelper.DeptInfo, v) != -1;
	}

	public boolean insertDept(Dept d) {
		return addDept(d);
	}

	public boolean updateDept(Dept d) {
		return addDept(d);
	}

	public boolean updateDeptDiffSyncInfo(Dept d) {
		return addDept(d);
	}

	public Dept getDept(Integer cid, Integer did) {
		List<Dept> list = depts("Cid = ? and Did = ?", cid, did);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Stores the departments of the list (Dept items); other items are skipped. */
	public boolean saveDepts(List list) {
		if (list == null) {
			return false;
		}
		for (Object o : list) {
			if (o instanceof Dept) {
				addDept((Dept) o);
			}
		}
		return true;
	}

	public boolean addOrUpdataAllDeptNoTrans(List<Dept> list) {
		return saveDepts(list);
	}

	public boolean deleteDepts(List<Dept> list) {
		if (list == null) {
			return false;
		}
		for (Dept d : list) {
			delete(DataHelper.DeptInfo, "Cid = ? and Did = ?", d.getcId(), d.getdId());
			delete(DataHelper.DeptUserInfo, "Cid = ? and Did = ?", d.getcId(), d.getdId());
		}
		return true;
	}

	public boolean deleteDept(int did, int cid) {
		return delete(DataHelper.DeptInfo, "Cid = ? and Did = ?", cid, did) >= 0;
	}

	public boolean deleteDeptMembers(int did, int cid) {
		return delete(DataHelper.DeptUserInfo, "Cid = ? and Did = ?", cid, did) >= 0;
	}

	/** The department and its members are dropped before a full resend (invalid uc). */
	public boolean clearDeptData(int did, int cid) {
		deleteDeptMembers(did, cid);
		return exec("update " + DataHelper.DeptInfo + " set FirstChild = 0, FirstChildUser = 0 where Cid = ? and Did = ?", cid, did);
	}

	public List<Dept> GetAllDepts(int cid) {
		return depts("Cid = ?", cid);
	}

	public List getCorpDepts(Integer cid) {
		return depts("Cid = ?", cid);
	}

	public boolean deleteAllDeptInfoByCid(int cid) {
		return delete(DataHelper.DeptInfo, "Cid = ?", cid) >= 0;
	}

	public boolean deleteCorpDepts(int cid) {
		return deleteAllDeptInfoByCid(cid);
	}

	public boolean deleteAllDeptUserInfoByCid(int cid) {
		return delete(DataHelper.DeptUserInfo, "Cid = ?", cid) >= 0;
	}

	public boolean deleteCorpUsers(int cid) {
		return deleteAllDeptUserInfoByCid(cid);
	}

	/** Forgets the sync state of the company tree: the queue and the stored counters. */
	public boolean deleteCorpState(int cid) {
		delete(DataHelper.DeptIdsToFetch, "Cid = ?", cid);
		addValueInFlagsTableNoTrans(DataHelper.CorpUpdateStateCol, -1);
		return addValueInFlagsTableNoTrans(DataHelper.corpuc, -1) == -1;
	}

	/** Everything stored about the company tree of cid. */
	public boolean deleteCorpData(Integer cid) {
		deleteCorpDepts(cid);
		deleteCorpUsers(cid);
		return deleteCorpState(cid);
	}

	public int getCorpUpdateStatus(int cid) {
		return getValueFromFlagsTable(DataHelper.CorpUpdateStateCol);
	}

	/** The company tree is open to this user when any department of it is stored. */
	public boolean isOrganizeOpened() {
		return queryInt(0, "select count(*) from " + DataHelper.DeptInfo) > 0;
	}

	public boolean searchIfOrganizeOpend() {
		return isOrganizeOpened();
	}

	// department members

	protected DeptUser readDeptUser(Cursor c) {
		DeptUser u = new DeptUser();
		u.setdId(intv(c, "Did"));
		u.setuId(intv(c, "Uid"));
		u.setcId(intv(c, "Cid"));
		u.setNextSiblingUid(intv(c, "NextSiblingUid"));
		u.setDefaultflag(intv(c, "defaultflag"));
		u.setActive(intv(c, "active"));
		return u;
	}

	protected List<DeptUser> deptUsers(String where, Object... args) {
		return queryRows(new ArrayList<DeptUser>(), this::readDeptUser, "select Did, Uid, Cid, NextSiblingUid, defaultflag, active from " + DataHelper.DeptUserInfo
				+ (where == null ? "" : " where " + where), args);
	}

	public boolean addDeptUserInfo(DeptUser u) {
		if (u == null) {
			return false;
		}
		return exec("replace into " + DataHelper.DeptUserInfo + "(Did, Uid, Cid, NextSiblingUid, defaultflag, active) values(?, ?, ?, ?, ?, ?)",
				u.getdId(), u.getuId(), u.getcId(), u.getNextSiblingUid(), u.getDefaultflag(), u.getActive());
	}

	public boolean addDeptUserInfos(List<DeptUser> list) {
		if (list == null) {
			return false;
		}
		for (DeptUser u : list) {
			addDeptUserInfo(u);
		}
		return true;
	}

	public boolean deleteDeptUserInfo(int did, int uid, int cid) {
		return delete(DataHelper.DeptUserInfo, "Did = ? and Uid = ? and Cid = ?", did, uid, cid) >= 0;
	}

	/**
	 * Removes the given department rows. The map tells the caller what became of each user: key 0
	 * the users left with no department row, key 1 the users that still have one.
	 */
	public Map<Integer, List<DeptUser>> deleteDeptUserInfos(List<DeptUser> list) {
		Map<Integer, List<DeptUser>> map = new HashMap<Integer, List<DeptUser>>();
		List<DeptUser> gone = new ArrayList<DeptUser>();
		List<DeptUser> kept = new ArrayList<DeptUser>();
		map.put(0, gone);
		map.put(1, kept);
		if (list == null) {
			return map;
		}
		for (DeptUser u : list) {
			deleteDeptUserInfo(u.getdId(), u.getuId(), u.getcId());
			if (queryInt(0, "select count(*) from " + DataHelper.DeptUserInfo + " where Uid = ? and Cid = ?", u.getuId(), u.getcId()) == 0) {
				gone.add(u);
			} else {
				kept.add(u);
			}
		}
		return map;
	}

	public List<DeptUser> GetAllDeptUsers() {
		return deptUsers(null);
	}

	public List<DeptUser> getAllDeptUser(int uid, int cid) {
		return deptUsers("Uid = ? and Cid = ?", uid, cid);
	}

	/** The user's department: the default one if marked, else any; 0 when none. */
	public int findDidByUid(int uid, int cid) {
		return queryInt(0, "select Did from " + DataHelper.DeptUserInfo + " where Uid = ? and Cid = ? order by defaultflag desc limit 1", uid, cid);
	}

	public int getDeptId(int uid, int cid) {
		return findDidByUid(uid, cid);
	}

	public CShowNodeDataUser getDeptInfoUserByUid(int uid) {
		UserBaseInfo u = getUserBaseInfo(uid);
		if (u == null) {
			return null;
		}
		List<DeptUser> rows = deptUsers("Uid = ? order by defaultflag desc", uid);
		return rows.isEmpty() ? new CShowNodeDataUser(u) : new CShowNodeDataUser(u, rows.get(0));
	}

	/** The users of the department, in the stored order, as tree nodes. */
	public List<CShowNodeDataUser> GetChildUsersInfoInDept(int did) {
		List<CShowNodeDataUser> list = new ArrayList<CShowNodeDataUser>();
		for (DeptUser du : deptUsers("Did = ?", did)) {
			UserBaseInfo u = getUserBaseInfo(du.getuId());
			if (u != null) {
				list.add(new CShowNodeDataUser(u, du));
			}
		}
		return list;
	}

	/** For each uid that is in the company tree: {department id, uid}. */
	public ArrayList<Integer[]> getOrgIdPairs(int[] uids, int cid) {
		ArrayList<Integer[]> list = new ArrayList<Integer[]>();
		if (uids == null) {
			return list;
		}
		for (int uid : uids) {
			for (Integer did : queryIntList("select Did from " + DataHelper.DeptUserInfo + " where Uid = ? and Cid = ?", uid, cid)) {
				list.add(new Integer[] { did, uid });
			}
		}
		return list;
	}

	/** Stored users with a mobile number that are in the company tree, keyed by mobile. */
	public Map getUserNodesByPhone() {
		Map<String, UserNode> map = new HashMap<String, UserNode>();
		for (UserBaseInfo u : queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo
				+ " where Mobile is not null and Mobile != '' and Uid in (select Uid from " + DataHelper.DeptUserInfo + ")")) {
			map.put(u.getMobile(), new UserNode(u));
		}
		return map;
	}

	// the same membership as MsgRoute (user, department, order, flags)

	protected MsgRoute readRoute(Cursor c) {
		MsgRoute r = new MsgRoute();
		r.setUserId(intv(c, "Uid"));
		r.setDeptId(intv(c, "Did"));
		r.setSortOrder(intv(c, "NextSiblingUid"));
		r.setFlags(intv(c, "defaultflag"));
		r.setType(intv(c, "active") == 1 ? 0 : 2);
		return r;
	}

	protected List<MsgRoute> routes(String where, Object... args) {
		return queryRows(new ArrayList<MsgRoute>(), this::readRoute, "select Did, Uid, Cid, NextSiblingUid, defaultflag, active from " + DataHelper.DeptUserInfo
				+ (where == null ? "" : " where " + where), args);
	}

	/** Stores one membership; type 2 (removed) keeps the row marked inactive. */
	public boolean saveMember(MsgRoute r) {
		if (r == null || r.getUserId() == null || r.getDeptId() == null) {
			return false;
		}
		int cid = queryInt(0, "select Cid from " + DataHelper.DeptInfo + " where Did = ?", r.getDeptId());
		int type = r.getType() == null ? 0 : r.getType().intValue();
		return exec("replace into " + DataHelper.DeptUserInfo + "(Did, Uid, Cid, NextSiblingUid, defaultflag, active) values(?, ?, ?, ?, ?, ?)",
				r.getDeptId(), r.getUserId(), cid, r.getSortOrder() == null ? 0 : r.getSortOrder(),
				r.getFlags() == null ? 0 : r.getFlags(), type == 2 ? 0 : 1);
	}

	public boolean insertContact(MsgRoute r) {
		return saveMember(r);
	}

	/** Stores the memberships (MsgRoute) and departments (Dept) of the list. */
	public boolean saveMembers(List list) {
		if (list == null) {
			return false;
		}
		for (Object o : list) {
			if (o instanceof MsgRoute) {
				saveMember((MsgRoute) o);
			} else if (o instanceof Dept) {
				addDept((Dept) o);
			} else if (o instanceof UserBaseInfo) {
				addSigleUserBaseInfoNoTrans((UserBaseInfo) o);
			}
		}
		return true;
	}

	public boolean insertContacts(List list) {
		return saveMembers(list);
	}

	public boolean submitRoutes(List list) {
		return saveMembers(list);
	}

	public boolean cancelRoute(int uid, int did, int cid) {
		return deleteDeptUserInfo(did, uid, cid);
	}

	public List getCorpUserRelations(int cid) {
		return routes("Cid = ?", cid);
	}

	/** The memberships of the user (status 1: only active ones). */
	public List getUserRelations(int uid, int status) {
		return status == 1 ? routes("Uid = ? and active = 1", uid) : routes("Uid = ?", uid);
	}

	/**
	 * Marks the given departments (ids) changed. Key 0: the ids stored locally (to notify), key 1:
	 * the memberships under them, for the caller to filter the remote changes.
	 */
	public Map updateUsers(List deptIds) {
		Map map = new HashMap();
		List changed = new ArrayList();
		List routes = new ArrayList();
		if (deptIds != null) {
			for (Object o : deptIds) {
				int did = ((Number) o).intValue();
				if (exists("select 1 from " + DataHelper.DeptInfo + " where Did = ?", did)) {
					changed.add(did);
					routes.addAll(routes("Did = ?", did));
				}
			}
		}
		map.put(0, changed);
		map.put(1, routes);
		return map;
	}

	/** Sub departments: key 0 those stored locally (to notify), key 1 those not stored yet. */
	public Map splitSubDepts(List deptIds) {
		Map map = new HashMap();
		List known = new ArrayList();
		List unknown = new ArrayList();
		if (deptIds != null) {
			for (Object o : deptIds) {
				int did = o instanceof Dept ? ((Dept) o).getdId() : ((Number) o).intValue();
				if (exists("select 1 from " + DataHelper.DeptInfo + " where Did = ?", did)) {
					known.add(o);
				} else {
					unknown.add(o);
				}
			}
		}
		map.put(Integer.valueOf(0), known);
		map.put(Integer.valueOf(1), unknown);
		return map;
	}

	// hidden departments

	public boolean setHideDeptIds(List<Integer> ids) {
		if (db == null) {
			return false;
		}
		db.beginTransaction();
		try {
			delete(DataHelper.HideDeptInfo, null);
			if (ids != null) {
				for (Integer id : ids) {
					exec("replace into " + DataHelper.HideDeptInfo + "(Did) values(?)", id);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public boolean updataHideDeptInfoList(List<Integer> ids) {
		return setHideDeptIds(ids);
	}

	// departments to fetch (DeptIdsToFetch: DeptId, DeptUc, State, timestamp, Cid)

	public boolean addRootDeptIdToFetch(int cid) {
		return exec("replace into " + DataHelper.DeptIdsToFetch + "(DeptId, DeptUc, State, timestamp, Cid) values(0, -1, 0, ?, ?)",
				System.currentTimeMillis(), cid);
	}

	public boolean addDeptIdsToFetchNoTrans(List<CDeptUc> list) {
		if (list == null) {
			return false;
		}
		for (CDeptUc d : list) {
			exec("replace into " + DataHelper.DeptIdsToFetch + "(DeptId, DeptUc, State, timestamp, Cid) values(?, ?, ?, ?, ?)",
					d.getDeptId(), d.getDeptUc(), d.getState(), System.currentTimeMillis(), d.getCid());
		}
		return true;
	}

	public boolean saveDeptIds(List list) {
		if (list == null) {
			return false;
		}
		for (Object o : list) {
			if (o instanceof CDeptUc) {
				List<CDeptUc> one = new ArrayList<CDeptUc>();
				one.add((CDeptUc) o);
				addDeptIdsToFetchNoTrans(one);
			} else if (o instanceof Number) {
				int did = ((Number) o).intValue();
				int cid = queryInt(0, "select Cid from " + DataHelper.DeptInfo + " where Did = ?", did);
				exec("insert or ignore into " + DataHelper.DeptIdsToFetch + "(DeptId, DeptUc, State, timestamp, Cid) values(?, -1, 0, ?, ?)",
						did, System.currentTimeMillis(), cid);
			}
		}
		return true;
	}

	protected CDeptUc readDeptUc(Cursor c) {
		CDeptUc d = new CDeptUc(intv(c, "DeptId"), intv(c, "DeptUc"), intv(c, "Cid"));
		d.setState(intv(c, "State"));
		d.setTimestamp(longv(c, "timestamp"));
		return d;
	}

	/** The next department of the company still to fetch (state 0), or null. */
	public CDeptUc getADeptIdToFetch(int cid) {
		return queryFirst(this::readDeptUc, "select * from " + DataHelper.DeptIdsToFetch + " where Cid = ? and State = 0 order by timestamp limit 1", cid);
	}

	public Map<Integer, CDeptUc> getAllDeptIdToFetchReturnMap(int cid) {
		Map<Integer, CDeptUc> map = new HashMap<Integer, CDeptUc>();
		for (CDeptUc d : queryRows(new ArrayList<CDeptUc>(), this::readDeptUc, "select * from " + DataHelper.DeptIdsToFetch + " where Cid = ?", cid)) {
			map.put(d.getDeptId(), d);
		}
		return map;
	}

	public int getDeptCountAlreadyFetched(int cid) {
		return queryInt(0, "select count(*) from " + DataHelper.DeptIdsToFetch + " where Cid = ? and State = 1", cid);
	}

	public boolean cleanDeptIdToFetch(int cid) {
		return delete(DataHelper.DeptIdsToFetch, "Cid = ?", cid) >= 0;
	}

	public boolean updateDeptFetchState(int state, int cid) {
		return exec("update " + DataHelper.DeptIdsToFetch + " set State = ? where Cid = ?", state, cid);
	}

	public boolean updateDeptFetchStateByDid(int did, int state, int cid) {
		return exec("update " + DataHelper.DeptIdsToFetch + " set State = ? where DeptId = ? and Cid = ?", state, did, cid);
	}

	public boolean updateDeptFetchUcNoTrans(int did, int uc, int cid) {
		return exec("update " + DataHelper.DeptIdsToFetch + " set DeptUc = ?, State = 1, timestamp = ? where DeptId = ? and Cid = ?",
				uc, System.currentTimeMillis(), did, cid);
	}

	// transfer queue of the department sync (the same table: progress = department, index = state)

	/** Queues every stored department of the company for a check (state 0). */
	public boolean initTransferStatus(int cid) {
		return addRootDeptIdToFetch(cid);
	}

	public boolean resetTransferStatus(int state, int cid) {
		return updateDeptFetchState(state, cid);
	}

	/** The next queued department not yet done (state other than 1), or null. */
	public TransferStatus getNextTransferStatus(int cid) {
		return queryFirst(c -> new TransferStatus(c.getInt(0), c.getInt(1), c.getInt(2)),
				"select DeptId, State, DeptUc from " + DataHelper.DeptIdsToFetch + " where Cid = ? and State != 1 order by timestamp limit 1", cid);
	}

	public boolean saveTransferStatuses(List<TransferStatus> list) {
		return insertTransferStatuses(list);
	}

	public boolean insertTransferStatuses(List list) {
		if (list == null) {
			return false;
		}
		for (Object o : list) {
			TransferStatus t = (TransferStatus) o;
			exec("replace into " + DataHelper.DeptIdsToFetch + "(DeptId, DeptUc, State, timestamp, Cid) values(?, ?, ?, ?, ?)",
					t.getProgress(), -1, t.getIndex(), System.currentTimeMillis(), t.getSize());
		}
		return true;
	}

	/** The department is up to date under this uc: its count is kept and it is marked done. */
	public boolean updateDeptUc(int did, int uc, int cid) {
		return exec("update " + DataHelper.DeptIdsToFetch + " set DeptUc = ?, State = 1 where DeptId = ? and Cid = ?", uc, did, cid);
	}

	public boolean setDeptStatus(int did, int state, int cid) {
		return updateDeptFetchStateByDid(did, state, cid);
	}

	public boolean updateDeptState(int did, int userCount, int cid) {
		return exec("update " + DataHelper.DeptIdsToFetch + " set DeptUc = ?, State = 1 where DeptId = ? and Cid = ?", userCount, did, cid);
	}

	/** Department id to a TransferStatus of the id (progress) and its stored uc (index), for the company. */
	public Map loadDeptUcMap(int cid) {
		return queryMap(new HashMap<Integer, TransferStatus>(), c -> c.getInt(0), c -> {
			TransferStatus t = new TransferStatus();
			t.setProgress(c.getInt(0));
			t.setIndex(c.getInt(1));
			return t;
		}, "select Did, UC from " + DataHelper.DeptInfo + " where Cid = ?", cid);
	}

	// ------------------------------------------------------------------ contacts (contactTable) and phone numbers

	protected Contact readContact(Cursor c) {
		Contact k = new Contact();
		k.setUid(intv(c, "uid"));
		k.setGroupId(intv(c, "groupId"));
		k.setOrigin(intv(c, "origin"));
		k.setRemarkName(str(c, "remarkName"));
		k.setPinyin(str(c, "fullPY"));
		UserBaseInfo u = getUserBaseInfo(k.getUid());
		if (u != null) {
			k.setUbInfo(u);
			k.setName(u.getName());
			k.setGender(u.getSex());
			k.setMobileAccount(u.getMobileAccount());
			k.setMobileNumber(u.getMobile());
		}
		return k;
	}

	protected List<Contact> contacts(String where, Object... args) {
		return queryRows(new ArrayList<Contact>(), this::readContact, "select uid, groupId, origin, remarkName, simplePY, fullPY from " + DataHelper.contactTable
				+ (where == null ? "" : " where " + where) + " order by fullPY", args);
	}

	public Contact getContact(int uid) {
		List<Contact> list = contacts("uid = ?", uid);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A contact built from the stored user when the user's external contact list holds the uid. */
	public Contact getContactFallback(int uid) {
		UserBaseInfo u = getUserBaseInfo(uid);
		if (u == null || !exists("select Uid from " + DataHelper.ExternalContactListInfo + " where Uid = ?", uid)) {
			return null;
		}
		Contact k = new Contact();
		k.setUid(uid);
		k.setUbInfo(u);
		k.setName(u.getName());
		k.setGender(u.getSex());
		k.setMobileAccount(u.getMobileAccount());
		k.setMobileNumber(u.getMobile());
		return k;
	}

	public boolean saveContact(Contact k) {
		if (k == null) {
			return false;
		}
		if (k.getUbInfo() != null) {
			addSigleUserBaseInfoNoTrans(k.getUbInfo());
		}
		return exec("replace into " + DataHelper.contactTable + "(uid, groupId, origin, remarkName, simplePY, fullPY) values(?, ?, ?, ?, ?, ?)",
				k.getUid(), k.getGroupId(), k.getOrigin(), k.getRemarkName(), k.getPinyin(), k.getPinyin());
	}

	public boolean deleteContact(int uid) {
		return delete(DataHelper.contactTable, "uid = ?", uid) >= 0;
	}

	public List getAllContacts() {
		return contacts(null);
	}

	public List getBuddyList() {
		return contacts(null);
	}

	public List queryContactList() {
		return contacts(null);
	}

	public List<UserBaseInfo> getContactsAsUserBaseInfo() {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		for (Contact k : contacts(null)) {
			if (k.getUbInfo() != null) {
				list.add(k.getUbInfo());
			}
		}
		return list;
	}

	public Contact findContactByPhone(String phone) {
		List<Contact> list = contacts("uid in (select Uid from " + DataHelper.UserBaseInfo + " where Mobile = ? or MobileAccount = ?)", phone, phone);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Number of contacts per contact group. */
	public HashMap<Integer, Integer> getContactCountMap() {
		return queryMap(new HashMap<Integer, Integer>(), c -> c.getInt(0), c -> c.getInt(1), "select groupId, count(*) from " + DataHelper.contactTable + " group by groupId");
	}

	public boolean clearContactCache() {
		return delete(DataHelper.contactTable, null) >= 0;
	}

	public UserDto getUserDto(int uid) {
		UserBaseInfo u = getUserBaseInfo(uid);
		if (u == null) {
			return null;
		}
		UserDto d = new UserDto();
		d.setUid(u.getUid());
		d.setCid(u.getCid());
		d.setName(u.getName());
		return d;
	}

	// the phone book upload record (phoneBookUploadLocleRecord: phoneNum, name, state)

	public boolean insertLocalPhone(String phone, String name) {
		return exec("replace into " + DataHelper.phoneBookUploadLocleRecord + "(phoneNum, name, state) values(?, ?, 0)", phone, name);
	}

	/** Forgets an uploaded phone-book number (the next upload sends it again if it is still there). */
	public boolean deleteLocalPhone(String phone) {
		return delete(DataHelper.phoneBookUploadLocleRecord, "phoneNum = ?", phone) >= 0;
	}

	public boolean updateLocalPhone(String phone, String name) {
		return exec("update " + DataHelper.phoneBookUploadLocleRecord + " set name = ?, state = 0 where phoneNum = ?", name, phone);
	}

	protected List<LocalPhone> localPhones(String where, Object... args) {
		return queryRows(new ArrayList<LocalPhone>(), c -> new LocalPhone(c.getString(0), c.isNull(1) ? "" : c.getString(1), c.getInt(2)),
				"select phoneNum, name, state from " + DataHelper.phoneBookUploadLocleRecord + (where == null ? "" : " where " + where), args);
	}

	public List getLocalPhones() {
		return localPhones(null);
	}

	public List getUnuploadedPhones() {
		return localPhones("state = 0");
	}

	public ArrayList getPendingPhoneNums() {
		ArrayList<String> list = new ArrayList<String>();
		for (LocalPhone p : localPhones("state = 0")) {
			list.add(p.getPhoneNum());
		}
		return list;
	}

	/** Phone number to name of the uploaded phone book. */
	public Map getPhoneMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (LocalPhone p : localPhones(null)) {
			map.put(p.getPhoneNum(), p.getName());
		}
		return map;
	}

	public int getCountByPhone(String phone) {
		return queryInt(0, "select count(*) from " + DataHelper.phoneBookUploadLocleRecord + " where phoneNum = ?", phone);
	}

	// number states (contactsStateTable: number, state) and invitations (contactInviteTable)

	public Map getAllContactsState() {
		return queryMap(new HashMap<String, Integer>(), c -> c.getString(0), c -> c.getInt(1), "select number, state from " + DataHelper.contactsStateTable);
	}

	public boolean removeNumberStatus(String number) {
		return delete(DataHelper.contactsStateTable, "number = ?", number) >= 0;
	}

	/** Every stored invitation: phone number -> status (1 while the invitation is pending). */
	public Map<String, Integer> getInviteStatusMap() {
		return queryMap(new HashMap<String, Integer>(), c -> c.getString(0), c -> c.getInt(1), "select number, status from " + DataHelper.contactInviteTable);
	}

	public ContactInviteStatus findInviteStatus(String number) {
		return queryFirst(c -> {
			ContactInviteStatus s = new ContactInviteStatus();
			s.setNumber(number);
			s.setStatus(c.getInt(0));
			s.setRetCode(c.getInt(1));
			s.setErrMsg(c.isNull(2) ? "" : c.getString(2));
			return s;
		}, "select status, retCode, errMsg from " + DataHelper.contactInviteTable + " where number = ?", number);
	}

	public boolean removeInviteRecord(String number) {
		return delete(DataHelper.contactInviteTable, "number = ?", number) >= 0;
	}

	// new contacts (NewContactNoticeTable) and recommendations (newRecommentContactsTable)

	public long saveNewContactNotice(NewContactNotice n) {
		if (n == null || db == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("mobile", n.getMobile());
		v.put("cid", n.getCid());
		v.put("uid", n.getUid());
		v.put("remarkName", n.getRemarkName());
		v.put("name", n.getName());
		v.put("gender", String.valueOf(n.getGender()));
		v.put("timeStamp", String.valueOf(n.getTimeStamp()));
		v.put("isRead", n.getIsRead());
		return insertOrReplace(DataHelper.newContactNoticeTable, v);
	}

	/** The new-contact notices saveNewContactNotice stored, newest first. */
	public ArrayList<NewContactNotice> getNewContactNotices() {
		return queryRows(new ArrayList<NewContactNotice>(), c -> {
			NewContactNotice n = new NewContactNotice();
			n.setMobile(str(c, "mobile"));
			n.setCid(intv(c, "cid"));
			n.setUid(intv(c, "uid"));
			n.setRemarkName(str(c, "remarkName"));
			n.setName(str(c, "name"));
			n.setGender(intv(c, "gender"));
			n.setTimeStamp(longv(c, "timeStamp"));
			n.setIsRead(intv(c, "isRead"));
			return n;
		}, "select * from " + DataHelper.newContactNoticeTable + " order by timeStamp desc");
	}

	public long insertNewContact(NewContactNotice n) {
		return saveNewContactNotice(n);
	}

	public int getNewContactsUnReadCount() {
		return queryInt(0, "select count(*) from " + DataHelper.newContactNoticeTable + " where isRead = 0");
	}

	public boolean clearNewContactsUnReadCount() {
		return exec("update " + DataHelper.newContactNoticeTable + " set isRead = 1");
	}

	public long saveNewRecommentNotice(NewRecommentNotice n) {
		if (n == null || db == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("uid", n.getUid());
		v.put("cid", n.getCid());
		v.put("name", n.getName());
		v.put("type", String.valueOf(n.getType()));
		v.put("num", String.valueOf(n.getNum()));
		v.put("isRead", n.getIsRead());
		return insertOrReplace(DataHelper.newRecommentContactsTable, v);
	}

	/** The stored people-you-may-know list (as RecommendContactsRequest saved it). */
	public ArrayList<NewRecommentNotice> getNewRecommentNotices() {
		return queryRows(new ArrayList<NewRecommentNotice>(), c -> {
			NewRecommentNotice n = new NewRecommentNotice();
			n.setUid(intv(c, "uid"));
			n.setCid(intv(c, "cid"));
			n.setName(str(c, "name"));
			n.setType(intv(c, "type"));
			n.setNum(intv(c, "num"));
			n.setIsRead(intv(c, "isRead"));
			return n;
		}, "select * from " + DataHelper.newRecommentContactsTable);
	}

	public long insertRecommendNotice(NewRecommentNotice n) {
		return saveNewRecommentNotice(n);
	}

	public boolean saveNewRecommentNotice(ArrayList<NewRecommentNotice> list) {
		if (list == null) {
			return false;
		}
		for (NewRecommentNotice n : list) {
			saveNewRecommentNotice(n);
		}
		return true;
	}

	public boolean saveRecommendNotices(ArrayList list) {
		return saveNewRecommentNotice((ArrayList<NewRecommentNotice>) list);
	}

	public boolean deleteAllNewRecommentNotice() {
		return delete(DataHelper.newRecommentContactsTable, null) >= 0;
	}

	public boolean clearRecommendNotices() {
		return deleteAllNewRecommentNotice();
	}

	// collected contacts (CollectContact: TargetId, Type, cacheStatu 0 normal, 1 added, 2 deleted)

	public boolean addCollectContact(int targetId, int type) {
		return exec("replace into " + DataHelper.CollectContact + "(TargetId, Type, cacheStatu) values(?, ?, 0)", targetId, type);
	}

	public boolean insertCollectContact(int targetId, int type) {
		return addCollectContact(targetId, type);
	}

	public boolean addCacheCollectContact(int targetId, int type) {
		return exec("replace into " + DataHelper.CollectContact + "(TargetId, Type, cacheStatu) values(?, ?, 1)", targetId, type);
	}

	public boolean AddDeleteCacheCollectContactByIdAndType(int targetId, int type) {
		return exec("replace into " + DataHelper.CollectContact + "(TargetId, Type, cacheStatu) values(?, ?, 2)", targetId, type);
	}

	public boolean markCollectContactRemoved(int targetId, int type) {
		return AddDeleteCacheCollectContactByIdAndType(targetId, type);
	}

	public boolean deleteCollectContactByIdAndType(int targetId, int type) {
		return delete(DataHelper.CollectContact, "TargetId = ? and Type = ?", targetId, type) >= 0;
	}

	public boolean deleteCollectContact(int targetId, int type) {
		return deleteCollectContactByIdAndType(targetId, type);
	}

	public boolean deleteStoreContactByUid(int targetId, int type) {
		return deleteCollectContactByIdAndType(targetId, type);
	}

	public boolean deleteOldStoreContactByUidAndType(int targetId, int type) {
		return deleteCollectContactByIdAndType(targetId, type);
	}

	public boolean deleteAllCollectContact() {
		return delete(DataHelper.CollectContact, null) >= 0;
	}

	public boolean deleteAllAddCacheCollect() {
		return delete(DataHelper.CollectContact, "cacheStatu = 1") >= 0;
	}

	public boolean deleteAllDeleteCacheCollect() {
		return delete(DataHelper.CollectContact, "cacheStatu = 2") >= 0;
	}

	/** Rows marked deleted are dropped for good. */
	public boolean deleteCollectContactGarbage() {
		return deleteAllDeleteCacheCollect();
	}

	public boolean updateAllCacheCollectContactToNormal() {
		return exec("update " + DataHelper.CollectContact + " set cacheStatu = 0 where cacheStatu = 1");
	}

	public boolean isCollectContact(int targetId, int type) {
		return exists("select 1 from " + DataHelper.CollectContact + " where TargetId = ? and Type = ? and cacheStatu != 2", targetId, type);
	}

	public boolean findCollectContactByIdAndType(int targetId, int type) {
		return isCollectContact(targetId, type);
	}

	protected List<int[]> collectRows(String where, Object... args) {
		return queryRows(new ArrayList<int[]>(), c -> new int[] { c.getInt(0), c.getInt(1) }, "select TargetId, Type from " + DataHelper.CollectContact + " where " + where, args);
	}

	protected List<com.elretor.module.contact.CollectContactInfo> collects(String where, Object... args) {
		List<com.elretor.module.contact.CollectContactInfo> list = new ArrayList<com.elretor.module.contact.CollectContactInfo>();
		for (int[] r : collectRows(where, args)) {
			list.add(new com.elretor.module.contact.CollectContactInfo(r[0], r[1]));
		}
		return list;
	}

	protected List<com.elretor.module.contacts.CollectContactInfo> oldCollects(String where, Object... args) {
		List<com.elretor.module.contacts.CollectContactInfo> list = new ArrayList<com.elretor.module.contacts.CollectContactInfo>();
		for (int[] r : collectRows(where, args)) {
			list.add(new com.elretor.module.contacts.CollectContactInfo(r[0], r[1]));
		}
		return list;
	}

	/** Collected contacts of type 0 (users); getOtherCollectContacts the other types. */
	public List getCollectContacts() {
		return collects("cacheStatu != 2 and Type = 0");
	}

	public List getOtherCollectContacts() {
		return collects("cacheStatu != 2 and Type != 0");
	}

	public List getAllCollectContacts() {
		return collects("cacheStatu != 2");
	}

	public List<com.elretor.module.contacts.CollectContactInfo> findAllCollectContact() {
		return oldCollects("cacheStatu != 2");
	}

	public List<com.elretor.module.contacts.CollectContactInfo> getCollectContactByDeptUser() {
		return oldCollects("cacheStatu != 2 and Type = 0");
	}

	public List<com.elretor.module.contacts.CollectContactInfo> getCollectContactByGroup() {
		return oldCollects("cacheStatu != 2 and Type = 1");
	}

	public List<com.elretor.module.contacts.CollectContactInfo> getCollectContactByContactList() {
		return oldCollects("cacheStatu != 2 and Type = 2");
	}

	/**
	 * Frequent contacts as the old storecontact rows (FrequentContactsManager): the collected
	 * contacts not deleted, with the type mapped back as the v34 migration mapped it (0 user -> 1,
	 * 1 group -> 3, 2 session -> 5).
	 */
	public List<com.elretor.module.contacts.StoreContactsDBItem> getStoreContacts() {
		List<com.elretor.module.contacts.StoreContactsDBItem> list = new ArrayList<com.elretor.module.contacts.StoreContactsDBItem>();
		for (int[] r : collectRows("cacheStatu != 2")) {
			int type = r[1] == 0 ? 1 : r[1] == 1 ? 3 : r[1] == 2 ? 5 : r[1];
			UserBaseInfo u = type == 1 ? getUserBaseInfo(r[0]) : null;
			list.add(new com.elretor.module.contacts.StoreContactsDBItem(u == null ? 0 : u.getCid(), r[0], type));
		}
		return list;
	}

	/** Rows still waiting to be sent (added or deleted locally). */
	public List<com.elretor.module.contacts.CollectContactInfo> findAllStroeContact() {
		return oldCollects("cacheStatu != 0");
	}

	public List<com.elretor.module.contacts.CollectContactInfo> findAllOldStroeContact() {
		return oldCollects("cacheStatu = 1");
	}

	public List<UserBaseInfo> getCollectedUsers() {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		for (int[] r : collectRows("cacheStatu != 2 and Type = 0")) {
			UserBaseInfo u = getUserBaseInfo(r[0]);
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	// companies (CorpInfo, OuterCorpInfo)

	public boolean addCorpInfo(CorpMaskItem m, int cid) {
		if (m == null) {
			return false;
		}
		return exec("replace into " + DataHelper.CorpInfo + "(corp_account, short_name, cn_name, domain, state, user_card, logo_type, en_name, nation, "
				+ "province, city, country, addr, type, desp, zipcode, tel, fax, contactor, email, website, reg_capital, employee_num, pc_num, slogan, config, numbers, industry, cid) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				m.getCorpAccount(), m.getShortName(), m.getCnName(), m.getDomain(), m.getState(), m.getUserCard(), m.getLogoType(),
				m.getEnName(), m.getNation(), m.getProvince(), m.getCity(), m.getCountry(), m.getAddr(), m.getType(), m.getDesp(),
				m.getZipcode(), m.getTel(), m.getFax(), m.getContactor(), m.getEmail(), m.getWebsite(), m.getRegCapital(),
				m.getEmployeeNum(), m.getPcNum(), m.getSlogan(), m.getConfig(), m.getAuditStatus(), m.getIndustry(), cid);
	}

	public boolean saveCorpInfo(CorpMaskItem m, int cid) {
		return addCorpInfo(m, cid);
	}

	public boolean insertCorp(CorpMaskItem m, int cid) {
		return addCorpInfo(m, cid);
	}

	public boolean updateCorp(CorpMaskItem m, int cid) {
		return addCorpInfo(m, cid);
	}

	public boolean updateCorpInfo(CorpMaskItem m, int cid) {
		return addCorpInfo(m, cid);
	}

	public CorpMaskItem queryCorp(int cid) {
		return queryFirst(c -> {
			CorpMaskItem item = new CorpMaskItem(str(c, "corp_account"), str(c, "short_name"), str(c, "cn_name"), str(c, "domain"), intv(c, "state"),
					intv(c, "user_card"), intv(c, "logo_type"), str(c, "en_name"), str(c, "nation"), str(c, "province"), str(c, "city"),
					str(c, "country"), str(c, "addr"), intv(c, "type"), str(c, "desp"), intv(c, "zipcode"), str(c, "tel"), str(c, "fax"),
					str(c, "contactor"), str(c, "email"), str(c, "website"), intv(c, "reg_capital"), intv(c, "employee_num"),
					intv(c, "pc_num"), str(c, "slogan"), str(c, "config"), intv(c, "numbers"), intv(c, "industry"));
			item.setFlag(cid); // the company id, as the 2001 reply's item carries it
			return item;
		}, "select * from " + DataHelper.CorpInfo + " where cid = ?", cid);
	}

	public CorpMaskItem getCorpMaskItem(int cid) {
		return queryCorp(cid);
	}

	public CorpMaskItem findCorpInfoByCid(int cid) {
		return queryCorp(cid);
	}

	public String findCorpAccountByCid(int cid) {
		return queryString("", "select corp_account from " + DataHelper.CorpInfo + " where cid = ?", cid);
	}

	public String findCorpCNNameByCid(int cid) {
		String name = queryString(null, "select cn_name from " + DataHelper.CorpInfo + " where cid = ?", cid);
		return name != null ? name : queryString("", "select name from " + DataHelper.OuterCorpInfo + " where cid = ?", cid);
	}

	public String getCorpName(int cid) {
		return findCorpCNNameByCid(cid);
	}

	public String findCorpShortNameByCid(int cid) {
		return queryString("", "select short_name from " + DataHelper.CorpInfo + " where cid = ?", cid);
	}

	public String getCorpShortName(int cid) {
		return findCorpShortNameByCid(cid);
	}

	/** The region of the company: province and city as stored. */
	public String getAreaName(int cid) {
		String area = queryFirst(c -> {
			String p = c.isNull(0) ? "" : c.getString(0);
			String city = c.isNull(1) ? "" : c.getString(1);
			return p.equals(city) ? p : p + city;
		}, "select province, city from " + DataHelper.CorpInfo + " where cid = ?", cid);
		return area == null ? "" : area;
	}

	// company user notices (corpUserNotify)

	public boolean saveCorpUserNotifies(List<CorpUserNotify> list) {
		if (list == null) {
			return false;
		}
		for (CorpUserNotify n : list) {
			exec("insert into " + DataHelper.corpUserNotify + "(cid, uid, name, mobileAccount, mobile, company, timeStamp, operator, readStatus) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
					n.getCid(), n.getUid(), n.getName(), n.getMobileAccount(), n.getMobile(), n.getCompany(), n.getTimeStamp(), n.getOperator(),
					n.isReadStatus() ? 1 : 0);
		}
		return true;
	}

	public boolean saveCorpUsers(List list) {
		return saveCorpUserNotifies(list);
	}

	public int getUnreadorpUserNotifiesCount(int cid) {
		return queryInt(0, "select count(*) from " + DataHelper.corpUserNotify + " where cid = ? and readStatus = 0", cid);
	}

	/** Unread notices of the given operator kind. */
	public int getUnreadCount(int operator) {
		return queryInt(0, "select count(*) from " + DataHelper.corpUserNotify + " where operator = ? and readStatus = 0", operator);
	}

	/** The resignation notices (operator 2) of the company, newest first. */
	public List<CorpUserNotify> queryResignNotices(int uid) {
		return queryRows(new ArrayList<CorpUserNotify>(), CorpUserNotify::new, "select * from " + DataHelper.corpUserNotify + " where operator = 2 order by timeStamp desc");
	}

	public boolean clearResignNotices() {
		return delete(DataHelper.corpUserNotify, "operator = 2") >= 0;
	}

	public boolean deleteResignNotice(CorpUserNotify n) {
		return delete(DataHelper.corpUserNotify, "notifyId = ?", n.getNotifyId()) >= 0;
	}

	// banners (bannerTable)

	public boolean saveBannerInfo(BannerInfo b) {
		if (b == null) {
			return false;
		}
		return exec("replace into " + DataHelper.bannerTable + "(Id, Title, StartTime, EndTime, DeleStrategy, ImageUrl, LinkUrl, CloseTime) values(?, ?, ?, ?, ?, ?, ?, ?)",
				b.getId(), b.getTitle(), b.getStartTime(), b.getEndTime(), b.getDeleteStrategy(), b.getImageUrl(), b.getLinkUrl(), b.getCloseTime());
	}

	public boolean saveBanner(BannerInfo b) {
		return saveBannerInfo(b);
	}

	public ArrayList<BannerInfo> getBannerInfoList() {
		return queryRows(new ArrayList<BannerInfo>(), c -> {
			BannerInfo b = new BannerInfo();
			b.setId(intv(c, "Id"));
			b.setTitle(str(c, "Title"));
			b.setStartTime(intv(c, "StartTime"));
			b.setEndTime(intv(c, "EndTime"));
			b.setDeleteStrategy(intv(c, "DeleStrategy"));
			b.setImageUrl(str(c, "ImageUrl"));
			b.setLinkUrl(str(c, "LinkUrl"));
			b.setCloseTime(intv(c, "CloseTime"));
			return b;
		}, "select * from " + DataHelper.bannerTable + " order by Id");
	}

	public ArrayList getBannerList() {
		return getBannerInfoList();
	}

	public ArrayList getBanners() {
		return getBannerInfoList();
	}

	public boolean deleteBanner(int id) {
		return delete(DataHelper.bannerTable, "Id = ?", id) >= 0;
	}

	public boolean deleteAllBannerInfos() {
		return delete(DataHelper.bannerTable, null) >= 0;
	}

	public boolean clearBanners() {
		return deleteAllBannerInfos();
	}

	// ------------------------------------------------------------------ chat screen helpers (group, session, single)

	/** Send state of a message kept after saving it (the session table of the chat kind). */
	public boolean updateSession(int kind, int id, long clientMsgId, int state) {
		return setMsgCol(kind, id, clientMsgId, "IsFailed", state);
	}

	/** The message leaves the pending (FailedMsgs) list. */
	public boolean recordMessage(int kind, int id, long clientMsgId) {
		return delFailedMsg(kind, id, clientMsgId);
	}

	/** The message being sent enters the pending (FailedMsgs) list, which the resend after login reads. */
	public boolean updateReadFlag(int kind, int id, long clientMsgId, int read) {
		return addToFailedMsg(kind, id, clientMsgId, read);
	}

	public boolean updateReadStatus(int gid, long clientMsgId, int read) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "IsRead", read);
	}

	/** Position (1-based) of the single-chat message in its chat. */
	public long getRecordId(int uid, long clientMsgId) {
		return countMsgs(CHAT_SINGLE, uid, "ClientMsgId <= ?", clientMsgId);
	}

	/** Position of the session message in its chat. */
	public long queryLocalId(int gid, long clientMsgId) {
		return countMsgs(CHAT_SESSION, gid, "ClientMsgId <= ?", clientMsgId);
	}

	/** Messages of the peer still sending or failed. */
	public int countPending(int uid) {
		return countMsgs(CHAT_SINGLE, uid, "IsFailed in (0, 1)");
	}

	/** Highest server sequence stored for the single chat. */
	public long getLastSeq(int uid) {
		return queryLong(0L, "select max(SrvMsgId) from " + msgTable(CHAT_SINGLE, uid) + " where uid = ?", uid);
	}

	public List queryUnsent(boolean isQGroup, Class<? extends GroupMsgItem> cls, int gid) {
		return getRecentGroupFailMsgs(isQGroup, cls, gid);
	}

	public boolean saveRecord(RecentGroupItem m) {
		return saveMessage(m);
	}

	/** The id of the last message sent is kept for the next start. */
	public long saveMessageId(long clientMsgId) {
		return addLValueInFlagsTableNoTrans("lastSentMsgId", clientMsgId);
	}

	/** Row number (0-based) of the chat in the recent list, -1 when it has no row. */
	protected int recentIndex(long key) {
		List<RecentMessageItem> list = recents(RecentMessageItem.class, null);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTypeKey() == key) {
				return i;
			}
		}
		return -1;
	}

	public int findSingleIndex(int uid) {
		return recentIndex(recentKey(1, uid, 0));
	}

	public int findQgroupIndex(int gid) {
		return recentIndex(recentKey(3, 0, gid));
	}

	public int findSessionIndex(int sid) {
		return recentIndex(recentKey(5, 0, sid));
	}

	public List loadLatestItems() {
		return limitList(recents(RecentMessageItem.class, null), 20);
	}

	public boolean deleteChatHistory(Integer uid) {
		return clearMessages(uid);
	}

	// group pages of the group chat screen (group messages)

	public GroupMsgItem queryAnchor(int gid) {
		return queryFirstUnread(gid);
	}

	public GroupMsgItem querySessionAnchor(int gid, String ringId) {
		return querySessionFirstUnread(ringId, gid);
	}

	public GroupMsgItem queryLatest(int gid) {
		List<RecentChatItem> list = groups(CHAT_QGROUP, gid, RecentChatItem.class, null, "order by ClientMsgId desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgItem queryLatestInSession(int gid, String ringId) {
		List<RecentGroupItem> list = TextUtils.isEmpty(ringId)
				? groups(CHAT_SESSION, gid, RecentGroupItem.class, null, "order by ClientMsgId desc limit 1")
				: groups(CHAT_SESSION, gid, RecentGroupItem.class, "Message like ?", "order by ClientMsgId desc limit 1", like(ringId));
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgItem queryLastRead(int gid) {
		List<RecentChatItem> list = groups(CHAT_QGROUP, gid, RecentChatItem.class, "IsRead = 1", "order by ClientMsgId desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgItem queryLastReadInSession(int gid, String ringId) {
		List<RecentGroupItem> list = groups(CHAT_SESSION, gid, RecentGroupItem.class, "IsRead = 1", "order by ClientMsgId desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public int queryNewCount(int gid) {
		return getUnReadQGroupMessageCount(gid);
	}

	public int querySessionNewCount(int gid, String ringId) {
		return querySessionUnreadCount(gid, ringId);
	}

	public int queryGroupTotal(int gid) {
		return countMsgs(CHAT_QGROUP, gid, null);
	}

	public int querySessionTotal(int gid, String ringId) {
		return getSessionRingMsgCount(gid, ringId);
	}

	public ArrayList queryBefore(int gid, long clientMsgId, boolean withAnchor) {
		return groups(CHAT_SESSION, gid, RecentGroupItem.class, withAnchor ? "ClientMsgId <= ?" : "ClientMsgId < ?", null, clientMsgId);
	}

	public ArrayList queryBeforeInSession(int gid, long clientMsgId, boolean withAnchor, String ringId) {
		return groups(CHAT_SESSION, gid, RecentGroupItem.class, (withAnchor ? "ClientMsgId <= ?" : "ClientMsgId < ?") + " and ringId = ?", null, clientMsgId, ringId);
	}

	public ArrayList queryPage(int gid, int offset, int count) {
		return groupPage(CHAT_SESSION, gid, RecentGroupItem.class, offset, count);
	}

	/** A session meeting's pages: the session's messages of that ring. */
	public ArrayList queryPageInSession(String ringId, int gid, int offset, int count) {
		return groupPage(CHAT_SESSION, gid, RecentGroupItem.class, ringId, offset, count);
	}

	public ArrayList queryPageFrom(int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_SESSION, gid, RecentGroupItem.class, clientMsgId, isBefore, count);
	}

	public ArrayList queryPageFromInSession(String ringId, int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_SESSION, gid, RecentGroupItem.class, ringId, clientMsgId, isBefore, count);
	}

	public ArrayList<RecentChatItem> queryRecords(int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_QGROUP, gid, RecentChatItem.class, clientMsgId, isBefore, count);
	}

	public ArrayList<RecentChatItem> queryRecordsPage(int gid, int offset, int count) {
		return groupPage(CHAT_QGROUP, gid, RecentChatItem.class, offset, count);
	}

	/** A group meeting's pages: the group's messages of that ring. */
	public ArrayList<RecentChatItem> querySessionRecords(String ringId, int gid, long clientMsgId, boolean isBefore, int count) {
		return groupAround(CHAT_QGROUP, gid, RecentChatItem.class, ringId, clientMsgId, isBefore, count);
	}

	public ArrayList<RecentChatItem> querySessionRecordsPage(String ringId, int gid, int offset, int count) {
		return groupPage(CHAT_QGROUP, gid, RecentChatItem.class, ringId, offset, count);
	}

	// @ marks

	public boolean clearAtMark(int gid) {
		return delete(DataHelper.AtTable, "GroupId = ?", gid) >= 0;
	}

	/** Group id to the guid of a message that mentions the user. */
	public HashMap<Integer, String> getAtInfo() {
		return queryMap(new HashMap<Integer, String>(), c -> c.getInt(0), c -> c.getString(1), "select GroupId, msgGuid from " + DataHelper.AtTable);
	}

	/** The oldest stored message of the chat that mentions the user. */
	protected GroupMsgDbItem earliestAt(int kind, int gid, Class<? extends GroupMsgDbItem> cls) {
		List<? extends GroupMsgDbItem> list = groups(kind, gid, cls, "msgGuid in (select msgGuid from " + DataHelper.AtTable + " where GroupId = ?)",
				"order by ClientMsgId limit 1", gid);
		return list.isEmpty() ? null : list.get(0);
	}

	public GroupMsgDbItem getQGroupEarliestAtInfo(int gid) {
		return earliestAt(CHAT_QGROUP, gid, QGroupMessageDBItem.class);
	}

	public GroupMsgDbItem getSessionEarliestAtInfo(int gid) {
		return earliestAt(CHAT_SESSION, gid, SessionMessageDBItem.class);
	}

	/** Offline single-chat messages: the peer is the sender, or the receiver for own messages. */
	public boolean addMessagesForSingleOffline(List<OfflineMsgItem> list) {
		if (list == null || db == null) {
			return false;
		}
		db.beginTransaction();
		try {
			for (OfflineMsgItem o : list) {
				MessageInfo m = new MessageInfo(o.getFromuid(), o.getFromcid(), "", "", o.getMsg(), 0, o.getSrvMsgId(), 0, 2, 0, "", 0, "", "", 2);
				if (!isStored(CHAT_SINGLE, m.getUid(), null, m.getSrvMsgId())) {
					saveSingleRow(m);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	// texts and files: URL table (imgurl, filename), audio conversion (audioConvertTable)

	public String getURLImgFileName(String url) {
		return queryString(null, "select filename from " + DataHelper.URLTable + " where imgurl = ?", url);
	}

	public String getImageFilename(String url) {
		return getURLImgFileName(url);
	}

	public String getImageNameByUrl(String url) {
		return getURLImgFileName(url);
	}

	public String getFileKeyByUrl(String url) {
		return getURLImgFileName(url);
	}

	public String getCacheKey(String url) {
		return getURLImgFileName(url);
	}

	public boolean saveUrlIcon(String url, String fileName) {
		return exec("replace into " + DataHelper.URLTable + "(imgurl, filename) values(?, ?)", url, fileName);
	}

	/** Image size and file name of a reply: kept with the URL table under the reply id. */
	public boolean updateSummary(String replyId, int width, int height, String mediaName) {
		return saveUrlIcon(replyId, mediaName + "|" + width + "x" + height);
	}

	public boolean updateSummaryWithMention(String replyId, int width, int height, String mediaName, boolean mention) {
		return saveUrlIcon(replyId, mediaName + "|" + width + "x" + height + (mention ? "|@" : ""));
	}

	public boolean saveAudioConvert(long msgId, String word) {
		delete(DataHelper.audioConvertTable, "msgid = ?", msgId);
		return exec("insert into " + DataHelper.audioConvertTable + "(msgid, word) values(?, ?)", msgId, word);
	}

	public boolean saveConvertedText(long msgId, String word) {
		return saveAudioConvert(msgId, word);
	}

	public String getConvertedWord(long msgId) {
		return queryString(null, "select word from " + DataHelper.audioConvertTable + " where msgid = ?", msgId);
	}

	// system messages (SysMsgInfo)

	protected <T> T sysMsg(Integer id, RowReader<T> reader) {
		return queryFirst(reader, "select * from " + DataHelper.SysMsgInfo + " where MsgID = ?", id);
	}

	public SysMsgInfoItem getSysMsgInfoItem(Integer id) {
		return sysMsg(id, c -> {
			SysMsgInfoItem s = new SysMsgInfoItem();
			s.setVersion(str(c, "Version"));
			s.setTitle(str(c, "Title"));
			s.setImgUrl(str(c, "ImgUrl"));
			s.setImgPath(str(c, "ImgPath"));
			s.setDesc(str(c, "Desc"));
			s.setLink(str(c, "Link"));
			s.setSubject(str(c, "Subject"));
			s.setGuid(str(c, "Guid"));
			return s;
		});
	}

	public boolean saveSysMsgInfoItem(Integer id, SysMsgInfoItem s) {
		return exec("replace into " + DataHelper.SysMsgInfo + "(MsgID, Version, Title, ImgUrl, ImgPath, Desc, Link, Subject, Guid) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, s.getVersion(), s.getTitle(), s.getImgUrl(), s.getImgPath(), s.getDesc(), s.getLink(), s.getSubject(), s.getGuid());
	}

	public EmployeeInfoItem getEmployeeInfo(Integer id) {
		return sysMsg(id, c -> {
			EmployeeInfoItem s = new EmployeeInfoItem();
			s.setVersion(str(c, "Version"));
			s.setTitle(str(c, "Title"));
			s.setImgUrl(str(c, "ImgUrl"));
			s.setImgPath(str(c, "ImgPath"));
			s.setDesc(str(c, "Desc"));
			s.setLink(str(c, "Link"));
			s.setSubject(str(c, "Subject"));
			s.setGuid(str(c, "Guid"));
			return s;
		});
	}

	// service numbers (ServiceNoInfo, appMsgInfoServiceNo)

	public boolean addServiceNoInfo(ServiceNoInfo s) {
		if (s == null) {
			return false;
		}
		return exec("replace into " + DataHelper.ServiceNoInfo + "(AppId, Name, Announcement, SimplePY, fullPY, isValid, spacefullPY) values(?, ?, ?, ?, ?, ?, ?)",
				s.getAppId(), s.getName(), s.getAnnouncement(), s.getSimplePY(), s.getFullPY(), s.getIsValid(), s.getSpaceFullPY());
	}

	public ServiceNoInfo getServiceNoInfo(int appId) {
		return queryFirst(c -> {
			ServiceNoInfo s = new ServiceNoInfo();
			s.setAppId(intv(c, "AppId"));
			s.setName(str(c, "Name"));
			s.setAnnouncement(str(c, "Announcement"));
			s.setSimplePY(str(c, "SimplePY"));
			s.setFullPY(str(c, "fullPY"));
			s.setIsValid(intv(c, "isValid"));
			s.setSpaceFullPY(str(c, "spacefullPY"));
			return s;
		}, "select * from " + DataHelper.ServiceNoInfo + " where AppId = ?", appId);
	}

	public boolean addServiceNoMsgToDb(ServiceNoMsgInfo m) {
		if (m == null) {
			return false;
		}
		return exec("replace into " + DataHelper.appMsgInfoServiceNo + "(ClientMsgId, appId, FromCid, FromUid, Message, Time, Type, IsRead, IsFailed, SrvMsgId, "
				+ "IsPlayed, msgGuid, Flag, Notice, plainTxt, Direction) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				m.getClientMsgId(), m.getAppId(), m.getFromCid(), m.getFromUid(), m.getMessage(), m.getTime(), m.getType(), m.getIsRead(),
				m.getIsFailed(), m.getSrvMsgId(), m.getIsPlayed(), m.getMsgGuid(), m.getFlag(), m.getNotice(), m.getPlainTxt(), m.getDirection());
	}

	protected ArrayList<ServiceNoMsgInfo> serviceMsgs(String where, String tail, Object... args) {
		return queryRows(new ArrayList<ServiceNoMsgInfo>(), c -> {
			ServiceNoMsgInfo m = new ServiceNoMsgInfo();
			m.setClientMsgId(longv(c, "ClientMsgId"));
			m.setAppId(intv(c, "appId"));
			m.setFromCid(intv(c, "FromCid"));
			m.setFromUid(intv(c, "FromUid"));
			m.setMessage(str(c, "Message"));
			m.setTime(longv(c, "Time"));
			m.setType(intv(c, "Type"));
			m.setIsRead(intv(c, "IsRead"));
			m.setIsFailed(intv(c, "IsFailed"));
			m.setSrvMsgId(longv(c, "SrvMsgId"));
			m.setIsPlayed(intv(c, "IsPlayed"));
			m.setMsgGuid(str(c, "msgGuid"));
			m.setFlag(intv(c, "Flag"));
			m.setNotice(str(c, "Notice"));
			m.setPlainTxt(str(c, "plainTxt"));
			m.setDirection(intv(c, "Direction"));
			return m;
		}, "select * from " + DataHelper.appMsgInfoServiceNo + " where " + where + " " + tail, args);
	}

	public ArrayList<ServiceNoMsgInfo> getServiceNoMessage(int appId, int offset, int count) {
		ArrayList<ServiceNoMsgInfo> list = serviceMsgs("appId = ?", "order by ClientMsgId desc limit ? offset ?", appId, count, offset);
		java.util.Collections.reverse(list);
		return list;
	}

	public ArrayList<ServiceNoMsgInfo> getServiceNoInfoByClientMsgId(int appId, long clientMsgId, boolean isBefore, int count) {
		if (isBefore) {
			ArrayList<ServiceNoMsgInfo> list = serviceMsgs("appId = ? and ClientMsgId < ?", "order by ClientMsgId desc limit ?", appId, clientMsgId, count);
			java.util.Collections.reverse(list);
			return list;
		}
		return serviceMsgs("appId = ? and ClientMsgId > ?", "order by ClientMsgId limit ?", appId, clientMsgId, count);
	}

	public int getServiceNoCountByClientMsgId(int appId, long clientMsgId) {
		return queryInt(0, "select count(*) from " + DataHelper.appMsgInfoServiceNo + " where appId = ? and ClientMsgId >= ?", appId, clientMsgId);
	}

	public boolean deleteServiceNoMsgByClientMsgId(long clientMsgId) {
		return delete(DataHelper.appMsgInfoServiceNo, "ClientMsgId = ?", clientMsgId) >= 0;
	}

	public int getAppMsgCount(int appId) {
		return queryInt(0, "select count(*) from " + DataHelper.appMsgInfoServiceNo + " where appId = ?", appId);
	}

	// ------------------------------------------------------------------ caches and flags of the managers

	public int getUid() {
		return ownerUid;
	}

	/** Texts converted from voice messages go with the voice files. */
	public boolean clearAudio() {
		return delete(DataHelper.audioConvertTable, null) >= 0;
	}

	/** The URL to image file map goes with the image files. */
	public boolean clearImages() {
		return delete(DataHelper.URLTable, null) >= 0;
	}

	/** The cached work-bench contents. */
	public boolean clearTemp() {
		return delete(DataHelper.workbech, null) >= 0;
	}

	public boolean clearDownloads() {
		FileStorage.deleteRecursively(new java.io.File(FileStorage.downloadDir));
		return true;
	}

	public boolean clearHtml() {
		FileStorage.deleteRecursively(new java.io.File(FileStorage.htmlDir));
		return true;
	}

	public boolean clearCache() {
		clearTemp();
		return clearImages();
	}

	public boolean deleteWorkBenchContent() {
		return clearTemp();
	}

	public boolean deleteActionRecords() {
		return delete(DataHelper.ActionMsg, null) >= 0;
	}

	/** The stored session list is dropped so the next load asks the server again. */
	public boolean clearAllCache() {
		deleteAllSessions();
		return saveSessionListUc(0) == 0;
	}

	public int setCacheState(int state) {
		return addValueInFlagsTableNoTrans("sessionCacheState", state);
	}

	public int setLoadFlag(int flag) {
		return addValueInFlagsTableNoTrans("qgroupLoadFlag", flag);
	}

	public int setListType(int type) {
		return addValueInFlagsTableNoTrans("taskListType", type);
	}

	/** The stored user and its places in the company tree are dropped (user left). */
	public boolean clearUserCache(int uid) {
		return delete(DataHelper.UserBaseInfo, "Uid = ?", uid) >= 0;
	}

	public boolean clearUserRecords(int uid) {
		delete(DataHelper.DeptUserInfo, "Uid = ?", uid);
		return delete(DataHelper.RecentMsg, "ItemKey = ?", recentKey(1, uid, 0)) >= 0;
	}

	public List searchByType(String key, int limit, int type) {
		return searchUsers(key, limit, type);
	}

	/** The department id stored under the key pair, -1 when none. */
	public int queryDeptId(int key, int type) {
		return getValueFromFlagsTable("deptId_" + key + "_" + type);
	}

	public boolean saveValueByKey(String key, String value) {
		return putValue(key, value);
	}

	public long updateLValueInFlagsTable(String key, long value) {
		return addLValueInFlagsTableNoTrans(key, value);
	}

	/** Rows of a query the server asked for (diagnostics), each row its columns joined by commas. */
	public List querySql(String sql) {
		return queryRows(new ArrayList<String>(), c -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(c.isNull(i) ? "" : c.getString(i));
			}
			return sb.toString();
		}, sql);
	}

	public WorkRingRecentItem t(String rid) {
		return getWorkRingItem(rid);
	}

	// join applications (counters in FlagsTable, notices in corpUserNotify)

	public int getApplyFlag() {
		return getValueFromFlagsTable("applyFlag");
	}

	public int setApplyFlag(int flag) {
		return addValueInFlagsTableNoTrans("applyFlag", flag);
	}

	public long getApplyTime() {
		return getLValueFromFlagsTable("applyTime");
	}

	public long setApplyTime(long time) {
		return addLValueInFlagsTableNoTrans("applyTime", time);
	}

	public int setUnCheckCount(int count) {
		return addValueInFlagsTableNoTrans("unCheckApplyCount", count);
	}

	public int updateUnCheckApplyCnt(int count) {
		return setUnCheckCount(count);
	}

	public int GetNewApplyCnt() {
		return getValueFromFlagsTable("newApplyCount");
	}

	public int updateNewApplyCnt(int count) {
		return addValueInFlagsTableNoTrans("newApplyCount", count);
	}

	public long getLastNewAppTime() {
		return getLValueFromFlagsTable("lastNewApplyTime");
	}

	public long updateLastNewAppTime(long time) {
		return addLValueInFlagsTableNoTrans("lastNewApplyTime", time);
	}

	/** The newest resignation notice (operator 2), which the Messages tab's resignation row shows. */
	public CorpUserNotify getLastApplyInfo(int uid) {
		return queryFirst(CorpUserNotify::new, "select * from " + DataHelper.corpUserNotify + " where operator = 2 order by timeStamp desc limit 1");
	}

	public int getUnreadApplyCount(int uid) {
		return queryInt(0, "select count(*) from " + DataHelper.corpUserNotify + " where operator = 2 and readStatus = 0");
	}

	// conversations (Conversation) and chat cards (KeyValueTable)

	public boolean saveConversation(ConversationInfo c) {
		if (c == null) {
			return false;
		}
		// A received app message is stored with the other messages of its app (insertMessage), so
		// the app chat (MessageComposer) lists it.
		return insertMessage(c);
	}

	// ---------------------------------------------------------------- app (service) messages
	// One row of CacheTableType.APP_MESSAGE_TABLE per ConversationInfo, the fields paired as
	// MessageComposer's toRecord/fromMessageRecord use them: timestamp = ClientMsgId, type = appId,
	// cid/uid = FromCid/FromUid, name = Message (JSON), serverMsgId = Time, sendState = Type,
	// unreadCount = IsRead, state = IsFailed, clientMsgId = SrvMsgId, draftFlag = IsPlayed,
	// lastContent = msgGuid, chatType = Flag (1 recalled), avatar = Notice, displayName = plainTxt,
	// direction = Direction.

	public boolean insertMessage(ConversationInfo c) {
		if (c == null) {
			return false;
		}
		return exec("replace into " + CacheTableType.APP_MESSAGE_TABLE + "(ClientMsgId, appId, FromCid, FromUid, Message, Time, Type, IsRead, IsFailed, "
				+ "SrvMsgId, IsPlayed, msgGuid, Flag, Notice, plainTxt, Direction) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				c.getTimestamp(), c.getType(), c.getCid(), c.getUid(), c.getName(), c.getServerMsgId(), c.getSendState(), c.getUnreadCount(),
				c.getState(), c.getClientMsgId(), c.getDraftFlag(), c.getLastContent(), c.getChatType(), c.getAvatar(), c.getDisplayName(),
				c.getDirection());
	}

	protected List<ConversationInfo> appMessages(String where, String tail, Object... args) {
		return queryRows(new ArrayList<ConversationInfo>(), c -> {
			ConversationInfo m = new ConversationInfo();
			m.setTimestamp(c.getLong(c.getColumnIndex("ClientMsgId")));
			m.setType(c.getInt(c.getColumnIndex("appId")));
			m.setCid(c.getInt(c.getColumnIndex("FromCid")));
			m.setUid(c.getInt(c.getColumnIndex("FromUid")));
			m.setName(c.getString(c.getColumnIndex("Message")));
			m.setServerMsgId(c.getLong(c.getColumnIndex("Time")));
			m.setSendState(c.getInt(c.getColumnIndex("Type")));
			m.setUnreadCount(c.getInt(c.getColumnIndex("IsRead")));
			m.setState(c.getInt(c.getColumnIndex("IsFailed")));
			m.setClientMsgId(c.getLong(c.getColumnIndex("SrvMsgId")));
			m.setDraftFlag(c.getInt(c.getColumnIndex("IsPlayed")));
			m.setLastContent(c.getString(c.getColumnIndex("msgGuid")));
			m.setChatType(c.getInt(c.getColumnIndex("Flag")));
			m.setAvatar(c.getString(c.getColumnIndex("Notice")));
			m.setDisplayName(c.getString(c.getColumnIndex("plainTxt")));
			m.setDirection(c.getInt(c.getColumnIndex("Direction")));
			return m;
		}, "select * from " + CacheTableType.APP_MESSAGE_TABLE + " where " + where + " " + tail, args);
	}

	/** The newest messages of the app, newest first (limit rows after skipping offset). */
	public List<ConversationInfo> queryMessages(Integer appId, int limit, int offset) {
		return appMessages("appId = ?", "order by ClientMsgId desc limit ? offset ?", appId, limit, offset);
	}

	/**
	 * Messages of the app around begin (a ClientMsgId): with isSearch the ones from begin on,
	 * oldest first; otherwise the ones before it, newest first. count rows at most.
	 */
	public List<ConversationInfo> queryMessagesAfter(Integer appId, long begin, boolean isSearch, int count) {
		if (isSearch) {
			return appMessages("appId = ? and ClientMsgId >= ?", "order by ClientMsgId asc limit ?", appId, begin, count);
		}
		return appMessages("appId = ? and ClientMsgId < ?", "order by ClientMsgId desc limit ?", appId, begin, count);
	}

	public int getMessageCount(Integer appId) {
		return queryInt(0, "select count(*) from " + CacheTableType.APP_MESSAGE_TABLE + " where appId = ?", appId);
	}

	/** Every message of the app counts as read (IsRead 1). */
	public boolean refreshService(int appId) {
		return exec("update " + CacheTableType.APP_MESSAGE_TABLE + " set IsRead = 1 where appId = ?", appId);
	}

	/**
	 * The chat with this key (chat type in the high 32 bits, target id in the low ones, as
	 * ChatActivity.getSessionId gives it) was read: its messages are marked read.
	 */
	public boolean clearUnread(String chatKey) {
		long key;
		try {
			key = Long.parseLong(chatKey);
		} catch (Exception e) {
			return false;
		}
		int type = (int) (key >> 32);
		int id = (int) key;
		switch (type) {
			case 1:
				return exec("update " + msgTable(CHAT_SINGLE, id) + " set IsRead = 1 where uid = ?", id);
			case 2:
				return resetMessages(id);
			case 3:
				return resetGroupMessages(id);
			case 6:
			case 7:
				return refreshService(id);
			default:
				return false;
		}
	}

	/** The card of a chat partner, kept as JSON under its identifier. */
	public ContactCard queryChatInfo(int id) {
		String json = getValue("chatInfo_" + id);
		if (json == null) {
			return null;
		}
		try {
			org.json.JSONObject o = new org.json.JSONObject(json);
			ContactCard card = ContactCard.create(o.optInt("category"), o.optString("identifier"));
			card.setName(o.optString("name"));
			card.setAlias(o.optString("alias"));
			card.setRemark(o.optString("remark"));
			return card;
		} catch (org.json.JSONException e) {
			LogFactory.e(TAG, "queryChatInfo: " + e);
			return null;
		}
	}

	public boolean saveChatInfo(ContactCard card) {
		if (card == null) {
			return false;
		}
		try {
			org.json.JSONObject o = new org.json.JSONObject();
			o.put("category", card.getCategory());
			o.put("identifier", card.getIdentifier());
			o.put("name", card.getName());
			o.put("alias", card.getAlias());
			o.put("remark", card.getRemark());
			return putValue("chatInfo_" + card.getIdentifier(), o.toString());
		} catch (org.json.JSONException e) {
			LogFactory.e(TAG, "saveChatInfo: " + e);
			return false;
		}
	}

	// timely talk (TimelyTalkInfo)

	public boolean putTimelyTalkInfo(TimelyTalkInfo t) {
		if (t == null) {
			return false;
		}
		return exec("replace into " + DataHelper.TimelyTalkInfo + "(RecId, fromuid, touid, functiontype, functionid, chattype, sessionid, "
				+ "audiomeetingroomId, audiosrvip, audiosrvport, timestamp, isRunning) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				t.getRecId(), t.getFromUid(), t.getToUid(), t.getFunctionType(), t.getFunctionId(), t.getChatType(), t.getSessionId(),
				t.getAudiomeetingRoomId(), t.getAudioSrvIp(), t.getAudioSrvPort(), t.getTimeStamp(), t.getIsRunning());
	}

	public boolean updateTimelyTalkInfo(int isRunning, String roomId) {
		return exec("update " + DataHelper.TimelyTalkInfo + " set isRunning = ? where audiomeetingroomId = ?", isRunning, roomId);
	}

	public boolean deleteTimelyTalkInfo(String roomId) {
		return delete(DataHelper.TimelyTalkInfo, "audiomeetingroomId = ?", roomId) >= 0;
	}

	public int getTimelyTalkInfoTotal() {
		return queryInt(0, "select count(*) from " + DataHelper.TimelyTalkInfo);
	}

	/** The running talk with the user (or in the session when isGroup), or null. */
	public TimelyTalkInfo getExistRunningTimelyTalkInfo(int id, boolean isGroup) {
		RowReader<TimelyTalkInfo> talk = c -> {
			TimelyTalkInfo t = new TimelyTalkInfo();
			t.setRecId(intv(c, "RecId"));
			t.setFromUid(intv(c, "fromuid"));
			t.setToUid(intv(c, "touid"));
			t.setFunctionType(intv(c, "functiontype"));
			t.setFunctionId(intv(c, "functionid"));
			t.setChatType(intv(c, "chattype"));
			t.setSessionId(intv(c, "sessionid"));
			t.setAudiomeetingRoomId(str(c, "audiomeetingroomId"));
			t.setAudioSrvIp(str(c, "audiosrvip"));
			t.setAudioSrvPort(str(c, "audiosrvport"));
			t.setTimeStamp(str(c, "timestamp"));
			t.setIsRunning(intv(c, "isRunning"));
			return t;
		};
		return isGroup
				? queryFirst(talk, "select * from " + DataHelper.TimelyTalkInfo + " where sessionid = ? and isRunning = 1 limit 1", id)
				: queryFirst(talk, "select * from " + DataHelper.TimelyTalkInfo + " where (fromuid = ? or touid = ?) and sessionid = 0 and isRunning = 1 limit 1", id, id);
	}

	// schedule notices (ScheduleNoticeTable)

	public boolean saveScheduleNotice(ScheduleNofitication n) {
		if (n == null) {
			return false;
		}
		return exec("replace into " + DataHelper.scheduleNoticeTable + "(Id, ScheduleId, OperaCid, OperaUid, OperaName, OperaTime, OperaType, SNTitle, "
				+ "StartTime, EndTime, NoAuthJson, IsFullDay, ReadFlag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				n.getId(), n.getScheduleId(), n.getCid(), n.getUid(), n.getUsername(), n.getTime(), n.getOpera(), n.getNoticeTitle(),
				n.getStartTime(), n.getEndTime(), n.getNoAuthJson(), n.isFullDay() ? 1 : 0, n.getReadFlag());
	}

	public boolean saveSchedule(ScheduleNotification n) {
		if (n == null) {
			return false;
		}
		return exec("replace into " + DataHelper.scheduleNoticeTable + "(Id, ScheduleId, OperaCid, OperaUid, OperaName, OperaTime, OperaType, SNTitle, "
				+ "StartTime, EndTime, NoAuthJson, IsFullDay, ReadFlag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)",
				n.getId(), n.getScheduleId(), n.getCid(), n.getUid(), n.getUsername(), n.getTime(), n.getOpera(), n.getNoticeTitle(),
				n.getStartTime(), n.getEndTime(), n.getNoAuthJson(), n.isFullDay() ? 1 : 0);
	}

	/** The stored schedule notices, newest first. */
	public ArrayList getMessageCache() {
		return queryRows(new ArrayList<ScheduleNotification>(), c -> {
			ScheduleNotification n = new ScheduleNotification();
			n.setId(longv(c, "Id"));
			n.setScheduleId(longv(c, "ScheduleId"));
			n.setCid(intv(c, "OperaCid"));
			n.setUid(intv(c, "OperaUid"));
			n.setUsername(str(c, "OperaName"));
			n.setTime(longv(c, "OperaTime"));
			n.setOpera(intv(c, "OperaType"));
			n.setNoticeTitle(str(c, "SNTitle"));
			n.setStartTime(longv(c, "StartTime"));
			n.setEndTime(longv(c, "EndTime"));
			n.setNoAuthJson(str(c, "NoAuthJson"));
			n.setFullDay(intv(c, "IsFullDay") == 1);
			return n;
		}, "select * from " + DataHelper.scheduleNoticeTable + " order by OperaTime desc");
	}

	public boolean markMessageCacheRead() {
		return exec("update " + DataHelper.scheduleNoticeTable + " set ReadFlag = 1");
	}

	// sign records (signWorkInfoTable)

	public boolean saveSignRecord(SignRecord r) {
		if (r == null) {
			return false;
		}
		return exec("replace into " + DataHelper.signWorkInfoTable + "(Id, signId, signTime, signName, signAddress, signMark, isInRange, signType, "
				+ "exceptionFlag, markUploadFlag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				r.getUniqueId(), r.getRecordId(), r.getCheckTime(), r.getLocationName(), r.getLocationAddr(), r.getMark(),
				r.isInRange() ? 0 : 1, r.getCheckFlag(), r.getExceptionFlag(), r.hasMark() ? 1 : 0);
	}

	public boolean insertSignRecord(SignRecord r) {
		return saveSignRecord(r);
	}

	protected ArrayList<SignRecord> signs(String where, Object... args) {
		return queryRows(new ArrayList<SignRecord>(), c -> new SignRecord(intv(c, "Id"), intv(c, "signId"), intv(c, "signTime"), str(c, "signName"), str(c, "signAddress"),
				str(c, "signMark"), intv(c, "isInRange"), intv(c, "signType"), intv(c, "exceptionFlag"), intv(c, "markUploadFlag")),
				"select * from " + DataHelper.signWorkInfoTable + (where == null ? "" : " where " + where) + " order by signTime", args);
	}

	public ArrayList getSignRecords() {
		return signs(null);
	}

	public SignRecord getSignRecord(int uniqueId) {
		List<SignRecord> list = signs("Id = ?", uniqueId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Records not yet known to the server (no server id). */
	public ArrayList<SignRecord> getUnuploadedSigns() {
		return signs("signId = 0");
	}

	public boolean deleteAllSignRecords() {
		return delete(DataHelper.signWorkInfoTable, null) >= 0;
	}

	public boolean setRecordMarkFlag(int recordId, int flag) {
		return exec("update " + DataHelper.signWorkInfoTable + " set markUploadFlag = ? where signId = ?", flag, recordId);
	}

	public boolean setRecordMarkFlagByUniqueId(int uniqueId, int flag) {
		return exec("update " + DataHelper.signWorkInfoTable + " set markUploadFlag = ? where Id = ?", flag, uniqueId);
	}

	public boolean updateRemark(int uniqueId, String mark, int flag) {
		return exec("update " + DataHelper.signWorkInfoTable + " set signMark = ?, markUploadFlag = ? where Id = ?", mark, flag, uniqueId);
	}

	public boolean updateRemarkById(int recordId, String mark, int flag) {
		return exec("update " + DataHelper.signWorkInfoTable + " set signMark = ?, markUploadFlag = ? where signId = ?", mark, flag, recordId);
	}

	public boolean updateUploadFlagById(int uniqueId, int uploaded) {
		return setRecordMarkFlagByUniqueId(uniqueId, uploaded);
	}

	public boolean updateUploadFlagBySignId(int recordId, int uploaded) {
		return setRecordMarkFlag(recordId, uploaded);
	}

	// attendance records (the same table, read as CAttendenceRecord)

	public boolean addAttendence(CAttendenceRecord r) {
		if (r == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		if (r.getDbId() > 0) {
			v.put("Id", r.getDbId());
		} else {
			v.put("Id", queryLong(0L, "select max(Id) from " + DataHelper.signWorkInfoTable) + 1);
		}
		v.put("signId", r.getRecordId());
		v.put("signTime", r.getCheckTime());
		v.put("signName", r.getLocationName());
		v.put("signAddress", r.getLocationAddr());
		v.put("signMark", r.getMark());
		v.put("isInRange", r.getInRange() ? 0 : 1);
		v.put("signType", r.getCheckType());
		v.put("exceptionFlag", r.getExceptionFlag());
		v.put("markUploadFlag", r.getMarkUploadFlag() ? 1 : 0);
		return insertOrReplace(DataHelper.signWorkInfoTable, v) != -1;
	}

	protected ArrayList<CAttendenceRecord> attendences(String where, Object... args) {
		return queryRows(new ArrayList<CAttendenceRecord>(), c -> new CAttendenceRecord(intv(c, "Id"), intv(c, "signId"), intv(c, "signTime"), str(c, "signName"), str(c, "signAddress"),
				str(c, "signMark"), intv(c, "isInRange"), intv(c, "signType"), intv(c, "exceptionFlag"), intv(c, "markUploadFlag")),
				"select * from " + DataHelper.signWorkInfoTable + " where " + where + " order by signTime", args);
	}

	public CAttendenceRecord getAttendenceRecordInfoById(int recordId) {
		List<CAttendenceRecord> list = attendences("signId = ?", recordId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Records whose remark still has to reach the server (markUploadFlag 1). */
	public ArrayList<CAttendenceRecord> getUploadFailedAttRecord() {
		return attendences("markUploadFlag = 1");
	}

	public boolean updateAttendenceUploadFlag(int recordId, int flag) {
		return setRecordMarkFlag(recordId, flag);
	}

	public boolean updateAttendenceUploadFlagByDbId(int dbId, int flag) {
		return setRecordMarkFlagByUniqueId(dbId, flag);
	}

	/** Records the server already holds (with a server id and nothing left to send). */
	public boolean deleteUploadSuccessRecord() {
		return delete(DataHelper.signWorkInfoTable, "signId != 0 and markUploadFlag = 0") >= 0;
	}

	// ------------------------------------------------------------------ tasks (teampulus_task_info, teampulus_task_attachment)

	public boolean saveTask(Task t) {
		if (t == null || db == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("taskId", t.getTaskId());
		v.put("createUid", t.getCreatorUid());
		v.put("createCid", t.getCreatorCid());
		v.put("taskName", t.getTaskName());
		v.put("desc", t.getIntro());
		v.put("createTime", t.getCreateTime());
		v.put("deadTime", t.getDeadTime());
		v.put("progress", t.getProgressType());
		v.put("progressUpdatetime", t.getProgressTime());
		v.put("progressUpdateUid", t.getProgressUid());
		v.put("progressUpdateCid", t.getProgressCid());
		v.put("status", t.getStatus());
		v.put("projectId", t.getProjectId());
		v.put("uploadUserId", t.getUserId());
		v.put("finishTime", t.getFinishTime());
		boolean ok = insertOrReplace(DataHelper.teampulus_task_info, v) != -1;
		exec("replace into " + DataHelper.teampulus_task + "(taskId, status) values(?, ?)", t.getTaskId(), t.getStatus());
		delete(DataHelper.teampulus_task_executor, "taskId = ?", t.getTaskId());
		if (t.getAssignUsers() != null) {
			for (Object o : t.getAssignUsers()) {
				if (o instanceof UserBaseInfo) {
					UserBaseInfo u = (UserBaseInfo) o;
					exec("replace into " + DataHelper.teampulus_task_executor + "(uid, cid, taskId) values(?, ?, ?)", u.getUid(), u.getCid(), t.getTaskId());
				}
			}
		}
		return ok;
	}

	/** Stores the tasks of a list page (Task items). */
	public boolean saveTaskList(List tasks) {
		if (tasks == null || db == null) {
			return false;
		}
		db.beginTransaction();
		try {
			for (Object o : tasks) {
				if (o instanceof Task) {
					saveTask((Task) o);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public Task getTaskById(String taskId) {
		Task t = queryFirst(c -> {
			Task r = new Task();
			r.setTaskId(str(c, "taskId"));
			r.setCreatorUid(intv(c, "createUid"));
			r.setCreatorCid(intv(c, "createCid"));
			r.setTaskName(str(c, "taskName"));
			r.setIntro(str(c, "desc"));
			r.setCreateTime(longv(c, "createTime"));
			r.setDeadTime(longv(c, "deadTime"));
			r.setProgressType(intv(c, "progress"));
			r.setProgressTime(longv(c, "progressUpdatetime"));
			r.setProgressUid(intv(c, "progressUpdateUid"));
			r.setProgressCid(intv(c, "progressUpdateCid"));
			r.setStatus(intv(c, "status"));
			r.setProjectId(str(c, "projectId"));
			r.setUserId(str(c, "uploadUserId"));
			r.setFinishTime(longv(c, "finishTime"));
			return r;
		}, "select * from " + DataHelper.teampulus_task_info + " where taskId = ?", taskId);
		if (t == null) {
			return null;
		}
		for (Integer uid : queryIntList("select uid from " + DataHelper.teampulus_task_executor + " where taskId = ?", taskId)) {
			UserBaseInfo u = getUserBaseInfo(uid);
			if (u != null) {
				t.addAssignUser(u);
			}
		}
		return t;
	}

	/** The stored tasks' ids, newest first: the finished ones (status 1) or the others. */
	public List<String> getTaskIds(boolean finished) {
		return queryRows(new ArrayList<String>(), c -> c.getString(0), "select taskId from " + DataHelper.teampulus_task_info
				+ " where status " + (finished ? "=" : "!=") + " ? order by createTime desc", 1);
	}

	/** The task the notice names (type is the notice kind; every kind names a task id). */
	public Object queryTask(String taskId, int type) {
		return getTaskById(taskId);
	}

	public boolean deleteTask(String taskId) {
		delete(DataHelper.teampulus_task_executor, "taskId = ?", taskId);
		delete(DataHelper.teampulus_task_attachment, "taskId = ?", taskId);
		delete(DataHelper.teampulus_task, "taskId = ?", taskId);
		return delete(DataHelper.teampulus_task_info, "taskId = ?", taskId) >= 0;
	}

	public boolean saveTaskAttachment(String taskId, String name) {
		return exec("insert into " + DataHelper.teampulus_task_attachment + "(taskId, name, fromUid, fromCid, createTime, status) values(?, ?, ?, ?, ?, 0)",
				taskId, name, ownerUid, 0, System.currentTimeMillis() / 1000L);
	}

	// task notices (taskNoticeTable); the notice content is the task id

	protected boolean saveTaskNoticeRow(long clientMsgId, long srvMsgId, String taskId, String taskName, int opCid, int opUid, String opName,
			long opTime, int opType, String attachName, int progress, String remark, int readFlag) {
		return exec("replace into " + DataHelper.taskNoticeTable + "(clientMsgId, srvMsgId, taskId, taskName, operatorCid, operatorUid, operatorName, "
				+ "operatorTime, operatorType, attachName, taskProgress, remark, readFlag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				clientMsgId, srvMsgId, taskId, taskName, opCid, opUid, opName, opTime, opType, attachName, progress, remark, readFlag);
	}

	/** Stores the notice; false when a notice with the same server id is already stored. */
	public boolean saveTaskNotice(TaskNoticeInfo n) {
		if (n == null || (n.getSrvMsgId() != 0
				&& exists("select 1 from " + DataHelper.taskNoticeTable + " where srvMsgId = ?", n.getSrvMsgId()))) {
			return false;
		}
		return saveTaskNoticeRow(n.getClientMsgId(), n.getSrvMsgId(), n.getContent(), n.getTaskName(), n.getOperatorCid(), n.getOperatorUid(),
				n.getOperatorName(), n.getOperatorTm(), n.getOperatorType(), n.getAttachName(), n.getAttachCount(), n.getRemark(), n.getUnread() == 0 ? 1 : 0);
	}

	public boolean saveTaskNoticeInfo(com.elretor.db.entity.TaskNoticeInfo n) {
		if (n == null || (n.getSrvMsgId() != 0
				&& exists("select 1 from " + DataHelper.taskNoticeTable + " where srvMsgId = ?", n.getSrvMsgId()))) {
			return false;
		}
		return saveTaskNoticeRow(n.getClientMsgId(), n.getSrvMsgId(), n.getTaskId(), n.getTaskName(), n.getOperatorCid(), n.getOperatorUid(),
				n.getOperatorName(), n.getOperatorTime(), n.getOperatorType(), n.getAttachName(), n.getTaskProgress(), n.getRemark(), n.getReadFlag());
	}

	protected List<TaskNoticeInfo> taskNotices(String where, String tail, Object... args) {
		return queryRows(new ArrayList<TaskNoticeInfo>(), c -> {
			TaskNoticeInfo n = new TaskNoticeInfo();
			n.setClientMsgId(longv(c, "clientMsgId"));
			n.setSrvMsgId(longv(c, "srvMsgId"));
			n.setContent(str(c, "taskId"));
			n.setTaskName(str(c, "taskName"));
			n.setOperatorCid(intv(c, "operatorCid"));
			n.setOperatorUid(intv(c, "operatorUid"));
			n.setOperatorName(str(c, "operatorName"));
			n.setOperatorTm(longv(c, "operatorTime"));
			n.setOperatorType(intv(c, "operatorType"));
			n.setAttachName(str(c, "attachName"));
			n.setAttachCount(intv(c, "taskProgress"));
			n.setRemark(str(c, "remark"));
			return n;
		}, "select * from " + DataHelper.taskNoticeTable + (where == null ? "" : " where " + where) + " " + tail, args);
	}

	/** The newest notice of the task with the given operation type, or null. */
	public TaskNoticeInfo findTaskNotice(String taskId, int type) {
		List<TaskNoticeInfo> list = taskNotices("taskId = ? and operatorType = ?", "order by clientMsgId desc limit 1", taskId, type);
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean deleteTaskNotice(String taskId) {
		return delete(DataHelper.taskNoticeTable, "taskId = ?", taskId) >= 0;
	}

	public List<TaskNoticeInfo> getTaskNotices(int count) {
		return taskNotices(null, "order by clientMsgId desc limit ?", count);
	}

	public List<TaskNoticeInfo> getLatestNotices(int count) {
		return getTaskNotices(count);
	}

	/** The page of notices older than the given client id (0: the newest page). */
	public List<TaskNoticeInfo> getNoticesBefore(long clientMsgId, int count) {
		if (clientMsgId <= 0) {
			return getTaskNotices(count);
		}
		return taskNotices("clientMsgId < ?", "order by clientMsgId desc limit ?", clientMsgId, count);
	}

	// ------------------------------------------------------------------ further members the callers use

	public boolean deleteChatMessage(int uid, long clientMsgId) {
		return deleteSingleMsgByClientMsgId(uid, clientMsgId) >= 0;
	}

	public boolean deleteGroupMessage(int gid, long clientMsgId) {
		return deleteQGroupMsgByClientMsgId(gid, clientMsgId) >= 0;
	}

	/** Deletes a session message. */
	public boolean deleteGroupRecord(int gid, long clientMsgId) {
		return deleteSessionMsgByClientMsgId(gid, clientMsgId) >= 0;
	}

	public boolean updateSingleMsgFailed(int uid, long clientMsgId, int state) {
		return updateMessageFailed(uid, clientMsgId, state);
	}

	public boolean updateQGroupMsgFailed(int gid, long clientMsgId, int state) {
		return updateQGroupMessageFailed(gid, clientMsgId, state);
	}

	public boolean updateSessionMsgFailed(int gid, long clientMsgId, int state) {
		return updateSessionMessageFailed(gid, clientMsgId, state);
	}

	/** Text shown for an image message of the group (its plain text). */
	public String getImageMessageText(int gid, long clientMsgId) {
		return getMessageText(gid, clientMsgId);
	}

	/** Text shown for a session message. */
	public String getLastMsgText(int gid, long clientMsgId) {
		return getLastMsgTextByMsgId(gid, clientMsgId);
	}

	/** The file message of the chat with the peer, for a transfer to start again. */
	public MessageInfo getTransferFileInfo(int uid, long clientMsgId) {
		return getSingleMsgByClientMsgId(uid, clientMsgId);
	}

	public boolean markSessionJoined(int sid) {
		return updateSessionBaseValidInfo(sid, 1);
	}

	public boolean updateSessionsToUsableById(int sid) {
		return updateSessionBaseValidInfo(sid, 1);
	}

	public boolean updateQGroupState(int gid, int state, String table) {
		return updateGroupBaseValidInfo(gid, state, table);
	}

	public boolean deleteSessionUserListById(int sid) {
		return deleteSessionUsers(sid);
	}

	/** The group goes with its members. */
	public boolean deleteQGroupData(int gid) {
		delete(DataHelper.QGroupUserInfo, "GroupId = ?", gid);
		return delete(DataHelper.QGroupBaseInfo, "GroupId = ?", gid) >= 0;
	}

	public boolean setQGroupSerUserListUc(int uc, int gid) {
		return updateQGroupUserListSerUc(uc, gid);
	}

	public boolean setSessionSerUserListUc(int uc, int sid) {
		return updateSessionUserListSerUc(uc, sid);
	}

	public boolean updateSessionInfoBySessionId(int sid, String name, int hostUid, int hostCid, int userCount, int msgSetting,
			int groupType, String bindContent) {
		return exec("update " + DataHelper.SessionBaseInfo + " set Name = ?, HostUid = ?, HostCid = ?, TotalUserCount = ?, MsgSetting = ?, "
				+ "groupType = ?, bindContent = ? where GroupId = ?", name, hostUid, hostCid, userCount, msgSetting, groupType, bindContent, sid);
	}

	/** Name, state, type, level and member count of a session as the info packet gives them. */
	public boolean updateSessionRecord(int sid, String name, int status, int type, int level, int memberCount, int flags1, int flags2) {
		return exec("update " + DataHelper.SessionBaseInfo + " set Name = ?, isValid = ?, groupType = ?, TotalUserCount = ? where GroupId = ?",
				name, status, type, memberCount, sid);
	}

	/** The members of a group or session (kind from CacheTableType) as uids. */
	public List<Integer> queryIdList(int table, int gid) {
		String t = table == CHAT_SESSION ? DataHelper.SessionUserInfo : DataHelper.QGroupUserInfo;
		return queryIntList("select Uid from " + t + " where GroupId = ?", gid);
	}

	/** The last message text of the recent row of a chat. */
	public boolean saveRecent(int kind, int targetId, String content, int uid) {
		return exec("update " + DataHelper.RecentMsg + " set DraftText = ? where ItemKey = ?", content,
				recentKey(recentTypeOfKind(kind), uid == 0 ? targetId : uid, targetId));
	}

	/** Clears (or sets) the text of the recent row the key names. */
	public boolean updateLastMessage(String key, String text) {
		return saveDraft(key, text);
	}

	public boolean updateMessageInfo(long key, String info) {
		return updateRecentText(key, info);
	}

	public long saveWorkRingInfo(WorkRingInfo r) {
		return saveWorkRing(r);
	}

	public boolean setPhoneUploadState(String phone, int state) {
		return exec("update " + DataHelper.phoneBookUploadLocleRecord + " set state = ? where phoneNum = ?", state, phone);
	}

	public boolean updatePhoneBookEntry(int uid, String name, String mobile, String remarkName, String mobileAccount) {
		exec("update " + DataHelper.contactTable + " set remarkName = ? where uid = ?", remarkName, uid);
		return exec("update " + DataHelper.UserBaseInfo + " set Name = ?, Mobile = ?, MobileAccount = ? where Uid = ?", name, mobile, mobileAccount, uid);
	}

	/** The ring row's message flag (read by the list) . */
	public int updateRecentFlag(String rid, int flag) {
		return updateWorkRingFlag(rid, flag);
	}

	public int updateRecentStatus(String rid, int status) {
		return setWorkRingStatus(rid, status);
	}

	/** The ring's last message: its text and who sent it. */
	public int updateRecentMsg(String rid, int chatId, int uid, String content) {
		return updateWorkRingMessage(rid, chatId, uid, content);
	}

	/** Same, marking the message as one that mentions the user when atMe. */
	public int upsertRecentMsg(String rid, int chatId, int uid, String content, boolean atMe) {
		return updateWorkRingAtMessage(rid, chatId, uid, content, atMe ? 1 : 0);
	}

	/** Highest server sequence stored in the chat of the given kind. */
	public long getTableLastSeq(int kind, int id) {
		return queryLong(0L, "select max(SrvMsgId) from " + msgTable(kind, id) + " where " + idCol(kind) + " = ?", id);
	}

	public boolean deleteAllDeptUserInfoByDid(int did, int cid) {
		return deleteDeptMembers(did, cid);
	}

	public boolean deleteDeptByDid(int did, int cid) {
		return deleteDept(did, cid);
	}

	public boolean deleteDeptIdFromFetchTable(int did, int cid) {
		return delete(DataHelper.DeptIdsToFetch, "DeptId = ? and Cid = ?", did, cid) >= 0;
	}

	public Dept getDept(int cid, int did) {
		return getDept(Integer.valueOf(cid), Integer.valueOf(did));
	}

	/** Users of the company tree outside the hidden departments. */
	public List<UserBaseInfo> findOrginUsersExceptHides(java.util.Collection hiddenDeptIds) {
		StringBuilder in = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		if (hiddenDeptIds != null) {
			for (Object o : hiddenDeptIds) {
				in.append(in.length() == 0 ? "?" : ", ?");
				args.add(o);
			}
		}
		String sub = "select Uid from " + DataHelper.DeptUserInfo + (in.length() == 0 ? "" : " where Did not in (" + in + ")");
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where Uid in (" + sub + ") order by fullPY", args.toArray());
	}

	/** The users of the company tree of cid. */
	public List getContactsByCorpId(int cid) {
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where Uid in (select Uid from "
				+ DataHelper.DeptUserInfo + " where Cid = ?) order by fullPY", cid);
	}

	/** The users of a department as tree nodes, with their place in it. */
	public List getDeptUsers(Integer did, int cid) {
		List<UserNode> list = new ArrayList<UserNode>();
		for (MsgRoute r : routes("Did = ? and Cid = ?", did, cid)) {
			UserBaseInfo u = getUserBaseInfo(r.getUserId());
			if (u != null) {
				list.add(new UserNode(u, r));
			}
		}
		return list;
	}

	/** Members of a group (kind 2) or session (kind 3) matching the key. */
	public List<UserBaseInfo> searchUsers(String key, int limit, int gid, int kind) {
		String k = like(key);
		return limitList(queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " where" + USER_MATCH
				+ "and Uid in (select Uid from " + memberTable(kind) + " where GroupId = ?) order by fullPY", k, k, k, k, k, gid), limit);
	}

	/** The uids of the members of the group or session. */
	public List getUserList(int kind, int gid) {
		return queryIntList("select Uid from " + memberTable(kind) + " where GroupId = ?", gid);
	}

	/** The profile of the user was stored anew (UserProfile): its name, gender and mobile go to the user row. */
	public boolean updateUser(int uid) {
		String p = DataHelper.UserProfile;
		return exec("update " + DataHelper.UserBaseInfo + " set Name = (select name from " + p + " where uid = ?), Gender = (select gender from "
				+ p + " where uid = ?), Mobile = (select mobile from " + p + " where uid = ?) where Uid = ? and exists (select 1 from " + p
				+ " where uid = ?)", uid, uid, uid, uid, uid);
	}

}
