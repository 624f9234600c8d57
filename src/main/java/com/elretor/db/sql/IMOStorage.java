package com.elretor.db.sql;

import com.elretor.database.ChatDataManager;

public class IMOStorage extends ChatDataManager {
	public static IMOStorage getInstance() { return null; }
}
