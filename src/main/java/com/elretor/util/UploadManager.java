/*
 * Tracks what is currently being uploaded or sent: a set of file paths, plus per-user and
 * per-group sets of chat record ids still in flight. Callers share one instance from GetInstance,
 * mark an item with an add method, test it with an is/IsUploading method, and drop it with a
 * remove method once sending ends. The clear methods empty the one-to-one or group maps, either
 * wholesale or for one id.
 */
package com.elretor.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存放待上传的文件
 */
public class UploadManager
{

	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	private static UploadManager s_instance = null;

	/**
	 * Each path is kept once, so adding a path that is already present changes nothing.
	 */
	private Set<String> setUpload = new HashSet<String>();
	
	//一对一正在发送的聊天记录的id
	private Map<Integer, Set<Long>> singleDialogue = new ConcurrentHashMap();
	//群组正在发送的聊天记录的id
	private Map<Integer, Set<Long>> groupDialogue = new ConcurrentHashMap();

	private UploadManager()
	{

	}

	public static UploadManager GetInstance()
	{
		if (s_instance == null)
		{
			s_instance = new UploadManager();
		}

		return s_instance;
	}

	public void AddUpload(String strPath)
	{

		setUpload.add(strPath);
	}

	public void RemoveUpload(String strPath)
	{

		setUpload.remove(strPath);
	}

	public boolean IsUploading(String strPath)
	{

		return setUpload.contains(strPath);
	}

	/**
	 * Returns some path still in the set, or null when the set is empty; HashSet iteration order
	 * is undefined, so which path comes back does not follow insertion order.
	 */
	public String getUploading()
	{

		Iterator<String> it = setUpload.iterator();
		return it.hasNext() ? it.next() : null;
	}
	
	/**
	 * 添加到一对一正在发送的聊天消息记录
	 * @param uid
	 * @param recordId
	 */
	public void addSingleDialogue(Integer uid,long recordId){
		// A missing entry yields a fresh set that only reaches the map through the put below. A
		// new set never holds the id, so the first add for a uid always stores it: uid 5 with
		// record 9 ends as 5 -> {9}.
		Set<Long> mRecordIds = singleDialogue.get(uid);
		if(mRecordIds == null){
			mRecordIds = new HashSet<Long>();
		}
		if(!mRecordIds.contains(recordId)){
			mRecordIds.add(recordId);
			singleDialogue.put(uid, mRecordIds);
		}
	}
	
	/**
	 * 从一对一正在发送的列表里删除消息ID
	 * @param uid
	 * @param recordId
	 */
	public void removeFromSingleDialogue(Integer uid, long recordId){
		// The set stays in the map even when this empties it, so the uid keeps an empty entry
		// until clearSingleDialogue(uid) or a full clear runs.
		Set<Long> mRecordIds = singleDialogue.get(uid);
		if (mRecordIds != null) {
			mRecordIds.remove(recordId);
		}
	}
	
	/**
	 * 判断消息是否被上传
	 * @param uid
	 * @param recordId
	 * @return
	 */
	public boolean isUploadingSingleDialogue(Integer uid, long recordId){
		Set<Long> mRecordIds = singleDialogue.get(uid);
		if(mRecordIds != null && mRecordIds.contains(recordId)){
			return true;
		}
		return false;
	}
	
	/**
	 * 添加到群组正在发送的聊天消息
	 * @param groupId
	 * @param recordId
	 */
	public void addGroupDialogue(Integer groupId, long recordId){
		Set<Long> mRecordIds = groupDialogue.get(groupId);
		if(mRecordIds == null){
			mRecordIds = new HashSet<Long>();
		}
		if(!mRecordIds.contains(recordId)){
			mRecordIds.add(recordId);
			groupDialogue.put(groupId, mRecordIds);
		}
	}
	
	/**
	 * 从群组正在上传列表里删除ID
	 * @param groupId
	 * @param recordId
	 */
	public void removeFromGroupDialogue(Integer groupId, long recordId){
		Set<Long> mRecordIds = groupDialogue.get(groupId);
		if (mRecordIds != null) {
			mRecordIds.remove(recordId);
		}
	}
	
	/**
	 * 判断消息是否被上传
	 * @param groupId
	 * @param recordId
	 * @return
	 */
	public boolean isUploadingGroupIdDialogue(Integer groupId, long recordId){
		Set<Long> mRecordIds = groupDialogue.get(groupId);
		if(mRecordIds != null && mRecordIds.contains(recordId)){
			return true;
		}
		return false;
	}
	
	public void clearAllDialogue(){
		clearSingleDialogue();
		clearGroupDialogue();
	}
	
	/**
	 * 清空所有一对一发送数据
	 */
	public void clearSingleDialogue(){
		if(singleDialogue != null){
			singleDialogue.clear();
			singleDialogue = new ConcurrentHashMap<Integer, Set<Long>>();
		}
	}
	
	/**
	 * 清空所有多人发送数据
	 */
	public void clearGroupDialogue(){
		if(groupDialogue != null){
			groupDialogue.clear();
			groupDialogue = new ConcurrentHashMap<Integer, Set<Long>>();
		}
	}
	
	 
	/**
	 * 清空一个好友的数据
	 * @param uid
	 */
	public void clearSingleDialogue(Integer uid){
		if(singleDialogue != null){
			Set<Long> mRecordIds = singleDialogue.get(uid);
			if(mRecordIds != null){
				// Drops the uid's whole set of pending ids at once; when the uid has no set,
				// nothing changes.
				singleDialogue.remove(uid);
			}
		}
	}
	
	public void clearGroupDialogue(Integer groupId){
		if(groupDialogue != null){
			Set<Long> mRecordIds = groupDialogue.get(groupId);
			if(mRecordIds != null){
				groupDialogue.remove(groupId);
			}
		}
	}
	
	
}
