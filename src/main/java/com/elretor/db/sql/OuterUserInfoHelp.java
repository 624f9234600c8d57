/*
 * Keeps external contacts in the local SQLite database and reads them back, using four tables:
 * company short names, contact-list membership, basic user info and group names. Each insert
 * method can first call its matching delete method, then writes the rows one by one with "replace
 * into". The read methods join basic user info to contact-list membership and then to the company
 * table. Every method gets the database from the IMOStorage singleton and returns false, 0, null
 * or an empty result when that database is null or a SQL call fails.
 */
package com.elretor.db.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elretor.base.CUserId;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.outercontact.model.OuterUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuterUserInfoHelp {
    private static final String TAG = OuterUserInfoHelp.class.getSimpleName();
    /**
     * Table names are copied from the DataHelper constants. The join queries below also write the
     * names UserBaseInfo, ExternalContactListInfo and OuterCorpInfo literally as column
     * qualifiers, so they work only while these constants keep those same names.
     */
    private static String OuterCorpInfo = DataHelper.OuterCorpInfo;
    private static String ExternalContactListInfo = DataHelper.ExternalContactListInfo;
    private static String UserBaseInfo = DataHelper.UserBaseInfo;

    private static OuterUserInfoHelp outerUserInfoHelp;
    private static String OuterGroupInfo = DataHelper.OuterGroupInfo;


    /**
     * Lazy singleton. The synchronized keyword makes sure two threads calling this at the same
     * time share one instance.
     */
    public static synchronized OuterUserInfoHelp getInstance() {
        if (outerUserInfoHelp == null) {
            outerUserInfoHelp = new OuterUserInfoHelp();
        }
        return outerUserInfoHelp;
    }

    private OuterUserInfoHelp() {

    }

    /**
     * 向外部人员与公司表插入数据
     *
     * @param outerUserInfos
     * @param isNeedDelete   是否删除原有数据，true是 false不用
     * @return
     */
    public boolean inCorpshortnameToOuterCorpInfo(List<OuterUserInfo> outerUserInfos,
                                                  boolean isNeedDelete) {
        // Writes one row of (cid, short name) per distinct company. Returns true only when the
        // input is non-empty, a database is available and every write succeeds.
        boolean result = false;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty() || database == null) {
            return result;
        }

        if (isNeedDelete) {// 是否删除原有数据
            // Deletes by the cid of each input entry, including duplicate cids, before the
            // deduplicated rows are written again.
            deleteOuterCorpInfoByCid(outerUserInfos);
        }
        // Keeps the first entry seen for each cid. For example, users with cids 3, 3 and 5 give
        // two rows, and the short name for cid 3 comes from the first user.
        Map<Integer, OuterUserInfo> map = new HashMap<Integer, OuterUserInfo>();
        for (OuterUserInfo user : outerUserInfos) {
            if (!map.containsKey(user.getCid())) {
                map.put(user.getCid(), user);
            }
        }
        String sql = "replace into " + OuterCorpInfo + " values (?, ?)";
        if (!map.isEmpty()) {
            try {
                for (OuterUserInfo model : map.values()) {
                    // The SQL has no column list, so the two values must match the table's column
                    // order. Replace into inserts a row, or replaces an existing row that clashes
                    // on a unique constraint.
                    database.execSQL(sql, new Object[]{
                            model.getCid(),
                            model.getCorpshortname(),
                    });
                }
                // Reached only after every row is written. An exception jumps past this line and
                // is ignored, so the method returns false. Rows written before the failure stay,
                // because no transaction wraps the loop.
                result = true;
            } catch (Exception e) {
            } finally {
            }
        }

        return result;
    }

    /**
     * Runs one delete per entry, keyed on cid, so a duplicate cid just repeats a delete that has
     * no further effect. Any exception is printed and makes the method return false.
     */
    public synchronized boolean deleteOuterCorpInfoByCid(List<OuterUserInfo> outerUserInfos) {
        boolean result = false;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty()
                || database == null) {
            return result;
        }

        String sql = "delete from " + OuterCorpInfo + " where cid= ?";
        try {
            for (OuterUserInfo model : outerUserInfos) {
                database.execSQL(sql, new Object[]{
                        model.getCid()
                });
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return result;
    }

    /**
     * 插入数据到外部联系人信息表
     *
     * @param outerUserInfos
     * @param isNeedDelete   是否删除已存在数据，true 是 ，false 不用
     * @return
     */
    public boolean InsertToExternalContactListInfo(List<OuterUserInfo> outerUserInfos,
                                                   boolean isNeedDelete) {
        // Writes one membership row per input entry, with no deduplication. When isNeedDelete is
        // true, all existing rows for each input Uid are removed first.
        boolean result = false;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty() || database == null) {
            return result;
        }

        if (isNeedDelete) {
            deleteExternalContactListInfoByUId(outerUserInfos);
        }

        String sql = "replace into " + ExternalContactListInfo
                + " values (?, ? ,? ,?)";
        // Always true here, because the guard above already returned on an empty list.
        if (!outerUserInfos.isEmpty()) {
            try {
                for (OuterUserInfo model : outerUserInfos) {
                    // The value order (group id, cid, uid, flag) must match the table's column
                    // order, since the statement has no column list.
                    database.execSQL(sql, new Object[]{
                            model.getGroupId(), model.getCid(),
                            model.getUid(), model.getFlag()
                    });
                }
                result = true;
            } catch (Exception e) {
            } finally {
            }
        }

        return result;
    }

    /**
     * Removes every membership row whose Uid matches an input entry, whatever its group or
     * company.
     */
    public synchronized boolean deleteExternalContactListInfoByUId(List<OuterUserInfo> outerUserInfos) {
        boolean result = false;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty()
                || database == null) {
            return result;
        }

        String sql = "delete from " + ExternalContactListInfo + " where Uid= ?";
        try {
            for (OuterUserInfo model : outerUserInfos) {
                database.execSQL(sql, new Object[]{
                        model.getUid()
                });
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return result;
    }

    /**
     * 插入数据到外部用户基本信息表
     *
     * @param outerUserInfos
     * @param isNeedDelete
     * @return
     */
    public boolean InsertToUserBaseInfo(List<OuterUserInfo> outerUserInfos, boolean isNeedDelete) {
        // Stores basic info for each external user, adding pinyin forms of the name that the
        // search method matches on. Flag is always written as 1.
        boolean result = false;
        SQLiteDatabase database =
                IMOStorage.getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty() || database == null) {
            return result;
        }
        if (isNeedDelete) {
            deleteUserBaseInfoByUid(outerUserInfos);
        }
        String sql = "replace into "
                + UserBaseInfo
                + "(Uid ,Cid ,Account ,Name ,SimplePY ,fullPY , Gender , Mobile, Flag , spacefullPY ) values (?,?,?,?,?,?,?,?,?,?)";
        if (!outerUserInfos.isEmpty()) {
            try {
                for (OuterUserInfo model : outerUserInfos) {
                    // Three pinyin forms are built from the name: initials, full spelling and
                    // spaced full spelling.
                    String simpy = IMOApp.getApp()
                            .getPinYinHelperManager()
                            .getChineseJianpin(model.getName());
                    String fullpy = IMOApp.getApp()
                            .getPinYinHelperManager()
                            .getChineseSpelling(model.getName());
                    String spacefullpy = IMOApp.getApp()
                            .getPinYinHelperManager()
                            .getChineseSpaceSpelling(model.getName());
                    // 拼音为null时以""替代
                    if (TextUtils.isEmpty(simpy)) {
                        simpy = "";
                    }
                    // When the full spelling is empty, the spaced spelling is also set to empty.
                    // This keeps the two spelling columns consistent for names that give no
                    // pinyin.
                    if (TextUtils.isEmpty(fullpy)) {
                        fullpy = "";
                        spacefullpy = "";
                    }
                    // The values must follow the explicit column list above in order, so adding a
                    // column means changing both the list and this array.
                    database.execSQL(sql, new Object[]{model.getUid(), model.getCid(),
                            model.getUserAccount(), model.getName(), simpy, fullpy,
                            model.getGender(), model.getMobile(),
                            1,
                            spacefullpy});
                }
                result = true;
            } catch (Exception e) {
            } finally {
            }
        }

        return result;
    }

    /**
     * Deletes basic-info rows by Uid. Like the other delete methods, it stops at the first failure
     * and returns false.
     */
    public synchronized boolean deleteUserBaseInfoByUid(List<OuterUserInfo> outerUserInfos) {
        boolean result = false;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (outerUserInfos == null || outerUserInfos.isEmpty()
                || database == null) {
            return result;
        }

        String sql = "delete from " + UserBaseInfo + " where Uid= ?";
        try {
            for (OuterUserInfo model : outerUserInfos) {
                database.execSQL(sql, new Object[]{
                        model.getUid()
                });
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return result;
    }

    /**
     * Returns a list of lighter UserBaseInfo records (uid, cid, name, sex, initials) for users who
     * are both in the contact list and linked to a known company. Returns null when the database
     * is missing or the query fails.
     */
    public synchronized List<UserBaseInfo> queryAllouterUserBaseInfo() {
        List<UserBaseInfo> contacts = null;
        SQLiteDatabase database =
                IMOStorage.getInstance().getSQLiteDatabase();
        if (database == null) {
            return null;
        }
        // The inner query pairs each user with each of their contact-list rows, and distinct
        // removes exact duplicate pairs. A user in two groups still appears twice.
        String sql = "select  distinct  UserBaseInfo.Uid , UserBaseInfo.Name , UserBaseInfo.Gender , UserBaseInfo.SimplePY ," +
                "ExternalContactListInfo.flag , ExternalContactListInfo.gid , ExternalContactListInfo.cid  from "
                + UserBaseInfo + " INNER JOIN "
                + ExternalContactListInfo
                + " on UserBaseInfo.Uid "
                + " = ExternalContactListInfo.Uid ";
        // The outer join drops any user whose cid has no row in the company table. The result is
        // sorted by name.
        sql = "select  A.Uid , A.cid , A.Name , A.Gender ,A.SimplePY , A.flag , A.gid, OuterCorpInfo.name from ( " + sql + " ) A "
                + " INNER JOIN  " + OuterCorpInfo + " on A.cid =  OuterCorpInfo.cid  "
                + "ORDER BY A.Name ";
        Cursor cur = null;
        try {
            cur = database.rawQuery(sql, null);
            if (cur == null) {
                return null;
            }
            contacts = new ArrayList<UserBaseInfo>();

            while (cur.moveToNext()) {
                UserBaseInfo model = new UserBaseInfo();
                // Column indexes follow the outer select: 0 Uid, 1 cid, 2 Name, 3 Gender, 4
                // SimplePY. The flag, gid and company-name columns are read by the query but not
                // used here.
                model.setUid(cur.getInt(0));
                model.setCid(cur.getInt(1));
                model.setName(cur.getString(2));
                model.setSex(cur.getInt(3));
                model.setSimplePYName(cur.getString(4));
                contacts.add(model);
            }
        } catch (Exception e) {
            // A failure partway through throws away any rows already read, so callers get null
            // rather than a partial list.
            contacts = null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contacts;
    }

    /**
     * 查询 所有外部联系人详细信息
     *
     * @return
     */
    public synchronized List<OuterUserInfo> queryAllouterUser() {
        // Same joins as the method above, but it fills full OuterUserInfo records, including flag,
        // group id and company short name.
        List<OuterUserInfo> models = null;
        SQLiteDatabase database =
                IMOStorage.getInstance().getSQLiteDatabase();
        if (database == null) {
            return null;
        }
        String sql = "select  distinct  UserBaseInfo.Uid , UserBaseInfo.Name , UserBaseInfo.Gender ," +
                "ExternalContactListInfo.flag , ExternalContactListInfo.gid , ExternalContactListInfo.cid  from "
                + UserBaseInfo + " INNER JOIN "
                + ExternalContactListInfo
                + " on UserBaseInfo.Uid "
                + " = ExternalContactListInfo.Uid ";
        sql = "select  A.Uid , A.cid , A.Name , A.Gender , A.flag , A.gid, OuterCorpInfo.name from ( " + sql + " ) A "
                + " INNER JOIN  " + OuterCorpInfo + " on A.cid =  OuterCorpInfo.cid  "
                + "ORDER BY A.Name ";
        Cursor cur = null;
        try {
            cur = database.rawQuery(sql, null);
            if (cur == null) {
                return null;
            }
            models = new ArrayList<OuterUserInfo>();

            while (cur.moveToNext()) {
                OuterUserInfo model = new OuterUserInfo();
                // Indexes: 0 Uid, 1 cid, 2 Name, 3 Gender, 4 flag, 5 gid, 6 company name. There is
                // no SimplePY column in this select, so these differ from the method above.
                model.setUid(cur.getInt(0));
                model.setCid(cur.getInt(1));
                model.setName(cur.getString(2));
                model.setGender(cur.getInt(3));
                model.setFlag(cur.getInt(4));
                model.setGroupId(cur.getInt(5));
                model.setCorpshortname(cur.getString(6));
                models.add(model);
            }
        } catch (Exception e) {
            models = null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return models;
    }

    /**
     * Reads the raw (cid, uid) pairs from the contact-list table with no join and no
     * deduplication. A user listed in several groups gives several pairs.
     */
    public synchronized List<CUserId> queryAllCUserId() {
        List<CUserId> models = null;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (database == null) {
            return null;
        }

        String sql = "select Cid, Uid from  "
                + ExternalContactListInfo;
        Cursor cur = null;
        try {
            cur = database.rawQuery(sql, null);
            if (cur == null) {
                return null;
            }
            models = new ArrayList<CUserId>();

            while (cur.moveToNext()) {
                CUserId model = new CUserId();
                model.setCid(cur.getInt(0));
                model.setUid(cur.getInt(1));
                models.add(model);
            }
        } catch (Exception e) {
            models = null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return models;
    }

    /**
     * Searches names and pinyin initials with LIKE and returns at most 50 matches, each with its
     * group name looked up separately. It returns an empty list when nothing matches or the query
     * fails.
     */
    public synchronized List<OuterUserInfo> searchAllOuterUserInfo(
            String keyName) {
        SQLiteDatabase database =
                IMOStorage.getInstance().getSQLiteDatabase();
        String sql = "select  distinct  UserBaseInfo.Uid , UserBaseInfo.Name , UserBaseInfo.SimplePY , UserBaseInfo.Gender ," +
                "ExternalContactListInfo.flag , ExternalContactListInfo.gid , ExternalContactListInfo.cid  from "
                + UserBaseInfo + " INNER JOIN "
                + ExternalContactListInfo
                + " on UserBaseInfo.Uid "
                + " = ExternalContactListInfo.Uid ";
        sql = "select  A.Uid , A.cid , A.Name , A.SimplePY , A.Gender , A.flag , A.gid, OuterCorpInfo.name from ( " + sql + " ) A "
                + " INNER JOIN  " + OuterCorpInfo + " on A.cid =  OuterCorpInfo.cid  "
                + "ORDER BY A.Name ";

        // The key is escaped before it is put into the SQL text, because the search values are
        // inserted into the string and not passed as bound parameters.
        keyName = rePlaceSeaechKey(keyName);
        // The escaped key still contains _ or % only if the input did. In that case the escape
        // clause makes the backslash added by the helper mark them as literal characters. For
        // example, "a_b" becomes "a\_b" and matches only a real underscore.
        if (keyName.contains("_") || keyName.contains("%")) {
            sql = "select * from  (" + sql + ") c where Name like '%" + keyName + "%'" +
                    " escape '\\'" + " or SIMPLEPY like '%" + keyName + "%'" + " escape '\\'" + " limit 0, 50 ";
        } else {
            // With no wildcard characters in the key, the helper adds no backslashes, so no escape
            // clause is needed.
            sql = "select * from  (" + sql + ") c where Name like '%" + keyName + "%'" +
                    " or SIMPLEPY like '%" + keyName + "%'" + " limit 0, 50 ";
        }
        Cursor cursor = null;
        List<OuterUserInfo> userInfoList = new ArrayList<>();
        try {
            // Unlike the other readers, this method does not check for a null database or a null
            // cursor. Any exception is caught below, and the list built so far is returned.
            cursor = database.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count < 1) {
                return userInfoList;
            }
            while (cursor.moveToNext()) {
                OuterUserInfo model = new OuterUserInfo();
                // The indexes follow the outer select: 0 Uid, 1 cid, 2 Name, 3 SimplePY (skipped),
                // 4 Gender, 5 flag, 6 gid, 7 company name.
                model.setUid(cursor.getInt(0));
                model.setCid(cursor.getInt(1));
                model.setName(cursor.getString(2));
                model.setGender(cursor.getInt(4));
                model.setFlag(cursor.getInt(5));
                model.setGroupId(cursor.getInt(6));
                model.setCorpshortname(cursor.getString(7));
                // Runs one extra query for each result row. This is a nested call to a
                // synchronized method on the same instance, which is allowed because Java locks
                // are re-entrant.
                model.setGroupName(queryGroupNameBygid(model.getGroupId()));
                userInfoList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        return userInfoList;
    }

    /**
     * Looks up a group's name by gid. It falls back to a fixed default name when there is no
     * matching row, the cursor is null or the query fails, and returns null only when no database
     * is available.
     */
    public synchronized String queryGroupNameBygid(int gid) {
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (database == null) {
            return null;
        }
        String name = "未归类的外部联系人";
        String sql = "select Name from  "
                + OuterGroupInfo + " where Gid=" + gid;
        Cursor cur = null;
        try {
            cur = database.rawQuery(sql, null);
            if (cur == null) {
                return name;
            }
            int count = cur.getCount();
            if (count < 1) {
                return name;
            }
            // If several rows share the gid, the name from the last row read is returned.
            while (cur.moveToNext()) {
                name = cur.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return name;
    }

    /**
     * 搜索sql 无法识别的字符
     *
     * @param key 关键字
     * @return 处理后字符
     * 处理字符有: [ _ ','% ']
     */
    private String rePlaceSeaechKey(String key) {
        // Builds a copy of the key that can be placed inside a single-quoted LIKE pattern. It puts
        // a backslash before _ and %, and doubles each single quote. For example, "o'_x" becomes
        // "o''\_x".
        StringBuilder sb = new StringBuilder();
        for (char s : key.toCharArray()) {
            if ("_".equals(String.valueOf(s)) || "%".equals(String.valueOf(s))) {
                sb.append("\\").append(s);
            } else if ("\'".equals(String.valueOf(s))) {
                // A doubled quote is how SQL writes one literal quote inside a string, so the
                // pattern's closing quote is not ended early.
                sb.append("\'\'");
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Counts distinct users who have at least one contact-list row. It does not join the company
     * table, so the number can be larger than the size of the lists returned by the query methods.
     * It returns 0 when the database is missing or the query fails.
     */
    public synchronized int queryAllouterUserCount() {
        int count = 0;
        SQLiteDatabase database = IMOStorage
                .getInstance().getSQLiteDatabase();
        if (database == null) {
            return count;
        }
        String sql = "select  distinct  UserBaseInfo.Uid  " +
                " from " + UserBaseInfo + " INNER JOIN "
                + ExternalContactListInfo
                + " on UserBaseInfo.Uid "
                + " = ExternalContactListInfo.Uid ";
        Cursor cur = null;
        try {
            cur = database.rawQuery(sql, null);
            if (cur == null) {
                return count;
            }
            // Each result row is one distinct Uid, so the cursor's row count is the user count.
            count = cur.getCount();
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
}
