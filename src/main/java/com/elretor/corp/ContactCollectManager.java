/*
 * Keeps the set of starred contacts (type 0, 1 or 2 plus an id) in a concurrent map mirrored in
 * ChatDataManager. Star and unstar requests go through AddCollectContact and DeleteCollectContact,
 * whose answers reach the caller's listener, while addRecord and removeRecord change the cache and
 * the store directly. A sync counter stored under one key is compared at login with the last value
 * set here; a mismatch starts a sync through TaskScheduler. A first sync's result reloads the
 * cache and notifies the listeners with a RequestTag. Lookups use the cache only once the load
 * state is eLoadSuccess, and read the store before that.
 */
package com.elretor.corp;

import com.elretor.common.CommonConfig.LoadState;
import com.elretor.common.collect.AddCollectContact;
import com.elretor.common.collect.DeleteCollectContact;
import com.elretor.common.collect.RequestTag;
import com.elretor.common.collect.listener.AddCollectListener;
import com.elretor.common.collect.listener.DeleteCollectListener;
import com.elretor.database.ChatDataManager;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactCollectManager extends DbLoadLogic{

	/**
	 * Keys are the longs from toRecordKey and values are CollectContactInfo records, so one id can
	 * be starred under several types at once.
	 */
	private Map cachedRecords = new ConcurrentHashMap();//key:(type+id)
	/**
	 * Row name under which the sync counter is stored and read.
	 */
	private String syncKeyName = "collectContactSyncKey";
	/**
	 * Listeners receive exactly one argument, a RequestTag carrying a result code.
	 */
	public CommonDelegate listeners = new CommonDelegate(new Class[] { RequestTag.class });
	/**
	 * Stays 0 until setLastSyncValue or setVersion is called, so the first successful login
	 * compares the stored counter against 0.
	 */
	private int lastSyncValue;//上一次同步成功的syncKey值

	public ContactCollectManager() {
		// Each new instance registers itself for the login result.
		registerLoginListener();
	}
	
	/*
	* 监听登录事件
	* */
	private void registerLoginListener(){
		// The handler is given as a string, so it must match the method name onLilteLoginResult
		// exactly.
		CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
	}
	
	/**
	 * 取消联系人收藏
	 * @param type 联系人类型
	 */
	public int removeCollect(int contactId, int type, DeleteCollectListener listener){
		// Returns whatever DeleteCollectContact.delete returns; the outcome reaches the listener,
		// and the cache is not changed here.
		DeleteCollectContact contact = new DeleteCollectContact();
		contact.setListener(listener);
		return contact.delete(contactId, type);
	}
	
	/**
	 * 添加联系人收藏
	 * @param type 联系人类型
	 */
	public int addCollect(int contactId, int type, AddCollectListener listener){
		// Returns whatever addContact returns; the cache is not changed here, and the server's
		// answer reaches the listener.
		AddCollectContact contact = new AddCollectContact();
		contact.setListener(listener);
		return contact.addContact(contactId, type);
	}
	
	/**
	 * 从缓存和数据库移除
	 * @param type 联系人类型
	 */
	public void removeRecord(int contactId, int type) {
		// Drops the cache entry and deletes the store row for the same contact and type.
		cachedRecords.remove(toRecordKey(contactId, type));
		ChatDataManager.getInstance().deleteCollectContact(contactId, type);
	}
	
	/**
	 * 往缓存和数据库添加
	 * @param type 联系人类型
	 */
	public synchronized void addRecord(int contactId, int type) {
		// Overwrites any existing cache entry for the same key, then inserts into the store.
		cachedRecords.put(toRecordKey(contactId, type), new CollectContactInfo(contactId, type));
		ChatDataManager.getInstance().insertCollectContact(contactId, type);
	}
	
	/**
	 * 从数据库和缓存移除
	 * @param type 联系人类型
	 */
	public void removeRecordAndPersist(int contactId, int type) {
		// Differs from removeRecord on the store side: it marks the row removed instead of
		// deleting it.
		cachedRecords.remove(toRecordKey(contactId, type));
		ChatDataManager.getInstance().markCollectContactRemoved(contactId, type);
	}

	/*
	* 从数据库中获取上次同步的值
	* */
	public int loadSyncValue() {
		// A stored value of -1 means no row exists yet; a row of 0 is inserted and 0 returned, so
		// callers never see -1.
		int syncValue = ChatDataManager.getInstance().getSyncValue(syncKeyName);
		if (syncValue == -1) {
			ChatDataManager.getInstance().insertSyncValue(syncKeyName, 0);
			syncValue = 0;
		}
		return syncValue;
	}


	/*
	* 将当前最新的同步值保存到数据库中
	* */
	public void saveSyncValue(long currSyncKey) {
		ChatDataManager.getInstance().updateSyncValue(syncKeyName, currSyncKey);
	}


	public void setSyncEnabled(boolean enabled) {
		TaskScheduler.startSync(enabled);
	}


	public void handleSyncState(boolean result, boolean firstOrNot) {
		// Only a first sync reports: success reloads the cache and posts code 0, failure posts
		// code 1, and later syncs post nothing.
		if(firstOrNot) {
			if (result) {
				reloadCache();
				postEvent(new RequestTag(0));
			} else{
				postEvent(new RequestTag(1));
			}
		}
	}

	public void postEvent(RequestTag tag) {
		listeners.invoke(new Object[]{tag});
	}

	public void postEventWithCode(int errCode) {
		RequestTag tag = new RequestTag(errCode);
		postEvent(tag);
	}

	public void setLastSyncValue(int i) {
		lastSyncValue = i;
	}

	public void onLilteLoginResult(Integer param) {
		// Example: the stored counter is 7 and lastSyncValue is still 0, so a login result of 0
		// starts a sync; a nonzero result never does.
		if (param.intValue() == 0 && loadSyncValue() != lastSyncValue) {
			setSyncEnabled(true);
		}
	}

	public boolean isRecordCachedInGroup(int dialogueId){
		// Type 1 lookup.
		return isRecordCached(dialogueId, 1);
	}

	public boolean isRecordCachedAsMember(int dialogueId){
		// Type 2 lookup.
		return isRecordCached(dialogueId, 2);
	}

	public boolean isRecordCachedAsOwner(int dialogueId){
		// Type 0 lookup.
		return isRecordCached(dialogueId, 0);
	}

	/**
	 * 根据初始化的进度来判断，是从缓存读取还读取数据库
	 */
	public boolean isRecordCached(int dialogueId, int type){
		boolean isCollected;
		// Until the load state is eLoadSuccess the cache may be incomplete, so the store answers
		// instead.
		if(getLoadState() == LoadState.eLoadSuccess){
			isCollected = (CollectContactInfo)cachedRecords.get(toRecordKey(dialogueId, type)) != null;
		}else{
			isCollected = ChatDataManager.getInstance().isCollectContact(dialogueId, type);
		}
		return isCollected;
	}
	
	private long toRecordKey(int contactId, int type){
		// The type goes in the high 32 bits and the id in the low 32; type 1 with id 5 gives
		// 4294967296 + 5 = 4294967301.
		return ((long)type << 32) | ((long)contactId);//id放在低32位
	}
	
	private long keyOfRecord(CollectContactInfo record){
		return toRecordKey(record.getTargetId(), record.getType());
	}

	public List getAllRecords(){
		return ChatDataManager.getInstance().getAllCollectContacts();
	}
	
	public List getCachedRecords(){
		List records;
		// After a successful load the cached values are copied into a new list, so callers can
		// change it without touching the cache; the order follows map iteration.
		if(getLoadState() == LoadState.eLoadSuccess){
			records = new ArrayList();
			records.addAll(cachedRecords.values());
		}else{
			records = getRecordsFromDb();
		}
		return records;
	}
	
	public List getRecordsFromDb(){
		return ChatDataManager.getInstance().getCollectContacts();
	}

	public List getOtherRecords(){
		return ChatDataManager.getInstance().getOtherCollectContacts();
	}
	
	public Map buildRecordMap(){
		// Built from getCollectContacts rather than getAllCollectContacts; a null list yields an
		// empty map, so a reload then clears the cache.
		List list = ChatDataManager.getInstance().getCollectContacts();
		Map map = new HashMap();
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				CollectContactInfo record = (CollectContactInfo)list.get(i);
				map.put(keyOfRecord(record), record);
			}
		}
		return map;
	}
	
	public synchronized void reloadCache(){
		// The map is built first, then stale entries are dropped and the rest updated, so the cache
		// is never emptied during a reload.
		Map map = buildRecordMap();
		cachedRecords.keySet().retainAll(map.keySet());
		cachedRecords.putAll(map);
	}

	@Override
	public void onLoadDataFromDbFinish(Integer param) {
		super.onLoadDataFromDbFinish(param);
		// Reloads the cache from the store after the parent's handling of the finished database
		// load.
		reloadCache();
	}
	

	/* ---- The names the contact screens, pickers and sync tasks call. Types: 0 user, 1 group, 2 session. ---- */

	public boolean isCollected(int id, int type) {
		// These aliases delegate with unchanged arguments.
		return isRecordCached(id, type);
	}

	/** The user is starred. */
	public boolean isCollected(int uid) {
		return isRecordCached(uid, 0);
	}

	public boolean isCollectContact(int id, int type) {
		return isRecordCached(id, type);
	}

	public boolean isCollectUser(int uid) {
		return isRecordCached(uid, 0);
	}

	/** Stars the entry (addCollect); the listener hears the server's answer. */
	public int updateCollect(int id, int type, AddCollectListener listener) {
		return addCollect(id, type, listener);
	}

	/** Removes the star (removeCollect); the listener hears the server's answer. */
	public int updateCollect(int id, int type, DeleteCollectListener listener) {
		return removeCollect(id, type, listener);
	}

	public int cancelCollect(int id, int type, DeleteCollectListener listener) {
		return removeCollect(id, type, listener);
	}

	public int deleteCollect(int id, int type, DeleteCollectListener listener) {
		return removeCollect(id, type, listener);
	}

	/** The older screens' names, with the older listener interfaces (same three answers). */
	public int addCollectContact(int id, int type, final com.elretor.common.collectContacts.listener.IAddCollectListener l) {
		// Adapts the older listener interface: each of its three callbacks is forwarded with the
		// same arguments.
		return addCollect(id, type, new AddCollectListener() {
			public void onAddCollect(int targetId, int t) {
				l.onAddCollect(targetId, t);
			}

			public void onFail(int targetId, int t, int statusCode, String text) {
				l.onFail(targetId, t, statusCode, text);
			}

			public void onTimeOut(int targetId, int t) {
				l.onTimeOut(targetId, t);
			}
		});
	}

	public int deleteCollectContact(int id, int type, final com.elretor.common.collectContacts.listener.IDeleteCollectListener l) {
		// Same adapter for removal: onDelete, onFail and onTimeOut are forwarded with the same
		// arguments.
		return removeCollect(id, type, new DeleteCollectListener() {
			public void onDelete(int targetId, int t) {
				l.onDelete(targetId, t);
			}

			public void onFail(int targetId, int t, int statusCode, String text) {
				l.onFail(targetId, t, statusCode, text);
			}

			public void onTimeOut(int targetId, int t) {
				l.onTimeOut(targetId, t);
			}
		});
	}

	/** Starred entries of one type. */
	public List getRecordsOfType(int type) {
		// Filters whatever getCachedRecords returns, cache or store, and skips elements that are
		// not CollectContactInfo.
		List result = new ArrayList();
		for (Object o : getCachedRecords()) {
			if (o instanceof CollectContactInfo && ((CollectContactInfo) o).getType() == type) {
				result.add(o);
			}
		}
		return result;
	}

	/** Starred users. */
	public List getContacts() {
		return getRecordsOfType(0);
	}

	public List getCollectList() {
		return getCachedRecords();
	}

	public List getAllCollectContact() {
		return getAllRecords();
	}

	/** Starred groups (1) and sessions (2). */
	public List getCollectGroup() {
		// Groups (type 1) come first, followed by sessions (type 2).
		List result = getRecordsOfType(1);
		result.addAll(getRecordsOfType(2));
		return result;
	}

	public List getGroupContacts() {
		return getCollectGroup();
	}

	/** The sync counter of the starred list (stored; 0 before the first sync). */
	public int getVersion() {
		return loadSyncValue();
	}

	public int getCollectContactUc() {
		return loadSyncValue();
	}

	public void setVersion(long version) {
		// Stores the full long but keeps only its int cast in lastSyncValue; saving 12 sets both
		// to 12, so a later login with stored value 12 starts no sync.
		saveSyncValue(version);
		setLastSyncValue((int) version);
	}

	public void saveCollectContactUc(int uc) {
		setVersion(uc);
	}

	/** The login result's counter of the starred list: a different one starts a sync. */
	public void setCollectContactListUc(int uc) {
		// Compares against the stored counter, not lastSyncValue; example: a server counter of 9
		// against a stored 8 starts a sync.
		if (uc != loadSyncValue()) {
			setSyncEnabled(true);
		}
	}

	public void setSrvCollectContactListUc(int uc) {
		setCollectContactListUc(uc);
	}

	public void onSyncFinished(boolean result, boolean first) {
		handleSyncState(result, first);
	}

	public void updateFinish(boolean result, boolean first) {
		handleSyncState(result, first);
	}

	/** A starred entry changed elsewhere: reload and tell the listeners. */
	public void collectChangeNotice(int code) {
		// The cache is reloaded before listeners hear the code, so any lookup they make sees the
		// new state.
		reloadCache();
		postEventWithCode(code);
	}

	/** Starred users as the pickers' record type (module.contacts.CollectContactInfo). */
	public List getCollectContactAtContactList() {
		// Copies type 0 entries into the other CollectContactInfo class, keeping the same target
		// id and type.
		List result = new ArrayList();
		for (Object o : getContacts()) {
			CollectContactInfo c = (CollectContactInfo) o;
			result.add(new com.elretor.module.contacts.CollectContactInfo(c.getTargetId(), c.getType()));
		}
		return result;
	}

	public List getCollectDeptUser() {
		return getCollectContactAtContactList();
	}
}
