/*
 * Stores action messages in a local SQLite table reached through ChatDataManager, whose database
 * may be absent, in which case each method returns false, zero, an empty list or does nothing.
 * saveMessage writes whole rows and getAllMessages reads them back newest first. Three update
 * methods change the operate value and differ only in how many columns they match rows on.
 * countPending and resetOperate work on the same operate value of 3: one counts such rows, the
 * other turns them all to 0. Every method catches its own SQL errors, and callers learn of a
 * failure only through the return value.
 */
package com.elretor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.db.entity.ActionMsg;

import java.util.ArrayList;
import java.util.List;

public class ActionMsgDao {
    private static ActionMsgDao instance;
    private String tableName = CacheTableType.ACTION_MSG_TABLE;
    private String userTableName = CacheTableType.USER_PROFILE_TABLE;

    /**
     * Creates the single shared instance on first call; synchronized so that two threads calling
     * at once get the same object.
     */
    public static synchronized ActionMsgDao getInstance() {
        if (null == instance) {
            instance = new ActionMsgDao();
        }
        return instance;
    }

    // 解决单例问题
    private ActionMsgDao() {
    }

    /**
     * Returns false for a null message, a missing database or any SQL error, and true otherwise.
     */
    public boolean saveMessage(ActionMsg actionMsgDto) {
        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == actionMsgDto || null == database) {

            return false;
        }

        // Nine positional values with no column list, so the array below must follow the table's
        // column order: type, cid, uid, targetid, operate, timestamp, msg, groupname,
        // groupsessionid. REPLACE overwrites a row that clashes on a unique key instead of
        // failing.
        String sql = "replace into " + tableName + " values (?,?,?,?,?,?,?,?,?)";

        try {
            database.execSQL(sql,
                    new Object[]{actionMsgDto.getType(), actionMsgDto.getCid(),
                            actionMsgDto.getUid(), actionMsgDto.getTargetId(),
                            actionMsgDto.getOperate(), actionMsgDto.getTimestamp(),
                            actionMsgDto.getMsg(),
                            actionMsgDto.getGroupName(),
                            actionMsgDto.getGroupSessionId()});
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Empties the whole table; true only when the statement ran without error.
     */
    public boolean deleteAll() {
        boolean updateResult = false;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null != database) {
            String actionMsgSql = " delete from " + tableName;

            try {
                database.execSQL(actionMsgSql);
                updateResult = true;
            } catch (Exception e) {

            }
        }

        return updateResult;
    }

    /**
     * The list holds ActionMsg objects. It is empty when there is no database or no rows, and if
     * the query fails partway it keeps the rows read before the failure.
     */
    public List getAllMessages() {
        List<ActionMsg> actionMsgDtoList = new ArrayList<ActionMsg>();
        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == database) {
            return actionMsgDtoList;
        }

        // Columns are read back by position, so indexes 0 to 8 in the loop follow this select
        // order; DESC puts the largest timestamp first.
        String sql = "select ActionMsg.type, ActionMsg.cid , ActionMsg.uid, ActionMsg.targetid, ActionMsg.operate, ActionMsg.timestamp, ActionMsg.msg , ActionMsg.groupname , ActionMsg.groupsessionid  from  "
                + tableName + "  ORDER  BY  timestamp  DESC ";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);

            if (cursor.getCount() < 1) {
                return actionMsgDtoList;
            }

            while (cursor.moveToNext()) {
                ActionMsg actionMsg = new ActionMsg();

                actionMsg.setType(cursor.getInt(0));
                actionMsg.setCid(cursor.getInt(1));
                actionMsg.setUid(cursor.getInt(2));
                actionMsg.setTargetId(cursor.getInt(3));
                actionMsg.setOperate(cursor.getInt(4));
                actionMsg.setTimestamp(cursor.getLong(5));
                actionMsg.setMsg(cursor.getString(6));
                actionMsg.setGroupName(cursor.getString(7));
                actionMsg.setGroupSessionId(cursor.getInt(8));
                actionMsgDtoList.add(actionMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for an empty result, so the cursor is
            // always released.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return actionMsgDtoList;
    }

    /**
     * Counts rows whose operate is 3 by taking the size of the result cursor; returns 0 on a
     * missing database or an error.
     */
    public int countPending() {
        int count = 0;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == database) {
            return count;
        }

        String sql = "select * from  " + tableName + " where operate = 3";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            count = cursor.getCount();
        } catch (Exception e) {

        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Sets operate on rows that match all three of cid, uid and targetid; true means the statement
     * ran, even if it matched no row.
     */
    public boolean updateOperate(int newOperate, int cid, int uid, int targetId) {
        boolean updateResult = false;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null != database) {
            String actionMsgSql = " update " + tableName + " set operate = ?  where cid = ?  and uid = ?  and  targetid= ?";

            try {
                database.execSQL(actionMsgSql,
                        new Object[]{newOperate, cid, uid, targetId});
                updateResult = true;
            } catch (Exception e) {
                updateResult = false;
            }
        }

        return updateResult;
    }

    /**
     * Works like updateOperate but ignores cid, so every row with this targetid and uid changes.
     */
    public boolean updateOperateByUser(int newOperate, int targetId, int uid) {
        boolean updateResult = false;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null != database) {
            String actionMsgSql = " update " + tableName + " set operate = ?  where targetid = ?  and uid = ? ";

            try {
                database.execSQL(actionMsgSql,
                        new Object[]{newOperate, targetId, uid});
                updateResult = true;
            } catch (Exception e) {
                updateResult = false;
            }
        }

        return updateResult;
    }

    /**
     * Widest match of the three update methods: every row with this targetid changes, whatever its
     * cid or uid.
     */
    public boolean updateOperateByTarget(int newOperate, int targetId) {
        boolean updateResult = false;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null != database) {
            String actionMsgSql = " update " + tableName + " set operate = ?  where targetid = ? ";

            try {
                database.execSQL(actionMsgSql,
                        new Object[]{newOperate, targetId});
                updateResult = true;
            } catch (Exception e) {
                updateResult = false;
            }
        }

        return updateResult;
    }

    /**
     * Turns every operate of 3 back to 0, after which countPending returns 0 until rows are set to
     * 3 again.
     */
    public void resetOperate() {
        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null != database) {
            String actionMsgSql = " update " + tableName + " set operate = ? where operate = ?";

            try {
                database.execSQL(actionMsgSql,
                        new Object[]{0, 3});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
