/*
 * Builds the external contact list by joining cached user info with the external contact list
 * table on Uid. It then joins that result with the outer corporation table on cid and sorts it by
 * name. The result is null when the database is missing or the query fails, and a list that may be
 * empty otherwise.
 */
package com.elretor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.dto.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ExternalContactDao {
    private static ExternalContactDao instance;

    private static String outerCorpTable = CacheTableType.OUTER_CORP_TABLE;
    private static String contactListTable = CacheTableType.CONTACT_LIST_TABLE;
    private static String userInfoTable = CacheTableType.USER_INFO_TABLE;
    private static String contactTable = CacheTableType.CONTACT_TABLE;

    public static synchronized ExternalContactDao getInstance() {
        if (null == instance) {
            instance = new ExternalContactDao();
        }
        return instance;
    }

    // 解决单例问题
    private ExternalContactDao() {
    }

    /**
     * Synchronized on the instance, so concurrent callers run this query one at a time.
     */
    public synchronized List listContactsWithUser() {
        List<UserBaseInfo> allContacts = null;
        SQLiteDatabase database = ChatDataManager.getInstance().getDatabase();

        if (null == database) {
            return allContacts;
        }

        // distinct drops the repeated rows the join yields when one Uid appears more than once in
        // the contact list with the same flag, gid and cid.
        String sql = "select  distinct  UserBaseInfo.Uid , UserBaseInfo.Name , UserBaseInfo.Gender , UserBaseInfo.SimplePY ,ExternalContactListInfo.flag , ExternalContactListInfo.gid , ExternalContactListInfo.cid  from "
                + userInfoTable + " INNER JOIN " + contactListTable
                + " on UserBaseInfo.Uid = ExternalContactListInfo.Uid ";

        // The outer select reorders columns, so the loop reads Uid 0, cid 1, Name 2, Gender 3,
        // SimplePY 4. A contact whose cid has no row in the corporation table is dropped by the
        // inner join.
        String finalSql = "select  A.Uid , A.cid , A.Name , A.Gender ,A.SimplePY , A.flag , A.gid, OuterCorpInfo.name from ( " + sql + " ) A  INNER JOIN  "
                + outerCorpTable + " on A.cid =  OuterCorpInfo.cid  ORDER BY A.Name ";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(finalSql, null);

            if (null != cursor) {
                allContacts = new ArrayList<UserBaseInfo>();

                while (cursor.moveToNext()) {
                    UserBaseInfo contact = new UserBaseInfo();
                    contact.setUid(cursor.getInt(0));
                    contact.setCid(cursor.getInt(1));
                    contact.setName(cursor.getString(2));
                    contact.setSex(cursor.getInt(3));
                    contact.setSimplePY(cursor.getString(4));

                    allContacts.add(contact);
                }
            }

        } catch (Exception e) {
            // Any failure throws away the rows already read and returns null rather than a partial
            // list.
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return allContacts;

    }
}
