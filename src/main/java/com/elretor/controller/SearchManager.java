/*
 * Runs a keyword search over four sources in a fixed order and merges the results into one list of
 * display nodes: organisation colleagues first, then all users, then sessions, then groups. Each
 * later source is queried only while fewer than MAX_SEARCH nodes are gathered, and it is asked
 * only for the remaining count.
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

public class SearchManager {
	
	public static final int MAX_SEARCH=50;
	
	public List<CShowNode> getSearchResult(String key){
		List<CShowNode> mCShowNodes=new ArrayList<CShowNode>();
		List<UserBaseInfo> colleagues=IMOStorage.getInstance().searchOrganizeUserBaseInfo(key, MAX_SEARCH,IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());
		List<CShowNode> userCShowNode=CShowNodeUtils.buildUserBaseInfoData(colleagues, CShowNode.eNodeType.eUser);
		mCShowNodes.addAll(userCShowNode);
		int searchResultSize=mCShowNodes.size();
			if(searchResultSize<MAX_SEARCH){
				// With 10 colleagues found, this asks for up to 40 more; the third argument is
				// passed to searchAllUserBaseInfo as is.
				List<UserBaseInfo> outerUserBaseInfos=IMOStorage.getInstance().searchAllUserBaseInfo(key,MAX_SEARCH-searchResultSize,3);
				mCShowNodes.addAll(CShowNodeUtils.buildUserBaseInfoData(outerUserBaseInfos, CShowNode.eNodeType.eUser));
				searchResultSize=mCShowNodes.size();
				if(searchResultSize<MAX_SEARCH){
					try{
					List<SessionInfoDto> sessionDatas=IMOStorage.getInstance().SessionSearch(key, MAX_SEARCH-searchResultSize);
					mCShowNodes.addAll(CShowNodeUtils.buildSessionInfoDtoData(sessionDatas, CShowNode.eNodeType.eSession));
					}catch(Exception e){
						// A failed session search returns what was found so far, so the group
						// search is skipped.
						return mCShowNodes;
					}
					searchResultSize=mCShowNodes.size();
					if(searchResultSize<MAX_SEARCH){
						try{
						// Errors from the group search are ignored, and the list gathered so far
						// is still returned.
						List<QGroupInfoDbItem> qQgroupDatas=IMOStorage.getInstance().QGroupSearch(key, MAX_SEARCH-searchResultSize);
						mCShowNodes.addAll(CShowNodeUtils.buildQGroupInfoDbItemData(qQgroupDatas, CShowNode.eNodeType.eQGroup));
					}catch(Exception e){}
				}
			}
		}
		return mCShowNodes;
	}

}
