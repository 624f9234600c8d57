/*
 * Stores received push records in the pushcallback table of the database opened through
 * PushDBHelper and reads them back as PushDbItem objects. Each method opens its own readable or
 * writable database from the helper, runs one SQL statement and closes the database again, so no
 * connection is kept between calls. Failures are caught and printed rather than thrown: findCount
 * reports them with -1, findAll with null, and the writes simply do nothing. Rows are keyed by
 * srv_id, so adding an item whose srv_id is already stored replaces that row, and delete removes
 * by the same key.
 */
package com.elretor.push.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.push.dao.entity.PushDbItem;

import java.util.ArrayList;
import java.util.List;

public class ImoPushDao
{
	private Context context;
	/**
	 * Every method gets its database from this helper, which creates the pushcallback table on
	 * first open.
	 */
	private PushDBHelper dbHelper;

	public ImoPushDao(Context context)
	{
		dbHelper = new PushDBHelper(context);
	}

	/**
	 * 
	 * @func 查询接收信息数据的条数
	 * @return 条数，失败时为 -1
	 */
	public int findCount()
	{
		// Stays -1 when the database is not open or the query throws, so callers can tell a
		// failure from an empty table, which gives 0.
		int number = -1;
		try
		{
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			if (database.isOpen())
			{
				Cursor cursor = database.rawQuery("select count(*) from pushcallback", null);
				if (cursor.moveToNext())
				{
					number = cursor.getInt(0);
				}
				cursor.close();
				database.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return number;

	}

	/**
	 * 
	 * @func 查询接收信息数据并封装到对象中
	 * @return 数据列表，出错时为 null
	 */
	public List<PushDbItem> findAll()
	{
		List<PushDbItem> list = null;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			if (database.isOpen())
			{
				// The list is created only after the database is found open, so a closed database
				// yields null instead of an empty list.
				list = new ArrayList<PushDbItem>();
				cursor = database.rawQuery("select * from pushcallback", null);

				while (cursor.moveToNext())
				{
					PushDbItem pushDBItem = new PushDbItem();
					// Columns are looked up by name, so their order in the CREATE TABLE does not
					// matter; a missing column gives index -1, the getter throws, and the catch
					// below turns the result into null.
					pushDBItem.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					pushDBItem.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					pushDBItem.setCallbackurl(cursor.getString(cursor.getColumnIndex("callbackurl")));
					pushDBItem.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
					pushDBItem.setDifftime(cursor.getLong(cursor.getColumnIndex("difftime")));
					pushDBItem.setPhonetype(cursor.getString(cursor.getColumnIndex("phonetype")));
					pushDBItem.setPushtype(cursor.getInt(cursor.getColumnIndex("pushtype")));
					pushDBItem.setSrvId(cursor.getLong(cursor.getColumnIndex("srv_id")));
					pushDBItem.setRecvtype(cursor.getString(cursor.getColumnIndex("recvtype")));
					pushDBItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					list.add(pushDBItem);
				}
				cursor.close();
				database.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			list = null;
		}
		finally
		{
			// Closes the cursor on the error path as well; closing an already closed Cursor after
			// the normal path does no harm.
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 
	 * @func 添加接收信息数据
	 * @param pushDbItem
	 */
	public void addPushDbItem(PushDbItem pushDbItem)
	{
		if (pushDbItem != null)
		{
			try
			{
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				if (database.isOpen())
				{
					// replace into drops any row with the same srv_id primary key before
					// inserting, so re-adding an item overwrites it; the bound values must stay in
					// the same order as the column list.
					database.execSQL(
							"replace into pushcallback(uid,cid,callbackurl,msg,difftime,phonetype,pushtype,srv_id,recvtype,title) values(?,?,?,?,?,?,?,?,?,?)",
							new Object[]
							{ Integer.valueOf(pushDbItem.getUid()), Integer.valueOf(pushDbItem.getCid()), pushDbItem.getCallbackurl(), pushDbItem.getMsg(), Long.valueOf(pushDbItem.getDifftime()), pushDbItem.getPhonetype(), Integer.valueOf(pushDbItem.getPushtype()), Long.valueOf(pushDbItem.getSrvId()), pushDbItem.getRecvtype(), pushDbItem.getTitle() });
					database.close();

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param srv_id
	 */
	public void delete(long srv_id)
	{
		String sql = "delete from pushcallback where srv_id = ?";
		try
		{
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			if (database.isOpen())
			{
				// Deleting an srv_id that is not stored affects no rows and raises no error.
				database.execSQL(sql, new Object[]
				{ Long.valueOf(srv_id) });
				database.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
