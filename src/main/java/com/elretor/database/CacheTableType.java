/*
 * Opens the SQLite cache database for one owner, builds or migrates its schema, and supplies the
 * table names that other code queries, including the names of the sharded message tables. The
 * constructor stores the owner id and rewrites the shared static database name from it, then opens
 * the database through the nested helper. On a new file the helper's onCreate builds the newest
 * schema in one pass; on an older file onUpgrade enters at the stored version and falls through
 * every later step. The static name helpers map a user or group id to one of thirty shard tables
 * by remainder and cache the names in static maps that all instances share. The helper reads the
 * static name when it is constructed, so that name must be set before the helper is made.
 */
package com.elretor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 缓存数据库的表
 */
public class CacheTableType {
    /**
     * The writable connection, opened once in the constructor and handed out unchanged by
     * getDatabase; only the constructor assigns it.
     */
    private SQLiteDatabase database;
    /**
     * The owner id given to the constructor; it also forms the suffix of the database file name.
     */
    private int ownerId;
    /**
     * This field is static, every constructor call rewrites it, and OpenHelper reads it when it is
     * built. It therefore holds the name of the owner database opened most recently.
     */
    private static String databaseName = "imo.1";
    /*公司列表表*/
    public static String corpInfoTable = "CorpInfo";
    public static String deptInfoTable = "DeptInfo";
    public static String hideDeptInfoTable = "HideDeptInfo";
    public static String deptUserInfoTable = "DeptUserInfo";
    public static String outerGroupInfoTable = "OuterGroupInfo";
    public static String recentContactTable = "RecentContact";
    public static String userBaseInfoTable = "UserBaseInfo";
    public static String groupBaseInfoTable = "GroupBaseInfo";
    public static String sessionBaseInfoTable = "SessionBaseInfo";
    public static String sysMsgInfoTable = "SysMsgInfo";
    public static String newSysRequestTable = "NewSysRequest";
    public static String userProfileTable = "UserProfile";
    public static String innerGroupInfoTable = "InnerGroupInfo";
    public static String innerContactListTable = "InnerContactListInfo";
    public static String externalContactListTable = "ExternalContactListInfo";
    public static String innerGroupUcKey = "InnerGroupUC";
    public static String innerContactUcKey = "InnerContactUC";
    /**
     * createInitialTables uses externalGroupUcKey and externalContactUcKey as table names, not as
     * flag keys.
     */
    public static String externalGroupUcKey = "ExternalGroupUC";
    public static String externalContactUcKey = "ExternalContactUC";
    public static String msgInfoTable = "MsgInfo";
    public static String outerCorpInfoTable = "OuterCorpInfo";
    public static String qGroupMsgInfoTable = "QGroupMsgInfo";
    public static String sessionMsgInfoTable = "SessionMsgInfo";
    public static String serviceNoMsgTable = "appMsgInfoServiceNo";
    public static String serviceNoInfoTable = "ServiceNoInfo";
    public static String corpAppMsgTable = "corpAppMsgTable";
    public static String corpAppTable = "corpAppTable";
    public static String timelyTalkInfoTable = "TimelyTalkInfo";
    public static String loginMemberInfoTable = "LoginMemberInfo";
    public static String conversationTable = "Conversation";
    public static String actionMsgTable = "ActionMsg";
    public static String collectContactTable = "CollectContact";
    public static String workbenchTable = "workbech";
    public static String atTable = "atTable";
    public static String groupMaxSrvClientIdTable = "GroupMaxSrvClientId";
    public static String teamPulseTaskTable = "teampulus_task";
    public static String teamPulseTaskInfoTable = "teampulus_task_info";
    public static String teamPulseTaskExecutorTable = "teampulus_task_executor";
    public static String teamPulseTaskAttachmentTable = "teampulus_task_attachment";
    public static String teamPulseTaskAttachmentFailTable = "teampulus_task_attachment_sendFail";
    public static String socialNotifyTable = "socialNotify";
    public static String socialApplyInviteTable = "socialApply_invite";
    public static String socialApplyInviteItemTable = "socialApply_invite_item";
    public static String deptIdsToFetchTable = "DeptIdsToFetch";
    public static String flagsTable = "FlagsTable";
    /**
     * corpUpdateStateKey, together with sessionListUcKey, corpUcKey, groupUcKey, groupMsgUcKey,
     * sessionMsgUcKey and batchDeptUcLastIdKey below, names a row key in FlagsTable, not a table.
     * createFlagsTable seeds these rows and setFlagValue updates them.
     */
    public static String corpUpdateStateKey = "CorpUpdateState";
    public static String sessionListUpdateStateKey = "SessionListUpdateStateCol";
    public static String sessionListTable = "SessionList";
    public static String qGroupShareFileInfoTable = "QGroupShareFileInfo";
    public static String qGroupFileListUcKey = "QGroupFileListUC";
    public static String userQGroupListUcKey = "UserQGroupListUC";
    public static String userQGroupIdKey = "UserQGroupId";
    public static String sessionListUcKey = "SessionListUC";
    public static String sessionIdListTable = "SessionIdList";
    public static String corpUcKey = "corpuc";
    public static String groupUcKey = "groupuc";
    public static String groupMsgUcKey = "groupMsguc";
    public static String sessionMsgUcKey = "sessionMsguc";
    public static String batchDeptUcLastIdKey = "batchDeptUcLastId";
    public static String qGroupUserInfoTable = "QGroupUserInfo";
    public static String sessionUserInfoTable = "SessionUserInfo";
    public static String failedMsgsTable = "FailedMsgs";

    public static String urlTable = "URLTable";
    public static String contactsStateTable = "contactsStateTable";
    /**
     * 审批信息数据表
     */
    public static String checkListTableName = "checkListTable";
    /*日程通知表
     */
    public static String scheduleNoticeTable = "ScheduleNoticeTable";
    /*任务通知表
     */
    public static String taskNoticeTable = "taskNoticeTable";
    /**
     * 签到信息表
     */
    public static String signWorkInfoTable = "signWorkInfoTable";
    /**
     * banner表
     */
    public static String bannerTable = "bannerTable";
    //键值对
    public static String keyValueTable = "KeyValueTable";
    //新同事通知
    public static String newContactNoticeTable = "NewContactNoticeTable";
    //手机通讯录货到的联系人
    public static String contactTable = "contactTable";
    //已使用imo的联系人关系处理
    public static String contactRelationTable = "contactRelationTable";
    //通讯录邀请保存
    public static String contactInviteTable = "contactInviteTable";
    //通讯录上传记录表（上传手机号和姓名）
    public static String phoneBookUploadRecordTable = "phoneBookUploadLocleRecord";
    //公司成员变动表
    public static String corpUserNotifyTable = "corpUserNotify";
    //指集通知表
    public static String workRingInfoTable = "workRingInfo";
    //语音转换文字表
    public static String audioConvertTable = "audioConvertTable";
    //消息提醒表
    public static String recentWorkringTable = "recentWorkring";
    //语音视频会议表
    public static String voiceMeetingTable = "VoiceMeetingTable";

    //新同事推荐表
    public static String newRecommendContactsTable = "newRecommentContactsTable";

    //员工邀请处理状态表
    public static String employeeInviteStatusTable = "empoyeeIviteStatuTable";

    /**
     * socialNoticeTabel表
     */
    public static String socialNoticeTable = "socialNotice";

    /**
     * 消息收藏表
     */
    public static String collectMessageMainTable = "collect_message_main_table";
    /**
     * 消息收藏外间表
     */
    public static String collectMessageChildTable = "collect_message_child_table";

    /**
     * js选人记录表
     */
    public static String jsOrgSelectRecordTable = "jsorgselectrecord";

    /*
     * The same tables under the names the DAOs use.
     */
    public static String NUMBER_STATUS_TABLE = employeeInviteStatusTable;
    /**
     * Each alias copies the reference once, at class initialization. The fields are not final, so
     * assigning a new value to an original field later leaves its alias unchanged. NOTICE_TABLE
     * and UNREAD_NOTICE_TABLE name the same table.
     */
    public static String NOTICE_TABLE = socialNotifyTable;
    public static String UNREAD_NOTICE_TABLE = socialNotifyTable;
    public static String OBJECT_TYPE_TABLE = socialApplyInviteTable;
    public static String OBJECT_ITEM_TABLE = socialApplyInviteItemTable;
    public static String APP_INFO_TABLE = corpAppTable;
    public static String APP_MESSAGE_TABLE = corpAppMsgTable;
    public static String ACTION_MSG_TABLE = actionMsgTable;
    public static String USER_PROFILE_TABLE = userProfileTable;
    public static String OUTER_CORP_TABLE = outerCorpInfoTable;
    public static String CONTACT_LIST_TABLE = externalContactListTable;
    public static String USER_INFO_TABLE = userBaseInfoTable;
    public static String CONTACT_TABLE = contactTable;
    public static String ORG_SELECT_RECENT_TABLE = jsOrgSelectRecordTable;

    /*
     * Chat kinds of the message and member tables, as ChatDataManager numbers them: group (2)
     * and session (3).
     */
    public static final int GROUP_MESSAGE = 2;
    /**
     * The ChatType column of FailedMsgs uses the same numbering during sharding:
     * migrateGroupMsgShards writes 2 for group rows and 3 for session rows, and
     * migrateUidMsgShards writes 1 for MsgInfo rows.
     */
    public static final int QGROUP_MEMBER = 2;
    public static final int QGROUP_USER = 2;
    public static final int GROUP_MEMBER = 3;
    public static final int SESSION_MEMBER = 3;
    public static final int SESSION_USER = 3;
    public static final int USER_INFO = 3;

    /** The message table kind a group sync reads: the group messages. */
    public static int primaryType(int targetId) {
        // Returns 2, the value of GROUP_MESSAGE, for any targetId.
        return GROUP_MESSAGE;
    }

    /** The message table kind a session sync reads: the session messages. */
    public static int secondaryType(int targetId) {
        // Returns 3 through SESSION_USER, the session kind, for any targetId.
        return SESSION_USER;
    }

    /**
     * There are thirty shards per message kind: shardCount serves QGroupMsgInfo and
     * SessionMsgInfo, and msgShardCount serves MsgInfo. Changing either count changes which table
     * an existing id maps to. The upgrade steps create and migrate exactly these counts.
     */
    private static Integer shardCount = 30;
    private static Integer msgShardCount = 30;
    /**
     * These name caches are shared by every instance and by the helper. They are raw maps with
     * boxed Integer keys and String table names, and their initial capacity is the shard count.
     */
    private static HashMap msgTableCache = new HashMap(msgShardCount);
    private static HashMap sessionMsgTableCache = new HashMap(shardCount);
    private static HashMap groupMsgTableCache = new HashMap(shardCount);

