/*
 * Handles incoming external-contact invitations and group join requests and invitations. Live and
 * offline invitations are stored as ActionMsg rows and recent-contact entries. Accept and reject
 * calls bind a reply handler, then send the request. A successful reply updates the ActionMsg
 * operate state, and screens are told through three delegates carrying integer codes. The reply
 * handlers unbind themselves once they handle a reply, and actionsMsgList holds the latest result
 * of the ActionMsg database query.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.db.entity.ActionMsg;
import com.elretor.db.sql.ActionMsgDbHelper;
import com.elretor.db.sql.IMOStorage;
import com.elretor.db.sql.UserProfileDBHelp;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.AcceptInviteMeExternalContactInPacket;
import com.elretor.network.packages.AgreeJoinQGroupInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.GetUserInfoInPacket;
import com.elretor.network.packages.InviteMeAsExternalContactInPacket;
import com.elretor.network.packages.OfflineExternalInvitionInItem;
import com.elretor.network.packages.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packages.QGroupOwnerRegectJoinInPacket;
import com.elretor.network.packages.RefuseInviteMeExternalContactInPacket;
import com.elretor.network.packages.RejectJoinQGroupInPacket;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRequestContactorManager {
	private int m_nTransId = 0;
	private int getUserInfoTransId = 0;
	/**
	 * onGetUserInfo ignores any packet whose transaction id is not a key here.
	 */
	private Map<Integer,Integer> m_mapTransIds = new HashMap<Integer,Integer>();
	/**
	 * Filled by sendAcceptAskJoinQgroup and sendRejectAskJoinQgroup so that the owner reply
	 * handlers can find the requester's uid from the reply's transaction id.
	 */
	private Map<Integer,Integer> uidmapTransIds = new HashMap<Integer,Integer>();//transid 对应的用户uid

	// 获取所有的ActionMsg
	private List<ActionMsg> actionsMsgList;
    private int mask=0x7FFF;

	// 创建一个委托，通知页面更新界面，
	//  VerifyRequestActivity
	public CCommonDelegate evt_OnUpdateVerfiyRequestActivity = new CCommonDelegate(new Class[] { Integer.class });

	// NewRequestOuterContactInfoActivity
	public CCommonDelegate evt_OnUpdateNewRequestOuterContactInfoActivity = new CCommonDelegate(
			new Class[] { Integer.class });
	//NewRequestQGroupDetailActivity;
	public CCommonDelegate evt_OnUpdateNewRequestQGroupDetailActivity = new CCommonDelegate(
			new Class[] { Integer.class });

	public NewRequestContactorManager() {
		bindEvents();

	}
	/**
	 *  设置事件的绑定
	 */
	public void bindEvents(){
		// Handlers are named by strings, so each string must keep matching its public method
		// below.
		CEventContainer.GetInst().evt_OnGetInviteMeAsExternalContact.Bind(this, "inviteMeAsExternalContact");//获得外部联系人邀请
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");//超时处理发送失败
		// 接收离线推送(被添加的离线推送消息)
		CLogicEvtContainer.GetInst().evt_OuterContactMsg.Bind(this,
				"onGetAllOuterContactOfflineMsg");
		CLogicEvtContainer.GetInst().evt_OnUpdateNewRequestUserinfo.Bind(this,"onDealWithQgrouNotice");
	}

	public List<ActionMsg> getActionsMsgList(){
		return actionsMsgList;
	}

	public void OnSendPackTimeOut(CommonOutPacket pack) {
		// A timed-out packet with command 4011, 8025 or 8003 sends 3 to the request list and 23 to
		// both detail screens.
		if(pack.getCommand() == 4011 ||
				pack.getCommand() == 8025
				||pack.getCommand() == 8003){
			try {
				evt_OnUpdateVerfiyRequestActivity.invoke(3);//通知verfithquestactivity 刷新ui
				evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(23);
				evt_OnUpdateNewRequestQGroupDetailActivity.invoke(23);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Commands 4012, 8026 and 8124 only notify the two detail screens with 21; any other
		// command produces no event.
		if(pack.getCommand() == 4012||
				pack.getCommand() == 8026||
				pack.getCommand() == 8124){
			try {
				evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(21);//拒绝超时
				evt_OnUpdateNewRequestQGroupDetailActivity.invoke(21);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void getOuterUserProfile(List<CUserId> mCuserIdList) {
		// A null or empty list does nothing; otherwise onGetUserInfo is bound, and it unbinds
		// itself when a reply has endFlag 1.
		if (mCuserIdList == null || mCuserIdList.size() == 0) {
			return;
		}
		CEventContainer.GetInst().evt_OnGetUserInfo.Bind(this, "onGetUserInfo");
		List<CUserId> userIdLists = new ArrayList<CUserId>();
	}

	/**
	 * 从数据库中查出所有外联人消息
	 */
	public void getAllActionMsgFromDB() {
		// The handler is bound before the query so that it receives the result, and it unbinds
		// itself unless the status is 10.
		CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.Bind(this,
				"onGetAllActionMsgFromDB");
		CLogicApi.getActionMsgFromDB();// 查询ActionMsg数据库
	}
	/**
	 * 清空所有的ActionMsg
	 */
	public void clearAllActionMsg(){
		// Binds the same result handler as getAllActionMsgFromDB before clearing.
		CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.Bind(this,"onGetAllActionMsgFromDB");
		CLogicApi.clearActionMsg();
	}

	/**
	 * 将所有的actionMsg的未读设为已读
	 */
	public void updateUnReadActionMsg() {
		CLogicApi.updateUnReadActionMsg();
	}

	/**
	 * 发送接受外部联系人邀请的请求
	 *
	 * @param cid
	 * @param uid
	 */
	public void sendAcceptInviteContactor(int cid, int uid) {
		// The reply handler is bound before the request is sent, and the returned transaction id
		// is kept in m_nTransId.
		CEventContainer.GetInst().evt_onAcceptExternalContactInvite.Bind(this,
				"acceptExternalContactInvite");// (客户端请求接受用户的外联请求)
        m_nTransId = CNetFacade.GetInst().acceptInviteMeExternalContact(cid,
				uid, 0);
	}

	/**
	 * 发送拒绝外部联系人邀请的请求
	 * @param cid
	 * @param uid
	 */
	public void refuseAddOuterContactor(int cid, int uid) {// (客户端拒绝外联请求)
		CEventContainer.GetInst().evt_OnGetRefuseExternalContact.Bind(this,
				"onGetRefuseResponse");
		m_nTransId = CNetFacade.GetInst().refuseInviteMeExternalContact(cid,
				uid);
	}

	/**
	 * 同意群主的加入请求
	 * @param cid
	 * @param uid
	 * @param groupId
	 */
	public void sendAcceptAskJoinQgroup(int cid,int uid,int groupId){//同意加群
		CEventContainer.GetInst().evt_onQGroupOwnerAgreeJoin.Bind(this, "onResponseAgreeAskJoinGroup");
		// The notice is built from the current user's base info and the requester's, and the
		// transaction id is mapped to the requester's uid for the reply.
		UserBaseInfo ub=IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		List<UserBaseInfo> users=new ArrayList<UserBaseInfo>();
		UserBaseInfo userInfo=IMOStorage.getInstance().getUserBaseInfo(uid);
		users.add(userInfo);
		String aMsg= GroupSystemNoticeUtil.buildGroupNoticeMsg("qgroup",groupId,"event_allowedJoin",ub, users);
		int transid=CNetFacade.GetInst().qGroupOwnerAgreeJoin(cid, uid, groupId,aMsg);
		uidmapTransIds.put(transid,uid);
	}
	public void sendRejectAskJoinQgroup(int cid,int uid,int groupId){//拒绝加群
		CEventContainer.GetInst().evt_onQGroupOwnerRegectJoin.Bind(this, "onResponseRegectAskJoinGroup");
		// No notice message is built here; only the transaction-id-to-uid mapping is recorded.
		int transid=CNetFacade.GetInst().qGroupOwnerRejectJoin(cid, uid, groupId);
		uidmapTransIds.put(transid,uid);
	}



	/**
	 * The reply to this request is handled by group id alone, with no uid lookup.
	 */
	public void sendAcceptInivteJoinQgroup(int qGroupid){//同意管理员邀请加群

		CEventContainer.GetInst().evt_onQGroupAgreeJoin.Bind(this, "onResponseAgreeInivteJoinGroup");
        CNetFacade.GetInst().agreeJoinQGroup(qGroupid);
	}
	public void sendRejectInivteJoinQgroup(int qGroupid,int cid,int uid){

		CEventContainer.GetInst().evt_onQGroupRejectJoin.Bind(this, "onResponseRejectInivteJoinGroup");
		CNetFacade.GetInst().rejectJoinQGroup(qGroupid, cid, uid);

	}

	/**
	 * 收到外联人邀请之后的一系列流程 External 外联, Contactor 联系人
	 * @param mInvitePack
	 */
	public void inviteMeAsExternalContact(InviteMeAsExternalContactInPacket mInvitePack) {

		// Acknowledges the invitation's message id first, then stores it; a profile request
		// follows only if the insert returns true.
		CNetFacade.GetInst().inviteMeAsExternalContact(EngineConst.cId,
				EngineConst.uId, mInvitePack.getMsgId());
		int cid = mInvitePack.getCid();
		int uid = mInvitePack.getUid();
		String msg = mInvitePack.getMsg();
		ActionMsg actionMsg = new ActionMsg(2, cid, uid, 0, 3,
				System.currentTimeMillis(), msg);
		if(ActionMsgDbHelper.getInstance().insertActionMsg(actionMsg)) {
			// 获取联系人信息
			CUserId mCUserId = new CUserId(cid, uid);
			List<CUserId> mCuserIdList = new ArrayList<CUserId>();
			mCuserIdList.add(mCUserId);
			getOuterUserProfile(mCuserIdList);
		}
		// 显示界面（最近联系人列表，给最近联系人添加新的 朋友）
		RecentContactInfo mRecentContactInfo = new RecentContactInfo(8,cid, uid, 0, 2, actionMsg.getMsg(),
				Functions.getDate(actionMsg.getTimestamp()), Functions.getTime(actionMsg.getTimestamp()), -1,
				2, 2, -1L);

		// A failure while adding or refreshing is printed and not rethrown.
		try {//refreshRecenMsg
			IMOApp.imoStorage.addRecentContact(mRecentContactInfo);
			CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(mRecentContactInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取联系人信息的返回
	public void onGetUserInfo(GetUserInfoInPacket packet) {
		if (!m_mapTransIds.keySet().contains(packet.getTransId())) {
			return;
		} else if (packet.getErrCode() == 0) {
			int result = packet.getEndFlag();
			// With endFlag 1 the handler unbinds, but the profiles in this last packet are still
			// stored below.
			if (result == 1) {
				CEventContainer.GetInst().evt_OnGetUserInfo
						.UnBind(NewRequestContactorManager.this);
			}
			try {
				if (packet.getUserInfoList().size() > 0) {
					for (UserProfileItem userProfileItem : packet
							.getUserInfoList()) {
						// Each profile goes both to the profile database and to the in-memory
						// base-info store.
						UserProfileDBHelp.getInstance().insertUserProfile(
								userProfileItem);
						IMOStorage.getInstance().addUserBaseInfo(
								userProfileItem.getUserBaseInfo());

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 本地数据库查出之后，会跑这个方法
	 * @param actionMsg
	 * @param status
	 */
	public void onGetAllActionMsgFromDB(ActionMsg[] actionMsg, Integer status) {
		// A new list is built each call, so a list a caller got earlier keeps its old contents.
		this.actionsMsgList=new ArrayList<ActionMsg>();
		try {
			// Status 10 leaves the list empty, passes 10 on and keeps the handler bound for a
			// later result.
			if(10==status) {// 执行失败时
				actionsMsgList.clear();
				evt_OnUpdateVerfiyRequestActivity.invoke(status);
			}else {
				// A null array yields an empty list; either way the status is passed on and the
				// handler unbinds.
				if (actionMsg != null) {
					for (int i = 0; i < actionMsg.length; i++) {
						actionsMsgList.add(actionMsg[i]);
					}
				}
				evt_OnUpdateVerfiyRequestActivity.invoke(status);
				CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB
						.UnBind(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 同意添加好友的返回
	public void acceptExternalContactInvite(
			AcceptInviteMeExternalContactInPacket mAcceptInviteMeExternalContactInPacket) {
			try {
				// Ret 0 marks the cid/uid row with operate 1, sends 22 and reloads the list; any
				// other ret sends 3 and 23.
				if (mAcceptInviteMeExternalContactInPacket.getRet() == 0) {
					int  cid = mAcceptInviteMeExternalContactInPacket.getContactorCid();
					int  uid = mAcceptInviteMeExternalContactInPacket.getContactorUid();
					ActionMsgDbHelper.getInstance().updateActionMsgOperate(1,cid,uid,0);
					evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(22);
					getAllActionMsgFromDB();
				} else {
					evt_OnUpdateVerfiyRequestActivity.invoke(3);
					evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(23);
				}
				CEventContainer.GetInst().evt_onAcceptExternalContactInvite.UnBind(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// 拒绝添加好友的返回
	public void onGetRefuseResponse(RefuseInviteMeExternalContactInPacket mInPacket) {
		try {
			// Sends 20 only if ret is 0 and the database update succeeds; a failed update or a
			// nonzero ret sends 21.
			if (mInPacket.getRet() == 0) {
				int cid=mInPacket.getCid();
				int uid=mInPacket.getUid();
                boolean flag=ActionMsgDbHelper.getInstance().updateActionMsgOperate(2,cid,uid,0);
				if (flag){
					evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(20);//拒绝
				}else {
					evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(21);
				}
			} else {
				evt_OnUpdateNewRequestOuterContactInfoActivity.invoke(21);
			}
			CEventContainer.GetInst().evt_OnGetRefuseExternalContact.UnBind(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收离线推送(添加好友类)
	public void onGetAllOuterContactOfflineMsg(OfflineExternalInvitionInItem[] items,Integer status) {
		// An empty push is dropped before anything is acknowledged or deleted.
		if (items == null || items.length == 0) {
			return;
		}
		List<CUserId> mCuserIdList = new ArrayList<CUserId>();
		List<Integer> msgIdList = new ArrayList<Integer>();
		try {

			for (int i = 0; i < items.length; i++) {
				int cid = items[i].getFromCid();
				int uid = items[i].getFromuid();
				int msgid=items[i].getMsgId();
				String msg = items[i].getMsg();
				msgIdList.add(msgid);
				ActionMsg actionMsg = new ActionMsg(2, cid, uid, 0,
						3, System.currentTimeMillis(), msg);
				// The insert result is ignored here, unlike the live-invitation path, and every
				// item gets a recent-contact entry.
				ActionMsgDbHelper.getInstance().insertActionMsg(actionMsg);
				CUserId mCUserId = new CUserId(cid, uid);
				mCuserIdList.add(mCUserId);

				RecentContactInfo mRecentContactInfo = new RecentContactInfo(8,cid, uid, 0,2,
						actionMsg.getMsg(),Functions.getDate(actionMsg.getTimestamp()), Functions.getTime(actionMsg.getTimestamp()),-1,2,2,-1L);
			    IMOApp.imoStorage.addRecentContact(mRecentContactInfo);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(mRecentContactInfo);
			}
			// One delete request carries the largest message id, for example 12 from ids 7, 12 and
			// 9; the earlier length check keeps Collections.max from seeing an empty list. An
			// exception inside the loop skips both the delete and the profile request.
			CNetFacade.GetInst().deleteOfflineExternalInvition(Collections.max(msgIdList));
			getOuterUserProfile(mCuserIdList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接受群推送消息
	public void onDealWithQgrouNotice(CUserId[] cUsers ,Integer status){
		// Null or empty arrays are ignored; otherwise the ids are copied into a list for the
		// profile request.
		if(cUsers!=null&&cUsers.length>0){
			List<CUserId> mCuserIdList = new ArrayList<CUserId>();
			for(int i=0;i<cUsers.length;i++){
				mCuserIdList.add(cUsers[i]);
			}
			getOuterUserProfile(mCuserIdList);
		}
	}



    //response agree ask join 群主的同意加群
	public void onResponseAgreeAskJoinGroup(QGroupOwnerAgreeJoinInPacket mInPacket){
		try {
			// A reply with an unregistered transaction id is skipped and leaves the handler bound,
			// because the unbind sits inside this check.
			if(uidmapTransIds.containsKey(mInPacket.getTransId())){
				// Ret 510 is handled exactly like 0, updating the row for the group and the mapped
				// uid.
				if((mInPacket.getRet()==0)||(mInPacket.getRet()==510)){//成功是0 已经加群，也是同意510
					int groupId=mInPacket.getQGroupId();
					ActionMsgDbHelper.getInstance().updateQgroupActionMsgOperate(1, groupId, uidmapTransIds.get(mInPacket.getTransId()));
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(22);
					getAllActionMsgFromDB();
				}else {
					evt_OnUpdateVerfiyRequestActivity.invoke(3);
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(23);
				}

				CEventContainer.GetInst().evt_onQGroupOwnerAgreeJoin.UnBind(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	//同意管理员邀请加群的response
	public void onResponseAgreeInivteJoinGroup(AgreeJoinQGroupInPacket inPack){
		try {
			if(inPack.getRet()==0){
				int groupId=inPack.getQGroupId();
				// Unlike the owner path, the row is found by group id only, and every reply is
				// handled without a transaction check.
				ActionMsgDbHelper.getInstance().updateQgroupActionMsgOperate(1, groupId);
				evt_OnUpdateNewRequestQGroupDetailActivity.invoke(22);
				getAllActionMsgFromDB();
			}else {
				evt_OnUpdateVerfiyRequestActivity.invoke(3);
				evt_OnUpdateNewRequestQGroupDetailActivity.invoke(23);
			}
			CEventContainer.GetInst().evt_onQGroupAgreeJoin.UnBind(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//群主拒绝加入群的response
	public void onResponseRegectAskJoinGroup(QGroupOwnerRegectJoinInPacket inpack){
		try {
			if(uidmapTransIds.containsKey(inpack.getTransId())){
				// Ret 0 sends 20 or 21 depending on the database update, ret 510 sends 24, and any
				// other ret sends 21.
				if(inpack.getRet()==0){
					int groupId=inpack.getQGroupId();
					boolean flag=ActionMsgDbHelper.getInstance().updateQgroupActionMsgOperate(2, groupId, uidmapTransIds.get(inpack.getTransId()));
					if(flag){
						evt_OnUpdateNewRequestQGroupDetailActivity.invoke(20);
					}else {
						evt_OnUpdateNewRequestQGroupDetailActivity.invoke(21);
					}
				}else if (inpack.getRet()==510){
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(24);
				}else {
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(21);
				}
				CEventContainer.GetInst().evt_onQGroupOwnerRegectJoin.UnBind(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	//管理员拒绝加群
	public void onResponseRejectInivteJoinGroup(RejectJoinQGroupInPacket inpack){
		try {
			// Ret 0 with a successful update by group id sends 20; a failed update or a nonzero
			// ret sends 21.
			if(inpack.getRet()==0){
				int groupId=inpack.getQGroupId();
				boolean flag=ActionMsgDbHelper.getInstance().updateQgroupActionMsgOperate(2,groupId);
				if(flag){
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(20);
				}else {
					evt_OnUpdateNewRequestQGroupDetailActivity.invoke(21);
				}
			}
			else {
				evt_OnUpdateNewRequestQGroupDetailActivity.invoke(21);
			}
			CEventContainer.GetInst().evt_onQGroupRejectJoin.UnBind(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
