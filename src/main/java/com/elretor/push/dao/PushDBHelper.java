/*
 * Opens push.db at schema version 1 and builds its single pushcallback table when the database
 * file is first created.
 */
package com.elretor.push.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDBHelper extends SQLiteOpenHelper
{

	public PushDBHelper(Context context)
	{
		super(context, "push.db", null, 1);
	}

	/**
	 * 创建表结构
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

		try
		{
			StringBuilder strTableBuilder = new StringBuilder();
			strTableBuilder.append("CREATE TABLE ");
			strTableBuilder.append(" pushcallback");
			// srv_id is the INTEGER PRIMARY KEY, so SQLite keeps each value unique, which is what
			// lets ImoPushDao's replace into overwrite an existing record.
			strTableBuilder.append(" (srv_id INTEGER PRIMARY KEY,");
			strTableBuilder.append(" title TEXT,");
			strTableBuilder.append(" cid INTEGER,");
			strTableBuilder.append(" uid INTEGER,");
			strTableBuilder.append(" difftime INTEGER,");
			strTableBuilder.append(" pushtype INTEGER,");
			strTableBuilder.append(" phonetype TEXT,");
			strTableBuilder.append(" msg TEXT,");
			strTableBuilder.append(" recvtype TEXT,");
			strTableBuilder.append(" callbackurl TEXT)");
			db.execSQL(strTableBuilder.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * No upgrade steps are defined; while the version passed above stays 1 there is nothing to
	 * migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
