/*
 * Caches one user profile row per uid in a local SQLite table reached through ChatDataManager.
 * saveUser replaces that row inside a transaction, and getUserByUid reads it back into a
 * UserProfileItem. The profile's level field carries the uid: saveUser writes it to the uid
 * column, and getUserByUid fills it from its argument. Several other fields are also stored in
 * columns named differently from them, so the two methods pair only by position.
 */
package com.elretor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.dto.UserProfileItem;

public class UserProfileDao {
    private static UserProfileDao instance;
    public static String tableName = CacheTableType.USER_PROFILE_TABLE;

    public static synchronized UserProfileDao getInstance() {
        if (null == instance) {
            instance = new UserProfileDao();
        }
        return instance;
    }

    // 解决单例问题
    private UserProfileDao() {
    }

    /**
     * Returns false when the database is missing or either statement fails. A null profile fails
     * inside the try, so it also yields false after the transaction is rolled back.
     */
    public boolean saveUser(UserProfileItem profile) {
        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == database) {
            return false;
        }

        // Delete and insert share one transaction, so a failed insert also undoes the delete and
        // the old row stays in place.
        database.beginTransaction();
        try {
            database.execSQL("delete from " + tableName + " where uid= ?",
                    new Object[]{profile.getLevel()});

            // Values map by position to the column list: getDeptInfo goes to pos_depts, getLevel
            // to uid, getVersion to cid, getRemark to pos_desc and getExtraInfo to work_goal.
            database.execSQL("insert into " + tableName
                    + " (user_account,corp_account," +
                    "name,gender,sign,mobile,email,head_pic,birth,pos," +
                    "pos_depts,tel,desp,uid,cid,pos_desc,work_goal)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    profile.getUserAccount(), profile.getCorpAccount(), profile.getName(),
                    profile.getGender(), profile.getSign(), profile.getMobile(),
                    profile.getEmail(), profile.getHeadPic(), profile.getBirth(),
                    profile.getPos(), profile.getDeptInfo(), profile.getTel(),
                    profile.getDesp(), profile.getLevel(),
                    profile.getVersion(), profile.getRemark(), profile.getExtraInfo()
            });
            // Without this mark, endTransaction in the finally block rolls both statements back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Returns null when the database is missing, no row has this uid, or reading fails.
     */
    public UserProfileItem getUserByUid(int uid) {
        UserProfileItem profile = null;

        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == database) {
            return profile;
        }

        // uid is an int, so concatenating it puts a plain number literal into the query.
        String sql = "select user_account,corp_account,name,gender,sign," +
                "mobile,email,head_pic,birth,pos,pos_depts,tel,cid ,desp,pos_desc,work_goal from  "
                + tableName + "  where uid= " + uid;

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor.getCount() < 1) {
                return profile;
            }

            if (cursor.moveToNext()) {
                profile = new UserProfileItem();

                profile.setUserAccount(cursor.getString(0));
                profile.setCorpAccount(cursor.getString(1));
                profile.setName(cursor.getString(2));
                profile.setGender(cursor.getInt(3));
                profile.setSign(cursor.getString(4));
                profile.setMobile(cursor.getString(5));
                profile.setEmail(cursor.getString(6));

                // head_pic and birth are read as ints through the Value setters.
                profile.setHeadPicValue(cursor.getInt(7));
                profile.setBirthValue(cursor.getInt(8));

                profile.setPos(cursor.getString(9));
                profile.setDeptInfo(cursor.getString(10));
                profile.setTel(cursor.getString(11));

                // The cid column, index 12, fills version, mirroring saveUser, which stores
                // version in cid.
                profile.setVersion(cursor.getInt(12));

                profile.setDesp(cursor.getString(13));
                // The last two columns are found by name instead of index; both are in the select
                // list, so the lookup finds them.
                profile.setRemark(cursor.getString(cursor
                        .getColumnIndex("pos_desc")));
                profile.setExtraInfo(cursor.getString(cursor
                        .getColumnIndex("work_goal")));
                // level is not read from a column; it is set from the argument, matching
                // saveUser's use of level as the uid.
                profile.setLevel(uid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return profile;
    }
}
