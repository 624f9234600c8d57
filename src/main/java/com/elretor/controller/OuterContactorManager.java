/*
 * Keeps an in-memory copy of outer contacts and their groups, fed by logic-layer events. Whenever
 * the data changes, it rebuilds grouped, sorted lists for the UI. Loading runs as a chain of steps
 * through switchUpdateStep: a database load leads to the user fetch, a user result leads to the
 * group fetch, and a group result reports the outcome and queries online status. Handlers that
 * receive entries merge them into outerGroupMap and outerUserMap, call buildToUIData and fire
 * evt_OnUpdateOuterUserInfo with 0.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.db.sql.OuterUserInfoHelp;
import com.elretor.global.IMOApp;
import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.network.packages.inpak.OuterContactorRelationshipChangeNoticeInPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuterContactorManager {
	public static final int STEP_GET_OUT_GROUP = 1;//获取外部群组
	public static final int STEP_GET_OUT_USER = 2;//获取外部联系人
	public static final int STEP_GET_OUT_GROUP_FROM_DB = 3;//从数据库获取
	public static final int STEP_GET_OUT_USERSTATUIS = 4;//获取外部联系人在线情况
	final String TAG = "OuterContactorManager";
	private List<OuterGroupInfo> toUIOuterGroup = null; //外部联系人组信息
	/**
	 * Maps a group id to a list of single-entry maps, each holding one uid and its user. For
	 * example, users 7 and 9 in group 5 give 5 -> [{7: u7}, {9: u9}].
	 */
	private Map<Integer, List<Map<Integer, OuterUserInfo>>>toUIOuterUserMap;//外部联系人信息
	/**
	 * Same shape as toUIOuterUserMap, but it holds only users whose type is non-zero.
	 */
	private Map<Integer, List<Map<Integer, OuterUserInfo>>>toUIonLineUser;
	/**
	 * Each success flag is true only when the last add or change response for its kind had nRet 1.
	 * onReturnUpdateResult reads both flags.
	 */
	private boolean isSuccessWithUser = false;
	private boolean isSuccessWithGroup = false;
	/**
	 * Master data keyed by group id and by uid. The UI collections are always derived from these
	 * two maps.
	 */
	private Map<Integer, OuterGroupInfo>outerGroupMap = null;
	private Map<Integer, OuterUserInfo>outerUserMap = null;
	/**
	 * Codes fired on this event: 0 means the lists were rebuilt, 1 means both network updates
	 * succeeded or there were no stored users to query, 3 means any other outcome, and 11 is
	 * forwarded unchanged.
	 */
	public CCommonDelegate evt_OnUpdateOuterUserInfo = new CCommonDelegate(new Class[]{Integer.class});
	
	public OuterContactorManager(){
		bindEvents();
		toUIOuterGroup = Collections.synchronizedList(new ArrayList<OuterGroupInfo>());
		toUIOuterUserMap = Collections.synchronizedMap(new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>());
		toUIonLineUser = Collections.synchronizedMap(new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>());
		outerGroupMap = Collections.synchronizedMap(new HashMap<Integer, OuterGroupInfo>());
		outerUserMap = Collections.synchronizedMap(new HashMap<Integer, OuterUserInfo>());
	}
	
	public List<OuterGroupInfo> getToUIOuterGroup() {
		return toUIOuterGroup;
	}

	public Map<Integer, List<Map<Integer, OuterUserInfo>>> getToUIOuterUserMap() {
		return toUIOuterUserMap;
	}
	
	public Map<Integer, List<Map<Integer, OuterUserInfo>>> getToUIonLineUser() {
		return toUIonLineUser;
	}

	public void bindEvents() {
		CLogicEvtContainer.GetInst().evt_OnGetAddOuterGroup.Bind(this, "onGetAddOuterGroup");
		CLogicEvtContainer.GetInst().evt_OnGetChangeOuterGroup.Bind(this, "onGetChangeOuterGroup");
		CLogicEvtContainer.GetInst().evt_OnGetAddOuterUer.Bind(this, "onGetAddOuterUser");
		CLogicEvtContainer.GetInst().evt_OnGetChangeOuterUser.Bind(this, "onGetChangeOuterUser");
		CLogicEvtContainer.GetInst().evt_OnUpdateOuterGroupFromDB.Bind(this, "onUpdateOuterGroupFromDB");
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this,"OnLilteLoginResult");
		IMOApp.getApp().getUserStatusManager().evt_UserStatus.Bind(this, "onUpdateOuterStatus");
		CEventContainer.GetInst().evt_OnGetOuterContactorRelationshipChangeNotice.Bind(this, "outerContactorRelationshipChangeNotice");
	}
	
	/**
	 * Unknown step numbers are ignored.
	 */
	public void switchUpdateStep(int nStep){
		switch (nStep) {

		case STEP_GET_OUT_GROUP:
			getOuterGroupInfo();
			break;
		case STEP_GET_OUT_USER:
			getOuterGroupListInfo();
			break;
		case STEP_GET_OUT_GROUP_FROM_DB:
			getOuterGroupFromDB();
			break;
		case STEP_GET_OUT_USERSTATUIS:
			// The final 1-or-3 result goes out before status is queried, so status refreshes that
			// follow fire only 0.
			onReturnUpdateResult();
			getUserStatusList();
			break;
		default:
			break;
		}
	}
	//更新外部群组
	public void getOuterGroupInfo(){
		CLogicApi.getOuterGroupStruct();//更新外部联系人组
	}
	
	//更新外部群组列表
	public void getOuterGroupListInfo(){
		CLogicApi.getOuterGroupListStruct();//获取外部联系人信息
	}
	
	//从数据库获取外部群组和联系人
	public void getOuterGroupFromDB(){
		 CLogicApi.getOuterContactorGroupFromDbStruct();
	}
	
	//外部群组获取完成后会触发的消息
	public void onGetAddOuterGroup(OuterGroupInfo outerGroupInfos[], Integer nRet){
		// An 11 is forwarded as is. The maps and the success flag stay untouched, and the chain
		// stops here.
		if(nRet == 11){
			try {
				evt_OnUpdateOuterUserInfo.invoke(nRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(nRet == 1){
				isSuccessWithGroup = true;
			}else{
				isSuccessWithGroup = false;
			}
			// Only groups not yet present are added, so an existing entry keeps its old object.
			// Renames arrive through onGetChangeOuterGroup.
			if(outerGroupInfos != null && outerGroupInfos.length >= 1){
				for(int i=0;i<outerGroupInfos.length;i++){
					if(!outerGroupMap.containsKey(outerGroupInfos[i].getGroupId())){
						outerGroupMap.put(outerGroupInfos[i].getGroupId(), outerGroupInfos[i]);
					}
				}
				buildToUIData(outerGroupMap, outerUserMap);
				try {
					evt_OnUpdateOuterUserInfo.invoke(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//继续更新外部联系人的状态
				switchUpdateStep(STEP_GET_OUT_USERSTATUIS);
			}else{
					//继续更新外部联系人的状态
					switchUpdateStep(STEP_GET_OUT_USERSTATUIS);
			}
		}
	}
	//外部群组有变更时触发的消息
	public void onGetChangeOuterGroup(OuterGroupInfo updateOuterGroupInfos[], OuterGroupInfo deleteOuterGroupInfos[],  Integer nRet){
		// The flag is set from nRet even when the arrays are null and nothing is merged.
		if(nRet == 1){
			isSuccessWithGroup = true;
		}else{
			isSuccessWithGroup = false;
		}
		// Both arrays must be non-null for any merge. If either is null, only the status step
		// runs.
		if(updateOuterGroupInfos != null && deleteOuterGroupInfos != null){
			if(updateOuterGroupInfos.length >0){
				for(int i=0;i<updateOuterGroupInfos.length;i++){
					if(outerGroupMap.containsKey(updateOuterGroupInfos[i].getGroupId())){
						// The stored group object is kept, and only its name is copied from the
						// update.
						outerGroupMap.get(updateOuterGroupInfos[i].getGroupId()).setGroupName(updateOuterGroupInfos[i].getGroupName());
					}else{
						outerGroupMap.put(updateOuterGroupInfos[i].getGroupId(), updateOuterGroupInfos[i]);
					}
				}
			}
			// Removing a group leaves its users in outerUserMap. On the next rebuild they fall
			// into the group 0 bucket.
			if(deleteOuterGroupInfos.length > 0){
				for(int i=0;i<deleteOuterGroupInfos.length;i++){
					if(outerGroupMap.containsKey(deleteOuterGroupInfos[i].getGroupId())){
						outerGroupMap.remove(deleteOuterGroupInfos[i].getGroupId());
					}
				}
			}
			buildToUIData(outerGroupMap, outerUserMap);
			try {
				evt_OnUpdateOuterUserInfo.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switchUpdateStep(OuterContactorManager.STEP_GET_OUT_USERSTATUIS);
		}else{
			switchUpdateStep(OuterContactorManager.STEP_GET_OUT_USERSTATUIS);
		}
	}
	
	//外部联系人完成加载后会触发该通知
	public void onGetAddOuterUser(OuterUserInfo outerUser[], Integer nRet){
		// As with groups, 11 is forwarded and ends the chain without touching the data or the
		// flag.
		if(nRet == 11){
			try {
				evt_OnUpdateOuterUserInfo.invoke(nRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(nRet == 1){
				isSuccessWithUser = true;
			}else{
				isSuccessWithUser = false;
			}
			if(outerUser != null && outerUser.length >= 1){
				for(int i=0;i<outerUser.length;i++){
					// Add-only: a uid already present keeps its old object, unlike
					// onGetChangeOuterUser, which overwrites.
					if(!outerUserMap.containsKey(outerUser[i].getUid())){
						outerUserMap.put(outerUser[i].getUid(), outerUser[i]);
					}
				}
				buildToUIData(outerGroupMap, outerUserMap);
				try {
					evt_OnUpdateOuterUserInfo.invoke(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//继续更新外部群组
				switchUpdateStep(STEP_GET_OUT_GROUP);
			}else{
				//继续更新外部群组
				switchUpdateStep(STEP_GET_OUT_GROUP);
			}
		}
	}
	//有数据更新
	public void onGetChangeOuterUser(OuterUserInfo updateOuterUser[], OuterUserInfo deleteOuterUser[],  Integer nRet){
		if(nRet == 1){
			isSuccessWithUser = true;
		}else{
			isSuccessWithUser = false;
		}
		if(updateOuterUser != null && deleteOuterUser != null){
			if(updateOuterUser.length > 0){
				for(int i=0;i<updateOuterUser.length;i++){
					// put replaces any existing entry for the uid, so an update brings in the
					// whole new user object, including its type.
					outerUserMap.put(updateOuterUser[i].getUid(), updateOuterUser[i]);
				}
			}
			if(deleteOuterUser.length >0){
				for(int i=0;i<deleteOuterUser.length;i++){
					if(outerUserMap.containsKey(deleteOuterUser[i].getUid())){
						outerUserMap.remove(deleteOuterUser[i].getUid());
					}
				}
			}
			buildToUIData(outerGroupMap, outerUserMap);
			try {
				evt_OnUpdateOuterUserInfo.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every path through a user result continues with the group fetch, which in turn leads
			// to the result report.
			switchUpdateStep(OuterContactorManager.STEP_GET_OUT_GROUP);
		}else{
			switchUpdateStep(OuterContactorManager.STEP_GET_OUT_GROUP);
		}
	}
	
	//从数据库获取外部联系群组信息完成后接受通知
	public void onUpdateOuterGroupFromDB(OuterGroupInfo outerGroupInfos[], OuterUserInfo outerUsers[]) {
		// When the database holds neither groups nor users, the network user fetch starts at once.
		// Otherwise the cached entries are shown first and the same fetch follows.
		if(outerGroupInfos.length <1 && outerUsers.length < 1){
			try {
				switchUpdateStep(OuterContactorManager.STEP_GET_OUT_USER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Unlike the network add handlers, these puts overwrite existing entries.
			if(outerGroupInfos.length > 0){
				for(int i=0; i < outerGroupInfos.length; i++){
					outerGroupMap.put(outerGroupInfos[i].getGroupId(), outerGroupInfos[i]);
				}
			}
			if(outerUsers.length > 0){
				for(int i=0;i < outerUsers.length; i++){
					outerUserMap.put(outerUsers[i].getUid(), outerUsers[i]);
				}
			}
			buildToUIData(outerGroupMap, outerUserMap);
			try {
				evt_OnUpdateOuterUserInfo.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switchUpdateStep(OuterContactorManager.STEP_GET_OUT_USER);
		}
	}
	
	/**
	 * Builds fresh collections and swaps them in at the end. Group 0 always leads the group list.
	 * Each known group gets empty lists, and each user goes into its group's lists, or into group
	 * 0 when its group id has no bucket. For example, user 7 with group id 5, where 5 is not in
	 * outerGroups, lands in bucket 0.
	 */
	private void buildToUIData(Map<Integer, OuterGroupInfo>outerGroups, Map<Integer, OuterUserInfo>outerUsers){
		//按照组信息分组
		List<OuterGroupInfo>tempOuterGroup = new ArrayList<OuterGroupInfo>();
		Map<Integer, List<Map<Integer, OuterUserInfo>>> tempOuterUserMap = new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>();
		Map<Integer, List<Map<Integer, OuterUserInfo>>>temponLineUser = new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>();
		//不附属于任何组的外部联系人
		tempOuterGroup.add(new OuterGroupInfo(0,"未归类的外部联系人"));
		tempOuterUserMap.put(0, new ArrayList<Map<Integer, OuterUserInfo>>());
		temponLineUser.put(0, new ArrayList<Map<Integer, OuterUserInfo>>());
		if(!outerGroups.isEmpty()){
			for(Integer gid : outerGroups.keySet()){
				tempOuterGroup.add(outerGroups.get(gid));
				tempOuterUserMap.put(gid, new ArrayList<Map<Integer, OuterUserInfo>>());
				temponLineUser.put(gid, new ArrayList<Map<Integer, OuterUserInfo>>());
			}
		}
		if(!outerUsers.isEmpty()){
			for(Integer uid : outerUsers.keySet()){
				Map<Integer, OuterUserInfo>item = new HashMap<Integer, OuterUserInfo>();
				item.put(uid, outerUsers.get(uid));
				int gid = outerUsers.get(uid).getGroupId();
				// A user whose group id has no bucket goes into bucket 0 instead.
				if(tempOuterUserMap.get(gid) != null){//解决可能出现gid没有对应值出现NullPointerException
					tempOuterUserMap.get(gid).add(item);
				}else{
					tempOuterUserMap.get(0).add(item);
				}
				
				// The online lists use the same fallback to bucket 0, and they add only users
				// whose type is non-zero.
				if(temponLineUser.get(gid) != null){//与在线用户信息对应
					if(outerUsers.get(uid).getType() != 0){
						temponLineUser.get(gid).add(item);
					}
				}else{
					if(outerUsers.get(uid).getType() != 0){
						temponLineUser.get(0).add(item);
					}
				}
				
			}
		}
		//按照id升序排序，保持以前的位置不发生变化
		Collections.sort(tempOuterGroup,new Comparator<OuterGroupInfo>(){
			@Override
			public int compare(OuterGroupInfo lhs, OuterGroupInfo rhs) {
				// Ascending group id, so bucket 0 precedes any positive id and the group order
				// stays stable between rebuilds.
				return lhs.getGroupId() - rhs.getGroupId();
			}
		});
		
		//根据状态降序排序，如果状态相同则根据id降序排
		for (List<Map<Integer, OuterUserInfo>> models: tempOuterUserMap.values()) {  
            // Only the full lists are sorted; the online lists keep map iteration order.
            Collections.sort(models, new Comparator<Map<Integer, OuterUserInfo>>() {  
            	@Override
                public int compare(Map<Integer, OuterUserInfo> lhs, Map<Integer, OuterUserInfo> rhs) {
                	// Compares the low 8 bits of the type in descending order. For example, types
                	// 2 and 1 put the user with type 2 first.
                	int state1 = lhs.values().iterator().next().getType() & 0xFF;
            		int state2 = rhs.values().iterator().next().getType() & 0xFF;
            		if(state1 > state2){
            			return -1;
            		}else if(state1 < state2){
            			return 1;
            		}else {
            			// Equal types order by uid, descending: uids 10 and 4 give 10 first. Uids
            			// are unique keys, so equal uids never meet here.
            			return (lhs.values().iterator().next().getUid() > rhs.values().iterator().next().getUid()) ? -1 : 1;
            		}
                }
            });
        }
		
		// Readers that already hold the earlier collections keep that old snapshot. From this
		// point the fields hold the plain collections built above, not the wrappers created in the
		// constructor.
		toUIOuterGroup = tempOuterGroup;
		toUIOuterUserMap = tempOuterUserMap;
		toUIonLineUser = temponLineUser;
	}
	
	/**
	 * Statuses for uids not in outerUserMap are skipped. The status is stored as the user's type,
	 * which drives both the online lists and the sort. A rebuild happens only if at least one uid
	 * matched.
	 */
	public void onUpdateOuterStatus(UserStatusInfo statusinfo[],  Integer nRet){//获取外部联系人状态信息
		if(statusinfo != null && statusinfo.length >=1){
			boolean isNeedInvoke = false;
			if(statusinfo.length > 0){
				for(int i=0; i < statusinfo.length; i++){
					if(outerUserMap.containsKey(statusinfo[i].getUid())){
						outerUserMap.get(statusinfo[i].getUid()).setType(statusinfo[i].getStatus());
						isNeedInvoke = true;
					}
				}
			}
			if(isNeedInvoke){
				buildToUIData(outerGroupMap, outerUserMap);
				try {
					evt_OnUpdateOuterUserInfo.invoke(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} 
	//无论能否更新，最后只响应一个通知给界面
	public void onReturnUpdateResult(){
		// Both flags must be true to send 1. Any failed or not-yet-received response yields 3.
		if(isSuccessWithGroup && isSuccessWithUser){//网络更新同时成功
			try {
				evt_OnUpdateOuterUserInfo.invoke(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				evt_OnUpdateOuterUserInfo.invoke(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
	
	//对联系人的状态信息进行更新
	public void getUserStatusList(){
		// Uses the ids stored through OuterUserInfoHelp rather than the keys of outerUserMap. With
		// none stored, it fires 1 and queries nothing.
		List<CUserId>mCUserIds = OuterUserInfoHelp.getInstance().queryAllCUserId();
		if(mCUserIds != null && mCUserIds.size() > 0){
			// The status map comes back from this call and is applied at once through
			// onRefreshOuterStatus.
			Map<Integer, UserStatusInfo> statusMap = IMOApp.getApp().getUserStatusManager().getUsersStausToService(mCUserIds);
			onRefreshOuterStatus(statusMap);
		}else{
			try {
				evt_OnUpdateOuterUserInfo.invoke(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The map keys are not used; each uid is taken from its UserStatusInfo value. Nothing is fired
	 * when no uid matches.
	 */
	public void onRefreshOuterStatus(Map<Integer, UserStatusInfo> statusMap){
		boolean isNeedInvoke = false;
		if(statusMap != null && !statusMap.isEmpty()){
			for (Map.Entry<Integer, UserStatusInfo> entry : statusMap.entrySet()) {
				UserStatusInfo value = entry.getValue();
				if(outerUserMap.containsKey(value.getUid())){
					outerUserMap.get(value.getUid()).setType(value.getStatus());
					isNeedInvoke = true;
				}
			}
		}
		if(isNeedInvoke){
			buildToUIData(outerGroupMap, outerUserMap);
			try {
				evt_OnUpdateOuterUserInfo.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//外部联系人关系变化时刷新外部联系人
	public void outerContactorRelationshipChangeNotice(OuterContactorRelationshipChangeNoticeInPacket inPack){
		// Any relationship change restarts the chain from the user fetch, which goes on through
		// groups and then status.
		switchUpdateStep(STEP_GET_OUT_USER);
	}
	
	/**
	 * No action for any result value.
	 */
	public void OnLilteLoginResult(Integer ret) {
		if(ret == 0){
		}
	}
}
