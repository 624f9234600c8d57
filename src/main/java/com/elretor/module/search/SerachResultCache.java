/*
 * Holds search results and lookup maps in one shared instance, so one piece of code can store them
 * and another can read them later. getInstance creates the instance on first call. getSearchResult
 * picks one of six result lists by a numeric type. The setters and getters pass references through
 * unchanged. disPose clears every stored list and map and drops all references, including
 * chatData, so later getters return null until new values are set.
 */
package com.elretor.module.search;

import com.elretor.dto.UserBaseInfo;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeChatMessage;

import java.util.List;
import java.util.Map;

public class SerachResultCache {
	/**
	 * Created lazily by getInstance and never replaced afterwards; disPose empties its fields but
	 * keeps the instance.
	 */
	private static SerachResultCache instance = null;
	private List<CShowNode> colleaguesSearchResult = null;
	private List<CShowNode> groupSearchResult = null;
	private List<CShowNode> SessionSearchResult = null;
	private List<CShowNode> DiscussionSearchResult = null;
	private List<CShowNode> outerUserSearchResult = null;
	private List<CShowNode> chatMsgSearchResult = null;
	private List<RecentContactInfo> recentInfos = null;
	private Map<Integer,UserBaseInfo> uidToInfo = null;
	private Map<Integer,List<Integer>> groupIdToUids = null;
	private Map<Integer,List<Integer>> sessionToUids = null;
	private Map<Integer,List<Integer>> discussionToUids = null;
	private CShowNodeChatMessage chatData = null;
	private SerachResultCache() {}

	public static SerachResultCache getInstance() {
		if (instance == null) {
			instance = new SerachResultCache();
		}
		return instance;
	}
	
	/**
	 * Types 1 to 6 map to colleagues, group, session, outer user, chat message and discussion
	 * results; any other value returns null.
	 */
	public List<CShowNode> getSearchResult(int type){
		List<CShowNode> list;
		switch(type){
		case 1:
			list = getColleaguesSearchResult();
			break;
		case 2:
			list = getGroupSearchResult();
			break;
		case 3:
			list = getSessionSearchResult();
			break;
		case 4:
			list = getOuterUserSearchResult();
			break;
		case 5:
			list = getChatMsgSearchResult();
			break;
		case 6:
			list = getDiscussionSearchResult();
			break;
		default:
			list = null;
			break;
		}
		return list;
	}
	
	public List<RecentContactInfo> getRecentInfos() {
		return recentInfos;
	}

	/**
	 * Like every setter here, this stores the caller's reference without a copy, so a later
	 * disPose also clears the caller's collection.
	 */
	public void setRecentInfos(List<RecentContactInfo> recentInfos) {
		this.recentInfos = recentInfos;
	}

	public Map<Integer, UserBaseInfo> getUidToInfo() {
		return uidToInfo;
	}
	public void setUidToInfo(Map<Integer, UserBaseInfo> uidToInfo) {
		this.uidToInfo = uidToInfo;
	}
	
	public Map<Integer, List<Integer>> getGroupIdToUids() {
		return groupIdToUids;
	}

	public void setGroupIdToUids(Map<Integer, List<Integer>> groupIdToUids) {
		this.groupIdToUids = groupIdToUids;
	}

	public Map<Integer, List<Integer>> getSessionToUids() {
		return sessionToUids;
	}

	public void setSessionToUids(Map<Integer, List<Integer>> sessionToUids) {
		this.sessionToUids = sessionToUids;
	}

	public Map<Integer, List<Integer>> getDiscussionToUids() {
		return discussionToUids;
	}

	public void setDiscussionToUids(Map<Integer, List<Integer>> discussionToUids) {
		this.discussionToUids = discussionToUids;
	}

	public CShowNodeChatMessage getChatData() {
		return chatData;
	}

	public void setChatData(CShowNodeChatMessage chatData) {
		this.chatData = chatData;
	}

	public List<CShowNode> getColleaguesSearchResult() {
		return colleaguesSearchResult;
	}

	public void setColleaguesSearchResult(List<CShowNode> colleaguesSearchResult) {
		this.colleaguesSearchResult = colleaguesSearchResult;
	}

	public List<CShowNode> getGroupSearchResult() {
		return groupSearchResult;
	}

	public void setGroupSearchResult(List<CShowNode> groupSearchResult) {
		this.groupSearchResult = groupSearchResult;
	}

	public List<CShowNode> getSessionSearchResult() {
		return SessionSearchResult;
	}

	public void setSessionSearchResult(List<CShowNode> sessionSearchResult) {
		SessionSearchResult = sessionSearchResult;
	}

	public List<CShowNode> getDiscussionSearchResult() {
		return DiscussionSearchResult;
	}

	public void setDiscussionSearchResult(List<CShowNode> discussionSearchResult) {
		DiscussionSearchResult = discussionSearchResult;
	}

	public List<CShowNode> getOuterUserSearchResult() {
		return outerUserSearchResult;
	}

	public void setOuterUserSearchResult(List<CShowNode> outerUserSearchResult) {
		this.outerUserSearchResult = outerUserSearchResult;
	}

	public List<CShowNode> getChatMsgSearchResult() {
		return chatMsgSearchResult;
	}

	public void setChatMsgSearchResult(List<CShowNode> chatMsgSearchResult) {
		this.chatMsgSearchResult = chatMsgSearchResult;
	}

	/**
	 * Each non-null list or map is cleared before its field is set to null. Anyone still holding
	 * the same collection sees it emptied, not just dropped from the cache.
	 */
	public void disPose() {
		if(colleaguesSearchResult != null){
			colleaguesSearchResult.clear();
			colleaguesSearchResult = null;
		}
		if(groupSearchResult != null){
			groupSearchResult.clear();
			groupSearchResult = null;
		}
		if(SessionSearchResult != null){
			SessionSearchResult.clear();
			SessionSearchResult = null;
		}
		if(DiscussionSearchResult != null){
			DiscussionSearchResult.clear();
			DiscussionSearchResult = null;
		}
		if(outerUserSearchResult != null){
			outerUserSearchResult.clear();
			outerUserSearchResult = null;
		}
		if(chatMsgSearchResult != null){
			chatMsgSearchResult.clear();
			chatMsgSearchResult = null;
		}
		if(recentInfos != null){
			recentInfos.clear();
			recentInfos = null;
		}
		if(uidToInfo != null){
			uidToInfo.clear();
			uidToInfo = null;
		}
		if(groupIdToUids != null){
			groupIdToUids.clear();
			groupIdToUids = null;
		}
		if(sessionToUids != null){
			sessionToUids.clear();
			sessionToUids = null;
		}
		if(discussionToUids != null){
			discussionToUids.clear();
			discussionToUids = null;
		}
		// chatData is not a collection, so it is only dropped; the node itself is left unchanged.
		if(chatData != null){
			chatData = null;
		}
	}
	
}
