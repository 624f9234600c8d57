/*
 * Caches three contact lists for a contact picker (office staff, outer contacts and recent
 * contacts) plus a recent list that includes groups. switchUpdateStep starts a load: steps 1 to 3
 * ask CLogicApi to read the database, and the rows come back through onGetUserBaseInfoFromDB,
 * which the constructor binds to a shared logic event. Step 4 reads storage directly on the
 * caller's thread. The callback picks a list by its result code, refills and sorts it under the
 * object's lock, and fires the matching update delegate.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectContactManager {

	/**
	 * Step codes taken by switchUpdateStep; they are not the codes onGetUserBaseInfoFromDB
	 * switches on.
	 */
	public static final int STEP_GET_ORGIN_USE = 1;//选择办公室人员
	public static final int STEP_GET_OUT_USER = 2;//选择外部联系人
	public static final int STEP_GET_RECETENLY_USER = 3;//最近联系人
	public static final int STEP_GET_RECETENLY_USER_AND_GROUPS = 4;//最近联系人和群组
	
	/**
	 * onGetUserBaseInfoFromDB always passes 1 after refilling the matching list.
	 */
	public CCommonDelegate evt_OnUpdateSelectOrginUser;//(Integer retCode)
	public CCommonDelegate evt_OnUpdateSelectOuterContactUser;//(Integer retCode)
	public CCommonDelegate evt_OnUpdateRecentlyContactUser;//(Integer retCode)
	
	private List<UserBaseInfo> orginzeUserBaseInfo; 
	private List<UserBaseInfo> OuterContactUserBaseInfo; 
	private List<UserBaseInfo> recentlyUserBaseInfo;
	/**
	 * Stays null until step 4 or getRecentShowNodesIncludeGroup sets it, and clearCache sets it
	 * back to null.
	 */
	private List<RecentContactInfo> recentlyUserBaseInfoIncludeGroup = null;
	private final String TAG = "selectContact";
	public SelectContactManager()
	{
		evt_OnUpdateSelectOrginUser = new CCommonDelegate(new Class[]{Integer.class});
		evt_OnUpdateSelectOuterContactUser = new CCommonDelegate(new Class[]{Integer.class});
		evt_OnUpdateRecentlyContactUser = new CCommonDelegate(new Class[]{Integer.class});
		orginzeUserBaseInfo = new ArrayList<UserBaseInfo>();
		OuterContactUserBaseInfo = new ArrayList<UserBaseInfo>();
		recentlyUserBaseInfo = new ArrayList<UserBaseInfo>();
		bindEvents();
	}
	public void clearCache() {
		LogFactory.e("SelectContactManager, trim memory", "clearCache");
		synchronized(this){
			orginzeUserBaseInfo.clear();
			OuterContactUserBaseInfo.clear();
			recentlyUserBaseInfo.clear();
			if (recentlyUserBaseInfoIncludeGroup != null) {
				recentlyUserBaseInfoIncludeGroup.clear();
				recentlyUserBaseInfoIncludeGroup = null;
			}
		}
	}
	/**
	 * These getters hand out the live lists, which are cleared and refilled in place, so a held
	 * reference sees later reloads.
	 */
	public List<UserBaseInfo> getOrginzeUserBaseInfo() {
		return orginzeUserBaseInfo;
	}
	public List<UserBaseInfo> getOuterContactUserBaseInfo() {
		return OuterContactUserBaseInfo;
	}
	public List<UserBaseInfo> getRecentlyUserBaseInfo() {
		return recentlyUserBaseInfo;
	}
	
	public List<CShowNode> getRecentShowNodes(){
		return CShowNodeUtils.buildUserBaseInfoData(recentlyUserBaseInfo, CShowNode.eNodeType.eUser);
	}
	public List<RecentContactInfo> getRecentShowNodesIncludeGroup(){
		// Lazily creates an empty list so callers never get null, even after clearCache or a step
		// 4 load that returned null.
		if (recentlyUserBaseInfoIncludeGroup == null) recentlyUserBaseInfoIncludeGroup = new ArrayList<RecentContactInfo>();
		return recentlyUserBaseInfoIncludeGroup;
	}
	
	private void bindEvents(){
		CLogicEvtContainer.GetInst().evt_OnUpdateUserBaseInfoFromDB.Bind(this, "onGetUserBaseInfoFromDB");//(UserBaseInfo[] userinfos,Integer retCode)
	}
	
	/**
	 * Any value other than the four step constants does nothing.
	 */
	public void switchUpdateStep(int nStep){
		switch(nStep){
		case STEP_GET_ORGIN_USE:{
			getSelectOrginFromDB();
			break;
		}
		case STEP_GET_OUT_USER:{
			getSelectOuterContact();
			break;
		}
		case STEP_GET_RECETENLY_USER:{
			getSelectRecetenlyContact();
			break;
		}
		case STEP_GET_RECETENLY_USER_AND_GROUPS:
		{
			synchronized(this){
				// Unlike steps 1 to 3, this fires no event, so the caller reads the result
				// afterwards.
				recentlyUserBaseInfoIncludeGroup = IMOStorage.getInstance().getAllRecentContactInfoShare();	
			}
			break;
		}
		}
	}
	
	public void getSelectOrginFromDB(){
		CLogicApi.getSelectOrginFromDB();
	}
	public void getSelectOuterContact(){
		CLogicApi.getSelectOuterContacrFromDB();
	}
	public void getSelectRecetenlyContact(){
		CLogicApi.getSelectRecentlyContacrFromDB();
	}
	
	/**
	 * bindEvents names this method as a string, so the two must be kept in step. userinfos must
	 * not be null, since its length is logged first. An empty array still clears the list and
	 * fires the event. Codes 0, 1 and 2 select the office, outer and recent list; any other code
	 * changes nothing.
	 */
	public void onGetUserBaseInfoFromDB(UserBaseInfo[] userinfos,Integer uret){
		LogFactory.e(TAG, "select contact manager,uret="+uret+" userinfos.length="+userinfos.length);
		synchronized(this){
			switch(uret){
			case 0:{
				orginzeUserBaseInfo.clear();
				if(userinfos.length>0){
					for(int i=0;i<userinfos.length;i++){
						orginzeUserBaseInfo.add(userinfos[i]);
					}
					Functions.sort(orginzeUserBaseInfo);
				}
				try {
					// The listener runs while this object's lock is held; an exception from it is
					// printed and swallowed.
					evt_OnUpdateSelectOrginUser.invoke(new Integer(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 1:{
				OuterContactUserBaseInfo.clear();
				if(userinfos.length>0){
					for(int i=0;i<userinfos.length;i++){
						OuterContactUserBaseInfo.add(userinfos[i]);
					}
					Functions.sort(OuterContactUserBaseInfo);
				}
				try {
					evt_OnUpdateSelectOuterContactUser.invoke(new Integer(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2:{
				recentlyUserBaseInfo.clear();
				if(userinfos.length>0){
					for(int i=0;i<userinfos.length;i++){
						recentlyUserBaseInfo.add(userinfos[i]);
					}
					Functions.sort(recentlyUserBaseInfo);
				}
				try {
					evt_OnUpdateRecentlyContactUser.invoke(new Integer(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}
	}
	
}
