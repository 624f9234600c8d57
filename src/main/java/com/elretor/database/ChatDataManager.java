package com.elretor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elretor.db.sql.DataHelper;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.util.LogFactory;
import com.elretor.dto.UserBaseInfo;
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
 * DataHelper). One instance serves the whole process; IMOStorage is the same object under its
 * older name. Every value goes into SQL as a parameter.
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

	private DataHelper helper;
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
			helper = new DataHelper(IMOApp.getInstance(), uid);
			db = helper.getDb();
			ownerUid = uid;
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

	public void endTransaction() {
		if (db != null && db.inTransaction()) {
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
		Cursor c = query(sql, args);
		if (c == null) {
			return def;
		}
		try {
			return (c.moveToFirst() && !c.isNull(0)) ? c.getLong(0) : def;
		} finally {
			c.close();
		}
	}

	protected int queryInt(int def, String sql, Object... args) {
		return (int) queryLong(def, sql, args);
	}

	protected String queryString(String def, String sql, Object... args) {
		Cursor c = query(sql, args);
		if (c == null) {
			return def;
		}
		try {
			return (c.moveToFirst() && !c.isNull(0)) ? c.getString(0) : def;
		} finally {
			c.close();
		}
	}

	protected boolean exists(String sql, Object... args) {
		Cursor c = query(sql, args);
		if (c == null) {
			return false;
		}
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	protected List<Integer> queryIntList(String sql, Object... args) {
		List<Integer> list = new ArrayList<Integer>();
		Cursor c = query(sql, args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(c.getInt(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	protected List<Long> queryLongList(String sql, Object... args) {
		List<Long> list = new ArrayList<Long>();
		Cursor c = query(sql, args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return list;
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
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		Cursor c = query(sql, args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(readUser(c));
			}
		} finally {
			c.close();
		}
		return list;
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
		v.put("CorpAccount", u.getCorpAccount());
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

	public List<UserBaseInfo> queryUserInfos(String[] uids) {
		return findUsers(uids);
	}

	public List<UserBaseInfo> getAllUsers() {
		return queryUsers("select " + USER_COLS + " from " + DataHelper.UserBaseInfo + " order by fullPY");
	}

	private static final String USER_MATCH = " (Name like ? or SimplePY like ? or fullPY like ? or Mobile like ? or Account like ?) ";

	/** Users of the company tree (DeptUserInfo) matching the key by name, pinyin, mobile or account. */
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
				return DataHelper.getSingleMsgTblName(id);
			case CHAT_SESSION:
				return DataHelper.getSessionMsgTblName(id);
			default:
				return DataHelper.getQGroupMsgTblName(id);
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
		return m;
	}

	/** Single-chat messages with the given uid, matching the extra condition, in the given order. */
	protected ArrayList<MessageInfo> singles(int uid, String where, String tail, Object... args) {
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		Cursor c = query("select * from " + msgTable(CHAT_SINGLE, uid) + " where uid = ?"
				+ (where == null ? "" : " and (" + where + ")") + " " + (tail == null ? "order by ClientMsgId" : tail), cat(uid, args));
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(readSingle(c));
			}
		} finally {
			c.close();
		}
		return list;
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
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = query("select * from " + msgTable(kind, gid) + " where GroupId = ?"
				+ (where == null ? "" : " and (" + where + ")") + " " + (tail == null ? "order by ClientMsgId" : tail), cat(gid, args));
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				T item = readGroup(c, newItem(cls));
				if (item instanceof GroupMsgItem) {
					((GroupMsgItem) item).setTableType(kind);
				}
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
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
			((GroupMsgItem) m).setTableType(kind);
		}
		return insertOrReplace(msgTable(kind, m.getGroupId()), v);
	}

	/** True when a message with this guid (or, for a numbered message, this server id) is stored. */
	protected boolean isStored(int kind, int id, String guid, long srvMsgId) {
		if (!TextUtils.isEmpty(guid) && countMsgs(kind, id, "msgGuid = ?", guid) > 0) {
			return true;
		}
		return srvMsgId > 0 && countMsgs(kind, id, "SrvMsgId = ?", srvMsgId) > 0;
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

	public boolean addMessageBeforeSend(MessageInfo m) {
		return saveMessage(m);
	}

	public boolean saveMessage(GroupMsgItem m) {
		return saveGroupRow(kindOf(m), m) != -1;
	}

	/**
	 * Stores the message. With replace false a message already stored (same guid or server id)
	 * is left alone and false is returned.
	 */
	public boolean saveMessage(GroupMsgItem m, boolean replace) {
		int kind = kindOf(m);
		if (!replace && isStored(kind, m.getGroupId(), m.getMsgGuid(), m.getSrvMsgId())) {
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
			endTransaction();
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
		Cursor c = uid == -1
				? query("select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? order by MsgId", CHAT_SINGLE)
				: query("select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? and TargetId = ? order by MsgId", CHAT_SINGLE, uid);
		if (c == null) {
			return list;
		}
		List<long[]> keys = new ArrayList<long[]>();
		try {
			while (c.moveToNext()) {
				keys.add(new long[] { c.getInt(0), c.getLong(1) });
			}
		} finally {
			c.close();
		}
		for (long[] k : keys) {
			MessageInfo m = getSingleMsgByClientMsgId((int) k[0], k[1]);
			if (m != null) {
				list.add(m);
			}
		}
		return list;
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
		Cursor c = gid == -1
				? query("select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? order by MsgId", kind)
				: query("select TargetId, MsgId from " + DataHelper.FailedMsgs + " where ChatType = ? and TargetId = ? order by MsgId", kind, gid);
		if (c == null) {
			return list;
		}
		List<long[]> keys = new ArrayList<long[]>();
		try {
			while (c.moveToNext()) {
				keys.add(new long[] { c.getInt(0), c.getLong(1) });
			}
		} finally {
			c.close();
		}
		for (long[] k : keys) {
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
		return setMsgCol(kind, id, clientMsgId, "IsFailed", state);
	}

	/** Session form. */
	public boolean updateSendState(int gid, long clientMsgId, int state) {
		return setMsgCol(CHAT_SESSION, gid, clientMsgId, "IsFailed", state);
	}

	public boolean setMessageFlag(int kind, int id, long clientMsgId, int state) {
		return setMsgCol(kind, id, clientMsgId, "IsFailed", state);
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

	/** Puts a single-chat message back to "sending": send state 0 and a new server id slot. */
	public boolean refreshMessage(int uid, int state, long clientMsgId) {
		return setMsgCol(CHAT_SINGLE, uid, clientMsgId, "IsFailed", state);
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
		int count = kind == CHAT_SINGLE ? DataHelper.GetSingleMsgTableCount() : DataHelper.GetGroupMsgTableCount();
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

	public boolean updateQGroupMessageRecallFalg(int gid, String guid) {
		return setMsgColByGuid(CHAT_QGROUP, gid, guid, "reCallFlag", 1);
	}

	public boolean updateSessionMessageRecallFalg(int gid, String guid) {
		return setMsgColByGuid(CHAT_SESSION, gid, guid, "reCallFlag", 1);
	}

	public boolean markRecalled(int gid, String guid) {
		return updateQGroupMessageRecallFalg(gid, guid);
	}

	public boolean setSessionRecallGuid(int gid, String guid) {
		return updateSessionMessageRecallFalg(gid, guid);
	}

	public boolean applySingleRecall(int uid, String guid) {
		return setMsgColByGuid(CHAT_SINGLE, uid, guid, "reCallFlag", 1);
	}

	public boolean applyQGroupRecall(int gid, String guid) {
		return updateQGroupMessageRecallFalg(gid, guid);
	}

	public boolean applySessionRecall(int gid, String guid) {
		return updateSessionMessageRecallFalg(gid, guid);
	}

	public boolean setSingleRecallState(int uid, String guid, int state) {
		return setMsgColByGuid(CHAT_SINGLE, uid, guid, "reCallFlag", state);
	}

	public boolean setQGroupRecallState(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_QGROUP, gid, guid, "reCallFlag", state);
	}

	public boolean setSessionRecallState(int gid, String guid, int state) {
		return setMsgColByGuid(CHAT_SESSION, gid, guid, "reCallFlag", state);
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

	/** A page of single-chat messages, newest page first, each page in time order. */
	public ArrayList<MessageInfo> getSingleMessage(int uid, int offset, int count) {
		ArrayList<MessageInfo> list = singles(uid, null, "order by ClientMsgId desc limit ? offset ?", count, offset);
		java.util.Collections.reverse(list);
		return list;
	}

	/** type 0: every message; other types: only messages of that type. */
	public ArrayList<MessageInfo> getSingleMessage(Integer uid, int offset, int count, int type) {
		if (type == 0) {
			return getSingleMessage(uid.intValue(), offset, count);
		}
		ArrayList<MessageInfo> list = singles(uid, "Type = ?", "order by ClientMsgId desc limit ? offset ?", type, count, offset);
		java.util.Collections.reverse(list);
		return list;
	}

	public ArrayList<MessageInfo> getSingleMessages(Integer uid, int offset, int count, int type) {
		return getSingleMessage(uid, offset, count, type);
	}

	public ArrayList<MessageInfo> queryMessages(int uid, int offset, int count) {
		return getSingleMessage(uid, offset, count);
	}

	/** Messages newer (isNew) or older than the given client id, count at most. */
	public ArrayList<MessageInfo> queryMessages(int uid, int offset, int count, long clientMsgId, boolean isNew) {
		return getMessageByClientMsgId(uid, offset, count, clientMsgId, !isNew);
	}

	public ArrayList<MessageInfo> getMessageByClientMsgId(int uid, int offset, int count, long clientMsgId, boolean isBefore) {
		ArrayList<MessageInfo> list;
		if (isBefore) {
			list = singles(uid, "ClientMsgId < ?", "order by ClientMsgId desc limit ? offset ?", clientMsgId, count, offset);
			java.util.Collections.reverse(list);
		} else {
			list = singles(uid, "ClientMsgId > ?", "order by ClientMsgId limit ? offset ?", clientMsgId, count, offset);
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

	public ArrayList<MessageInfo> loadMessageList(int uid, int count) {
		return getSingleMessage(uid, 0, count);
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

	public int countMessagesAfter(int uid, long clientMsgId) {
		return countMsgs(CHAT_SINGLE, uid, "ClientMsgId > ?", clientMsgId);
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
		ArrayList<T> list = groups(kind, gid, cls, null, "order by ClientMsgId desc limit ? offset ?", count, offset);
		java.util.Collections.reverse(list);
		return list;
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
		ArrayList<T> list;
		if (isBefore) {
			list = groups(kind, gid, cls, "ClientMsgId < ?", "order by ClientMsgId desc limit ?", clientMsgId, count);
			java.util.Collections.reverse(list);
		} else {
			list = groups(kind, gid, cls, "ClientMsgId > ?", "order by ClientMsgId limit ?", clientMsgId, count);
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

	/** Session counterpart; a work-ring chat (ringId not empty) keeps only messages naming it. */
	public ArrayList<GroupMsgItem> querySessionMessagesAround(int gid, long clientMsgId, boolean withAnchor, String ringId) {
		String where = withAnchor ? "ClientMsgId <= ?" : "ClientMsgId < ?";
		if (!TextUtils.isEmpty(ringId)) {
			return new ArrayList<GroupMsgItem>(groups(CHAT_SESSION, gid, RecentGroupItem.class, where + " and Message like ?",
					"order by ClientMsgId desc limit 20", clientMsgId, like(ringId)));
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
		return TextUtils.isEmpty(ringId) ? countMsgs(CHAT_QGROUP, gid, null) : countMsgs(CHAT_QGROUP, gid, "Message like ?", like(ringId));
	}

	public int getSessionRingMsgCount(int gid, String ringId) {
		return TextUtils.isEmpty(ringId) ? countMsgs(CHAT_SESSION, gid, null) : countMsgs(CHAT_SESSION, gid, "Message like ?", like(ringId));
	}

	public int countSessionMessages(int gid, String ringId) {
		return getSessionRingMsgCount(gid, ringId);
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
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_SINGLE, uid) + " where uid = ? and (plainTxt like ? or Message like ?) order by ClientMsgId",
				uid, like(key), like(key));
	}

	public List searchInChat(String key, int uid) {
		return searchUserChatMessages(key, uid);
	}

	public List searchQGroupChatMessages(String key, int gid) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and (plainTxt like ? or Message like ?) order by ClientMsgId",
				gid, like(key), like(key));
	}

	public List searchGroupMsg(String key, int gid) {
		return searchQGroupChatMessages(key, gid);
	}

	public List searchSessionChatMessages(String key, int gid) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and (plainTxt like ? or Message like ?) order by ClientMsgId",
				gid, like(key), like(key));
	}

	public List searchGroupMessages(String key, int gid) {
		return searchSessionChatMessages(key, gid);
	}

	public List searchQGroupMeetingMessages(String key, int gid, String ringId) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_QGROUP, gid) + " where GroupId = ? and (plainTxt like ? or Message like ?) and Message like ? order by ClientMsgId",
				gid, like(key), like(key), like(ringId));
	}

	public List searchSessionMeetingMessages(String key, int gid, String ringId) {
		return queryLongList("select ClientMsgId from " + msgTable(CHAT_SESSION, gid) + " where GroupId = ? and (plainTxt like ? or Message like ?) and Message like ? order by ClientMsgId",
				gid, like(key), like(key), like(ringId));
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
		return r;
	}

	protected <T extends RecentMsgDbItem> List<T> recents(Class<T> cls, String where, Object... args) {
		List<T> list = new ArrayList<T>();
		Cursor c = query("select " + RECENT_COLS + " from " + DataHelper.RecentMsg + (where == null ? "" : " where " + where)
				+ " order by TopFlag desc, Date desc, Time desc", args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(readRecent(c, newItem(cls)));
			}
		} finally {
			c.close();
		}
		return list;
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

	/** Makes the session message the last message of its recent row (type 5). */
	public boolean saveRecentItem(RecentGroupItem m) {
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

	public boolean saveSessionDraft(String key, String text) {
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
		List<RecentContactInfo> list = new ArrayList<RecentContactInfo>();
		Cursor c = query("select " + RECENT_COLS + " from " + DataHelper.RecentMsg + (where == null ? "" : " where " + where)
				+ " order by TopFlag desc, Date desc, Time desc", args);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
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
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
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

}
