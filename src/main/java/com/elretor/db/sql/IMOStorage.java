package com.elretor.db.sql;

import com.elretor.database.ChatDataManager;

/**
 * The local store under its older name: callers of both names share one instance, so
 * IMOStorage.getInstance() and ChatDataManager.getInstance() return the same object.
 */
public class IMOStorage extends ChatDataManager {

	public IMOStorage() {
		super();
	}

	public static IMOStorage getInstance() {
		return (IMOStorage) ChatDataManager.getInstance();
	}
}