    /**
     * Opens the database for one owner, creating or migrating it as needed. A null ownerId raises
     * a plain Exception, which sneakyThrow passes up undeclared. Callers can therefore receive a
     * checked exception that the signature does not list.
     */
    public CacheTableType(Context context, Integer ownerId) {
        try {
            if (ownerId == null) {
                throw new Exception("创建数据库失败，cId和uId不能为空");
            }
            this.ownerId = ownerId;
            // ownerId 42 gives the name imo.142. The static name is set here on every
            // construction, and OpenHelper reads it when it is built.
            databaseName = "imo.1" + ownerId;
            AppLog.logError("DataHelper", "databseName = " + databaseName + "");
            // Must come after the name assignment, because OpenHelper passes databaseName to
            // SQLiteOpenHelper in its own constructor.
            OpenHelper helper = new OpenHelper(context);
            // getWritableDatabase is where SQLiteOpenHelper creates the file and runs onCreate, or
            // runs onUpgrade when the stored version is below 34. A failure there propagates
            // through the catch below.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            // Rethrows the original exception unchanged. The throw keyword is there only for the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the connection opened by the constructor; nothing here reopens it.
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    /**
     * Returns the SessionMsgInfo shard for an id. It looks in the cache under uid % shardCount
     * and, on a miss, builds the name with shardTableName and caches it. For uid 47, 47 % 30 = 17,
     * which gives SessionMsgInfo17, and every id with remainder 17 shares that table.
     */
    public static String getSessionMsgTable(int uid) {
        String sTable = (String) sessionMsgTableCache.get(uid % shardCount);
        if (sTable == null) {
            sTable = shardTableName(sessionMsgInfoTable, uid);
            sessionMsgTableCache.put(uid, sTable);
        }
        return sTable;
    }

    /**
     * Works like getSessionMsgTable but for QGroupMsgInfo: groupId 61 gives 61 % 30 = 1, so the
     * name is QGroupMsgInfo1.
     */
    public static String getGroupMsgTable(int groupId) {
        String sTable = (String) groupMsgTableCache.get(groupId % shardCount);
        if (sTable == null) {
            sTable = shardTableName(qGroupMsgInfoTable, groupId);
            groupMsgTableCache.put(groupId, sTable);
        }
        return sTable;
    }

    public static int getShardCount() {
        return shardCount;
    }

    /**
     * Returns the base name followed by the decimal remainder: (QGroupMsgInfo, 95) gives 95 % 30 =
     * 5, so QGroupMsgInfo5. The upgrade helpers call this directly and bypass the name caches.
     */
    private static String shardTableName(String tableBaseName, Integer id) {
        Integer sid = id % shardCount;
        return tableBaseName + sid.toString();
    }

    public static int getMsgShardCount() {
        return msgShardCount;
    }

    /**
     * The MsgInfo counterpart, using msgShardCount: uid 65 gives MsgInfo5. A null uid fails with a
     * NullPointerException when it is unboxed for the remainder.
     */
    public static String getMsgTable(Integer uid) {
        String sTable = (String) msgTableCache.get(uid % msgShardCount);
        if (sTable == null) {
            Integer sid = uid % msgShardCount;
            sTable = msgInfoTable + sid.toString();
            msgTableCache.put(uid, sTable);
        }
        return sTable;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, and T is inferred as RuntimeException at
        // the call site. Any Throwable, checked or not, therefore leaves the method without a
        // throws clause. The declared return type lets callers write throw sneakyThrow(e), which
        // the compiler treats as the end of the block.
        throw (T) thrown;
    }

    /**
     * Owns the schema. Version 34 is the newest: onCreate builds it whole, and onUpgrade replays
     * every step after the stored version. Any schema change needs both a new upgrade case and the
     * same change in onCreate, so that new and upgraded files get the same tables.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            // Version 34 is the target. SQLiteOpenHelper compares it with the version stored in
            // the file to choose between onCreate and onUpgrade. Raising it to 35 requires a case
            // 34 in onUpgrade that holds the new step.
            super(context, databaseName, null, 34);
            AppLog.logError("OpenHelper", "databseName = " + databaseName + "");
        }

        /**
         * Builds the newest schema on an empty file, and the order of the calls matters. The flags
         * table comes from createSecondaryTables and RecentContact from createInitialTables. The
         * flag inserts at the end and the seed rows in createAppMsgTables must therefore run after
         * those two calls. The tables made here already carry the columns that later upgrade cases
         * add, which is why many of those cases use addColumnIfMissing.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createInitialTables(db);
            createSecondaryTables(db);
            // Creates thirty shards each of QGroupMsgInfo, SessionMsgInfo and MsgInfo, plus
            // FailedMsgs. On a new file the drop steps inside find nothing to drop.
            createShardedTables(db);
            createUrlTable(db);
            createContactsStateTable(db);
            createCheckListTable(db);
            createAppMsgTables(db);
            createScheduleNoticeTable(db);
            createTaskNoticeTable(db);
            createSignWorkTable(db);
            createBannerTable(db);
            createTeamPulseTables(db);
            createKeyValueTable(db);
            createNewContactNoticeTable(db);
            createContactTable(db);
            createContactRelationTable(db);
            createContactInviteTable(db);
            createPhoneBookUploadTable(db);
            createCorpUserNotifyTable(db);
            createWorkRingInfoTable(db);
            createAudioConvertTable(db);
            createRecentWorkringTable(db);
            createNewRecommendContactsTable(db);
            createSocialNotifyTable(db);
            createSocialApplyTables(db);
            createEmployeeInviteStatusTable(db);
            createJsOrgSelectRecordTable(db);
            createSocialNoticeTable(db);
            createCorpAppTables(db);
            createVoiceMeetingTable(db);
            createCollectTables(db);
            insertGuideRecentFlag(db);
            insertGuideWorkbenchFlag(db);
            insertUseDenoiseFlag(db);
        }

        //最近联系页的引导标志置为1
        private void insertGuideRecentFlag(SQLiteDatabase db) {
            // replace into keeps one row per Key, the table's primary key. Running this again
            // overwrites the value instead of failing on a duplicate.
            db.execSQL("replace into " + flagsTable + " (Key,Value) values(?,?)",
                    new Object[]{"show_guide_at_recent_contact_flag", Integer.valueOf(1)});
        }

        //工作台的引导标志置为1
        private void insertGuideWorkbenchFlag(SQLiteDatabase db) {
            // Uses the same replace pattern as the recent-contact guide flag, storing 1 in the
            // INTEGER Value column.
            db.execSQL("replace into " + flagsTable + " (Key,Value) values(?,?)",
                    new Object[]{"show_guide_at_work_bench_flag", Integer.valueOf(1)});
        }

        private void createEmployeeInviteStatusTable(SQLiteDatabase database) {
            // number is the primary key, so each number keeps exactly one status row.
            database.execSQL("CREATE TABLE " + employeeInviteStatusTable + "(number TEXT PRIMARY KEY, statu INTEGER)");
        }

        private void createJsOrgSelectRecordTable(SQLiteDatabase db) {
            // IF NOT EXISTS lets upgrade case 31 run this on a file that may already have the
            // table. rid and selectCount both default to 0, and name and content default to an
            // empty text.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + jsOrgSelectRecordTable + "(rid INTEGER PRIMARY KEY default 0, name TEXT default '', content TEXT default '', selectCount INTEGER default 0)");
        }

        /**
         * Migrates from oldVersion by entering the switch at that case and falling through every
         * later case, since no case breaks. For example, oldVersion 30 adds the corpInfo columns
         * and then runs cases 31, 32 and 33. SQLiteOpenHelper runs this inside a transaction and
         * stores the new version only if the method returns normally. The rethrow in the catch
         * therefore rolls back every step and leaves the version unchanged for the next open.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.logDebug("dddd", "oldVersion = " + oldVersion + " ; newVersion = " + newVersion);
            try {

                // A stored version with no matching case goes straight to default and changes
                // nothing.
                switch (oldVersion) {
                    case 1:
                        // Case 1 first drops four tables that onCreate never creates. IF EXISTS
                        // keeps these drops from failing where a table is already gone.
                        db.execSQL("DROP TABLE IF EXISTS GroupUserExceptStrangerBaseInfo");
                        db.execSQL("DROP TABLE IF EXISTS StrangerBaseInfo");
                        db.execSQL("DROP TABLE IF EXISTS OuterContactInfo");
                        db.execSQL("DROP TABLE IF EXISTS DeptAndUserUC");
                        // Rebuilds UserBaseInfo with exactly ten columns before the message
                        // changes. Its own errors are swallowed, so a failure there does not stop
                        // case 1.
                        rebuildUserBaseInfo(db);
                        // The columns msgGuid through Direction must exist before the Type updates
                        // below set reCallFlag and Direction, and before rebuildMessageInfo copies
                        // them.
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  msgGuid TEXT ");
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  reCallFlag  INTEGER ");
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  Notice TEXT ");
                        //明文
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  plainTxt TEXT ");
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  cid INTEGER ");
                        //新增消息方向
                        db.execSQL("ALTER TABLE MsgInfo ADD COLUMN  Direction INTEGER ");

                        // The group message table gets the same new columns as MsgInfo, plus
                        // isAtMe.
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN isAtMe INTEGER ");
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN msgGuid TEXT ");
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN reCallFlag  INTEGER ");
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN Notice TEXT");
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN plainTxt TEXT");
                        //新增消息方向
                        db.execSQL("ALTER TABLE QGroupMsgInfo ADD COLUMN Direction INTEGER");

                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN isAtMe INTEGER ");
                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN msgGuid TEXT ");
                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN reCallFlag  INTEGER ");
                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN Notice TEXT ");
                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN plainTxt TEXT ");
                        //新增消息方向
                        db.execSQL("ALTER TABLE SessionMsgInfo ADD COLUMN Direction INTEGER ");

                        //最近联系添加消息类型用于草稿箱
                        db.execSQL("ALTER TABLE RecentContact ADD COLUMN  ContentType INTEGER ");
                        // DraftFlag must exist before the draft Type updates below write to it.
                        // ClientMsgId is later carried into the rebuilt RecentContact by
                        // migrateRecentContactItemKey.
                        db.execSQL("ALTER TABLE RecentContact ADD COLUMN  DraftFlag INTEGER ");
                        db.execSQL("ALTER TABLE RecentContact ADD COLUMN  ClientMsgId BIGINT");

                        // Here atTable keeps one row per GroupId, because GroupId is its primary
                        // key. groupMaxSrvClientIdTable likewise keeps one SrvMsgId per group.
                        db.execSQL("CREATE TABLE " + atTable + "(GroupId Integer primary key, msgGuid TEXT)");
                        db.execSQL("CREATE TABLE " + groupMaxSrvClientIdTable + "(GroupId INTEGER primary key, SrvMsgId INTEGER)");

                        //消息表中的旧类型改写为新的类型、撤回标志和方向
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{12, 2, 1, 1});
                        // Each update passes {new Type, reCallFlag, Direction, old Type} to
                        // buildMsgUpdateSql. The line above turns Type 1 rows into Type 12 with
                        // Direction 1, and this line turns Type 0 into Type 12 with Direction 2.
                        // The next four map 3 and 4 to 14, and 5 and 6 to 13, in the same way. No
                        // new type equals an old type matched later, so each row is rewritten at
                        // most once, and every converted row gets reCallFlag 2.
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{12, 2, 2, 0});
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{14, 2, 1, 3});
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{14, 2, 2, 4});
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{13, 2, 1, 5});
                        db.execSQL(this.buildMsgUpdateSql(msgInfoTable), new Object[]{13, 2, 2, 6});

                        //qgroup中
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{12, 2, 1, 1});
                        // The group table gets the same six mappings as MsgInfo, plus one more at
                        // the end.
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{12, 2, 2, 0});
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{14, 2, 1, 3});
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{14, 2, 2, 4});
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{13, 2, 1, 5});
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{13, 2, 2, 6});
                        // Unlike the six above, this update matches Type 10 and keeps it, setting
                        // only reCallFlag 2 and Direction 2. None of the earlier mappings produces
                        // Type 10, so it touches only rows that were Type 10 to begin with.
                        db.execSQL(this.buildMsgUpdateSql(qGroupMsgInfoTable), new Object[]{10, 2, 2, 10});

                        //session中
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{12, 2, 1, 1});
                        // Session messages get exactly the seven mappings used for the group
                        // table.
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{12, 2, 2, 0});
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{14, 2, 1, 3});
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{14, 2, 2, 4});
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{13, 2, 1, 5});
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{13, 2, 2, 6});
                        db.execSQL(this.buildMsgUpdateSql(sessionMsgInfoTable), new Object[]{10, 2, 2, 10});

                        //草稿中
                        db.execSQL(this.buildDraftUpdateSql(recentContactTable), new Object[]{1, 1, 2});
                        // Draft updates pass {new Type, DraftFlag, old Type}. The line above
                        // changes Type 2 to 1 with DraftFlag 1, this line changes 4 to 3, and the
                        // next changes 6 to 5. Rows of any other Type keep a NULL DraftFlag,
                        // because the column was just added without a default.
                        db.execSQL(this.buildDraftUpdateSql(recentContactTable), new Object[]{3, 1, 4});
                        db.execSQL(this.buildDraftUpdateSql(recentContactTable), new Object[]{5, 1, 6});
                        // Runs last in case 1 because it copies the columns and the converted Type
                        // values produced above into the new MsgInfo layout.
                        this.rebuildMessageInfo(db);

                        AppLog.logDebug("dddd", "onUpgrade end");

                    // Case 2 adds pinyin columns and indexes to the unsharded tables, fills the
                    // pinyin, rekeys RecentContact and finally splits messages into shards.
                    // spacefullPY is added before fillUserPinyin and fillGroupPinyin write to it.
                    case 2:
                        db.execSQL("ALTER TABLE DeptUserInfo ADD COLUMN  defaultflag INTEGER ");
                        //全拼音
                        db.execSQL("ALTER TABLE UserBaseInfo ADD COLUMN  spacefullPY varchar(100) ");
                        db.execSQL("ALTER TABLE GroupBaseInfo ADD COLUMN  spacefullPY varchar(100) ");
                        db.execSQL("ALTER TABLE SessionBaseInfo ADD COLUMN  spacefullPY varchar(100) ");
                        //add uid index
                        db.execSQL("Create index idx_" + msgInfoTable + "_uid on " + msgInfoTable + "(uid)");
                        //add date_time index
                        db.execSQL("Create index idx_" + msgInfoTable + "_date_time on " + msgInfoTable + "(Date,Time)");
                        //add srvMsgId index
                        db.execSQL("Create index idx_" + msgInfoTable + "_srvMsgId on " + msgInfoTable + "(SrvMsgId)");
                        //add msgGuid index
                        db.execSQL("Create index idx_" + msgInfoTable + "_msgGuid on " + msgInfoTable + "(msgGuid)");

                        // These UserProfile indexes match the ones onCreate builds: one on uid and
                        // one on (cid, uid).
                        db.execSQL("Create index idx_" + userProfileTable + "_uid on " + userProfileTable + "(uid)");
                        db.execSQL("Create index idx_" + userProfileTable + "_cid_uid on " + userProfileTable + "(cid,uid)");

                        //add fromUid index
                        db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_fromUid on " + qGroupMsgInfoTable + "(FromUid)");
                        //add groupId index
                        db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_groupid on " + qGroupMsgInfoTable + "(GroupId)");
                        //add date_time index
                        db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_date_time on " + qGroupMsgInfoTable + "(Date,Time)");
                        //add srvMsgId index
                        db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_srvMsgId on " + qGroupMsgInfoTable + "(SrvMsgId)");

                        //add fromUid index
                        db.execSQL("Create index idx_" + sessionMsgInfoTable + "_fromUid on " + sessionMsgInfoTable + "(FromUid)");
                        //add groupId index
                        db.execSQL("Create index idx_" + sessionMsgInfoTable + "_groupid on " + sessionMsgInfoTable + "(GroupId)");
                        //add date_time index
                        db.execSQL("Create index idx_" + sessionMsgInfoTable + "_date_time on " + sessionMsgInfoTable + "(Date,Time)");
                        //add srvMsgid index
                        db.execSQL("Create index idx_" + sessionMsgInfoTable + "_srvMsgId on " + sessionMsgInfoTable + "(SrvMsgId)");

                        // pos_depts is part of the UserProfile schema that onCreate builds. Files
                        // at version 2 or below gain it here.
                        db.execSQL("ALTER TABLE UserProfile ADD COLUMN pos_depts TEXT");
                        // migrateStoreContactType gives storecontact its Type column, all set to
                        // 1. Case 7's migrateStoreContact later remaps those values.
                        migrateStoreContactType(db);

                        // Pinyin filling reads the Name column and writes SimplePY, fullPY and
                        // spacefullPY row by row. Errors inside it are only printed.
                        fillUserPinyin(db);
                        fillGroupPinyin(db, groupBaseInfoTable);
                        fillGroupPinyin(db, sessionBaseInfoTable);
                        // addRecentContactFlags must come before migrateRecentContactItemKey,
                        // because that rebuild copies TopFlag and DeleteFlag into the new table.
                        addRecentContactFlags(db);
                        migrateRecentContactItemKey(db);
                        // The shards must exist before migrateUidMsgShards copies rows into them
                        // and fills FailedMsgs, which createShardedTables also creates.
                        createShardedTables(db);
                        migrateUidMsgShards(db);
                    // A file stored at version 3 enters here, gets URLTable, and then runs every
                    // later case.
                    case 3:
                        createUrlTable(db);
                    // groupType and bindContent give SessionBaseInfo the same columns that
                    // onCreate gives it.
                    case 4:
                        db.execSQL("ALTER TABLE " + sessionBaseInfoTable + " ADD COLUMN groupType INTEGER");
                        db.execSQL("ALTER TABLE " + sessionBaseInfoTable + " ADD COLUMN bindContent TEXT");
                        createContactsStateTable(db);
                        createCheckListTable(db);
                    // Unless the chat helper flag is off, createAppMsgTables also seeds the
                    // chat-helper rows, using the cid and uid that NetworkConstants holds at the
                    // time of the upgrade.
                    case 5:
                        createAppMsgTables(db);

                    // Case 6 adds the notice, banner, sign, team and key-value tables. It also
                    // rebuilds FlagsTable with the same shape and empties SessionBaseInfo.
                    case 6:
                        createScheduleNoticeTable(db);
                        createTaskNoticeTable(db);
                        createBannerTable(db);
                        createSignWorkTable(db);
                        createTeamPulseTables(db);
                        createKeyValueTable(db);
                        rebuildFlagsTable(db);
                        // Only the rows of SessionBaseInfo are removed; the table and its columns
                        // stay.
                        db.execSQL("DELETE From " + sessionBaseInfoTable);

                    // Case 7 resets the department cache and its flags, adds the contact-related
                    // tables, and moves stored contacts into CollectContact. It then sets the
                    // group and session-list flags to 0 and empties both group info tables.
                    case 7:
                        resetDeptTables(db);
                        addMobileAccountColumn(db);
                        createNewContactNoticeTable(db);
                        createContactTable(db);
                        createContactRelationTable(db);
                        createContactInviteTable(db);
                        createPhoneBookUploadTable(db);

                        createCorpUserNotifyTable(db);
                        createWorkRingInfoTable(db);
                        // Depends on migrateStoreContactType from case 2, since it remaps the Type
                        // values that step wrote.
                        migrateStoreContact(db);

                        // setFlagValue only updates existing rows. The groupuc and SessionListUC
                        // rows exist because createFlagsTable seeds them, so both become 0.
                        setFlagValue(groupUcKey, 0, db);
                        setFlagValue(sessionListUcKey, 0, db);

                        // Both group info tables lose their rows after the flags above are zeroed;
                        // their definitions stay.
                        db.execSQL("DELETE From " + sessionBaseInfoTable);
                        db.execSQL("DELETE From " + groupBaseInfoTable);
                    // Case 8 clears the department tables again without touching the flags.
                    // addColumnIfMissing lets the voiceTime columns be skipped where
                    // createTeamPulseTables in case 6 already made them.
                    case 8:
                        createAudioConvertTable(db);
                        clearDeptTables(db);

                        // The default is whatever NetworkConstants.currentCid holds at upgrade
                        // time, written as a literal into the DDL, so existing rows read that cid.
                        addColumnIfMissing(db, deptIdsToFetchTable, "Cid", "INTEGER default " + NetworkConstants.currentCid);
                        addColumnIfMissing(db, CacheTableType.teamPulseTaskAttachmentTable, "voiceTime", "INTEGER");
                        addColumnIfMissing(db, CacheTableType.teamPulseTaskAttachmentFailTable, "voiceTime", "INTEGER");
                    // createRecentWorkringTable already includes every recentWorkring column that
                    // later cases add, so their addColumnIfMissing calls find those columns and
                    // skip them.
                    case 9:
                        createRecentWorkringTable(db);
                        //添加新同事推荐列表

                        createNewRecommendContactsTable(db);
                        // Both columns join UserProfile as TEXT; if either is already mentioned in
                        // the table's definition, nothing runs for it.
                        addColumnIfMissing(db, CacheTableType.userProfileTable, "pos_desc", "TEXT");
                        addColumnIfMissing(db, CacheTableType.userProfileTable, "work_goal", "TEXT");
                    case 10:
                        //添加全员社交通知表
                        createSocialNotifyTable(db);
                        //添加申请和邀请表
                        createSocialApplyTables(db);

                    // readStatu is already in the table that createSocialApplyTables makes, so
                    // files that passed through case 10 skip it.
                    case 11:
                        addColumnIfMissing(db, socialApplyInviteTable, "readStatu", "INTEGER default 0");
                    case 12:
                        addColumnIfMissing(db, newRecommendContactsTable, "clientId", "INTEGER");
                    case 13:
                        // isReaded is already in the table created in case 9, so the check finds
                        // it.
                        addColumnIfMissing(db, recentWorkringTable, "isReaded", "INTEGER default 0");
                    case 14:
                        addColumnIfMissing(db, taskNoticeTable, "remark", "TEXT");
                        addColumnIfMissing(db, teamPulseTaskAttachmentTable, "remark", "INITEGER");
                        addColumnIfMissing(db, teamPulseTaskAttachmentFailTable, "remark", "INITEGER");
                    case 15:
                        //添加总结相关字段
                        addColumnIfMissing(db, recentWorkringTable, "isFinished", "INITEGER default 0");
                        addColumnIfMissing(db, recentWorkringTable, "summary", "TEXT");
                        //添加收集通知senderuid字段
                        addColumnIfMissing(db, workRingInfoTable, "senderUid", "INTEGER");
                    case 16:
                        // Adds ringId where it is missing to all ninety shard tables and rebuilds
                        // the ringId index on each of them.
                        addRingIdColumns(db);

                    case 17:
                        //添加isCanceled字段
                        addColumnIfMissing(db, workRingInfoTable, "isCanceled", "INTEGER default 0");
                    case 18:
                        //添加recentWorkring的opentype字段
                        addColumnIfMissing(db, recentWorkringTable, "opentype", "INTEGER default 0");
                    case 19:
                        //添加一些recentWorking字段
                        addColumnIfMissing(db, recentWorkringTable, "receiversUid", "TEXT");
                        addColumnIfMissing(db, recentWorkringTable, "owner", "INTEGER default 0");
                    case 20:
                        //添加一些workRingInfo字段
                        addColumnIfMissing(db, workRingInfoTable, "ringSort", "INTEGER");
                        addColumnIfMissing(db, workRingInfoTable, "topic", "TEXT");
                        addColumnIfMissing(db, workRingInfoTable, "position", "TEXT");

                    case 21:
                        //添加一些recentWorkring字段
                        addColumnIfMissing(db, recentWorkringTable, "lastSpokesUid", "BIGINT");
                        addColumnIfMissing(db, recentWorkringTable, "msgFlag", "BIGINT default 0");

                    case 22:
                        //添加事员工邀请处理表
                        createEmployeeInviteStatusTable(db);
                    case 23:
                        //新增msgSpecialType字段
                        addColumnIfMissing(db, recentWorkringTable, "msgSpecialType", " BIGINT default 0");

                    // The table created in case 9 names this column timecreate. SQLite's LIKE
                    // ignores ASCII case, so the check in addColumnIfMissing matches timeCreate
                    // against it and adds nothing.
                    case 24:
                        //新增timecreate字段
                        addColumnIfMissing(db, recentWorkringTable, "timeCreate", "BIGINT default 0");

                    // addVisibleColumnToMsgTables finds the message tables by name at this moment,
                    // so it reaches whichever shards exist then. The new visible column defaults
                    // to 1.
                    case 25:
                        //新增visible字段
                        addVisibleColumnToMsgTables(db);
                    case 26:
                        //新增草稿字段
                        addColumnIfMissing(db, recentWorkringTable, "draft", " draft TEXT");
                    case 27:
                        // Writes visible = 1 into every row of every message table found by name.
                        setVisibleForAllMsgTables(db);
                        //重设用户的帮助
                        db.execSQL("replace into " + workbenchTable + " (Key,Value) values(?,?)",
                                new Object[]{"feedbackAccount_uid_key", ""});
                    case 28://添加企信应用表
                        createCorpAppTables(db);
                    case 29://添加全员通知表
                        createSocialNoticeTable(db);
                    case 30:
                        //添加一些corpInfo字段
                        addColumnIfMissing(db, corpInfoTable, "industry", " INTEGER default -1");
                        addColumnIfMissing(db, corpInfoTable, "numbers", " INTEGER default -1");
                    case 31://创建JS选人表
                        createJsOrgSelectRecordTable(db);
                        db.execSQL("CREATE Index " + atTable + "_idx_gid on " + atTable + "(GroupId)");
                    case 32://创建音视频会议回话表
                        createVoiceMeetingTable(db);
                        // replace into sets useDenoise to 1 whether or not the key already exists.
                        insertUseDenoiseFlag(db);
                    case 33://创建消息收藏表
                        // Both collect tables use IF NOT EXISTS, so a table that is already there
                        // is left as it is.
                        createCollectTables(db);
                    // Reached after case 33 by fall-through, or directly for a version with no
                    // case.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.e("DataHelper", "onUpgrade Exception, old ver: " + oldVersion + ",new ver:" + newVersion + "," + e.getClass().getName() + e.getMessage());
                // Rethrowing lets SQLiteOpenHelper abandon the transaction. The try body throws
                // only unchecked exceptions, so Java's precise rethrow accepts throw e without a
                // throws clause even though e is declared as Exception.
                throw e;
            }
        }

        /**
         * Adds a column unless the table's stored CREATE statement already mentions its name. The
         * check is a LIKE match on the sql text in sqlite_master: it ignores ASCII case and counts
         * any occurrence of the name in that text. Every error, including a missing table, is
         * printed and swallowed, so the upgrade steps after this call still run.
         */
        private void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String dbType) {
            try {
                Cursor cursor = null;
                try {
                    // The table name and the %name% pattern are bound as parameters. dbType, by
                    // contrast, is concatenated into the ALTER, so it can carry a DEFAULT clause.
                    cursor = db.rawQuery("SELECT * FROM sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
                    boolean hasColumn = cursor.moveToFirst();
                    // moveToFirst returns true when the query returned at least one row, so a
                    // single matching sqlite_master row is enough to skip the ALTER.
                    if (!hasColumn) {
                        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dbType);
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void addVisibleColumnToMsgTables(SQLiteDatabase db) {
            addVisibleColumn(db, getMsgTableNames(db));
            addVisibleColumn(db, getSessionMsgTableNames(db));
            addVisibleColumn(db, getGroupMsgTableNames(db));
        }

        /**
         * Passes each name in the list to addColumnIfMissing, which swallows errors per table, so
         * one failing table does not stop the rest.
         */
        private void addVisibleColumn(SQLiteDatabase db, List tableList) {
            for (Iterator iterator = tableList.iterator(); iterator.hasNext(); ) {
                String tableName = (String) iterator.next();
                // A table that already has visible is left as it is.
                addColumnIfMissing(db, tableName, "visible", "INTEGER default 1");
            }
        }

        private void setVisibleForAllMsgTables(SQLiteDatabase db) {
            setVisible(db, getMsgTableNames(db));
            setVisible(db, getSessionMsgTableNames(db));
            setVisible(db, getGroupMsgTableNames(db));
        }

        /**
         * Updates every row unconditionally. Unlike addVisibleColumn, any error here propagates up
         * to onUpgrade.
         */
        private void setVisible(SQLiteDatabase db, List tableList) {
            for (Iterator iterator = tableList.iterator(); iterator.hasNext(); ) {
                String tableName = (String) iterator.next();
                String sql = "update " + tableName + " set visible =1";
                db.execSQL(sql);
            }
        }

        /**
         * Lists tables whose names start with MsgInfo, such as MsgInfo and MsgInfo0 to MsgInfo29.
         * The pattern %MsgInfo% also matches QGroupMsgInfo7 and index names such as
         * idx_MsgInfo_uid. The loop therefore keeps only names whose first seven characters equal
         * MsgInfo exactly, and that prefix test is case-sensitive, unlike LIKE.
         */
        private List getMsgTableNames(SQLiteDatabase database) {
            Cursor cursor = null;
            List tableList = new ArrayList();
            try {
                cursor = database.rawQuery("SELECT name FROM sqlite_master where name like ?", new String[]{"%" + msgInfoTable + "%"});
                String name;
                for (; cursor.moveToNext(); )
                    if ((name = cursor.getString(0)).length() >= CacheTableType.msgInfoTable.length()) {
                        // The length check just before this substring keeps names shorter than the
                        // prefix from throwing.
                        String n = name.substring(0, CacheTableType.msgInfoTable.length());
                        if (CacheTableType.msgInfoTable.equals(n)) {
                            tableList.add(name);
                        }
                    }

            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return tableList;
        }

        /**
         * Uses the same filter with the SessionMsgInfo prefix: SessionMsgInfo and its shards are
         * kept, while idx_SessionMsgInfo_fromUid fails the prefix test.
         */
        private List getSessionMsgTableNames(SQLiteDatabase database) {
            Cursor cursor = null;
            List tableList = new ArrayList();
            try {
                cursor = database.rawQuery("SELECT name FROM sqlite_master where name like ?", new String[]{"%" + sessionMsgInfoTable + "%"});
                String name;
                for (; cursor.moveToNext(); )
                    if ((name = cursor.getString(0)).length() >= CacheTableType.sessionMsgInfoTable.length()) {
                        String n = name.substring(0, CacheTableType.sessionMsgInfoTable.length());
                        if (CacheTableType.sessionMsgInfoTable.equals(n)) {
                            tableList.add(name);
                        }
                    }

            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return tableList;
        }

        /**
         * Uses the same filter with the QGroupMsgInfo prefix, so group indexes and names of other
         * tables that contain the text are dropped.
         */
        private List getGroupMsgTableNames(SQLiteDatabase database) {
            Cursor cursor = null;
            List tableList = new ArrayList();
            try {
                cursor = database.rawQuery("SELECT name FROM sqlite_master where name like ?", new String[]{"%" + qGroupMsgInfoTable + "%"});
                String name;
                for (; cursor.moveToNext(); )
                    if ((name = cursor.getString(0)).length() >= CacheTableType.qGroupMsgInfoTable.length()) {
                        String n = name.substring(0, CacheTableType.qGroupMsgInfoTable.length());
                        if (CacheTableType.qGroupMsgInfoTable.equals(n)) {
                            tableList.add(name);
                        }
                    }

            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return tableList;
        }


        /**
         * The new-file schema already holds every column that later upgrade cases add: isReaded,
         * summary, isFinished, opentype, receiversUid, owner, lastSpokesUid, msgFlag,
         * msgSpecialType, timecreate and draft. addColumnIfMissing therefore skips them on files
         * that got this table in case 9. rid is a TEXT primary key.
         */
        private void createRecentWorkringTable(SQLiteDatabase database) {

            database.execSQL("CREATE TABLE " + recentWorkringTable + " ( rid TEXT PRIMARY KEY, msgId BIGINT, suid INTEGER, scid INTEGER, chatId INTEGER, chatType INTEGER, wrType INTEGER, wrTitle TEXT," +
                    " isMissing INTEGER, direction INTEGER, isReaded INTEGER DEFAULT 0, timestamp BIGINT, timecreate BIGINT, lastSpokesUid INTEGER, msgFlag INTEGER default 0, summary TEXT, " +
                    "opentype INTEGER default 0, receiversUid TEXT, owner INTEGER default 0, msgSpecialType INTEGER default 0, draft TEXT, isFinished INTEGER default 0)");

        }

        /**
         * Remaps storecontact Type codes, then copies TargetId and Type into a new CollectContact
         * table. The order keeps any row from being remapped twice: 1 becomes 0 first, then 5
         * becomes 2, then 3 becomes 1. If 3 to 1 ran before 1 to 0, the former 3 rows would be
         * carried on to 0.
         */
        private void migrateStoreContact(SQLiteDatabase database) {
            database.execSQL("update storecontact set Type = ? where Type = ? ", new Object[]{0, 1});
            database.execSQL("update storecontact set Type = ? where Type = ? ", new Object[]{2, 5});
            database.execSQL("update storecontact set Type = ? where Type = ? ", new Object[]{1, 3});
            // createStoreContactTable makes CollectContact; this method leaves storecontact itself
            // as it is.
            createStoreContactTable(database);
            // cacheStatu is not in the copied column list, so every copied row takes its default
            // of 0.
            database.execSQL(" INSERT INTO  " + collectContactTable + "(TargetId,Type)SELECT TargetId,Type  FROM storecontact ");

        }

        /**
         * number is the primary key, so each number holds exactly one invite row.
         */
        private void createContactInviteTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE " + contactInviteTable + "(number TEXT PRIMARY KEY, status INTEGER, retCode INTEGER, errMsg TEXT)");
        }

        /**
         * A plain ALTER with no presence check, run from case 7. onCreate puts MobileAccount into
         * UserBaseInfo directly.
         */
        public void addMobileAccountColumn(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE " + userBaseInfoTable + " ADD COLUMN MobileAccount TEXT");
        }

        /**
         * phoneNum is the key of each upload record, and state defaults to 0.
         */
        public void createPhoneBookUploadTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE " + phoneBookUploadRecordTable + "(phoneNum TEXT PRIMARY KEY, name TEXT, state INTEGER default 0)");
        }

        /**
         * notifyId is an AUTOINCREMENT key, so SQLite assigns growing ids and does not reuse them
         * after deletes.
         */
        public void createCorpUserNotifyTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE " + CacheTableType.corpUserNotifyTable + "(notifyId INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, uid INTEGER, name TEXT, mobileAccount TEXT, mobile TEXT, company TEXT, timeStamp INTEGER, operator INTEGER, readStatus INTEGER)");
        }

        /**
         * The column list already has senderUid, ringSort, topic, position and isCanceled, which
         * cases 15, 17 and 20 add only when they are missing.
         */
        public void createWorkRingInfoTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE " + CacheTableType.workRingInfoTable + "(infoId INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, senderUid INTEGER, sessionId INTEGER, ringId TEXT, sessionType INTEGER, timeStamp INTEGER, responseTime INTEGER, sound TEXT, vibrate INTEGER, ringSort INTEGER, topic TEXT, position TEXT, isCanceled INTEGER)");
        }


        /**
         * Each row links a msgid to a word text; infoId is assigned by AUTOINCREMENT.
         */
        public void createAudioConvertTable(SQLiteDatabase database) {

            database.execSQL("CREATE TABLE " + audioConvertTable + "(infoId INTEGER PRIMARY KEY AUTOINCREMENT, msgid INTEGER, word TEXT)");
        }

        /**
         * _id is a BIGINT primary key, and neither uid nor contactUid may be NULL.
         */
        private void createContactRelationTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + contactRelationTable + "(_id BIGINT PRIMARY KEY, uid INTEGER NOT NULL, contactUid INTEGER NOT NULL, contactState INTEGER, uc INTEGER)");
        }

        /**
         * uid is the primary key, so there is one row per contact uid.
         */
        private void createContactTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + contactTable + "(uid INTEGER PRIMARY KEY, groupId INTEGER,origin INTEGER, remarkName TEXT, simplePY TEXT, fullPY TEXT)");
        }

