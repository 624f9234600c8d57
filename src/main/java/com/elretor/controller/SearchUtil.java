/*
 * Builds a search result list for a key by filling up to 50 display nodes in a fixed order:
 * organisation colleagues, then other users, then sessions, then results from QGroupSearch. Each
 * later query runs only while slots remain.
 */
package com.elretor.controller;

import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUtil {
	public static final int MAX_SEARCH = 50;
	/**
	 * Each later query is asked only for the remaining slots; for example, 42 colleagues leave 8
	 * for other users. If the session search throws, the results so far are returned and the group
	 * search is skipped. A failure in the group search is ignored.
	 */
	public static List<CShowNode> getSearchResult(String key){
		//接入搜索UI
		List<CShowNode> mCShowNodes = new ArrayList<CShowNode>();
		// The set of hidden departments from the corp tree manager is passed along with the key to
		// the colleague search.
		List<UserBaseInfo> colleagues = IMOStorage.getInstance().searchOrganizeUserBaseInfo(key, MAX_SEARCH, IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());
		List<CShowNode> userCShowNode = CShowNodeUtils.buildUserBaseInfoData(colleagues,CShowNode.eNodeType.eUser);
		mCShowNodes.addAll(userCShowNode);
		int searchResultSize = mCShowNodes.size();
		if(searchResultSize < MAX_SEARCH){//继续搜索非同事
			colleagues = IMOStorage.getInstance().searchAllUserBaseInfo(key, MAX_SEARCH - searchResultSize, 3);
			userCShowNode = CShowNodeUtils.buildUserBaseInfoData(colleagues,CShowNode.eNodeType.eUser);
			mCShowNodes.addAll(userCShowNode);
			searchResultSize = mCShowNodes.size();
			if(searchResultSize < MAX_SEARCH){//继续搜索会话
				try{
					List<SessionInfoDto> sessionDatas = IMOStorage.getInstance().SessionSearch(key, MAX_SEARCH - searchResultSize);
			    	List<CShowNode> sessionCShowNode = CShowNodeUtils.buildSessionInfoDtoData(sessionDatas,CShowNode.eNodeType.eSession);
			    	mCShowNodes.addAll(sessionCShowNode);
				}catch (Exception e) {return mCShowNodes;}
				searchResultSize = mCShowNodes.size();
				if(searchResultSize < MAX_SEARCH){//继续搜索Q群
					try{
						List<QGroupInfoDbItem> qQgroupDatas = IMOStorage.getInstance().QGroupSearch(key, MAX_SEARCH - searchResultSize);
				        List<CShowNode> qGroupCShowNode = CShowNodeUtils.buildQGroupInfoDbItemData(qQgroupDatas,CShowNode.eNodeType.eQGroup);
				    	mCShowNodes.addAll(qGroupCShowNode);
					}catch (Exception e) {}
				}
			}
		}
		return mCShowNodes;
	}
}
