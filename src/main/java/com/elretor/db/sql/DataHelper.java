/*
 * Owns the per-user SQLite database of the chat client. The constructor names the file after the
 * user id and opens it through the nested SQLiteOpenHelper, which either builds the whole current
 * schema in onCreate or brings an older file forward in onUpgrade. Public static strings hold the
 * table and flag-key names that SQL elsewhere concatenates. Chat messages are spread over fixed
 * sets of tables, and the static getters pick a table for a user, group or session id by
 * remainder, caching the names in static maps. The static dataBaseName is shared state that has to
 * be set before an OpenHelper is built, because OpenHelper reads it in its constructor.
 */
package com.elretor.db.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class DataHelper
{
	/**
	 * Each VERSION_n constant is a case label in onUpgrade for a file stored at schema version n;
	 * the block under it moves the file one step forward, and the blocks fall through to the
	 * newest.
	 */
	private static final int	VERSION_1			= 1;	//第一次安装或者升级的数据库动作
	private static final int	VERSION_2			= 2;
	private static final int	VERSION_3			= 3;
	private static final int	VERSION_4			= 4;
	private static final int	VERSION_5			= 5;
	private static final int	VERSION_6			= 6;
	private static final int	VERSION_7			= 7;
	private static final int	VERSION_8			= 8;
	private static final int	VERSION_9			= 9;
	private static final int	VERSION_10			= 10;
	private static final int	VERSION_11			= 11;
	private static final int	VERSION_12			= 12;
	private static final int	VERSION_13			= 13;
	private static final int	VERSION_14			= 14;

	/**
	 * Static and overwritten by the constructor with imo.1 followed by the user id, so the last
	 * DataHelper built decides which file any later OpenHelper opens; uId 1234 gives imo.11234.
	 */
	private static String		dataBaseName		= "imo.1";
	/**
	 * Passed to SQLiteOpenHelper as the target version. The onUpgrade cases stop at VERSION_14, so
	 * a file stored at 14 runs only the last block to reach 15. A new schema change means raising
	 * this value and adding a case just before default.
	 */
	private final static int	DATABASE_VERSION	= 15;

	/**
	 * The writable handle opened once in the constructor and returned by getDb; no method here
	 * closes it.
	 */
	private SQLiteDatabase		db;


	/**
	 * Table names used by the schema code below and by SQL elsewhere. They are mutable statics, so
	 * reassigning one would change every later statement built from it.
	 */
	public static String			CorpInfo			= "CorpInfo";
	public static String			DeptInfo			= "DeptInfo";
	public static String			HideDeptInfo		= "HideDeptInfo";
	public static String			DeptUserInfo		= "DeptUserInfo";
	public static String			OuterGroupInfo		= "OuterGroupInfo";
	/**
	 * The Java name RecentMsg maps to the table RecentContact.
	 */
	public static String			RecentMsg			= "RecentContact";
	public static String			UserBaseInfo		= "UserBaseInfo";
	/**
	 * The Java name QGroupBaseInfo maps to the table GroupBaseInfo.
	 */
	public static String			QGroupBaseInfo		= "GroupBaseInfo";
	public static String			SessionBaseInfo		= "SessionBaseInfo";
	public static String			SysMsgInfo			= "SysMsgInfo";

	public static String			NewRequest			= "NewSysRequest";
	public static String			UserProfile			= "UserProfile";
	public static String			InnerGroupInfo		= "InnerGroupInfo";
	public static String			InnerContactListInfo	= "InnerContactListInfo";
	public static String			ExternalContactListInfo	= "ExternalContactListInfo";
	public static String			InnerGroupUC		= "InnerGroupUC";
	public static String			InnerContactUC		= "InnerContactUC";
	public static String			ExternalGroupUC		= "ExternalGroupUC";
	public static String			ExternalContactUC	= "ExternalContactUC";
	/**
	 * Maps to MsgInfo. This is the unsplit one-to-one table and also the prefix of the split
	 * tables MsgInfo0 to MsgInfo29.
	 */
	public static String			MessageInfo			= "MsgInfo";
	public static String			OuterCorpInfo		= "OuterCorpInfo";

	/**
	 * These two names are also prefixes: getGroupMsgTblName appends 0 to 29 to form the split
	 * group and session tables.
	 */
	public static String			QGroupMsgInfo		= "QGroupMsgInfo";
	public static String			SessionMsgInfo		= "SessionMsgInfo";
	
	public static String			appMsgInfoServiceNo		= "appMsgInfoServiceNo";
	public static String			ServiceNoInfo		= "ServiceNoInfo";
	
	public static String			TimelyTalkInfo		= "TimelyTalkInfo";
	public static String			LoginMemberInfo		= "LoginMemberInfo";
	public static String			Conversation		= "Conversation";
	public static String			ActionMsg			= "ActionMsg";

	public static String			CollectContact		= "CollectContact";

	public static String			workbech			= "workbech";

	public static String			AtTable				= "atTable";

	/** 每个团队(群组) 最后一次被查看过的消息ID */
	public static String			GroupMaxSrvClientId	= "GroupMaxSrvClientId";

	public static String			teampulus_task					= "teampulus_task";
	public static String			teampulus_task_info				= "teampulus_task_info";
	public static String			teampulus_task_executor			= "teampulus_task_executor";
	public static String			teampulus_task_attachment		= "teampulus_task_attachment";
	public static String			teampulus_task_attachment_sendFail	= "teampulus_task_attachment_sendFail";
	public static String			socialNotify					= "socialNotify";
	public static String			socialApply_invite				= "socialApply_invite";
	public static String			socialApply_invite_item			= "socialApply_invite_item";

	public static String			DeptIdsToFetch		= "DeptIdsToFetch";
	/**
	 * FlagsTable stores one integer Value per string Key. CorpUpdateStateCol and the uc names
	 * below are among the keys that createFlagsTableWithInitData seeds.
	 */
	public static String			FlagsTable			= "FlagsTable";
	public static String			CorpUpdateStateCol	= "CorpUpdateState";
	public static String			SessionListUpdateStateCol	= "SessionListUpdateStateCol";

	public static String			SessionList			= "SessionList";
	public static String			QGroupShareFileInfo	= "QGroupShareFileInfo";
	public static String			QGroupFileListUC	= "QGroupFileListUC";
	public static String			UserQGroupListUC	= "UserQGroupListUC";
	public static String			UserQGroupId		= "UserQGroupId";
	public static String			SessionListUC		= "SessionListUC";
	public static String			SessionIdList		= "SessionIdList";

	/**
	 * FlagsTable keys. corpuc and batchDeptUcLastId start at -1, and groupuc, groupMsguc and
	 * sessionMsguc start at 0.
	 */
	public static String			corpuc				= "corpuc";
	public static String			groupuc				= "groupuc";
	public static String			groupMsguc			= "groupMsguc";
	public static String			sessionMsguc		= "sessionMsguc";
	public static String			batchDeptUcLastId	= "batchDeptUcLastId";

	public static String			QGroupUserInfo		= "QGroupUserInfo";
	public static String			SessionUserInfo		= "SessionUserInfo";
	/**
	 * FailedMsgs records failed messages by chat type, target and message id. URLTable maps an
	 * image URL to a local file name.
	 */
	public static String			FailedMsgs			= "FailedMsgs";
	public static String			URLTable			= "URLTable";

	// 联系人状态表
	public static String			contactsStateTable	= "contactsStateTable";
	// 验证信息表
	public static String			checkListTable		= "checkListTable";
	// 日程表
	public static String			scheduleNoticeTable	= "ScheduleNoticeTable";
	// 任务通知表
	public static String			taskNoticeTable		= "taskNoticeTable";
	// 签到信息表
	public static String			signWorkInfoTable	= "signWorkInfoTable";
	// 轮播图表
	public static String			bannerTable			= "bannerTable";

	/**
	 * Holds text values under keys declared as varchar(32) in createKeyValueTable.
	 */
	public static String			keyValTable			= "KeyValueTable";
	//新的联系人通知表
	public static String			newContactNoticeTable = "NewContactNoticeTable";
	//用户联系人表
	public static String			contactTable		= "contactTable";
	//联系人关系表
	public static String			contactRelationTable = "contactRelationTable";
	//邀请联系人表
	public static String			contactInviteTable   = "contactInviteTable";
	
	//手机通讯录索引表
	public static String			phoneBookUploadLocleRecord = "phoneBookUploadLocleRecord";
	
	public static String			corpUserNotify			= "corpUserNotify";
	
	public static String			workRingInfo               =	"workRingInfo";
	
	public static String			audioConvertTable			= "audioConvertTable";
	
	public static String			recentWorkring = "recentWorkring";
	
	public static String 			newRecommentContactsTable = "newRecommentContactsTable";

	/**
	 * Number of split tables of each kind. The suffix is the id modulo this count, so ids 0 to 29
	 * map to themselves and 30 wraps to 0. Session tables use the group count too.
	 * createSplitMsgTables creates exactly this many tables, so changing a count without moving
	 * data leaves rows in tables the getters no longer pick.
	 */
	private static Integer m_nQGroupChatMsgTableCnt	= 30;
	private static Integer m_nSingleChatMsgTableCnt	= 30;
	/**
	 * Lazy name caches, one per kind. They are keyed by remainder rather than by id, so all ids
	 * with the same remainder share one entry.
	 */
	private static HashMap<Integer, String>	ms_mapUIdToTableName	= new HashMap<Integer, String>(m_nSingleChatMsgTableCnt);
	private static HashMap<Integer, String> ms_mapSessionIdToTableName = new HashMap<Integer, String>(m_nQGroupChatMsgTableCnt);
	private static HashMap<Integer, String>	ms_mapQGroupIdToTableName	= new HashMap<Integer, String>(m_nQGroupChatMsgTableCnt);

	/**
	 * A null uId is rejected before any file is touched. getWritableDatabase runs onCreate for a
	 * new file or onUpgrade for an older version, so the first construction for a user can be slow
	 * and throws if an upgrade fails. The default rows those methods write use EngineConst.uId and
	 * EngineConst.cId, not the uId passed here.
	 */
	public DataHelper(Context _context, Integer uId) throws Exception
	{
		if (uId == null)
		{
			throw new Exception("创建数据库失败，cId和uId不能为空");
		}
		// Has to come before the OpenHelper construction, which reads this static name.
		dataBaseName = "imo.1" + uId;
		LogFactory.e("DataHelper", "databseName = " + dataBaseName);
		OpenHelper openHelper = new OpenHelper(_context);
		db = openHelper.getWritableDatabase();
	}

	public SQLiteDatabase getDb()
	{
		return db;
	}
	
	/**
	 * Builds a second OpenHelper on the application context for the current dataBaseName. It then
	 * reruns the MsgInfo rebuild from the version-1 upgrade against this object's handle. Errors
	 * inside are printed, not thrown.
	 */
	public void test(){
		OpenHelper openHelper = new OpenHelper(IMOApp.getApp());
		openHelper.updateTableMsgInfo(getDb());
	}

	/**
	 * Maps a session id to a SessionMsgInfo table using the group table count; 45 % 30 = 15 gives
	 * SessionMsgInfo15. The name is cached under 15, so later ids with the same remainder skip the
	 * string build.
	 */
	public static String getSessionMsgTblName(int nSessionId)
	{
		String sTblName = ms_mapSessionIdToTableName.get(nSessionId % m_nQGroupChatMsgTableCnt);
		if (sTblName == null)
		{
			sTblName = getGroupMsgTblName(SessionMsgInfo, nSessionId);
			ms_mapSessionIdToTableName.put(nSessionId % m_nQGroupChatMsgTableCnt, sTblName);
		}
		return sTblName;
	}

	/**
	 * Same scheme for group ids with the QGroupMsgInfo prefix; group 61 gives 61 % 30 = 1 and
	 * QGroupMsgInfo1.
	 */
	public static String getQGroupMsgTblName(int nQGroupId)
	{
		String sTblName = ms_mapQGroupIdToTableName.get(nQGroupId % m_nQGroupChatMsgTableCnt);
		if (sTblName == null)
		{
			sTblName = getGroupMsgTblName(QGroupMsgInfo, nQGroupId);
			ms_mapQGroupIdToTableName.put(nQGroupId % m_nQGroupChatMsgTableCnt, sTblName);
		}
		return sTblName;
	}

	/**
	 * Lets callers loop over every group or session table, since both kinds share this count.
	 */
	public static int GetGroupMsgTableCount()
	{
		return m_nQGroupChatMsgTableCnt;
	}

	/**
	 * Builds the name without caching; createGroupMsgTable and transferGroupLegacyData call it
	 * directly with either prefix. Java's remainder keeps the sign of the id, so only non-negative
	 * ids land on the suffixes 0 to 29 that createSplitMsgTables creates.
	 */
	private static String getGroupMsgTblName(String sNamePrefix, Integer nGroupId)
	{
		Integer nTmp = nGroupId % m_nQGroupChatMsgTableCnt;
		return sNamePrefix + nTmp.toString();
	}

	/**
	 * Counterpart of GetGroupMsgTableCount for the one-to-one MsgInfo tables.
	 */
	public static int GetSingleMsgTableCount()
	{
		return m_nSingleChatMsgTableCnt;
	}

	/**
	 * Maps a peer user id to MsgInfo plus the remainder; uid 1234 gives 1234 % 30 = 4 and
	 * MsgInfo4. A null nUid throws when it is unboxed.
	 */
	public static String getSingleMsgTblName(Integer nUid)
	{
		String sTblName = ms_mapUIdToTableName.get(nUid % m_nSingleChatMsgTableCnt);
		if (sTblName == null)
		{
			Integer nTmp = nUid % m_nSingleChatMsgTableCnt;
			sTblName = MessageInfo + nTmp.toString();
			ms_mapUIdToTableName.put(nTmp, sTblName);
		}
		return sTblName;
	}

	/**
	 * Schema builder for the file named by dataBaseName when the helper is constructed. In the
	 * shown code, onCreate and onUpgrade are reached through getWritableDatabase in the DataHelper
	 * constructor. Each of them runs in one transaction on the handle it is given. The private
	 * create and update helpers are shared by both paths.
	 */
	private static class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context context)
		{
			// Reads the static dataBaseName now, so changing it later does not change this
			// helper's file.
			super(context,dataBaseName,null, DATABASE_VERSION);
			LogFactory.e("OpenHelper", "databseName = " + dataBaseName);
		}

		/**
		 * Builds the version-15 schema in one pass, so a new file never goes through onUpgrade.
		 * Order matters: insertNewDefaultData needs RecentContact from createVer1 and the split
		 * MsgInfo tables from createSplitMsgTables, and createAppMsgTab also writes into
		 * RecentContact. If any step throws, the exception is printed, setTransactionSuccessful is
		 * skipped and endTransaction rolls back every step, but the method still returns normally.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.beginTransaction();
			try
			{
				createVer1(db);
				createVer2(db);
				createSplitMsgTables(db);
				insertNewDefaultData(db);
				createUrlFileNameTables(db);
				createcontactsStateTables(db);
				createCheckListTables(db);
				createAppMsgTab(db);
				createScheduleNoticeTable(db);
				createTaskNoticeTable(db);
				createSignWorkInfoTable(db);
				createBannerTable(db);
				createTaskTable(db);
				createKeyValueTable(db);
				createNewContactNoticeTable(db);
				createContactTable(db);
				createContactRelationTable(db);
				createContactInviteTable(db);
				createPhoneBookUploadLoacleRecordTable(db);
				createCorpUserNotify(db);
				createWorkRingTable(db);
				createAudioConvertTable(db);
				createRecentWorkringTable(db);
				createNewRecommentContactsTable(db);
				createSocialNotifyTable(db);
				createSocialApply_invite(db);
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}

		//创建登陆后首次插入的数据
		private void insertDefaultData(SQLiteDatabase db)
		{
			//首先删除默认信息
			String temsql = "delete  from " + RecentMsg + " where Type in(?) And UId=?";
			// Only the version-1 upgrade calls this, so it writes the older layout. RecentContact
			// still has Info and no ItemKey, and the message goes into the unsplit MsgInfo that
			// updateTableMsgInfo has just rebuilt. A failure of this first delete is ignored so
			// that the inserts still run.
			try
			{
				db.execSQL(temsql, new Object[] { 1, EngineConst.uId });
			}
			catch (Exception e)
			{

			}
			//最近联系人信息
			String sql = "insert into " + RecentMsg
					+ "(Type,CId,UId,Info,Date,Time,TargetId, ClientMsgId) values(?,?,?,?,?,?,?,?)";
			// The server time string has to hold date and time separated by a space. time[0] fills
			// Date and time[1] fills Time; without a space, time[1] throws.
			String time[] = Functions.getSerFullTime().split(" ");
			String text = IMOApp.getApp().getResources().getString(R.string.myselfdev_msg_file);
			JSONObject json_msg = MessageDataFilter.buildMessageNoName(text);
			db.execSQL(sql,
					new Object[] { 1, EngineConst.cId, EngineConst.uId, json_msg.toString(),
							time[0], time[1], 0, 1 });
			//消息信息
			sql = "delete from " + MessageInfo + " where ClientMsgId = 1";
			db.execSQL(sql);
			sql = "insert into "
					+ MessageInfo
					+ "(ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values in column order: ClientMsgId 1, the own uid as peer, cid, date, time, the
			// JSON message, Type 12, SrvMsgId 1, IsRead 1, IsFailed 0, IsPlayed 1, a random
			// msgGuid, reCallFlag 2, empty Notice, the plain text and Direction 1.
			db.execSQL(
					sql,
					new Object[] { 1L, EngineConst.uId, EngineConst.cId, time[0], time[1], json_msg.toString(),
							12, 1L, 1, 0,
							1, UUID.randomUUID().toString(),
							2, "", text, 1 });
		}

		//创建登陆后首次插入的数据
		private void insertNewDefaultData(SQLiteDatabase db)
		{
			// Fresh-install counterpart of insertDefaultData for the current layout. The recent
			// row carries an ItemKey and DraftText, and the message goes into the split table
			// picked for the own uid. Everything is wrapped, so a failure here is printed and
			// onCreate goes on with the later tables.
			try
			{
				//首先删除默认信息
				String temsql = "delete  from " + RecentMsg + " where Type in(?) And UId=?";
				try
				{
					db.execSQL(temsql, new Object[] { 1, EngineConst.uId });
				}
				catch (Exception e)
				{

				}

				//最近联系人信息
				long lItemKey = EngineConst.uId;
				// Puts 1 in the high 32 bits and the uid in the low 32 bits; uid 1234 gives
				// 4294967296 + 1234 = 4294968530.
				lItemKey = lItemKey | (1L << 32);
				String sql = "insert into " + RecentMsg
						+ "(ItemKey,Type,CId,UId,DraftText,Date,Time,TargetId, ClientMsgId,TopFlag, DeleteFlag) values(?,?,?,?,?,?,?,?,?,?,?)";
				String time[] = Functions.getSerFullTime().split(" ");
				String text = IMOApp.getApp().getResources().getString(R.string.myselfdev_msg_file);
				JSONObject json_msg = MessageDataFilter.buildMessageNoName(text);
				// The JSON message goes into DraftText. TargetId is 0, ClientMsgId 1, TopFlag 0
				// and DeleteFlag 2, the same default that addRecentMsgDelete_Top_Flag gives older
				// rows.
				db.execSQL(
						sql,
						new Object[] { lItemKey, 1, EngineConst.cId, EngineConst.uId,
								json_msg.toString(), time[0], time[1], 0, 1, 0, 2 });
				//消息信息
				sql = "delete from " + getSingleMsgTblName(EngineConst.uId) + " where ClientMsgId = 1";
				db.execSQL(sql);
				sql = "insert into "
						+ getSingleMsgTblName(EngineConst.uId)
						+ "(ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(
						sql,
						new Object[] { 1L, EngineConst.uId, EngineConst.cId, time[0], time[1], json_msg.toString(),
								12, 1L, 1, 0,
								1, UUID.randomUUID().toString(),
								2, "", text, 1 });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Upgrades by falling through the switch. No case ends in break, so starting at oldVersion
		 * every later block also runs; oldVersion 12 runs the VERSION_12, 13 and 14 blocks.
		 * newVersion only appears in the log, and a stored version outside 1 to 14 goes straight
		 * to default and changes nothing. All cases share the switch block's scope, which is why
		 * the locals have distinct names such as sql, sql1 and sql_temp.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// All steps share this one transaction. If any step throws, the catch below logs and
			// rethrows it, setTransactionSuccessful is skipped and endTransaction rolls back every
			// step already run.
			db.beginTransaction();
			LogFactory.d("dddd", "oldVersion = " + oldVersion + " ; newVersion = " + newVersion);
			try
			{
				switch (oldVersion)
				{
					case VERSION_1:
						// Drops tables that are no longer part of the schema; IF EXISTS lets a
						// file without them pass.
						db.execSQL("DROP TABLE IF EXISTS GroupUserExceptStrangerBaseInfo");	// 删除移除的表
						db.execSQL("DROP TABLE IF EXISTS StrangerBaseInfo");	// 删除移除的表
						db.execSQL("DROP TABLE IF EXISTS OuterContactInfo");	// 删除移除的表
						db.execSQL("DROP TABLE IF EXISTS DeptAndUserUC");

						// 删除UserBaseInfo中的Type字段
						dropUserBaseInfoColumn(db);


						// 添加 消息撤回条件
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  msgGuid TEXT ");
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  reCallFlag  INTEGER ");

						//消息通告消息
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  Notice TEXT ");
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  plainTxt TEXT ");
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  cid INTEGER ");
						db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  Direction INTEGER ");

						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN isAtMe INTEGER ");
						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN msgGuid TEXT ");
						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN reCallFlag  INTEGER ");
						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN Notice TEXT");
						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN plainTxt TEXT");
						db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN Direction INTEGER");

						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN isAtMe INTEGER ");
						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN msgGuid TEXT ");
						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN reCallFlag  INTEGER ");
						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN Notice TEXT ");
						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN plainTxt TEXT ");
						db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN Direction INTEGER ");

						db.execSQL("ALTER TABLE RecentContact ADD COLUMN  ContentType INTEGER ");
						db.execSQL("ALTER TABLE RecentContact ADD COLUMN  DraftFlag INTEGER ");
						db.execSQL("ALTER TABLE RecentContact ADD COLUMN  ClientMsgId BIGINT");
						db.execSQL("CREATE TABLE " + AtTable + "(GroupId Integer, msgGuid TEXT)");
						db.execSQL("CREATE TABLE " + GroupMaxSrvClientId
								+ "(GroupId INTEGER primary key, SrvMsgId INTEGER)");

						// Each statement rewrites rows whose Type equals the last value to the
						// given Type, reCallFlag and Direction. For example, {12, 2, 1, 1} turns
						// Type 1 rows into Type 12 with reCallFlag 2 and Direction 1. No source
						// type equals an earlier target, so each row is rewritten at most once.
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 12, 2, 1, 1 });
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 12, 2, 2, 0 });
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 14, 2, 1, 3 });
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 14, 2, 2, 4 });
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 13, 2, 1, 5 });
						db.execSQL(buildOnUpgradeSql(MessageInfo), new Object[] { 13, 2, 2, 6 });

						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 12, 2, 1, 1 });
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 12, 2, 2, 0 });
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 14, 2, 1, 3 });
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 14, 2, 2, 4 });
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 13, 2, 1, 5 });
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 13, 2, 2, 6 });
						// The group and session tables also map Type 10 to itself, which only sets
						// reCallFlag 2 and Direction 2 on those rows.
						db.execSQL(buildOnUpgradeSql(QGroupMsgInfo), new Object[] { 10, 2, 2, 10 });

						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 12, 2, 1, 1 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 12, 2, 2, 0 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 14, 2, 1, 3 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 14, 2, 2, 4 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 13, 2, 1, 5 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 13, 2, 2, 6 });
						db.execSQL(buildOnUpgradeSql(SessionMsgInfo), new Object[] { 10, 2, 2, 10 });

						// Recent entries move from an even type to the odd type below it; {1, 1,
						// 2} sets Type 2 rows to Type 1 with DraftFlag 1. The sources 2, 4 and 6
						// never match the targets 1, 3 and 5, so these three statements give the
						// same result in any order.
						db.execSQL(upGradeRecentSql(RecentMsg), new Object[] { 1, 1, 2 });
						db.execSQL(upGradeRecentSql(RecentMsg), new Object[] { 3, 1, 4 });
						db.execSQL(upGradeRecentSql(RecentMsg), new Object[] { 5, 1, 6 });
						// Has to follow the column additions above, because the rebuild copies
						// cid, msgGuid, reCallFlag, Notice, plainTxt and Direction from MsgInfo.
						// insertDefaultData then writes into the new uid-based layout.
						updateTableMsgInfo(db);
						insertDefaultData(db);
						LogFactory.d("dddd", "onUpgrade end");
					case VERSION_2:
						// spacefullPY is added here before the pinyin updates further down fill
						// it.
						db.execSQL("ALTER TABLE DeptUserInfo ADD COLUMN  defaultflag INTEGER ");
						db.execSQL("ALTER TABLE UserBaseInfo ADD COLUMN  spacefullPY varchar(100) ");
						db.execSQL("ALTER TABLE GroupBaseInfo ADD COLUMN  spacefullPY varchar(100) ");
						db.execSQL("ALTER TABLE SessionBaseInfo ADD COLUMN  spacefullPY varchar(100) ");

						// Plain CREATE INDEX without IF NOT EXISTS, so an index already present
						// under the same name throws and the rethrow rolls back the whole upgrade.
						// The MsgInfo rebuild in the version-1 block drops the old table, and
						// SQLite drops its indexes with it.
						db.execSQL("Create index idx_" + MessageInfo + "_uid on " + MessageInfo
								+ "(uid)");
						db.execSQL("Create index idx_" + MessageInfo + "_date_time on "
								+ MessageInfo + "(Date,Time)");
						db.execSQL("Create index idx_" + MessageInfo + "_srvMsgId on " + MessageInfo
								+ "(SrvMsgId)");
						db.execSQL("Create index idx_" + MessageInfo + "_msgGuid on " + MessageInfo
								+ "(msgGuid)");

						db.execSQL("Create index idx_" + UserProfile + "_uid on " + UserProfile
								+ "(uid)");
						db.execSQL("Create index idx_" + UserProfile + "_cid_uid on " + UserProfile
								+ "(cid,uid)");

						db.execSQL("Create index idx_" + QGroupMsgInfo + "_fromUid on " + QGroupMsgInfo
								+ "(FromUid)");
						db.execSQL("Create index idx_" + QGroupMsgInfo + "_groupid on " + QGroupMsgInfo
								+ "(GroupId)");
						db.execSQL("Create index idx_" + QGroupMsgInfo + "_date_time on "
								+ QGroupMsgInfo + "(Date,Time)");
						db.execSQL("Create index idx_" + QGroupMsgInfo + "_srvMsgId on "
								+ QGroupMsgInfo + "(SrvMsgId)");

						db.execSQL("Create index idx_" + SessionMsgInfo + "_fromUid on " + SessionMsgInfo
								+ "(FromUid)");
						db.execSQL("Create index idx_" + SessionMsgInfo + "_groupid on " + SessionMsgInfo
								+ "(GroupId)");
						db.execSQL("Create index idx_" + SessionMsgInfo + "_date_time on "
								+ SessionMsgInfo + "(Date,Time)");
						db.execSQL("Create index idx_" + SessionMsgInfo + "_srvMsgId on "
								+ SessionMsgInfo + "(SrvMsgId)");

						db.execSQL("ALTER TABLE UserProfile ADD COLUMN pos_depts TEXT");
						// Renames storecontact's uid column to TargetId and adds Type;
						// updateCollectContactsDb in the version-7 block relies on both.
						upGardeStoreContactTable(db);
						updateUseBaseInfoPY(db);
						updateQGroupBaseInfoPY(db,QGroupBaseInfo);
						updateQGroupBaseInfoPY(db,SessionBaseInfo);
						// Has to run before addRecentMsgItemKey, whose table copy selects TopFlag
						// and DeleteFlag. It also depends on the version-1 block having added
						// DraftFlag and ClientMsgId.
						addRecentMsgDelete_Top_Flag(db);
						addRecentMsgItemKey(db);

						// The split tables must exist before transferLegacyData copies rows into
						// them. The old MsgInfo, QGroupMsgInfo and SessionMsgInfo tables are left
						// in place.
						createSplitMsgTables(db);
						transferLegacyData(db); 						//创建好新的split消息表，将相应的数据迁移过去
					case VERSION_3:
						createUrlFileNameTables(db);
					case VERSION_4:
						// groupType and bindContent are already part of the fresh-install
						// SessionBaseInfo from createSessionQGroupTables; here they are added to
						// older files.
						db.execSQL("ALTER TABLE " + SessionBaseInfo + " ADD COLUMN groupType INTEGER");
						db.execSQL("ALTER TABLE " + SessionBaseInfo + " ADD COLUMN bindContent TEXT");
						createcontactsStateTables(db);
						createCheckListTables(db);
					case VERSION_5:
						// Besides the tables, this inserts the work chat helper's service row, its
						// RecentContact row and its first message.
						createAppMsgTab(db);
					case VERSION_6:
						createScheduleNoticeTable(db); 			//日程通告表
						createTaskNoticeTable(db); 				//任务通告表
						createBannerTable(db);
						createSignWorkInfoTable(db);
						createTaskTable(db);
						createKeyValueTable(db);
						// Rebuilds FlagsTable by copy with Key as primary key. Duplicate keys in
						// the old table would fail the insert and abort the upgrade.
						upgradeFlagsTable(db);
						db.execSQL("DELETE From " + SessionBaseInfo);
					case VERSION_7:
						// Recreates DeptUserInfo and resets the corporate tree flags; see
						// updateCropTreeTable.
						updateCropTreeTable(db);
						updateUserBaseInfoTable(db);
						createNewContactNoticeTable(db);
						createContactTable(db);
						createContactRelationTable(db);
						createContactInviteTable(db);
						createPhoneBookUploadLoacleRecordTable(db);
						createCorpUserNotify(db);
						createWorkRingTable(db);
						// Needs the storecontact layout produced by upGardeStoreContactTable in
						// the version-2 block.
						updateCollectContactsDb(db);
						// These counters are set to 0 together with the two deletes below, so the
						// group and session lists start empty with zero counters.
						updateValueInFlagsTable(groupuc, 0, db);
						updateValueInFlagsTable(SessionListUC, 0, db);
						db.execSQL("DELETE From " + SessionBaseInfo);
						db.execSQL("DELETE From " + QGroupBaseInfo);
					case VERSION_8:
						createAudioConvertTable(db);
						clearCorpTree(db);
						// sqlite_master holds each table's CREATE text. LIKE with % matches
						// anywhere in that text, case-insensitively for ASCII, so '%Cid%' is true
						// if any word in DeptIdsToFetch's definition contains cid. The column is
						// added only when no row matches, which keeps the step from failing on a
						// table that already has it.
						String sql = "select * from sqlite_master where name = ? and sql like ?";
						Cursor c = db.rawQuery(sql, new String[]{ DeptIdsToFetch,"%Cid%"});
						if(!c.moveToFirst()){
							// The current EngineConst.cId is written into the DDL as the default
							// value, so existing rows read this company id in the new column.
							db.execSQL("ALTER TABLE " + DeptIdsToFetch
									+ " ADD COLUMN Cid INTEGER default "+EngineConst.cId);
						}
						if(c != null)
							c.close();
						// Same check for voiceTime on both attachment tables. createTaskTable
						// already declares voiceTime, so tables that came from it skip the ALTER.
						c = db.rawQuery(sql, new String[]{ teampulus_task_attachment,"%voiceTime%"});
						if(!c.moveToFirst()){
							db.execSQL("ALTER TABLE " + teampulus_task_attachment
									+ " ADD COLUMN voiceTime INTEGER");
						}
						if(c != null)
							c.close();
						c = db.rawQuery(sql, new String[]{ teampulus_task_attachment_sendFail,"%voiceTime%"});
						if(!c.moveToFirst()){
							db.execSQL("ALTER TABLE " + teampulus_task_attachment_sendFail
									+ " ADD COLUMN voiceTime INTEGER");
						}
						if(c != null)
							c.close();
					case VERSION_9:
						createRecentWorkringTable(db);
						createNewRecommentContactsTable(db);
						
						// pos_desc and work_goal are already in the fresh-install UserProfile.
						// Older files get them only when the CREATE text lacks those words.
						String sql1 = "select * from sqlite_master where name = ? and sql like ?";
						Cursor c1 = db.rawQuery(sql1, new String[]{ UserProfile,"%pos_desc%"});
						if(!c1.moveToFirst()){
							db.execSQL("ALTER TABLE " + UserProfile
									+ " ADD COLUMN pos_desc TEXT");
						}
						if(c1 != null)
							c1.close();
						c1 = db.rawQuery(sql1, new String[]{ UserProfile,"%work_goal%"});
						if(!c1.moveToFirst()){
							db.execSQL("ALTER TABLE " + UserProfile
									+ " ADD COLUMN work_goal TEXT");
						}
						if(c1 != null)
							c1.close();
					case VERSION_10:
						createSocialNotifyTable(db);
						createSocialApply_invite(db);
					case VERSION_11:
						String sql_temp = "select * from sqlite_master where name = ? and sql like ?";
						// createSocialApply_invite already declares readStatu, so this ALTER runs
						// only on a table created without it.
						Cursor c2 = db.rawQuery(sql_temp, new String[]{ socialApply_invite,"%readStatu%"});
						if(!c2.moveToFirst()){
							db.execSQL("ALTER TABLE " + socialApply_invite
									+ " ADD COLUMN readStatu INTEGER default 0");
						}
						if(c2 != null && !c2.isClosed())
							c2.close();
					case VERSION_12:
						// 联系人推荐表增加clientId字段
						String sqlRecommond = "select * from sqlite_master where name = ? and sql like ?";
						// createNewRecommentContactsTable, run by the version-9 block, already
						// declares clientId, so those tables skip the ALTER.
						Cursor cRecommond = db.rawQuery(sqlRecommond, new String[]{ newRecommentContactsTable,"%clientId%"});
						if(!cRecommond.moveToFirst()){
							db.execSQL("ALTER TABLE " + newRecommentContactsTable
									+ " ADD COLUMN clientId INTEGER");
						}
						if(cRecommond != null && !cRecommond.isClosed())
							cRecommond.close();
					case VERSION_13:
						String sqlWR = "select * from sqlite_master where name = ? and sql like ?";
						// createRecentWorkringTable already declares isReaded with default 0, so
						// this applies only to tables created without it.
						Cursor cWR = db.rawQuery(sqlWR, new String[]{ recentWorkring,"%isReaded%"});
						if(!cWR.moveToFirst()){
							db.execSQL("ALTER TABLE " + recentWorkring
									+ " ADD COLUMN isReaded INTEGER DEFAULT 0");
						}
						if(cWR != null && !cWR.isClosed())
							cWR.close();
					case VERSION_14:
						// 任务通告  , 任务附件  增加备注字段
						String sqlRM = "select * from sqlite_master where name = ? and sql like ?";
						// taskNoticeTable and both attachment tables are created with remark by
						// the current create methods, so the ALTERs run only where the column is
						// missing.
						Cursor cRM = db.rawQuery(sqlRM, new String[]{ taskNoticeTable,"%remark%"});
						if(!cRM.moveToFirst()){
							db.execSQL("ALTER TABLE " + taskNoticeTable
									+ " ADD COLUMN remark TEXT");
						}
						if(cRM != null)
							cRM.close();								
						cRM = db.rawQuery(sqlRM, new String[]{ teampulus_task_attachment,"%remark%"});
						if(!cRM.moveToFirst()){
							db.execSQL("ALTER TABLE " + teampulus_task_attachment
									+ " ADD COLUMN remark INTEGER");
						}
						if(cRM != null)
							cRM.close();
						cRM = db.rawQuery(sqlRM, new String[]{ teampulus_task_attachment_sendFail,"%remark%"});
						if(!cRM.moveToFirst()){
							db.execSQL("ALTER TABLE " + teampulus_task_attachment_sendFail
									+ " ADD COLUMN remark INTEGER");
						}
						if(cRM != null)
							cRM.close();
					// Reached directly for any other stored version, and after the version-14
					// block in every upgrade.
					default:
						break;
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("dddd","onUpgrade Exception  "+e.getMessage());
				// Rethrowing makes SQLiteOpenHelper fail the open, so the version stays at
				// oldVersion and the upgrade runs again on the next open.
				throw e;
			}
			finally
			{
				db.endTransaction();
			}

		}
		/**
		 * rid is the text key. isReaded starts at 0, the same column and default that the
		 * version-13 block adds to older files.
		 */
		private void createRecentWorkringTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + recentWorkring
					+ " ( rid TEXT PRIMARY KEY, msgId BIGINT, suid INTEGER, scid INTEGER, chatId INTEGER, chatType INTEGER, wrType INTEGER, "
					+ "wrTitle TEXT, isMissing INTEGER, direction INTEGER, isReaded INTEGER DEFAULT 0, "
					+ "timestamp BIGINT)" );
		}
		/**
		 * Remaps storecontact types in an order that avoids collisions: 1 to 0, then 5 to 2, then
		 * 3 to 1. If 3 to 1 ran first, those rows would then be caught by 1 to 0 and end at 0. It
		 * then creates CollectContact and copies TargetId and Type; cacheStatu takes its default
		 * 0, and storecontact is kept.
		 */
		private void updateCollectContactsDb(SQLiteDatabase db){
			 String update_sql = "update storecontact set Type = ? where Type = ? ";
			 db.execSQL(update_sql,new Object[]{0,1});
			 db.execSQL(update_sql,new Object[]{2,5});
			 db.execSQL(update_sql,new Object[]{1,3});
			 createCollectContactTable(db);
			 db.execSQL(" INSERT INTO  " + CollectContact + "(TargetId,Type)SELECT TargetId,Type  FROM storecontact ");

		}
		/**
		 * Keyed by the invited number, with the per-number status, retCode and errMsg.
		 */
		private void createContactInviteTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + contactInviteTable
					+ "(number TEXT PRIMARY KEY, status INTEGER, retCode INTEGER, errMsg TEXT)");
		}
		/**
		 * Used by the version-7 block. Fresh files get MobileAccount from createVer1, and running
		 * this on such a table would fail on the duplicate column.
		 */
		public void updateUserBaseInfoTable(SQLiteDatabase db){
			db.execSQL("ALTER TABLE "+UserBaseInfo+" ADD COLUMN MobileAccount TEXT");
		}
		/**
		 * Keyed by phone number; state starts at 0.
		 */
		public  void createPhoneBookUploadLoacleRecordTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + phoneBookUploadLocleRecord + "(phoneNum TEXT PRIMARY KEY, name TEXT, state INTEGER default 0)");
		}
		/**
		 * notifyId is assigned by SQLite through AUTOINCREMENT, so inserts can leave it out.
		 */
		public void createCorpUserNotify(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + corpUserNotify+ "(notifyId INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"cid INTEGER, uid INTEGER, name TEXT, mobileAccount TEXT, mobile TEXT, company TEXT, timeStamp INTEGER, operator INTEGER, readStatus INTEGER)");
		}
		public void createWorkRingTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + workRingInfo+ "(infoId INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sessionId INTEGER, ringId TEXT, " +
					"sessionType INTEGER, timeStamp INTEGER, responseTime INTEGER, sound TEXT, vibrate INTEGER)");
		}
		/**
		 * Holds the converted word text for a message id; infoId is autoincremented.
		 */
		public void createAudioConvertTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + audioConvertTable+ "(infoId INTEGER PRIMARY KEY AUTOINCREMENT, " + "msgid INTEGER, word TEXT)");
		}
		/**
		 * In SQLite a BIGINT PRIMARY KEY is not a rowid alias, so _id is never generated and has
		 * to come from the insert.
		 */
		private void createContactRelationTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + contactRelationTable+ "(_id BIGINT PRIMARY KEY, uid INTEGER NOT NULL, contactUid INTEGER NOT NULL, contactState INTEGER, uc INTEGER)");
		}
		/**
		 * uid INTEGER PRIMARY KEY aliases the rowid, so each user has at most one row.
		 */
		private void createContactTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + contactTable+ "(uid INTEGER PRIMARY KEY, groupId INTEGER,origin INTEGER, remarkName TEXT, simplePY TEXT, fullPY TEXT)");
		}
		
		/**
		 * Keyed by mobile number, so a second notice for the same mobile conflicts with the key;
		 * isRead starts at 0.
		 */
		private void createNewContactNoticeTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + newContactNoticeTable
					+ "(mobile TEXT PRIMARY KEY, cid INTEGER, uid INTEGER, remarkName TEXT, name TEXT, gender TEXT," +
					" timeStamp TEXT, isRead INTEGER default 0)");
		}
		/**
		 * Drops and recreates DeptUserInfo with the current columns. It then clears
		 * DeptIdsToFetch, DeptInfo and DeptUserInfo and sets CorpUpdateState and corpuc back to
		 * -1, the values createFlagsTableWithInitData seeds. The DROP has no IF EXISTS, so a
		 * missing DeptUserInfo throws.
		 */
		private void updateCropTreeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE " + DeptUserInfo);
			db.execSQL("CREATE TABLE " + DeptUserInfo
					+ "(Did INTEGER, Uid INTEGER,Cid INTEGER, NextSiblingUid INTEGER,defaultflag INTEGER,active INTEGER, primary key(Did,Uid,Cid))");

			String sql = "delete from " + DeptIdsToFetch;
			db.execSQL(sql);
			updateValueInFlagsTable(CorpUpdateStateCol, -1, db);
			updateValueInFlagsTable(corpuc, -1, db);
			db.execSQL("DELETE From " + DeptInfo); //清空企业组织架构表DeptInfo，需要重新获取
			db.execSQL("DELETE From " + DeptUserInfo); //清空部门人员表DeptUserInfo，需要重新获取
		}
		/**
		 * Does the same clearing as updateCropTreeTable, without recreating DeptUserInfo or
		 * changing the flags.
		 */
		private void clearCorpTree(SQLiteDatabase db){
			String sql = "delete from " + DeptIdsToFetch;
			db.execSQL(sql);
			db.execSQL("DELETE From " + DeptInfo); //清空企业组织架构表DeptInfo，需要重新获取
			db.execSQL("DELETE From " + DeptUserInfo); //清空部门人员表DeptUserInfo，需要重新获取
		}
		/**
		 * Updates an existing key only; a key missing from FlagsTable stays missing because no row
		 * is inserted. Always returns 0.
		 */
		public int updateValueInFlagsTable(String sKey, int nVal, SQLiteDatabase db)
		{
			String sql = "update " + FlagsTable + " set Value=? where Key= ?";
			db.execSQL(sql, new Object[] { nVal,  sKey });
			return 0;
		}
		/**
		 * Adds the two columns with defaults and then sets every row to DeleteFlag 2 and TopFlag
		 * 0. Any failure, such as a column that already exists, is printed and swallowed, so the
		 * upgrade continues.
		 */
		private void addRecentMsgDelete_Top_Flag(SQLiteDatabase db)
		{
			try
			{
				db.execSQL("ALTER TABLE RecentContact ADD COLUMN  TopFlag INTEGER default 0");	// 为RecentContact添加两列
				db.execSQL("ALTER TABLE RecentContact ADD COLUMN  DeleteFlag INTEGER default 2");

				String sql = "update  RecentContact  set DeleteFlag = ?";
				db.execSQL(sql, new Object[] { 2 });//设置默认删除标识

				sql = "update  RecentContact  set TopFlag = ?";
				db.execSQL(sql, new Object[] { 0 });//设置默认不置顶
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Gives RecentContact an ItemKey primary key and turns the stored Info into plain
		 * DraftText. Each row is read, its key is taken from RecentContactInfo.getItemKey, and
		 * Info is passed through MessageDataFilter.getTextContent, with null or empty Info
		 * becoming an empty string. The update matches on Type, Uid and TargetId, so rows that
		 * share all three get the same values. The table is then rebuilt by copy, drop and rename.
		 */
		private void addRecentMsgItemKey(SQLiteDatabase db)
		{

			db.execSQL("ALTER TABLE RecentContact ADD COLUMN ItemKey BIGINT");

			Cursor cursor = null;
			String sql = "SELECT Type, CId, UId, TargetId ,Info FROM " + RecentMsg;	// 获取所有信息

			String sqlUpdate = "UPDATE " + RecentMsg + " SET ItemKey=? , Info=? where Type=? And Uid=? And TargetId=?"; //更新ItemKey
			try
			{
				cursor = db.rawQuery(sql, null);
				int count = cursor.getCount();
				RecentContactInfo rctInfo;
				if (count >= 1)
				{
					// One instance is reused for every row; all four fields are set again before
					// each update.
					rctInfo = new RecentContactInfo();
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						rctInfo.setType(cursor.getInt(0)); //Type
						rctInfo.setCid(cursor.getInt(1)); //CId
						rctInfo.setFromUid(cursor.getInt(2)); //UId
						rctInfo.setTargetId(cursor.getInt(3)); //TargetId

						//草稿箱 字段 需要解析
						String sOldDraft = cursor.getString(4);
						String sNewDraft = "";
						if (sOldDraft != null && sOldDraft.length() > 0)
						{
							sNewDraft = MessageDataFilter.getTextContent(sOldDraft,IMOApp.getApp());
						}

						db.execSQL(sqlUpdate,
								new Object[] { rctInfo.getItemKey(), sNewDraft, rctInfo.getType(), rctInfo.getUid(),
										rctInfo.getTargetId() });

						cursor.moveToNext();
					}
				}

				//需要老表删除， 然后将新表rename为老表

				db.execSQL("create table RecentContact_tmp (ItemKey BIGINT primary key, "
						+ "Type INTEGER, CId INTEGER, UId INTEGER, TargetId INTEGER, DraftText TEXT,"
						+ "Date TEXT,Time TEXT, DraftFlag INTEGER, ClientMsgId BIGINT, TopFlag INTEGER default 0, "
						+ "DeleteFlag INTEGER default 2)");

				// The columns line up by position, which moves Info into DraftText. Two rows with
				// the same ItemKey fail this insert; the exception is printed before the drop, so
				// the old table stays.
				db.execSQL("insert into RecentContact_tmp select ItemKey, Type, CId, UId,"
						+ "TargetId, Info, Date, Time, DraftFlag,ClientMsgId, TopFlag, DeleteFlag From "
						+ RecentMsg);

				db.execSQL("drop table " + RecentMsg);

				db.execSQL("Alter table RecentContact_tmp rename to " + RecentMsg);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				assert (false); //调试
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}

		/**
		 * Adds Type with value 1 on every row, then rebuilds storecontact through
		 * tempUserStoreContact so that uid becomes TargetId under the key (TargetId, Type).
		 * Because every row has Type 1, two rows with the same uid would break that key. Failures
		 * are printed and swallowed.
		 */
		private void upGardeStoreContactTable(SQLiteDatabase db)
		{
			try
			{
				String TempStoreContact; //临时表名
				db.execSQL("ALTER TABLE storecontact ADD COLUMN Type INTEGER ");

				String setTypeValue = "update storecontact set Type = ?"; 			// 设置Type字段的值为常量1
				db.execSQL(setTypeValue, new Object[] { 1 });

				TempStoreContact = "tempUserStoreContact";
				db.execSQL("CREATE TABLE " + TempStoreContact
						+ "(TargetId INTEGER, Cid INTEGER, Type INTEGER , primary key(TargetId , Type))");
				db.execSQL(" INSERT INTO tempUserStoreContact SELECT uid,cid,Type FROM storecontact");
				db.execSQL(" DROP TABLE storecontact");

				//重建收藏联系人表，实现UId的重命名
				db.execSQL("CREATE TABLE storecontact"
						+ "(TargetId INTEGER, Cid INTEGER, Type INTEGER , primary key(TargetId , Type))");
				db.execSQL(" INSERT INTO storecontact SELECT TargetId,Cid,Type FROM " + TempStoreContact);
				db.execSQL("DROP TABLE tempUserStoreContact");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		/**
		 * Rebuilds UserBaseInfo through tempUserBaseInfo, copying only the ten listed columns,
		 * which removes Type and any other unnamed column. The final DROP says TempUserBaseInfo,
		 * but SQLite matches table names case-insensitively, so it drops the same table. Errors
		 * are printed and swallowed.
		 */
		private void dropUserBaseInfoColumn(SQLiteDatabase db)
		{
			try
			{
				String TempUserBaseInfo; //临时表名
				TempUserBaseInfo = "tempUserBaseInfo";
				db.execSQL("CREATE TABLE " + TempUserBaseInfo
						+ "(Uid INTEGER primary key,Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100),Name varchar(100),"
						+ "Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100),Mobile TEXT)");
				db.execSQL(" INSERT INTO tempUserBaseInfo SELECT  Uid,Cid,Flag,Account,SimplePY,Name,Gender, fullPY, CorpAccount, Mobile FROM "
						+ UserBaseInfo);
				db.execSQL("DROP TABLE UserBaseInfo");

				//重建UserBaseInfo表，实现Type字段的删除
				db.execSQL("CREATE TABLE " + UserBaseInfo
						+ "(Uid INTEGER primary key,Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100),Name varchar(100),"
						+ "Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100),Mobile TEXT)");
				db.execSQL(" INSERT INTO UserBaseInfo SELECT  Uid,Cid,Flag,Account,SimplePY,Name,Gender, fullPY, CorpAccount, Mobile FROM "
						+ TempUserBaseInfo);

				db.execSQL("DROP TABLE TempUserBaseInfo");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Rebuilds MsgInfo around one uid column that holds the user's conversation partner. Rows
		 * sent to the user take FromUid, rows the user sent to someone else take ToUid, and rows
		 * where the user is on neither side are not copied. A message to oneself is copied once,
		 * with uid set to the own id. The local MessageInfo hides the static field, so the
		 * temporary table is named MessageInfo until it is renamed to MsgInfo. Errors are printed
		 * and swallowed.
		 */
		public void updateTableMsgInfo(SQLiteDatabase db)
		{
			try
			{
				String MessageInfo="MessageInfo";
				
				db.execSQL("CREATE TABLE "
						+ MessageInfo
						+ "(ClientMsgId BIGINT primary key, uid INTEGER,cid INTEGER,Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER,IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER)");
				
				// EngineConst.uId is concatenated into the SQL text, not bound as a parameter.
				db.execSQL(" INSERT INTO "+MessageInfo+" (ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction) SELECT ClientMsgId,FromUid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice,plainTxt,Direction  FROM MsgInfo where ToUid in ("
						+ EngineConst.uId + ")");
				
				db.execSQL(" INSERT INTO "+MessageInfo+" (ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction)SELECT ClientMsgId,ToUid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction  FROM MsgInfo where FromUid in ("
						+ EngineConst.uId + ") and ToUid not in (" + EngineConst.uId + ")");
				db.execSQL("DROP TABLE MsgInfo");
				db.execSQL("ALTER TABLE "+MessageInfo+" RENAME TO MsgInfo");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		//更新群信息的py
		private void updateQGroupBaseInfoPY(SQLiteDatabase db,String tableName)
		{

			// Fills SimplePY, fullPY and spacefullPY from Name for every row of the given group or
			// session table, with one UPDATE per GroupId. An empty short form becomes an empty
			// string, and an empty full spelling blanks both the full and the spaced forms. It
			// needs spacefullPY to exist, so it runs after the version-2 ALTERs.
			Cursor cursor = null;
			String sql = "select GroupId , Name from " + tableName;

			try
			{
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext())
				{//更新所有行
					int GroupId = cursor.getInt(0);

					String simpy = IMOApp.getApp().getPinYinHelperManager().getChineseJianpin(cursor.getString(1));	// 获取简拼
					String fullpy = IMOApp.getApp().getPinYinHelperManager().getChineseSpelling(cursor.getString(1)); // 获取全拼
					String spacefullpy = IMOApp.getApp().getPinYinHelperManager().getChineseSpaceSpelling(cursor.getString(1));

					if (TextUtils.isEmpty(simpy))
					{
						simpy = "";
					}

					if (TextUtils.isEmpty(fullpy))
					{
						fullpy = "";
						spacefullpy = "";

					}

					String updateSql = "update "
							+ tableName
							+ " set SimplePY = ?, fullPY = ? , spacefullPY = ?  where GroupId = ? ";
					db.execSQL(updateSql, new Object[] { simpy, fullpy, spacefullpy, GroupId });
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		//更新联系人信息的py
		private void updateUseBaseInfoPY(SQLiteDatabase db)
		{

			// Same pinyin fill for UserBaseInfo, with one UPDATE per Uid and the same empty-value
			// rules.
			Cursor cursor = null;
			String sql = "select Uid , Name from " + UserBaseInfo;

			try
			{
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext())
				{//更新所有行
					int uid = cursor.getInt(0);

					String simpy = IMOApp.getApp().getPinYinHelperManager().getChineseJianpin(cursor.getString(1));	// 获取简拼
					String fullpy = IMOApp.getApp().getPinYinHelperManager().getChineseSpelling(cursor.getString(1)); // 获取全拼
					String spacefullpy = IMOApp.getApp().getPinYinHelperManager().getChineseSpaceSpelling(cursor.getString(1));

					if (TextUtils.isEmpty(simpy))
					{
						simpy = "";
					}

					if (TextUtils.isEmpty(fullpy))
					{
						fullpy = "";
						spacefullpy = "";

					}

					String updateSql = "update " + UserBaseInfo
							+ " set SimplePY = ?, fullPY = ? , spacefullPY = ?   where Uid = ? ";
					db.execSQL(updateSql, new Object[] { simpy, fullpy, spacefullpy, uid });
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}

		/**
		 * Parameters in order: the new Type, reCallFlag and Direction, then the old Type to match.
		 */
		private String buildOnUpgradeSql(String sTbName)
		{

			return "update " + sTbName + " set Type = ?, reCallFlag = ?, Direction = ?  where Type = ? ";
		}

		/**
		 * Parameters in order: the new Type and DraftFlag, then the old Type to match.
		 */
		private String upGradeRecentSql(String sTbName)
		{
			return "update " + sTbName + " set Type = ?, DraftFlag  = ?  where Type = ? ";

		}
		/**
		 * Creates the group and session tables, the system tables and the seeded FlagsTable for a
		 * fresh file. The keys seeded here are the ones updateValueInFlagsTable can later change.
		 */
		private void createVer2(SQLiteDatabase db){

			createSessionQGroupTables(db);
			createSysMsgTable(db);
			createNewRequest(db);
			createTimelyTalkInfoTable(db);
			createDeptIdToFetchTable(db);
			createFlagsTableWithInitData(db);
			createSessionIdListTable(db);
			createConversationTable(db);
			createActionMsgTable(db);
			createCollectContactTable(db);
		}
		/**
		 * Creates the base tables already in their latest column form, such as RecentContact with
		 * ItemKey and DraftText and UserBaseInfo with MobileAccount and spacefullPY. A fresh file
		 * therefore needs none of the upgrade ALTERs.
		 */
		private void createVer1(SQLiteDatabase db)
		{
			// One row per cid.
			db.execSQL("CREATE TABLE "
					+ CorpInfo
					+ " (corp_account TEXT,short_name TEXT,cn_name TEXT,domain TEXT,state INTEGER,"
					+ "user_card INTEGER,logo_type INTEGER,en_name TEXT,nation TEXT,province TEXT,city TEXT,country TEXT,"
					+ "addr TEXT,type INTEGER,desp TEXT,zipcode INTEGER,tel TEXT,fax TEXT,contactor TEXT,email TEXT,website TEXT,"
					+ "reg_capital INTEGER,employee_num INTEGER,pc_num INTEGER,slogan TEXT,config TEXT,cid INTEGER,primary key(cid))");

			// 存放组织结构树-组织列表
			db.execSQL("CREATE TABLE "
					+ DeptInfo
					+ "(Cid INTEGER,Did INTEGER unique,Name varchar(100),PDid INTEGER,UC INTEGER,DeptUserUC INTEGER,FirstChild INTEGER,NextSibling INTEGER,Desp varchar(200),"
					+ "Fax varchar(100),HideDeptList varchar(100),Addr varchar(100),Tel varchar(50),Website varchar(100),FirstChildUser INTEGER,primary key(Cid,Did))");

			//隐藏组织表
			db.execSQL("CREATE TABLE " + HideDeptInfo + "(Did INTEGER primary key)");

			// 存放部门与用户的关系--组织用户
			db.execSQL("CREATE TABLE "
					+ DeptUserInfo
					+ "(Did INTEGER, Uid INTEGER,Cid INTEGER, NextSiblingUid INTEGER,defaultflag INTEGER,active INTEGER, primary key(Did,Uid,Cid))");

			// 员工列表中外部联系人表
			db.execSQL("CREATE TABLE "
					+ ExternalContactListInfo
					+ "(Gid INTEGER,Cid INTEGER,Uid INTEGER,Flag INTEGER,primary key(Uid))");

			//记录外部联系人uc时间
			db.execSQL("CREATE TABLE " + ExternalContactUC + "(ExternalContactUC INTEGER,primary key(ExternalContactUC))");

			//记录外部联系组uc时间
			db.execSQL("CREATE TABLE " + ExternalGroupUC + "(ExternalGroupUC INTEGER,primary key(ExternalGroupUC))");

			//外部联系组表
			db.execSQL("CREATE TABLE " + OuterGroupInfo + "(Gid INTEGER,Name varchar(100),primary key(Gid))");

			// 存放最近联系人信息
			db.execSQL("CREATE TABLE "
					+ RecentMsg
					+ "(ItemKey BIGINT primary key, Type INTEGER, CId INTEGER, UId INTEGER, TargetId INTEGER, DraftText TEXT, "
					+ "Date TEXT,Time TEXT, DraftFlag INTEGER, ClientMsgId BIGINT, TopFlag INTEGER, DeleteFlag INTEGER)");

			db.execSQL("CREATE TABLE "
					+ UserBaseInfo
					+ "(Uid INTEGER primary key,Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100),Name varchar(100),"
					+ "Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100), Mobile TEXT, MobileAccount TEXT, spacefullPY varchar(100))");

			// Same columns in the same order as the split tables from createSingleMsgTable; on
			// upgraded files the select * copy in transferLegacyData depends on this layout.
			db.execSQL("CREATE TABLE "
					+ MessageInfo
					+ "(ClientMsgId BIGINT primary key, uid INTEGER,cid INTEGER,Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER,IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER)");
			db.execSQL("Create index idx_" + MessageInfo + "_uid on " + MessageInfo
					+ "(uid)");
			db.execSQL("Create index idx_" + MessageInfo + "_date_time on "
					+ MessageInfo + "(Date,Time)");
			db.execSQL("Create index idx_" + MessageInfo + "_srvMsgId on " + MessageInfo
					+ "(SrvMsgId)");
			db.execSQL("Create index idx_" + MessageInfo + "_msgGuid on " + MessageInfo
					+ "(msgGuid)");
			// RecId is the key; uid and (cid, uid) are indexed below for lookups by user.
			db.execSQL("CREATE TABLE "
					+ UserProfile
					+ "(RecId INTEGER,user_account TEXT,corp_account TEXT,name TEXT,gender INTEGER,sign TEXT,"
					+ "mobile TEXT, email TEXT,role_id INTEGER,head_pic INTEGER,privacy_flag INTEGER,birth INTEGER,"
					+ "pos TEXT,pos_depts TEXT,tel TEXT,desp TEXT,hide_dept_list TEXT,uid INTEGER, cid Integer,pos_desc TEXT,work_goal TEXT,primary key(RecId))");
			db.execSQL("Create index idx_" + UserProfile + "_uid on " + UserProfile
					+ "(uid)");
			db.execSQL("Create index idx_" + UserProfile + "_cid_uid on " + UserProfile
					+ "(cid,uid)");
			//外部企业表
			db.execSQL("CREATE TABLE " + OuterCorpInfo + "(cid INTEGER,name TEXT,primary key(cid))");

			// A text value under a text primary key.
			db.execSQL("CREATE TABLE " + workbech +"(Key Text, Value Text,primary key(Key))");
			db.execSQL("create index index_workbech_Key on " + workbech + "(Key)");

			// 存放最近@me 群消息的GUID
			db.execSQL("CREATE TABLE " + AtTable +"(GroupId Integer, msgGuid TEXT)");

			// 每个团队(群组)最后查看的消息服务端ID
			db.execSQL("CREATE TABLE " + GroupMaxSrvClientId + "(GroupId INTEGER primary key, SrvMsgId INTEGER)");
		}

		/**
		 * GroupBaseInfo and SessionBaseInfo share one layout, as do the two message tables and the
		 * two user tables. The user tables key each member by (GroupId, Uid).
		 */
		private void createSessionQGroupTables(SQLiteDatabase db)
		{
			// 群基本信息表
			db.execSQL("CREATE TABLE "
					+ QGroupBaseInfo
					+ "(GroupId INTEGER primary key, Name varchar(256), Announcement varchar(256), HostCid INTEGER, HostUid INTEGER, "
					+ "DisplayId INTEGER, MsgSetting INTEGER,SimplePY varchar(100), fullPY varchar(100),TotalUserCount INTEGER, "
					+ " ClientUserListUc INTEGER,SerUserListUc INTEGER,isValid INTEGER , spacefullPY varchar(100),groupType INTEGER ,bindContent TEXT)");

			// 会话基本信息表
			db.execSQL("CREATE TABLE "
					+ SessionBaseInfo
					+ "(GroupId INTEGER primary key, Name varchar(256), Announcement varchar(256), HostCid INTEGER, HostUid INTEGER, "
					+ "DisplayId INTEGER, MsgSetting INTEGER,SimplePY varchar(100), fullPY varchar(100),TotalUserCount INTEGER, "
					+ " ClientUserListUc INTEGER,SerUserListUc INTEGER,isValid INTEGER , spacefullPY varchar(100),groupType INTEGER ,bindContent TEXT)");

			// 群消息表
			db.execSQL("CREATE TABLE "
					+ QGroupMsgInfo
					+ "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER,Message TEXT,"
					+ "Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER,isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )");
			// The column order matches createGroupMsgTable, which the select * copy in
			// transferGroupLegacyData relies on.
			db.execSQL("Create index idx_" + QGroupMsgInfo + "_fromUid on " + QGroupMsgInfo
					+ "(FromUid)");
			db.execSQL("Create index idx_" + QGroupMsgInfo + "_groupid on " + QGroupMsgInfo
					+ "(GroupId)");
			db.execSQL("Create index idx_" + QGroupMsgInfo + "_date_time on "
					+ QGroupMsgInfo + "(Date,Time)");
			db.execSQL("Create index idx_" + QGroupMsgInfo + "_srvMsgId on "
					+ QGroupMsgInfo + "(SrvMsgId)");

			// 会话消息表
			db.execSQL("CREATE TABLE "
					+ SessionMsgInfo
					+ "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER,Message TEXT,"
					+ "Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER,isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )");
			db.execSQL("Create index idx_" + SessionMsgInfo + "_fromUid on " + SessionMsgInfo
					+ "(FromUid)");
			db.execSQL("Create index idx_" + SessionMsgInfo + "_groupid on " + SessionMsgInfo
					+ "(GroupId)");
			db.execSQL("Create index idx_" + SessionMsgInfo + "_date_time on "
					+ SessionMsgInfo + "(Date,Time)");
			db.execSQL("Create index idx_" + SessionMsgInfo + "_srvMsgId on "
					+ SessionMsgInfo + "(SrvMsgId)");

			// 组用户表
			db.execSQL("CREATE TABLE "
					+ QGroupUserInfo
					+ "(GroupId INTEGER, Cid INTEGER, Uid INTEGER, RoleType INTEGER,Flag INTEGER, primary key(GroupId, Uid))");

			// 会话用户表
			db.execSQL("CREATE TABLE "
					+ SessionUserInfo
					+ "(GroupId INTEGER, Cid INTEGER, Uid INTEGER, RoleType INTEGER,Flag INTEGER, primary key(GroupId, Uid))");
		}

		//创建系统消息表
		private void createSysMsgTable(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "
					+ SysMsgInfo
					+ "(MsgID INTEGER primary key,Version varchar(100),Title TEXT,ImgUrl TEXT,ImgPath TEXT,Desc TEXT,Link TEXT,Subject TEXT,Guid TEXT)");
		}

		//创建好友请求表
		private void createNewRequest(SQLiteDatabase db)
		{
			// 存放最近的好友请求
			db.execSQL("CREATE TABLE "
					+ NewRequest
					+ "(MsgId INTEGER primary key autoincrement, MsgType INTEGER,FromCid INTEGER,FromUid INTEGER, "
					+ "Msg TEXT, Date TEXT,Time TEXT,isAccept INTEGER, photoLink TEXT)");
		}

		//创建即时秀信息表
		private void createTimelyTalkInfoTable(SQLiteDatabase db)
		{
			// 存放音视频信息表
			db.execSQL("CREATE TABLE "
					+ TimelyTalkInfo
					+ "(RecId INTEGER primary key,fromuid INTEGER,touid INTEGER,functiontype INTEGER,functionid INTEGER,chattype INTEGER,sessionid INTEGER,"
					+ "audiomeetingroomId varchar(100),audiosrvip varchar(100),audiosrvport varchar(100),timestamp varchar(100),isRunning INTEGER)");
		}

		//创建存储待获取组织列表
		private void createDeptIdToFetchTable(SQLiteDatabase db)
		{
			// DeptId is unique, so there is one pending entry per department. Cid is already
			// declared here, which the version-8 check detects.
			db.execSQL("CREATE TABLE "
					+ DeptIdsToFetch
					+ "(DeptId INTEGER unique, DeptUc INTEGER, State INTEGER,timestamp BIGINT,Cid INTEGER)");
		}

		//创建flag标识表
		private void createFlagsTableWithInitData(SQLiteDatabase db)
		{
			// Seeds the keys that later code reads and resets, with -1 or 0 as starting values.
			// Insert errors are printed and swallowed, so the table exists even if seeding fails.
			db.execSQL("CREATE TABLE " + FlagsTable + "(Key varchar(100)  primary key, Value INTEGER);");

			String sql = "insert into " + FlagsTable + " values(?,?)";
			try
			{
				db.execSQL(sql, new Object[] { CorpUpdateStateCol, -1 });
				db.execSQL(sql, new Object[] { SessionListUC, 0 });
				db.execSQL(sql, new Object[] { corpuc, -1 });
				db.execSQL(sql, new Object[] { groupuc, 0 });
				db.execSQL(sql, new Object[] { groupMsguc, 0 });
				db.execSQL(sql, new Object[] { sessionMsguc, 0 });
				db.execSQL(sql, new Object[] { batchDeptUcLastId, -1 });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Copies Key and Value into FlagsTable_1, drops the old table and renames the copy.
		 * FlagsTable is left with exactly these two columns and Key as primary key.
		 */
		private void upgradeFlagsTable(SQLiteDatabase db)
		{
			String sTmpTable = FlagsTable + "_1";
			db.execSQL("CREATE TABLE " + sTmpTable + "(Key varchar(100)  primary key, Value INTEGER);");

			String sql = "insert into " + sTmpTable + " select Key, Value From " + FlagsTable;
			db.execSQL(sql);

			db.execSQL("drop table " + FlagsTable);

			db.execSQL("Alter table " + sTmpTable + " rename to " + FlagsTable);
		}

		//创建存储讨论组IDList表
		private void createSessionIdListTable(SQLiteDatabase db)
		{
			// SessionId has no declared type, which SQLite allows; unique keeps each id at most
			// once.
			db.execSQL("CREATE TABLE " + SessionIdList + "(SessionId unique)");
		}
		//创建存储会话列表的本地数据库
		private void createConversationTable(SQLiteDatabase db){

			// One row per (cid, targetid).
			db.execSQL("CREATE TABLE "
					+ Conversation
					+ "(type INTEGER, cid INTEGER, targetid INTEGER, timestamp varchar(256), unreadcount INTEGER,"
					+ " lastmsgid INTEGER,lastmsgsummary varchar(256), name varchar(80) ,  primary key(cid, targetid))");
		}

		private void createActionMsgTable(SQLiteDatabase db){
			// One row per (cid, uid, targetid); a second action for the same triple conflicts with
			// the key.
			db.execSQL("CREATE TABLE "
					+ ActionMsg
					+ "(type INTEGER, cid INTEGER, uid INTEGER,  targetid INTEGER, operate INTEGER,"
					+ " timestamp varchar(256), msg varchar(256), groupname  varchar(256) , groupsessionid varchar(256) , primary key(cid, uid, targetid))");

		}
		/**
		 * cacheStatu defaults to 0, which the version-7 copy from storecontact relies on because
		 * it fills only TargetId and Type.
		 */
		private void createCollectContactTable(SQLiteDatabase db){
			//收藏联系人
			db.execSQL("CREATE TABLE " + CollectContact
					+ "(TargetId INTEGER, Type INTEGER,cacheStatu INTEGER default 0, primary key(TargetId ,Type))");
		}

		/**
		 * Drops the table for the given prefix and index together with its four indexes, then
		 * creates it empty, so calling it on an existing file discards that table's rows. Index
		 * names include the table name, for example idx_QGroupMsgInfo3_groupid, which keeps them
		 * unique across all 30 tables.
		 */
		private void createGroupMsgTable(SQLiteDatabase db, String sTblNamePrefix, int nGroupId)
		{
			String sTblName = getGroupMsgTblName(sTblNamePrefix, nGroupId);

			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_fromUid");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_groupid");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_date_time");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_srvMsgId");
			db.execSQL("Drop TABLE IF EXISTS " + sTblName);

			//建表
			db.execSQL("CREATE TABLE "
					+ sTblName
					+ "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER,Message TEXT,"
					+ "Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER,isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )");
			db.execSQL("Create index idx_" + sTblName + "_fromUid on " + sTblName
					+ "(FromUid)");
			db.execSQL("Create index idx_" + sTblName + "_groupid on " + sTblName
					+ "(GroupId)");
			db.execSQL("Create index idx_" + sTblName + "_date_time on "
					+ sTblName + "(Date,Time)");
			db.execSQL("Create index idx_" + sTblName + "_srvMsgId on "
					+ sTblName + "(SrvMsgId)");
		}

		/**
		 * Keyed by image URL, with the local file name.
		 */
		private void createUrlFileNameTables(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "
					+ URLTable
					+ "(imgurl TEXT primary key, filename TEXT)");
			db.execSQL("Create index idx_" + URLTable + "_imgurl on "
					+ URLTable + "(imgurl)");
		}

		private void createcontactsStateTables(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "
					+ contactsStateTable
					+ "(number TEXT primary key, state INTEGER)");
			db.execSQL("Create index idx_" + contactsStateTable + "_number on "
					+ contactsStateTable + "(number)");
		}

		private void createCheckListTables(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "
					+ checkListTable
					+ "(applyid INTEGER primary key, invitor TEXT,inviter TEXT,state INTEGER,verifyinfo TEXT)");
			db.execSQL("Create index idx_" + checkListTable + "_applyid on " + checkListTable
					+ "(applyid)");
		}

		/**
		 * Same drop-then-create pattern for MsgInfo plus the remainder of nUid. The values 0 to 29
		 * passed by createSplitMsgTables map to themselves.
		 */
		private void createSingleMsgTable(SQLiteDatabase db, int nUid)
		{
			String sTblName = getSingleMsgTblName(nUid);

			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_uid");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_date_time");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_srvMsgId");
			db.execSQL("Drop index IF EXISTS idx_" + sTblName + "_msgGuid");
			db.execSQL("Drop TABLE IF EXISTS " + sTblName);

			//建表
			db.execSQL("CREATE TABLE "
					+ sTblName
					+ "(ClientMsgId BIGINT primary key, uid INTEGER,cid INTEGER, Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER,IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER)");
			db.execSQL("Create index idx_" + sTblName + "_uid on " + sTblName
					+ "(uid)");
			db.execSQL("Create index idx_" + sTblName + "_date_time on "
					+ sTblName + "(Date,Time)");
			db.execSQL("Create index idx_" + sTblName + "_srvMsgId on "
					+ sTblName + "(SrvMsgId)");
			db.execSQL("Create index idx_" + sTblName + "_msgGuid on "
					+ sTblName + "(msgGuid)");
		}

		/**
		 * Creates 30 group, 30 session and 30 one-to-one tables, 90 in all, plus FailedMsgs. A
		 * failure stops the remaining creations and is only printed, which can leave a partial
		 * set.
		 */
		private void createSplitMsgTables(SQLiteDatabase db)
		{
			try
			{//创建分割表
				for (int nIdx = 0; nIdx < m_nQGroupChatMsgTableCnt; ++nIdx)
				{
					createGroupMsgTable(db, QGroupMsgInfo, nIdx);
					createGroupMsgTable(db, SessionMsgInfo, nIdx);
				}
				for (int nIdx = 0; nIdx < m_nSingleChatMsgTableCnt; ++nIdx)
				{
					createSingleMsgTable(db, nIdx);
				}
				// Keyed by (TargetId, MsgId). The legacy transfer writes ChatType 1 for
				// one-to-one, 2 for group and 3 for session chats.
				db.execSQL("CREATE TABLE " + FailedMsgs
						+ "(ChatType INTEGER, TargetId INTEGER, MsgId BIGINT, Status INTEGER, primary key(TargetId, MsgId))");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Copies each positive uid's rows from MsgInfo into its split table with select *, which
		 * depends on both tables having the same columns in the same order. It then records rows
		 * with isFailed 4, reCallFlag 2 and Type other than 11 in FailedMsgs with ChatType 1 and
		 * Status 4. Errors in that part are printed, and the session and group transfer runs
		 * afterwards in any case.
		 */
		private void transferLegacyData(SQLiteDatabase db)
		{
			try
			{
				Cursor cursor = null;
				String sql = "select distinct uid from " + MessageInfo;

				try
				{
					cursor = db.rawQuery(sql, null);
					int count = cursor.getCount();
					if (count >= 1)
					{
						ArrayList<Integer> lsUids = new ArrayList<Integer>();
						cursor.moveToFirst();
						while (!cursor.isAfterLast())
						{
							int nUid = cursor.getInt(0);
							// Rows with uid 0 or below are skipped, so they stay only in the old
							// table.
							if (nUid > 0)
							{
								lsUids.add(nUid);
							}

							cursor.moveToNext();
						}

						String sDestTblName = "";
						for (int uid : lsUids)
						{
							sDestTblName = getSingleMsgTblName(uid);
							String sSqlTmp = "insert into " + sDestTblName + " select * from " + MessageInfo
									+ " where uid=" + uid;
							db.execSQL(sSqlTmp);
						}
					}
					db.execSQL("insert into " + FailedMsgs + " select 1,uid,ClientMsgId,4 from " + MessageInfo
							+ " where isFailed=4 and reCallFlag = 2 and Type <> 11 Order by ClientMsgId"); //TODO: 以后要考虑进行批量失败提示
				}
				catch (Exception e)
				{
					e.printStackTrace();
					assert (false); //调试
				}
				finally
				{
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}

				transferGroupLegacyData(db, SessionMsgInfo);
				transferGroupLegacyData(db, QGroupMsgInfo); 
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Same copy for group or session rows. The destination is chosen by GroupId with the old
		 * table's name as prefix, so GroupId 61 in QGroupMsgInfo goes to QGroupMsgInfo1. The
		 * select * copy relies on the version-1 ALTERs having appended isAtMe, msgGuid,
		 * reCallFlag, Notice, plainTxt and Direction in the order createGroupMsgTable declares
		 * them.
		 */
		private void transferGroupLegacyData(SQLiteDatabase db, String sOldTableName)
		{
			Cursor cursor = null;
			String sql = "select distinct GroupId from " + sOldTableName;

			try
			{
				cursor = db.rawQuery(sql, null);
				int count = cursor.getCount();
				if (count >= 1)
				{
					ArrayList<Integer> lsGroupIds = new ArrayList<Integer>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						int nUid = cursor.getInt(0);
						if (nUid > 0)
						{
							lsGroupIds.add(nUid);
						}

						cursor.moveToNext();
					}

					String sDestTblName = "";
					for (int Id : lsGroupIds)
					{
						sDestTblName = getGroupMsgTblName(sOldTableName, Id);
						String sSqlTmp = "insert into " + sDestTblName + " select * from " + sOldTableName
								+ " where GroupId=" + Id;
						db.execSQL(sSqlTmp);
					}
				}

				// 群消息的会话类型为2，讨论组为3
				int nChatType = 2;
				if (sOldTableName.compareTo(SessionMsgInfo) == 0)
				{
					nChatType = 3;
				}
				// Failed rows of types 11 and 10 are left out here, and the rest are inserted
				// ordered by Date and Time rather than by ClientMsgId.
				db.execSQL("insert into " + FailedMsgs + " select " + nChatType + ",GroupId,ClientMsgId,4 from "
						+ sOldTableName
						+ " where isFailed=4 and reCallFlag = 2 and Type <> 11 and Type <> 10 Order by Date,Time");//TODO: 以后要考虑进行批量失败提示

			}
			catch (Exception e)
			{
				e.printStackTrace();
				assert (false); //调试
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		/**
		 * Creates the service message and service info tables and seeds appId 2 as the work chat
		 * helper with a ServiceNoInfo row, a RecentContact row and one first message. replace into
		 * overwrites an existing appId 2 row, but the other two inserts are plain, so an existing
		 * key there throws.
		 */
		private void createAppMsgTab(SQLiteDatabase db)
		{
			/**创建服务号消息相关表*/
			String sMsgColString="(ClientMsgId INTEGER primary key, appId INTEGER, FromCid INTEGER, FromUid INTEGER,Message TEXT,Time INTEGER,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER,msgGuid TEXT , Flag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )";
			db.execSQL("CREATE TABLE "
					+ appMsgInfoServiceNo
					+sMsgColString);
			db.execSQL("CREATE TABLE "
					+ ServiceNoInfo
					+ "(AppId INTEGER primary key, Name varchar(256), Announcement varchar(256),SimplePY varchar(100), fullPY varchar(100),isValid INTEGER , spacefullPY varchar(100))");


			db.execSQL("Create index idx_" + appMsgInfoServiceNo + "_appId on " + appMsgInfoServiceNo
					+ "(appId)");
			db.execSQL("Create index idx_" + appMsgInfoServiceNo + "_time on "
					+ appMsgInfoServiceNo + "(Time)");
			db.execSQL("Create index idx_" + appMsgInfoServiceNo + "_srvMsgId on "
					+ appMsgInfoServiceNo + "(SrvMsgId)");

			//插入工作聊天小助手，并添加最近联系人
			int appId=2;
			String sql=null;
			sql = "replace into "+ServiceNoInfo+"(appId,name,Announcement,SimplePY) values (?,?,?,?)";
			db.execSQL(sql,new Object[]{appId,IMOApp.getApp().getString(R.string.work_chat_helper),"xxxx","blzs"});
			long lItemKey=appId;
			// Puts 6 in the high 32 bits and appId in the low 32 bits: 6 × 4294967296 + 2 =
			// 25769803778.
			lItemKey = lItemKey | (6L<<32);
			sql = "insert into " + RecentMsg
					+ "(ItemKey,Type,CId,UId,DraftText,Date,Time,TargetId, ClientMsgId,TopFlag, DeleteFlag) values(?,?,?,?,?,?,?,?,?,?,?)";
			String time[] = Functions.getSerFullTime().split(" ");
			String news = IMOApp.getApp().getResources().getString(R.string.news_defult_data);
			
			// Type 17 with TargetId set to appId, ClientMsgId 0, TopFlag 0 and DeleteFlag 2; the
			// greeting text goes into DraftText.
			db.execSQL(sql,new Object[]{lItemKey,17, EngineConst.cId, EngineConst.uId, news,time[0], time[1], appId, 0, 0, 2});

			
			//存入工作聊天小助手消息对话
			sql = "insert into "
					+ appMsgInfoServiceNo
					+ "(ClientMsgId,FromCid,FromUid,Time,appId,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,Flag,Notice, plainTxt,Direction) " +
					" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Time takes Functions.getSerGurTime() into this table's INTEGER Time column, unlike
			// the separate date and time strings used elsewhere. FromCid and FromUid are 0, Type
			// is 20 and Flag is 2.
			db.execSQL(sql,
					new Object[] { 1L, 0,0,Functions.getSerGurTime(), appId, news,
							20, 1L, 0, 0,
							 1,  UUID.randomUUID().toString(),
							2,"", "", 1 });

		}
		//日程通告表
		private void createScheduleNoticeTable(SQLiteDatabase db){
			// Id is a BIGINT key that has to be supplied on insert; ReadFlag starts at 0.
			db.execSQL("CREATE TABLE " + scheduleNoticeTable
					+ "(Id BIGINT PRIMARY KEY, ScheduleId BIGINT, OperaCid INTEGER, OperaUid INTEGER, OperaName TEXT,"
					+ " OperaTime INTEGER, OperaType INTEGER, SNTitle TEXT, StartTime INTEGER, EndTime INTEGER,"
					+ " NoAuthJson TEXT, IsFullDay INTEGER, ReadFlag INTEGER default 0)");
		}

		//创建任务通告表
		private void createTaskNoticeTable(SQLiteDatabase db){
			// Already declares remark, which the version-14 block adds to older files only when it
			// is missing.
			db.execSQL("CREATE TABLE " + taskNoticeTable
					+ "(clientMsgId BIGINT PRIMARY KEY, srvMsgId BIGINT, taskId TEXT, taskName TEXT,"
					+ " operatorCid INTEGER, operatorUid INTEGER, operatorName TEXT,"
					+ " operatorTime INTEGER, operatorType INTEGER, attachName TEXT, taskProgress INTEGER, remark TEXT, readFlag INTEGER default 0)");
		}

		//轮播图表
		private void createBannerTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + bannerTable
					+ "(Id INTEGER PRIMARY KEY, Title TEXT,"
					+ " StartTime INTEGER, EndTime INTEGER, DeleStrategy INTEGER, ImageUrl TEXT, LinkUrl TEXT, CloseTime INTEGER)");
		}

		//签到信息
		private void createSignWorkInfoTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + signWorkInfoTable
					+ "(Id BIGINT PRIMARY KEY, signId INTEGER, signTime INTEGER, signName Text, signAddress Text,"
					+ " signMark Text, isInRange Integer, signType Integer, exceptionFlag Integer, markUploadFlag Integer)");
		}
		
		//任务
		private void createTaskTable(SQLiteDatabase db){
			// Drops teampulus_task, teampulus_task_executor and teampulus_task_MessageInfo,
			// ignoring errors, before creating the tables. teampulus_task_info and the two
			// attachment tables are not dropped, so their CREATE statements throw if those tables
			// already exist.
			try{
				db.execSQL("DROP TABLE IF EXISTS teampulus_task");
				db.execSQL("DROP TABLE IF EXISTS teampulus_task_executor");
				db.execSQL("DROP TABLE IF EXISTS teampulus_task_MessageInfo");
			}catch (Exception e){
				
			}
			
			db.execSQL("CREATE TABLE " + teampulus_task_info +  
					" (taskId TEXT primary key," +														//taskId 字符串id
					"createUid INTEGER,createCid INTEGER,taskName TEXT, gid INTEGER," +					//创建者信息
					"desc TEXT,createTime INTEGER,deadTime INTEGER,progress INTEGER," +					//任务信息
					"progressUpdatetime INTEGER,progressUpdateUid INTEGER, progressUpdateCid INTEGER," +//任务最近更新时间 以及更新者信息
					"status INTEGER,projectId TEXT,uploadUserId TEXT,finishTime INTEGER)");
			
			db.execSQL("CREATE TABLE " + teampulus_task_executor +
					" (uid INTEGER,cid INTEGER,taskId TEXT," +									//执行人信息
					"primary key(uid,taskId))" );			
			
			db.execSQL("CREATE TABLE " + teampulus_task +
					" (taskId TEXT primary key,status INTEGER)");//taskId 字符串id
			
			// clientId is autoincremented; the sendFail table below has the same layout.
			db.execSQL("CREATE TABLE " + teampulus_task_attachment +
					" (clientId INTEGER primary key AUTOINCREMENT," +
					"taskId TEXT,name TEXT, fromUid INTEGER, fromCid INTEGER," +
					"urlThumb TEXT,url TEXT,createTime INTEGER,size INTEGER,status INTEGER,fileMd5 TEXT,attachmentId TEXT,remark TEXT,voiceTime INTEGER)");
			
			//任务附件发送失败表
			db.execSQL("CREATE TABLE " + teampulus_task_attachment_sendFail +
					" (clientId INTEGER primary key AUTOINCREMENT," +
					"taskId TEXT,name TEXT, fromUid INTEGER, fromCid INTEGER," +
					"urlThumb TEXT,url TEXT,createTime INTEGER,size INTEGER,status INTEGER,fileMd5 TEXT,attachmentId TEXT,remark TEXT,voiceTime INTEGER)");
		}

		/**
		 * Wrapped so that an existing KeyValueTable prints an error instead of aborting the
		 * caller.
		 */
		private void createKeyValueTable(SQLiteDatabase db)
		{
			try
			{
				db.execSQL("CREATE TABLE " + keyValTable + " (Key varchar(32) primary key, Value TEXT)");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		//新的联系人推荐
		private void createNewRecommentContactsTable(SQLiteDatabase db){
			// uid is the rowid alias, so there is one recommendation per user; clientId is what
			// the version-12 check looks for.
			db.execSQL("CREATE TABLE " + newRecommentContactsTable
					+ "(uid INTEGER PRIMARY KEY, cid INTEGER, name TEXT, type TEXT," +
					" num TEXT, clientId INTEGER, isRead INTEGER default 0)");
		}
		
		/**
		 * id autoincrements and readstatus starts at 0.
		 */
		private void createSocialNotifyTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + socialNotify
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, action INTEGER, timeStamp INTEGER, targetUid INTEGER, "
					+ "targetCid INTEGER, targetName TEXT, operatorUid INTEGER, operatorCid INTEGER, operatorName TEXT, "
					+ "summary TEXT, objectId TEXT, mobile TEXT, readstatus INTEGER default 0)");
		}
		
		/**
		 * socialApply_invite_item holds the details keyed by objectId, and socialApply_invite
		 * holds each objectId's read state, starting at 0, and its type.
		 */
		private void createSocialApply_invite(SQLiteDatabase db){
			db.execSQL("CREATE TABLE " + socialApply_invite_item
					+ "(objectId TEXT PRIMARY KEY, cid INTEGER, uid INTEGER, corpName TEXT, status INTEGER, "
					+ "createTime INTEGER, name TEXT, mobile TEXT, type INTEGER)");
			db.execSQL("CREATE TABLE " + socialApply_invite
					+ "(objectId TEXT PRIMARY KEY, readStatu INTEGER default 0, type INTEGER)");
		}
	}

}
