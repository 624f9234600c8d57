/*
 * Keeps apply records in two tables. The item table holds each record's details, and the type
 * table pairs an objectId with a type and decides which items are listed. saveApplyRecords writes
 * every item row first and then all type rows. loadSortedItems inner-joins the two tables, so an
 * item shows up only while it has a type row. deleteByObjectId and deleteByTypes remove type rows
 * only, which takes items out of the listing but leaves their detail rows behind. Exceptions are
 * printed rather than thrown.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.corp.HRManager;
import com.elretor.database.CacheTableType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectInfoDao {
    private SQLiteDatabase database;
    /**
     * 对象类型表
     */
    private String typeTable;
    /**
     * 对象数据表
     */
    private String itemTable;

    public ObjectInfoDao(SQLiteDatabase database) {
        this.database = database;

        if (database == null) {
            throw new IllegalArgumentException("mDatabase is null");
        }

        typeTable = CacheTableType.OBJECT_TYPE_TABLE;
        itemTable = CacheTableType.OBJECT_ITEM_TABLE;
    }

    public void saveApplyRecords(List<HRManager.ApplyRecord> applyRecordList) {
        for (HRManager.ApplyRecord record : applyRecordList) {
            saveItem(record);
        }

        saveTypes(applyRecordList);
    }

    /**
     * There is no transaction, and the catch sits outside the loop, so one failing row stops the
     * rest of the list while earlier rows stay written.
     */
    public void saveTypes(List<HRManager.ApplyRecord> list) {
        String sql = "replace into " + typeTable + "(objectId,type) values(?,?)";

        try {
            for (HRManager.ApplyRecord record : list) {
                database.execSQL(sql, new Object[]{
                        record.getObjectId(), record.getType()
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByObjectId(String objectId) {
        String sql = "delete from " + typeTable + " where objectId = ?";

        try {
            database.execSQL(sql, new Object[]{objectId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty array deletes every type row. Otherwise [1, 3] builds "(1,3)" after the
     * trailing comma is removed.
     */
    public void deleteByTypes(int[] types) {
        try {

            if (types == null || types.length == 0) {
                String sql = "delete from " + typeTable;
                database.execSQL(sql);
            } else {

                StringBuilder typeBuffer = new StringBuilder();
                typeBuffer.append("(");
                int length = types.length;
                for (int i = 0; i < length; i++) {
                    typeBuffer.append(types[i] + ",");
                }
                typeBuffer.deleteCharAt(typeBuffer.length() - 1);
                typeBuffer.append(")");

                String sql = "delete from " + typeTable + " where type in" + typeBuffer.toString();

                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values bind by position, so the uid column receives getCid, cid receives getUid, name
     * receives getCorpName, corpName receives getName and mobile receives getExtra.
     * loadSortedItems reads the columns back under their column names.
     */
    public void saveItem(HRManager.ApplyRecord record) {

        try {
            String sql = "replace into " + itemTable + "(objectId,uid,cid,name,corpName,status,type,createTime,mobile) values(?,?,?,?,?,?,?,?,?)";
            database.execSQL(sql, new Object[]{
                    record.getObjectId(),
                    record.getCid(),
                    record.getUid(),
                    record.getCorpName(),
                    record.getName(),
                    record.getStatus(),
                    record.getType(),
                    record.getCreateTime(),
                    record.getExtra()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items come newest first by createTime. Rows whose type is 3 are then moved to the front with
     * their relative order kept, so with types [1, 3, 2, 3] the output order is 3, 3, 1, 2. A
     * failed query returns whatever rows were read before the exception.
     */
    public List loadSortedItems() {
        Cursor cursor = null;
        List<HRManager.ApplyRecord> list = new ArrayList<HRManager.ApplyRecord>();

        try {

            String sql = "select * from " + typeTable + " as list inner join " + itemTable + " as item on list.objectId = item.objectId order by item.createTime desc";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
                int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String corpName = cursor.getString(cursor.getColumnIndex("corpName"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                String extra = cursor.getString(cursor.getColumnIndex("mobile"));
                // readStatu comes from the joined row and becomes the record's flag, while mobile
                // becomes its extra.
                int readStatu = cursor.getInt(cursor.getColumnIndex("readStatu"));
                HRManager.ApplyRecord record = new HRManager.ApplyRecord(objectId,
                        uid,
                        cid,
                        name,
                        corpName,
                        status,
                        createTime,
                        type);
                record.setFlag(readStatu);
                record.setExtra(extra);
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        /*
            把类型为3的记录排在最前面.新的在前面
         */
        List<HRManager.ApplyRecord> records = new ArrayList<HRManager.ApplyRecord>(list.size());
        // Removing through the iterator is what lets the later addAll append only the records that
        // are not type 3.
        for (Iterator<HRManager.ApplyRecord> iterator = list.iterator(); iterator.hasNext(); ) {
            HRManager.ApplyRecord record = iterator.next();
            if (record.getType() == 3) {
                records.add(record);
                iterator.remove();
            }
        }
        records.addAll(list);

        return records;
    }

    public void saveList(List<HRManager.ApplyRecord> records) {
        saveApplyRecords(records);
    }
}