        /**
         * Keyed by mobile, with isRead defaulting to 0.
         */
        private void createNewContactNoticeTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + newContactNoticeTable + "(mobile TEXT PRIMARY KEY, cid INTEGER, uid INTEGER, remarkName TEXT, name TEXT, gender TEXT, timeStamp TEXT, isRead INTEGER default 0)");
        }

        //上来就更新通讯录，把以前说有的删除
        private void resetDeptTables(SQLiteDatabase db) {
            // Drops DeptUserInfo and recreates it with its current columns, then empties the fetch
            // list and both department tables. CorpUpdateState and corpuc go back to -1, the
            // values createFlagsTable first stores, which leaves the department data in the same
            // state as on a new file.
            db.execSQL("DROP TABLE " + deptUserInfoTable);
            db.execSQL("CREATE TABLE " + deptUserInfoTable + "(Did INTEGER, Uid INTEGER,Cid INTEGER, NextSiblingUid INTEGER,defaultflag INTEGER,active INTEGER, primary key(Did,Uid,Cid))");
            db.execSQL("delete from " + deptIdsToFetchTable);
            setFlagValue(corpUpdateStateKey, Integer.valueOf(-1), db);
            setFlagValue(corpUcKey, Integer.valueOf(-1), db);
            db.execSQL("DELETE From " + CacheTableType.deptInfoTable);
            db.execSQL("DELETE From " + CacheTableType.deptUserInfoTable);
        }

        /**
         * Works like resetDeptTables but keeps the flags and the DeptUserInfo definition, deleting
         * only rows.
         */
        private void clearDeptTables(SQLiteDatabase db) {
            db.execSQL("delete from " + deptIdsToFetchTable);
            db.execSQL("DELETE From " + CacheTableType.deptInfoTable);
            db.execSQL("DELETE From " + CacheTableType.deptUserInfoTable);
        }

        /**
         * Updates the Value of an existing Key. A key with no row is not inserted, so nothing
         * changes for it. The method always returns 0.
         */
        public int setFlagValue(String key, int value, SQLiteDatabase db) {
            db.execSQL("update " + flagsTable + " set Value=? where Key= ?", new Object[]{Integer.valueOf(value), key});
            return 0;
        }

        /**
         * Adds TopFlag with default 0 and DeleteFlag with default 2, then writes those values into
         * every row. All four statements share one try, so if the first ALTER fails because the
         * column exists, the rest are skipped and the error is only printed.
         */
        private void addRecentContactFlags(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE RecentContact ADD COLUMN  TopFlag INTEGER default 0");
                db.execSQL("ALTER TABLE RecentContact ADD COLUMN  DeleteFlag INTEGER default 2");
                db.execSQL("update  RecentContact  set DeleteFlag = ?", new Object[]{2});
                db.execSQL("update  RecentContact  set TopFlag = ?", new Object[]{0});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Gives every RecentContact row an ItemKey, then rebuilds the table with ItemKey as its
         * primary key. The key comes from RecentMessageItem.getItemKey after the row's type, cid,
         * uid and target id are set. The row is matched back by Type, Uid and TargetId for the
         * update. The ALTER runs outside the try, so its failure reaches onUpgrade, while later
         * errors are only printed.
         */
        private void migrateRecentContactItemKey(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + recentContactTable + " ADD COLUMN ItemKey BIGINT");
            Cursor cursor = null;
            String selectSQL = "SELECT Type, CId, UId, TargetId ,Info FROM " + CacheTableType.recentContactTable;
            String updateSQL = "UPDATE " + CacheTableType.recentContactTable + " SET ItemKey=? , Info=? where Type=? And Uid=? And TargetId=?";
            try {
                cursor = db.rawQuery(selectSQL, null);
                if (cursor.getCount() >= 1) {
                    // One item object is reused for every row. All four fields are set before
                    // getItemKey is called, so no value carries over from the previous row.
                    RecentMessageItem recentItem = new RecentMessageItem();
                    cursor.moveToFirst();
                    String info = "";
                    while (!cursor.isAfterLast()) {
                        recentItem.setType(cursor.getInt(0));
                        recentItem.setCid(cursor.getInt(1));
                        recentItem.setUid(cursor.getInt(2));
                        recentItem.setTargetId(cursor.getInt(3));
                        info = cursor.getString(4);
                        // A null or empty Info is stored as an empty string; any other Info is
                        // passed through FileUtils.convertText.
                        info = (info != null && info.length() > 0) ? FileUtils.convertText(info, IMOApp.getInstance()) : "";
                        db.execSQL(updateSQL, new Object[]{recentItem.getItemKey(), info, recentItem.getType(), recentItem.getUid(), recentItem.getTargetId()});
                        cursor.moveToNext();
                    }
                }

                // The new table lists the final RecentContact columns, with ItemKey as its primary
                // key. If two rows share a key the copy below throws, the catch prints the error,
                // and the drop and rename that follow do not run.
                db.execSQL("create table RecentContact_tmp (ItemKey BIGINT primary key, Type INTEGER, CId INTEGER, UId INTEGER, TargetId INTEGER, DraftText TEXT,Date TEXT," +
                        "Time TEXT, DraftFlag INTEGER, ClientMsgId BIGINT, TopFlag INTEGER default 0, DeleteFlag INTEGER default 2)");

                // Info lands in DraftText by position. Columns left out of the list, such as
                // ContentType from case 1, are not carried over.
                db.execSQL("insert into RecentContact_tmp select ItemKey, Type, CId, UId,TargetId, Info, Date, Time, DraftFlag," +
                        "ClientMsgId, TopFlag, DeleteFlag From " + CacheTableType.recentContactTable);

                // Dropping the original and then renaming swaps the copy in under the
                // RecentContact name.
                db.execSQL("drop table " + CacheTableType.recentContactTable);

                db.execSQL("Alter table RecentContact_tmp rename to " + CacheTableType.recentContactTable);
            } catch (Exception e) {
                e.printStackTrace();
                assert (false);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        /**
         * Adds a Type column set to 1 on every storecontact row, then rebuilds storecontact as
         * TargetId, Cid and Type, keyed by (TargetId, Type). The rebuild goes through
         * tempUserStoreContact and copies the old uid into TargetId. Any error stops the remaining
         * steps and is only printed.
         */
        private void migrateStoreContactType(SQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE storecontact ADD COLUMN Type INTEGER ");
                database.execSQL("update storecontact set Type = ?", new Object[]{1});
                String sql_TemoStore = "CREATE TABLE " + "tempUserStoreContact" + "(TargetId INTEGER, Cid INTEGER, Type INTEGER , primary key(TargetId , Type))";
                database.execSQL(sql_TemoStore);
                database.execSQL(" INSERT INTO tempUserStoreContact SELECT uid,cid,Type FROM storecontact");
                database.execSQL(" DROP TABLE storecontact");
                String collect = "CREATE TABLE storecontact(TargetId INTEGER, Cid INTEGER, Type INTEGER , primary key(TargetId , Type))";
                database.execSQL(collect);
                database.execSQL(" INSERT INTO storecontact SELECT TargetId,Cid,Type FROM " + "tempUserStoreContact");
                database.execSQL("DROP TABLE tempUserStoreContact");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies UserBaseInfo into tempUserBaseInfo, drops it, recreates it with the same ten
         * columns and copies the rows back. Only those ten columns survive; any other column the
         * old table had is gone. Errors are only printed.
         */
        private void rebuildUserBaseInfo(SQLiteDatabase db) {
            try {
                String tempName = "tempUserBaseInfo";
                String sql_Temp = "CREATE TABLE " + tempName + "(Uid INTEGER primary key," + "Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100),"
                        + "Name varchar(100),Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100),Mobile TEXT)";
                db.execSQL(sql_Temp);
                db.execSQL(" INSERT INTO tempUserBaseInfo SELECT  Uid,Cid,Flag,Account,SimplePY,Name,Gender, fullPY, CorpAccount, Mobile FROM " + userBaseInfoTable);
                db.execSQL("DROP TABLE UserBaseInfo");
                String sql_user = "CREATE TABLE " + userBaseInfoTable + "(Uid INTEGER primary key,"
                        + "Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100),"
                        + "Name varchar(100),Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100),Mobile TEXT)";
                db.execSQL(sql_user);
                db.execSQL(" INSERT INTO UserBaseInfo SELECT  Uid,Cid,Flag,Account,SimplePY,Name,Gender, fullPY, CorpAccount, Mobile FROM " + tempName);
                // The name TempUserBaseInfo matches the table created as tempUserBaseInfo, because
                // SQLite table names ignore case.
                db.execSQL("DROP TABLE TempUserBaseInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds MsgInfo so that each row stores a single uid, the other party, instead of
         * FromUid and ToUid, with NetworkConstants.currentUid as the local user. Rows addressed to
         * the current uid keep their FromUid, rows the current uid sent to someone else keep their
         * ToUid, and rows between two other users are not copied. For a current uid of 7, a row
         * from 5 to 7 gets uid 5, and a row from 7 to 9 gets uid 9.
         */
        public void rebuildMessageInfo(SQLiteDatabase db) {
            try {
                // The new table is built as MessageInfo and renamed to MsgInfo at the end, after
                // the old table is dropped.
                String tempName = "MessageInfo";
                String sql_Temp = "CREATE TABLE " + tempName + "(ClientMsgId BIGINT primary key, uid INTEGER," + "cid INTEGER,Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER,"
                        + "IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER)";
                db.execSQL(sql_Temp);
                db.execSQL(" INSERT INTO " + tempName + " (ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction) SELECT ClientMsgId,FromUid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice,plainTxt,Direction  FROM " + msgInfoTable + " where ToUid in (" + NetworkConstants.currentUid + ")");
                // The ToUid not in clause keeps rows from the current uid to itself out of this
                // second pass, because the first pass already copied them with uid set to the
                // current uid.
                db.execSQL(" INSERT INTO " + tempName + " (ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction)" + "SELECT ClientMsgId,ToUid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice, plainTxt,Direction  FROM " + msgInfoTable + " where FromUid in (" + NetworkConstants.currentUid + ") and ToUid not in (" + NetworkConstants.currentUid + ")");
                db.execSQL("DROP TABLE " + msgInfoTable);
                db.execSQL("ALTER TABLE " + tempName + " RENAME TO " + msgInfoTable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 群聊部分数据填充首字母缩写和全拼音
         */
        private void fillGroupPinyin(SQLiteDatabase db, String tableName) {
            //遍历群表，按群名填充首字母和全拼音
            Cursor cursor = null;
            // Walks every row of the given group table, computes three pinyin forms of Name
            // through the message cache, and writes them back by GroupId. Any error stops the walk
            // and is only printed.
            String selectSQL = "select GroupId , Name from " + tableName;
            try {
                cursor = db.rawQuery(selectSQL, null);
                while (cursor.moveToNext()) {
                    int groupId = cursor.getInt(0);
                    String simplePY = IMOApp.getInstance().getMessageCache().getSimplePinyin(cursor.getString(1));
                    String fullPY = IMOApp.getInstance().getMessageCache().getFullPinyin(cursor.getString(1));
                    String spaceFullPY = IMOApp.getInstance().getMessageCache().getSpaceFullPinyin(cursor.getString(1));
                    // A null or empty simple form is written as an empty string. An empty full
                    // form blanks both full forms, even when the spaced form was not empty.
                    if (TextUtils.isEmpty(simplePY)) {
                        simplePY = "";
                    }
                    if (TextUtils.isEmpty(fullPY)) {
                        fullPY = "";
                        spaceFullPY = "";
                    }
                    db.execSQL("update " + tableName + " set SimplePY = ?, fullPY = ? , spacefullPY = ?  where GroupId = ? ", new Object[]{simplePY, fullPY, spaceFullPY, groupId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * 用户表填充首字母缩写和全拼音
         */
        private void fillUserPinyin(SQLiteDatabase db) {
            //遍历userbaseInfo表，填充uid的简拼和全拼数据
            Cursor cursor = null;
            // Follows the same steps as fillGroupPinyin over UserBaseInfo, keyed by Uid. It needs
            // the spacefullPY column, which case 2 adds just before calling it.
            String selectSQL = "select Uid , Name from " + userBaseInfoTable;
            try {
                cursor = db.rawQuery(selectSQL, null);
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(0);
                    String simplePY = IMOApp.getInstance().getMessageCache().getSimplePinyin(cursor.getString(1));
                    String fullPY = IMOApp.getInstance().getMessageCache().getFullPinyin(cursor.getString(1));
                    String spaceFullPY = IMOApp.getInstance().getMessageCache().getSpaceFullPinyin(cursor.getString(1));
                    if (TextUtils.isEmpty(simplePY)) {
                        simplePY = "";
                    }
                    if (TextUtils.isEmpty(fullPY)) {
                        fullPY = "";
                        spaceFullPY = "";
                    }
                    db.execSQL("update " + userBaseInfoTable + " set SimplePY = ?, fullPY = ? , spacefullPY = ?   where Uid = ? ", new Object[]{simplePY, fullPY, spaceFullPY, uid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        /**
         * The placeholders, in order, are the new Type, reCallFlag, Direction, and then the old
         * Type to match.
         */
        private String buildMsgUpdateSql(String tableName) {
            return "update " + tableName + " set Type = ?, reCallFlag = ?, Direction = ?  where Type = ? ";
        }


        /**
         * The placeholders, in order, are the new Type, DraftFlag, and then the old Type to match.
         */
        private String buildDraftUpdateSql(String tableName) {
            return "update " + tableName + " set Type = ?, DraftFlag  = ?  where Type = ? ";
        }

        /**
         * The flags table and its seeded keys come from createFlagsTable here, which is why
         * onCreate writes its own flag rows only after this call.
         */
        private void createSecondaryTables(SQLiteDatabase db) {
            createGroupAndMsgTables(db);
            createSysMsgTable(db);
            createNewSysRequestTable(db);
            createTimelyTalkTable(db);
            createDeptIdsTable(db);
            createFlagsTable(db);
            createSessionIdListTable(db);
            createConversationTable(db);
            createActionMsgTable(db);
            createStoreContactTable(db);

        }

        /**
         * Creates the company, department, contact, recent-contact, user, unsharded message,
         * profile, workbench and at tables with their final columns. For example, corpInfo already
         * has numbers and industry, which case 30 adds only when they are missing.
         */
        private void createInitialTables(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + corpInfoTable + " (corp_account TEXT,short_name TEXT,cn_name TEXT,domain TEXT,state INTEGER,user_card INTEGER," +
                    "logo_type INTEGER,en_name TEXT,nation TEXT,province TEXT,city TEXT,country TEXT,addr TEXT,type INTEGER,desp TEXT,zipcode INTEGER," +
                    "tel TEXT,fax TEXT,contactor TEXT,email TEXT,website TEXT,reg_capital INTEGER,employee_num INTEGER,pc_num INTEGER,slogan TEXT,config " +
                    "TEXT,numbers INTEGER,industry INTEGER,cid INTEGER,primary key(cid))";
            db.execSQL(sql);
            sql = "CREATE TABLE " + deptInfoTable +
                    "(Cid INTEGER,Did INTEGER unique,Name varchar(100),PDid INTEGER,UC INTEGER,DeptUserUC INTEGER,FirstChild INTEGER,NextSibling INTEGER," +
                    "Desp varchar(200),Fax varchar(100),HideDeptList varchar(100),Addr varchar(100),Tel varchar(50),Website varchar(100)," +
                    "FirstChildUser INTEGER,primary key(Cid,Did))";
            db.execSQL(sql);
            sql = "CREATE TABLE " + hideDeptInfoTable + "(Did INTEGER primary key)";
            db.execSQL(sql);
            sql = "CREATE TABLE " + deptUserInfoTable + "(Did INTEGER, Uid INTEGER,Cid INTEGER, NextSiblingUid INTEGER,defaultflag INTEGER,active INTEGER, primary key(Did,Uid,Cid))";
            db.execSQL(sql);

            // Uid alone is the primary key, so a contact appears once whatever its Gid.
            sql = "CREATE TABLE " + externalContactListTable + "(Gid INTEGER,Cid INTEGER,Uid INTEGER,Flag INTEGER,primary key(Uid))";
            db.execSQL(sql);
            // Each of these UC tables has one column, carrying the same name as the table, and
            // that column is its primary key.
            sql = "CREATE TABLE " + externalContactUcKey + "(ExternalContactUC INTEGER,primary key(ExternalContactUC))";
            db.execSQL(sql);
            sql = "CREATE TABLE " + externalGroupUcKey + "(ExternalGroupUC INTEGER,primary key(ExternalGroupUC))";
            db.execSQL(sql);

            sql = "CREATE TABLE " + outerGroupInfoTable + "(Gid INTEGER,Name varchar(100),primary key(Gid))";
            db.execSQL(sql);

            // RecentContact already has ItemKey as its primary key and a DraftText column, the
            // same layout that migrateRecentContactItemKey produces during upgrade.
            sql = "CREATE TABLE " + recentContactTable +
                    "(ItemKey BIGINT primary key, Type INTEGER, CId INTEGER, UId INTEGER, TargetId INTEGER, " +
                    "DraftText TEXT, Date TEXT,Time TEXT, DraftFlag INTEGER, ClientMsgId BIGINT, TopFlag INTEGER, DeleteFlag INTEGER)";
            db.execSQL(sql);

            /*---------用户基本信息----------------*/
            sql = "CREATE TABLE " + userBaseInfoTable + "(Uid INTEGER primary key," +
                    "Cid INTEGER,Flag INTEGER,Account varchar(100),SimplePY varchar(100)," +
                    "Name varchar(100),Gender INTEGER, fullPY varchar(100), CorpAccount varchar(100), Mobile TEXT, MobileAccount TEXT, spacefullPY varchar(100))";
            db.execSQL(sql);

            // Creates the unsharded MsgInfo in the uid layout that rebuildMessageInfo produces,
            // plus visible defaulting to 1. The MsgInfo shards made later add ringId to this
            // layout.
            String str = "CREATE TABLE " + msgInfoTable + "(ClientMsgId BIGINT primary key, " +
                    "uid INTEGER,cid INTEGER,Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER," +
                    "IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER,visible INTEGER default 1)";
            db.execSQL(str);
            //add uid index
            db.execSQL("Create index idx_" + msgInfoTable + "_uid on " + msgInfoTable + "(uid)");
            //add date_time index
            db.execSQL("Create index idx_" + msgInfoTable + "_date_time on " + msgInfoTable + "(Date,Time)");
            //add srvMsgid Index
            db.execSQL("Create index idx_" + msgInfoTable + "_srvMsgId on " + msgInfoTable + "(SrvMsgId)");
            //add msgGuid index
            db.execSQL("Create index idx_" + msgInfoTable + "_msgGuid on " + msgInfoTable + "(msgGuid)");


            /*---------个人名片----------------*/
            str = "CREATE TABLE " + userProfileTable + "(RecId INTEGER,user_account TEXT,corp_account TEXT," +
                    "name TEXT,gender INTEGER,sign TEXT,mobile TEXT, email TEXT,role_id INTEGER,head_pic INTEGER,privacy_flag INTEGER," +
                    "birth INTEGER,pos TEXT,pos_depts TEXT,tel TEXT,desp TEXT,hide_dept_list TEXT,uid INTEGER, cid Integer,pos_desc TEXT,work_goal TEXT,primary key(RecId))";

            db.execSQL(str);
            db.execSQL("Create index idx_" + userProfileTable + "_uid on " + userProfileTable + "(uid)");
            db.execSQL("Create index idx_" + userProfileTable + "_cid_uid on " + userProfileTable + "(cid,uid)");

            /*---------企业基本信息----------------*/
            str = "CREATE TABLE " + outerCorpInfoTable + "(cid INTEGER,name TEXT,primary key(cid))";
            db.execSQL(str);

            // Key is the primary key, which the replace into statements on this table rely on to
            // overwrite a value.
            str = "CREATE TABLE " + workbenchTable + "(Key Text, Value Text,primary key(Key))";
            db.execSQL(str);
            // The index statement spells out the table name as a literal instead of using the
            // workbenchTable field. Changing that field's value therefore requires changing this
            // line too.
            db.execSQL("create index index_workbech_Key on workbech(Key)");



            // In this schema atTable has no key, so it can hold several rows for the same GroupId.
            str = "CREATE TABLE " + atTable + "(GroupId Integer, msgGuid TEXT)";
            db.execSQL(str);

            str = "CREATE TABLE " + groupMaxSrvClientIdTable + "(GroupId INTEGER primary key, SrvMsgId INTEGER)";
            db.execSQL(str);

        }

        private void createGroupAndMsgTables(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + groupBaseInfoTable + "(GroupId INTEGER primary key, Name varchar(256), Announcement varchar(256), HostCid INTEGER, HostUid INTEGER," +
                    " DisplayId INTEGER, MsgSetting INTEGER,SimplePY varchar(100), fullPY varchar(100),TotalUserCount INTEGER," +
                    "  ClientUserListUc INTEGER,SerUserListUc INTEGER,isValid INTEGER , spacefullPY varchar(100),groupType INTEGER ,bindContent TEXT)";
            db.execSQL(sql);
            sql = "CREATE TABLE " + sessionBaseInfoTable + "(GroupId INTEGER primary key, Name varchar(256), Announcement varchar(256), HostCid INTEGER, HostUid INTEGER," +
                    " DisplayId INTEGER, MsgSetting INTEGER,SimplePY varchar(100), fullPY varchar(100),TotalUserCount INTEGER," +
                    "  ClientUserListUc INTEGER,SerUserListUc INTEGER,isValid INTEGER , spacefullPY varchar(100),groupType INTEGER ,bindContent TEXT)";
            db.execSQL(sql);

            // Here ClientMsgId is declared INTEGER primary key, which makes it an alias of the
            // SQLite rowid. MsgInfo declares BIGINT primary key, which is not an alias.
            sql = "CREATE TABLE " + qGroupMsgInfoTable + "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER," +
                    "Message TEXT,Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER," +
                    "isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER, visible INTEGER default 1)";

            db.execSQL(sql);

            db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_fromUid on " + qGroupMsgInfoTable + "(FromUid)");
            //add groupId index
            db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_groupid on " + qGroupMsgInfoTable + "(GroupId)");
            //add date_time index
            db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_date_time on " + qGroupMsgInfoTable + "(Date,Time)");
            //add srvMsgid Index
            db.execSQL("Create index idx_" + qGroupMsgInfoTable + "_srvMsgId on " + qGroupMsgInfoTable + "(SrvMsgId)");

            sql = "CREATE TABLE " + sessionMsgInfoTable + "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER," +
                    "Message TEXT,Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER," +
                    "isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER, visible INTEGER default 1)";

            db.execSQL(sql);

            db.execSQL("Create index idx_" + sessionMsgInfoTable + "_fromUid on " + sessionMsgInfoTable + "(FromUid)");
            //add groupId index
            db.execSQL("Create index idx_" + sessionMsgInfoTable + "_groupid on " + sessionMsgInfoTable + "(GroupId)");
            //add date_time index
            db.execSQL("Create index idx_" + sessionMsgInfoTable + "_date_time on " + sessionMsgInfoTable + "(Date,Time)");
            //add srvMsgid Index
            db.execSQL("Create index idx_" + sessionMsgInfoTable + "_srvMsgId on " + sessionMsgInfoTable + "(SrvMsgId)");


            // The key is (GroupId, Uid), so a user is listed once per group; the session member
            // table below uses the same layout.
            sql = "CREATE TABLE " + qGroupUserInfoTable + "(GroupId INTEGER, Cid INTEGER, Uid INTEGER, RoleType INTEGER," +
                    "Flag INTEGER, primary key(GroupId, Uid))";
            db.execSQL(sql);

            sql = "CREATE TABLE " + sessionUserInfoTable + "(GroupId INTEGER, Cid INTEGER, Uid INTEGER, RoleType INTEGER," +
                    "Flag INTEGER, primary key(GroupId, Uid))";
            db.execSQL(sql);
        }

        private void createSysMsgTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + sysMsgInfoTable + "(MsgID INTEGER primary key," +
                    "Version varchar(100),Title TEXT,ImgUrl TEXT,ImgPath TEXT," +
                    "Desc TEXT,Link TEXT,Subject TEXT,Guid TEXT)";
            db.execSQL(sql);
        }

        /**
         * MsgId is autoincremented, so SQLite assigns the ids and they keep growing.
         */
        private void createNewSysRequestTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + newSysRequestTable + "(MsgId " +
                    "INTEGER primary key autoincrement, MsgType INTEGER,FromCid INTEGER,FromUid INTEGER, Msg TEXT, Date TEXT,Time TEXT,isAccept INTEGER, photoLink TEXT)";
            db.execSQL(sql);
        }

        private void createTimelyTalkTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + timelyTalkInfoTable + "(RecId INTEGER primary key," +
                    "fromuid INTEGER,touid INTEGER,functiontype INTEGER,functionid INTEGER,chattype INTEGER,sessionid INTEGER,audiomeetingroomId varchar(100),audiosrvip varchar(100)," +
                    "audiosrvport varchar(100),timestamp varchar(100),isRunning INTEGER)";
            db.execSQL(sql);
        }

        /**
         * DeptId is unique, so each department appears once in the fetch list. Cid is part of the
         * new-file schema; case 8 adds it only when it is missing.
         */
        private void createDeptIdsTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + deptIdsToFetchTable + "(DeptId INTEGER unique, DeptUc INTEGER, State INTEGER,timestamp BIGINT,Cid INTEGER)";
            db.execSQL(sql);
        }

        /**
         * Creates FlagsTable and seeds seven keys. CorpUpdateState, corpuc and batchDeptUcLastId
         * start at -1, and SessionListUC, groupuc, groupMsguc and sessionMsguc start at 0. All
         * seven inserts share one try, so a failure stops the rest and is only printed.
         */
        private void createFlagsTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + flagsTable + "(Key varchar(100)  primary key, Value INTEGER);";
            db.execSQL(sql);

            sql = "insert into " + flagsTable + " values(?,?)";
            try {
                db.execSQL(sql, new Object[]{corpUpdateStateKey, Integer.valueOf(-1)});
                db.execSQL(sql, new Object[]{sessionListUcKey, Integer.valueOf(0)});
                db.execSQL(sql, new Object[]{corpUcKey, Integer.valueOf(-1)});
                db.execSQL(sql, new Object[]{groupUcKey, Integer.valueOf(0)});
                db.execSQL(sql, new Object[]{groupMsgUcKey, Integer.valueOf(0)});
                db.execSQL(sql, new Object[]{sessionMsgUcKey, Integer.valueOf(0)});
                db.execSQL(sql, new Object[]{batchDeptUcLastIdKey, Integer.valueOf(-1)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies every row into FlagsTable_1, which has the same definition, then drops the
         * original and renames the copy. Errors are not caught here, so they reach onUpgrade.
         */
        private void rebuildFlagsTable(SQLiteDatabase db) {

            String tempName = flagsTable + "_1";

            String sql = "CREATE TABLE " + tempName + "(Key varchar(100)  primary key, Value INTEGER);";
            db.execSQL(sql);

            sql = "insert into " + tempName + " select Key, Value From " + flagsTable;
            db.execSQL(sql);
            sql = "drop table " + flagsTable;
            db.execSQL(sql);
            sql = "Alter table " + tempName + " rename to " + flagsTable;
            db.execSQL(sql);
        }

        /**
         * SessionId has no declared type and is unique, so each id is stored once.
         */
        private void createSessionIdListTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + sessionIdListTable + "(SessionId unique)";
            db.execSQL(sql);
        }

        /**
         * The key is (cid, targetid); type is not part of it.
         */
        private void createConversationTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + conversationTable + "(type INTEGER, cid INTEGER, targetid INTEGER," +
                    " timestamp varchar(256), unreadcount INTEGER, lastmsgid INTEGER,lastmsgsummary varchar(256), name varchar(80) ,  primary key(cid, targetid))";
            db.execSQL(sql);
        }

        /**
         * The key is (cid, uid, targetid), so one row is kept per combination of those three.
         */
        private void createActionMsgTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + actionMsgTable + "(type INTEGER, " +
                    "cid INTEGER, uid INTEGER,  targetid INTEGER, operate INTEGER, timestamp varchar(256), " +
                    "msg varchar(256), groupname  varchar(256) , groupsessionid varchar(256) , primary key(cid, uid, targetid))";
            db.execSQL(sql);
        }

        /**
         * Despite the method name, the table created is CollectContact, keyed by (TargetId, Type),
         * with cacheStatu defaulting to 0.
         */
        private void createStoreContactTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + collectContactTable + "(TargetId INTEGER, Type INTEGER,cacheStatu INTEGER default 0, primary key(TargetId ,Type))";
            db.execSQL(sql);
        }

        /**
         * Drops one group or session shard and recreates it with its five indexes, so any rows
         * already in that shard are lost. For (QGroupMsgInfo, 7) the table is QGroupMsgInfo7, with
         * indexes such as idx_QGroupMsgInfo7_fromUid. Ids 0 to 29 each give their own name,
         * because shardTableName takes the remainder.
         */
        private void recreateShardedMsgTable(SQLiteDatabase db, String tableBaseName, int id) {
            String tName = shardTableName(tableBaseName, id);
            String sql = null;

            //drop indexs and table
            sql = "Drop index IF EXISTS idx_" + tName + "_fromUid";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_groupid";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_date_time";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_srvMsgId";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_ringId";
            db.execSQL(sql);

            sql = "Drop TABLE IF EXISTS " + tName;
            db.execSQL(sql);

            // In the new-file schema the shards carry both ringId and visible.
            sql = "CREATE TABLE " + tName + "(ClientMsgId INTEGER primary key, GroupId INTEGER, FromCid INTEGER, FromUid INTEGER," +
                    "Message TEXT,Date TEXT,Time TEXT,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER," +
                    "isAtMe INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER, ringId TEXT,visible INTEGER default 1)";
            db.execSQL(sql);

            //add indexs
            db.execSQL("Create index idx_" + tName + "_fromUid on " + tName + "(FromUid)");
            db.execSQL("Create index idx_" + tName + "_groupid on " + tName + "(GroupId)");
            db.execSQL("Create index idx_" + tName + "_date_time on " + tName + "(Date,Time)");
            db.execSQL("Create index idx_" + tName + "_srvMsgId on " + tName + "(SrvMsgId)");
            db.execSQL("Create index idx_" + tName + "_ringId on " + tName + "(ringId)");

        }

        /**
         * imgurl is the primary key and also gets a separate index of its own.
         */
        private void createUrlTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + urlTable + "(imgurl TEXT primary key, filename TEXT)";
            db.execSQL(sql);
            db.execSQL("Create index idx_" + urlTable + "_imgurl on " + urlTable + "(imgurl)");
        }

        private void createContactsStateTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + contactsStateTable + "(number TEXT primary key, state INTEGER)";
            db.execSQL(sql);
            db.execSQL("Create index idx_" + contactsStateTable + "_number on " + contactsStateTable + "(number)");
        }

        private void createCheckListTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + checkListTableName + "(applyid INTEGER primary key, invitor TEXT,inviter TEXT,state INTEGER,verifyinfo TEXT)";
            db.execSQL(sql);
            db.execSQL("Create index idx_" + checkListTableName + "_applyid on " + checkListTableName + "(applyid)");
        }

        /**
         * Performs the same drop-and-recreate for a MsgInfo shard. The name comes from
         * getMsgTable, so id 5 gives MsgInfo5, and the table keeps MsgInfo's uid layout with
         * ringId and visible added.
         */
        private void recreateMsgShardTable(SQLiteDatabase db, int id) {
            String tName = getMsgTable(Integer.valueOf(id));
            String sql = null;

            //drop indexs and table
            sql = "Drop index IF EXISTS idx_" + tName + "_uid";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_date_time";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_srvMsgId";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_msgGuid";
            db.execSQL(sql);
            sql = "Drop index IF EXISTS idx_" + tName + "_ringId";
            db.execSQL(sql);

            sql = "Drop TABLE IF EXISTS " + tName;
            db.execSQL(sql);

            //create
            sql = "CREATE TABLE " + tName + "(ClientMsgId BIGINT primary key, uid INTEGER,cid INTEGER, " +
                    "Date TEXT,Time TEXT,Message TEXT,Type INTEGER,SrvMsgId INTEGER,IsRead INTEGER," +
                    "IsFailed INTEGER,IsPlayed INTEGER , msgGuid TEXT , reCallFlag  INTEGER , Notice TEXT , plainTxt TEXT ,Direction INTEGER, ringId TEXT,visible INTEGER default 1)";
            db.execSQL(sql);

            //add indexs
            db.execSQL("Create index idx_" + tName + "_uid on " + tName + "(uid)");
            db.execSQL("Create index idx_" + tName + "_date_time on " + tName + "(Date,Time)");
            db.execSQL("Create index idx_" + tName + "_srvMsgId on " + tName + "(SrvMsgId)");
            db.execSQL("Create index idx_" + tName + "_msgGuid on " + tName + "(msgGuid)");
            db.execSQL("Create index idx_" + tName + "_ringId on " + tName + "(ringId)");

        }

        /**
         * Recreates shards 0 to 29 of QGroupMsgInfo and SessionMsgInfo, then of MsgInfo, ninety
         * tables in all, and finally creates FailedMsgs keyed by (TargetId, MsgId). One try covers
         * every step, so the first error stops everything after it, FailedMsgs included, and is
         * only printed.
         */
        private void createShardedTables(SQLiteDatabase db) {
            try {
                for (int i = 0; i < shardCount; ++i) {
                    recreateShardedMsgTable(db, qGroupMsgInfoTable, i);
                    recreateShardedMsgTable(db, sessionMsgInfoTable, i);
                }

                for (int i = 0; i < msgShardCount; ++i) {
                    recreateMsgShardTable(db, i);
                }

                // The shard migrations write ChatType 1, 2 or 3 to tell MsgInfo, group and session
                // rows apart.
                String sql = "CREATE TABLE " + failedMsgsTable + "(ChatType INTEGER, TargetId INTEGER, MsgId BIGINT, Status INTEGER, primary key(TargetId, MsgId))";
                db.execSQL(sql);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds the column as TEXT when the text check used by addColumnIfMissing finds no mention
         * of it, then drops and recreates idx_<table>_ringId. Unlike addColumnIfMissing, this
         * method catches no errors, so the caller's loop stops at the first one. The index is
         * always built on ringId, whatever columnName is passed.
         */
        private void addRingIdColumn(SQLiteDatabase db, String tableName, String columnName) {
            Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            boolean hasColumn;
            try {
                hasColumn = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
            if (!hasColumn)
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT");
            db.execSQL("Drop index IF EXISTS idx_" + tableName + "_ringId");
            db.execSQL("Create index idx_" + tableName + "_ringId on " + tableName + "(ringId)");
        }

        /**
         * Walks shards 0 to 29 of all three kinds, ninety tables. The first error is printed and
         * the remaining shards are skipped.
         */
        private void addRingIdColumns(SQLiteDatabase db) {
            try {
                for (int i = 0; i < shardCount; ++i) {
                    addRingIdColumn(db, shardTableName(qGroupMsgInfoTable, i), "ringId");
                    addRingIdColumn(db, shardTableName(sessionMsgInfoTable, i), "ringId");
                }

                for (int i = 0; i < msgShardCount; ++i) {
                    addRingIdColumn(db, getMsgTable(Integer.valueOf(i)), "ringId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies unsharded MsgInfo rows into the MsgInfo shards by uid, records failed messages in
         * FailedMsgs, then does the same for session and group messages. For uid 65 the rows go to
         * MsgInfo5, since 65 % 30 = 5. The unsharded tables keep their rows.
         */
        private void migrateUidMsgShards(SQLiteDatabase db) {
            try {
                Cursor cursor = null;
                String selectSQL = "select distinct uid from " + msgInfoTable;
                try {
                    cursor = db.rawQuery(selectSQL, null);
                    if (cursor.getCount() >= 1) {
                        ArrayList uids = new ArrayList();
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            int t = cursor.getInt(0);
                            // Rows whose uid is zero, negative or NULL are not copied, since
                            // getInt reads NULL as 0.
                            if (t > 0) {
                                uids.add(t);
                            }
                            cursor.moveToNext();
                        }
                        Iterator iterator = uids.iterator();
                        while (iterator.hasNext()) {
                            int uid = ((Integer) iterator.next()).intValue();
                            // The uid is concatenated into the SQL. ringId is left out of the
                            // column list, so copied rows get NULL there, and visible takes its
                            // default of 1.
                            db.execSQL("insert into " + getMsgTable(Integer.valueOf(uid)) + " (ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice,plainTxt,Direction) select ClientMsgId,uid,cid,Date,Time,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,reCallFlag,Notice,plainTxt,Direction from " + msgInfoTable + " where uid=" + uid);
                        }
                    }
                    // Stores rows with isFailed 4, reCallFlag 2 and a Type other than 11 as
                    // ChatType 1, TargetId uid, MsgId ClientMsgId and Status 4, ordered by
                    // ClientMsgId. This runs even when MsgInfo is empty, in which case it inserts
                    // nothing.
                    db.execSQL("insert into " + failedMsgsTable + " select 1,uid,ClientMsgId,4 from " +
                            msgInfoTable + " where isFailed=4 and reCallFlag = 2 and Type <> 11 Order by ClientMsgId");
                } catch (Exception e) {
                    e.printStackTrace();
                    assert (false);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // Session messages are migrated before group messages. Each call handles its own
                // errors, so a failure in one does not stop the other.
                migrateGroupMsgShards(db, sessionMsgInfoTable);
                migrateGroupMsgShards(db, qGroupMsgInfoTable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Performs the same split for a group or session table by GroupId: GroupId 34 goes to the
         * table name followed by 4. Failed rows are recorded with ChatType 3 for SessionMsgInfo
         * and 2 otherwise, excluding Type 10 as well as Type 11, and ordered by Date and Time.
         */
        private void migrateGroupMsgShards(SQLiteDatabase db, String tableName) {
            Cursor cursor = null;
            String selectSQL = "select distinct GroupId from " + tableName;
            try {
                cursor = db.rawQuery(selectSQL, null);
                if (cursor.getCount() >= 1) {
                    ArrayList uids = new ArrayList();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int t = cursor.getInt(0);
                        if (t > 0) {
                            uids.add(t);
                        }
                        cursor.moveToNext();
                    }
                    Iterator iterator = uids.iterator();
                    while (iterator.hasNext()) {
                        int groupId = ((Integer) iterator.next()).intValue();
                        db.execSQL("insert into " + shardTableName(tableName, groupId) + " (ClientMsgId,GroupId,FromCid,FromUid,Message,Date,Time,Type,IsRead,IsFailed,SrvMsgId,IsPlayed,isAtMe,msgGuid,reCallFlag,Notice,plainTxt,Direction) select ClientMsgId,GroupId,FromCid,FromUid,Message,Date,Time,Type,IsRead,IsFailed,SrvMsgId,IsPlayed,isAtMe,msgGuid,reCallFlag,Notice,plainTxt,Direction from " + tableName + " where GroupId=" + groupId);
                    }
                }
                // compareTo returns zero only when the two names match exactly, character for
                // character.
                int t = ((tableName.compareTo(sessionMsgInfoTable) == 0) ? 3 : 2);
                db.execSQL("insert into " + CacheTableType.failedMsgsTable + " select " + t + ",GroupId,ClientMsgId,4 from " + tableName + " where isFailed=4 and reCallFlag = 2 and Type <> 11 and Type <> 10 Order by Date,Time");
            } catch (Exception e) {
                e.printStackTrace();
                assert (false);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        /**
         * 语音视频会议表
         */
        private void createVoiceMeetingTable(SQLiteDatabase db) {
            // _id is autoincremented and read_status defaults to 0.
            String sql = "CREATE TABLE " + voiceMeetingTable + "(_id INTEGER primary key AUTOINCREMENT, channelId varchar(256)," +
                    "createUid INTEGER, createTime INTEGER, remoteUid INTEGER, remotePhone TEXT, totalTime INTEGER, type INTEGER, " +
                    "read_status INTEGER default 0) ";
            db.execSQL(sql);
        }

        /**
         * Creates the service-number message and info tables with their indexes. Unless the chat
         * helper is turned off, it also seeds one service number, a recent-contact row pointing at
         * it, and one message from it. The three seed rows are tied together by appId or TargetId
         * 2.
         */
        private void createAppMsgTables(SQLiteDatabase db) {
            //chat msg
            String sql = "CREATE TABLE " + serviceNoMsgTable + "(ClientMsgId INTEGER primary key, appId INTEGER, FromCid INTEGER, FromUid INTEGER," +
                    "Message TEXT,Time INTEGER,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER," +
                    "msgGuid TEXT , Flag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )";
            db.execSQL(sql);


            sql = "CREATE TABLE " + serviceNoInfoTable + "(AppId INTEGER primary key, Name varchar(256), Announcement varchar(256),SimplePY varchar(100), fullPY varchar(100),isValid INTEGER , spacefullPY varchar(100))";
            db.execSQL(sql);

            db.execSQL("Create index idx_" + serviceNoMsgTable + "_appId on " + serviceNoMsgTable + "(appId)");
            db.execSQL("Create index idx_" + serviceNoMsgTable + "_time on " + serviceNoMsgTable + "(Time)");
            db.execSQL("Create index idx_" + serviceNoMsgTable + "_srvMsgId on " + serviceNoMsgTable + "(SrvMsgId)");

            // When FeatureFlags.isChatHelperDisabled() returns true, only the tables and indexes
            // are created.
            if (!FeatureFlags.isChatHelperDisabled()) {
                String name = IMOApp.getInstance().getString(R.string.work_chat_helper);
                String sendName = "xxxx";
                String noticeTxt = "blzs";
                // replace into is keyed by the AppId primary key, so running this again overwrites
                // row 2. Name gets the localized string, while Announcement and SimplePY get fixed
                // literals.
                db.execSQL("replace into " + serviceNoInfoTable + "(appId,name,Announcement,SimplePY) values (?,?,?,?)", new Object[]{2, name, sendName, noticeTxt});
                //加入最近联系
                sql = "insert into " + recentContactTable + "(ItemKey,Type,CId,UId,DraftText,Date,Time,TargetId, ClientMsgId,TopFlag, DeleteFlag)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?)";
                // The date-time string is split on spaces: the first part goes to Date and the
                // second to Time.
                String dateStr = AppUtils.getDateTimeString();
                String[] dateStrArray = dateStr.split(" ");
                final String mess = IMOApp.getInstance().getResources().getString(R.string.news_defult_data);
                // ItemKey 6L << 32 | 2L puts 6 in the high 32 bits and 2 in the low bits, giving
                // 25769803778. The row gets Type 17, TargetId 2, ClientMsgId 0, TopFlag 0 and
                // DeleteFlag 2, the same DeleteFlag default that addRecentContactFlags uses. CId
                // and UId are read from NetworkConstants at the moment this runs.
                db.execSQL(sql, new Object[]{6L << 32 | 2L,
                        17, NetworkConstants.currentCid, NetworkConstants.currentUid,
                        mess, dateStrArray[0], dateStrArray[1], 2, 0, 0, 2});

                //消息
                String uuid = UUID.randomUUID().toString();
                // Inserts a single message with ClientMsgId 1 and SrvMsgId 1, Type 20, IsRead 0
                // and IsPlayed 1. It gets a fresh random UUID as msgGuid and the same text as the
                // recent-contact row.
                db.execSQL("insert into " + CacheTableType.serviceNoMsgTable + "(ClientMsgId,FromCid,FromUid,Time,appId,Message,Type,SrvMsgId,IsRead,IsFailed,IsPlayed,msgGuid,Flag,Notice, plainTxt,Direction)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{1L, 0, 0, AppUtils.getCurrentTime(), 2, mess, 20, 1L, 0, 0, 1, uuid, 2, "", "", 1});
            }
        }

        /**
         * Uses the same message and info layout as the service-number tables, adds iconMd5 to the
         * app table and an extra index on FromCid, and seeds no rows.
         */
        private void createCorpAppTables(SQLiteDatabase db) {
            //chat msg
            String sql = "CREATE TABLE " + corpAppMsgTable + "(ClientMsgId INTEGER primary key, appId INTEGER, FromCid INTEGER, FromUid INTEGER," +
                    "Message TEXT,Time INTEGER,Type INTEGER,IsRead INTEGER,IsFailed INTEGER, SrvMsgId INTEGER,IsPlayed INTEGER," +
                    "msgGuid TEXT , Flag  INTEGER , Notice TEXT , plainTxt TEXT , Direction INTEGER )";
            db.execSQL(sql);


            sql = "CREATE TABLE " + corpAppTable + "(AppId INTEGER primary key, Name varchar(256), Announcement varchar(256)," +
                    "SimplePY varchar(100), fullPY varchar(100),isValid INTEGER , spacefullPY varchar(100),iconMd5 TEXT)";
            db.execSQL(sql);

            db.execSQL("Create index idx_" + corpAppTable + "_appId on " + corpAppTable + "(appId)");
            db.execSQL("Create index idx_" + corpAppMsgTable + "_appId on " + corpAppMsgTable + "(appId)");
            db.execSQL("Create index idx_" + corpAppMsgTable + "_time on " + corpAppMsgTable + "(Time)");
            db.execSQL("Create index idx_" + corpAppMsgTable + "_srvMsgId on " + corpAppMsgTable + "(SrvMsgId)");
            db.execSQL("Create index idx_" + corpAppMsgTable + "_FromCid on " + corpAppMsgTable + "(FromCid)");
        }

        private void createScheduleNoticeTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + scheduleNoticeTable + "(Id BIGINT PRIMARY KEY," +
                    " ScheduleId BIGINT, OperaCid INTEGER, OperaUid INTEGER, OperaName TEXT, OperaTime INTEGER," +
                    " OperaType INTEGER, SNTitle TEXT, StartTime INTEGER, EndTime INTEGER, NoAuthJson TEXT," +
                    " IsFullDay INTEGER, ReadFlag INTEGER default 0)";
            db.execSQL(sql);
        }

        /**
         * remark is already in this table, so case 14 adds it only when it is missing.
         */
        private void createTaskNoticeTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + taskNoticeTable + "(clientMsgId BIGINT PRIMARY KEY," +
                    " srvMsgId BIGINT, taskId TEXT, taskName TEXT, operatorCid INTEGER, operatorUid INTEGER," +
                    " operatorName TEXT, operatorTime INTEGER, operatorType INTEGER, attachName TEXT," +
                    " taskProgress INTEGER, remark TEXT, readFlag INTEGER default 0)";
            db.execSQL(sql);
        }

        private void createBannerTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + bannerTable + "(Id INTEGER PRIMARY KEY," +
                    " Title TEXT, StartTime INTEGER, EndTime INTEGER, DeleStrategy INTEGER, ImageUrl TEXT," +
                    " LinkUrl TEXT, CloseTime INTEGER)";
            db.execSQL(sql);
        }

        private void createSignWorkTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + signWorkInfoTable + "(Id BIGINT PRIMARY KEY," +
                    " signId INTEGER, signTime INTEGER, signName Text, signAddress Text, signMark Text," +
                    " isInRange Integer, signType Integer, exceptionFlag Integer, markUploadFlag Integer)";
            db.execSQL(sql);
        }

        /**
         * Drops three team tables first, ignoring any error, then creates five tables.
         * teampulus_task is dropped and recreated, so its rows are lost, while
         * teampulus_task_MessageInfo is dropped and not recreated.
         */
        private void createTeamPulseTables(SQLiteDatabase db) {

            try {
                db.execSQL("DROP TABLE IF EXISTS teampulus_task");
                db.execSQL("DROP TABLE IF EXISTS teampulus_task_executor");
                db.execSQL("DROP TABLE IF EXISTS teampulus_task_MessageInfo");
            } catch (Exception e) {
            }

            String sql = "CREATE TABLE " + teamPulseTaskInfoTable + " (taskId TEXT primary key," +
                    "createUid INTEGER,createCid INTEGER,taskName TEXT, gid INTEGER,desc TEXT," +
                    "createTime INTEGER,deadTime INTEGER,progress INTEGER,progressUpdatetime INTEGER,progressUpdateUid INTEGER," +
                    " progressUpdateCid INTEGER,status INTEGER,projectId TEXT,uploadUserId TEXT,finishTime INTEGER)";
            db.execSQL(sql);
            sql = "CREATE TABLE " + teamPulseTaskExecutorTable + " (uid INTEGER,cid INTEGER,taskId TEXT,primary key(uid,taskId))";
            db.execSQL(sql);
            sql = "CREATE TABLE " + teamPulseTaskTable + " (taskId TEXT primary key,status INTEGER)";
            db.execSQL(sql);
            // The attachment and failed-attachment tables share one layout that already has remark
            // and voiceTime, so cases 8 and 14 skip those columns wherever this ran first.
            sql = "CREATE TABLE " + teamPulseTaskAttachmentTable + " (clientId INTEGER primary key AUTOINCREMENT,taskId TEXT,name TEXT, " +
                    "fromUid INTEGER, fromCid INTEGER,urlThumb TEXT,url TEXT,createTime INTEGER,size INTEGER,status INTEGER,fileMd5 TEXT," +
                    "attachmentId TEXT,remark TEXT,voiceTime INTEGER)";
            db.execSQL(sql);
            sql = "CREATE TABLE " + teamPulseTaskAttachmentFailTable + " (clientId INTEGER primary key AUTOINCREMENT,taskId TEXT,name TEXT, " +
                    "fromUid INTEGER, fromCid INTEGER,urlThumb TEXT,url TEXT,createTime INTEGER,size INTEGER,status INTEGER,fileMd5 TEXT," +
                    "attachmentId TEXT,remark TEXT,voiceTime INTEGER)";
            db.execSQL(sql);

        }

        /**
         * Any failure, such as the table already existing, is printed and ignored, so the upgrade
         * steps after this call still run.
         */
        private void createKeyValueTable(SQLiteDatabase db) {
            try {
                String sql = "CREATE TABLE " + keyValueTable + " (Key varchar(32) primary key, Value TEXT)";
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * clientId is part of the new-file schema, so case 12 adds it only when it is missing.
         */
        private void createNewRecommendContactsTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + newRecommendContactsTable + "(uid INTEGER PRIMARY KEY," +
                    " cid INTEGER, name TEXT, type TEXT, num TEXT, clientId INTEGER, isRead INTEGER default 0)";
            db.execSQL(sql);
        }

        /**
         * 创建全员社交通知表
         */
        private void createSocialNotifyTable(SQLiteDatabase db) {
            // id is autoincremented and readstatus defaults to 0.
            String sql = "CREATE TABLE " + socialNotifyTable + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " action INTEGER, timeStamp INTEGER, targetUid INTEGER, targetCid INTEGER, targetName TEXT," +
                    " operatorUid INTEGER, operatorCid INTEGER, operatorName TEXT, summary TEXT, objectId TEXT," +
                    " mobile TEXT, readstatus INTEGER default 0)";
            db.execSQL(sql);
        }

        private void createSocialNoticeTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + socialNoticeTable + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " summary TEXT, readstatus INTEGER default 0)";
            db.execSQL(sql);
        }

        /**
         * Both tables are keyed by objectId. The invite table already has readStatu, which case 11
         * adds only when it is missing.
         */
        private void createSocialApplyTables(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + socialApplyInviteItemTable + "(objectId TEXT PRIMARY KEY, cid INTEGER," +
                    " uid INTEGER, corpName TEXT, status INTEGER, createTime INTEGER, name TEXT, mobile TEXT, type INTEGER)";
            db.execSQL(sql);
            sql = "CREATE TABLE " + socialApplyInviteTable + "(objectId TEXT PRIMARY KEY, readStatu INTEGER default 0," +
                    " type INTEGER)";
            db.execSQL(sql);
        }

        /**
         * replace into, keyed by Key, leaves the flag at 1 whether or not the row existed before.
         * Both onCreate and case 32 call this.
         */
        private void insertUseDenoiseFlag(SQLiteDatabase db) {
            db.execSQL("replace into " + flagsTable + " (Key,Value) values(?,?)",
                    new Object[]{"useDenoise", Integer.valueOf(1)});
        }

        /**
         * 创建收藏相关的数据表
         */
        private void createCollectTables(SQLiteDatabase db) {
            // IF NOT EXISTS on both tables lets case 33 reach a file that already has them.
            // ClientCollectId is autoincremented in the main table. Child rows are keyed by
            // (ClientMsgId, ClientCollectId), so one message can appear under several collections.
            String sql = "CREATE TABLE IF NOT EXISTS " + collectMessageMainTable +
                    "(ClientCollectId INTEGER primary key AUTOINCREMENT, " +
                    "collectName INTEGER, collectTime DOUBLE, collectTag TEXT,targetId INTEGER,targetType INTEGER)";

            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS " + collectMessageChildTable +
                    "(ClientMsgId INTEGER ,ClientCollectId INTEGER, GroupId INTEGER, " +
                    "FromCid INTEGER, FromUid INTEGER,Message TEXT,Date TEXT,Time TEXT, Type INTEGER, " +
                    "SrvMsgId INTEGER, msgGuid TEXT , Notice TEXT , plainTxt TEXT , Direction INTEGER,chatType INTEGER,topFlag INTEGER ," +
                    "primary key(ClientMsgId,ClientCollectId))";
            db.execSQL(sql);
        }
    }
}
