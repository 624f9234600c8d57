package com.elretor.database;

public class ChatDataManager {
	private static ChatDataManager instance;
	public static synchronized ChatDataManager getInstance() { if (instance == null) instance = new ChatDataManager(); return instance; }
}
