/*
 * Coordinates the corporation HR features. Each callback-based request method draws an id from
 * IdGenerator, builds the matching task with it, starts the task with the caller's arguments and
 * returns the id at once; the task later reports to the supplied callback. The join or quit notice
 * task reports through the shared taskFactory delegate instead. The remaining methods read and
 * write local records through ObjectInfoDao and NoticeDao on the database from ChatDataManager.
 */
package com.elretor.corp;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.database.dao.NoticeDao;
import com.elretor.database.dao.ObjectInfoDao;
import com.elretor.message.model.FileTransferInfo;
import com.elretor.database.ChatDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HRManager {
	private final String tag = "HRManager";
	
	/**
	 * FetchJoinOrQuitMsgsTask invokes this with (ArrayList of messages, Integer result code,
	 * Integer task id); the Class array declares that argument layout.
	 */
	public CommonDelegate taskFactory = new CommonDelegate(
			new Class[] { ArrayList.class , Integer.class , Integer.class });
	
	public HRManager(){
		
	}
	
	public interface ApplyListCallback{
		void onResult(Result2 result2, ArrayList<ApplyRecord> items);
	}
	
	public static class Result2 {
		private int code;
		private String msg;
		private int repId;
		public Result2(int code, String msg, int repId) {
			super();
			this.code = code;
			// A null message is stored as an empty string, so getMsg never returns null.
			this.msg = (msg == null ? "" : msg);
			this.repId = repId;
		}
		public int getCode() {
			return code;
		}
		public String getMsg() {
			return msg;
		}
		public int getRepId() {
			return repId;
		}
	}
	
	public interface ResultCallback{
		void onResult(Result2 result2);
	}
	
	public static class ApplyRecord {
		private String objectId;
		private int uid;
		private int cid;
		private String corpName;
		private String name;
		private int status;
		private int type;
		private long createTime;
		
		private int flag;
		private String extra;

		/**
		 * Defaults type to 2; FetchApplyListTask builds invited entries with this constructor.
		 */
		public ApplyRecord(String objectId, int cid, int uid, String corpName,
				String name, int status, long createTime) {
			this(objectId, cid, uid, corpName, name, status, createTime, 2);
		}

		public ApplyRecord(String objectId, int cid, int uid, String corpName,
				String name, int status, long createTime, int type) {
			super();
			this.objectId = objectId;
			this.cid = cid;
			this.uid = uid;
			this.corpName = corpName;
			this.name = name;
			this.status = status;
			this.type = type;
			this.createTime = createTime;
		}

		/**
		 * Sets type 3 and stores the third argument in name, leaving cid and corpName unset;
		 * FetchApplyListTask builds apply entries with this one.
		 */
		public ApplyRecord(String objectId, int uid, String corpName,
				int status, long createTime) {
			super();
			this.objectId = objectId;
			this.uid = uid;
			this.name = corpName;
			this.status = status;
			this.type = 3;
			this.createTime = createTime;
		}
		
		/**
		 * Also type 3, with the message text kept in extra.
		 */
		public ApplyRecord(String objectId, int cid, String corpName,
				String errMsg, int status, long createTime) {
			super();
			this.objectId = objectId;
			this.cid = cid;
			this.corpName = corpName;
			this.status = status;
			this.type = 3;
			this.extra = errMsg;
			this.createTime = createTime;
		}

		public String getObjectId() {
			return objectId;
		}

		public int getUid() {
			return uid;
		}

		public int getCid() {
			return cid;
		}

		public String getName() {
			return name;
		}

		public int getStatus() {
			return status;
		}

		public String getCorpName() {
			return corpName;
		}
		
		public int getType() {
			return type;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getExtra() {
			return extra;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
		
		public void setType(int type){
			this.type = type;
		}
	}
	
	/**
	 * 公司搜索结果
	 */
	public interface CorpSearchCallback{
		void onResult(Result2 result2, ArrayList<CorpInfo> items);
	}
	
	
	public static class CorpInfo{
		private int cid;
		private String corpName;
		private int flag;
		private String account;
		
		private int number = 0;
		public CorpInfo(int cid, String corpName) {
			super();
			this.cid = cid;
			this.corpName = corpName;
		}
		public void setNumber(int num) {
			this.number = num;
		}
		
		public void setAccount(String account) {
			this.account = account;
		}
		public int getNumber() {
			return number;
		}
		public String getAccount() {
			return account;
		}
		public int getCid() {
			return cid;
		}
		public String getCorpName() {
			return corpName;
		}
		
		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		/**
		 * 转化为CorpInfo
		 */
		public static CorpInfo parseCorpInfo(JSONObject obj) {
			// Stays null when cid is missing or not numeric, because the constructor call throws
			// before assignment. Later failures in account or number return the object with the
			// fields set so far; for example {"cid":"12","number":"x"} yields cid 12 with number
			// left at 0.
			CorpInfo corpInfo = null;
			try {
				corpInfo = new CorpInfo(Integer.valueOf(obj.optString("cid")),
						obj.optString("corpName"));

				if (obj.has("account")) {
					corpInfo.setAccount(obj.getString("account"));
				}
				if (obj.has("number")) {
					String numberStr = obj.getString("number");
					// An empty number string is skipped, leaving number at its default of 0.
					if (!TextUtils.isEmpty(numberStr)) {
						corpInfo.setNumber(Integer.valueOf(numberStr));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return corpInfo;
		}
	}
	
	/**
	 * 获取申请列表
	 * @return reqId
	 */
	public int fetchApplyList(int uid, int type, ApplyListCallback callback){
		// This id is returned to the caller, sent as the task's reqId and used in its -1 and -2
		// results.
		int reqId = IdGenerator.nextCounter();
        FetchApplyListTask task = new FetchApplyListTask(this, reqId);
        task.execute(uid, type, callback);
        return reqId;
	}
	
	public int checkCorpTrace(int cid,int uid, String trace, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		CheckCorpTask task = new CheckCorpTask(this,reqId);
		// The order must match CheckCorpTask.initParams, which reads the arguments by position.
		task.execute(cid, uid, trace, callback);
		return reqId;
	}
	
	public int checkCorp(int cid,int uid, ResultCallback callback){
		// With an empty trace, CheckCorpTask leaves the trace field out of the request.
		return checkCorpTrace(cid,uid,"",callback);
	}
	
	public int setApplyStatus(int cid, int uid, String objectId, int status, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		SetApplyStatusTask task = new SetApplyStatusTask(this, reqId);
		// SetApplyStatusTask reads cid, uid, objectId, status and callback in this order.
		task.execute(cid, uid, objectId, status, callback);
		return reqId;
	}
	
	public int queryCorpMembers(int uid, String idmd5, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		UserInfoRequest task = new UserInfoRequest(this, reqId);
		task.execute(uid, idmd5, callback);
		return reqId;
	}
	
	public int updateCorpMember(int uid, int chatId, String idmd5, int index, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		ChatInfoRequest task = new ChatInfoRequest(this, reqId);
		task.execute(uid, chatId, idmd5, index, callback);
		return reqId;
	}
	
	public int fetchCorpMsgs(int uid, String idmd5, int chatId, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		ObjectDeviceRequest task = new ObjectDeviceRequest(this, reqId);
		task.execute(uid, idmd5, chatId, callback);
		return reqId;
	}
	
	public int fetchCorpDetail(int uid, String idmd5, int chatId, ResultCallback callback){
		int reqId = IdGenerator.nextCounter();
		ObjectInfoRequest task = new ObjectInfoRequest(this, reqId);
		task.execute(uid, idmd5, chatId, callback);
		return reqId;
	}
	
	public int fetchInvitedList(int uid, int cid, ApplyListCallback callback){
		int reqId = IdGenerator.nextCounter();
		ContactListRequest task = new ContactListRequest(this, reqId);
		task.execute(uid, cid, callback);
		return reqId;
	}
	
	public int searchCorp(int uid, String name, CorpSearchCallback callback){
		int reqId = IdGenerator.nextCounter();
		SearchCorpTask task = new SearchCorpTask(this, reqId);
		task.execute(uid, name, callback);
		return reqId;
	}
	
	/**
	 * 异步加载
	 * @return taskId
	 */
	public int fetchJoinOrQuitMsgs(int page){
        // Unlike the other request methods, this returns what execute returns rather than a
        // counter id, and results arrive through taskFactory, not a callback.
        FetchJoinOrQuitMsgsTask task = new FetchJoinOrQuitMsgsTask(this, page);
        return task.execute();
    }
	
	public void saveApplyRecords(List<ApplyRecord> records){
		ObjectInfoDao dao = new ObjectInfoDao(ChatDataManager.getInstance().getDatabase());
		// Types 2 and 3 are the invited and apply records built by FetchApplyListTask, so a save
		// replaces both kinds rather than adding to them.
		int[] filterTypes = {2,3};
		dao.deleteByTypes(filterTypes);
		
		dao.saveList(records);
	}
	
	public void saveJoinRecords(List<ApplyRecord> records){
		ObjectInfoDao dao = new ObjectInfoDao(ChatDataManager.getInstance().getDatabase());
		// Only type 1 rows are replaced here, leaving apply and invited rows untouched.
		int[] filterTypes = {1};
		dao.deleteByTypes(filterTypes);
		
		dao.saveList(records);
	}
	
	public List<ApplyRecord> loadRecords(){
		ObjectInfoDao dao = new ObjectInfoDao(ChatDataManager.getInstance().getDatabase());
		
		return dao.loadSortedItems();
	}
	
	public int removeRecords(int[] types){
		SQLiteDatabase db = ChatDataManager.getInstance().getDatabase();
		// Returns 0 when no database is available instead of failing.
		int unreadNumber = 0;
		if(db != null){
			NoticeDao dao = new NoticeDao(db);			
			
			// The 0 argument is the read status being counted, matched against the given action
			// types.
			unreadNumber = dao.countByReadStatusAndActions(0, types);
		}
		
		return unreadNumber;
	}
	
	public void clearRecords(int[] filterTypes){
		NoticeDao dao = new NoticeDao(ChatDataManager.getInstance().getDatabase());		
		// Marks the matching notices as read; no rows are deleted.
		dao.markActionsRead(filterTypes);
	}
	
	/**
	 * 删除
	 */
	public void deleteRecord(String objectId){
		ObjectInfoDao dao = new ObjectInfoDao(ChatDataManager.getInstance().getDatabase());
		dao.deleteByObjectId(objectId);
	}
	
	public static class DbHolder {
		private FileTransferInfo db;

		public DbHolder(FileTransferInfo db) {
			this.db = db;
		}
		
	}

	/** Unread operation notices with these action types (removeRecords only counts). */
	public int getUnreadCount(int[] types) {
		return removeRecords(types);
	}
}
