/*
 * Handles pending requests: outer-contact invitations, applications to join a group, and
 * invitations to a group. Each outgoing action first registers a one-shot reply handler on its
 * delegate, then sends through NetFacade, and the handler unregisters itself once it has handled a
 * reply. Results go out as integer codes on errorNotifier, refuseNotifier and resultNotifier.
 * Request records live in ActionMsgDao and reach the screens through actionMsgs, which
 * onGetAllActionMsgFromDB fills. pendingRequests ties a join-application request id to its target
 * uid, so the reply can update the right record.
 */
package com.elretor.corp;

import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.database.ActionMsgDao;
import com.elretor.database.ChatDataManager;
import com.elretor.database.UserProfileDao;
import com.elretor.db.entity.ActionMsg;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.ChatMessage;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.ContactRefuseInPacket;
import com.elretor.network.packet.GroupInfoPacket;
import com.elretor.network.packet.QGroupAcceptInPacket;
import com.elretor.network.packet.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packet.QGroupPairInPacket;
import com.elretor.network.packet.QGroupRoleInPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppUtils;
import com.elretor.util.GroupEventFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInviteLogic {
	private int lastRequestId = 0;
	private int batchCount = 0;
	private Map pendingUserIds = new HashMap();
	/**
	 * Keys are the request ids returned by NetFacade. The join-application reply handlers look up
	 * the reply's sequence here.
	 */
	private Map pendingRequests = new HashMap();//val为待刷新actionmsg的uid
	private int maxMsgCount = 32767;
	/**
	 * Null until the first load callback; each callback replaces it with a new list.
	 */
	private List actionMsgs;

	/**
	 * Carries the load result codes from onGetAllActionMsgFromDB as well as failure code 3.
	 */
	public CommonDelegate errorNotifier = new CommonDelegate(new Class[] {
			Integer.class });
	public CommonDelegate refuseNotifier = new CommonDelegate(new Class[] {
			Integer.class }); //拒绝请求结果
	public CommonDelegate resultNotifier = new CommonDelegate(new Class[] {
			Integer.class }); //通知请求结果

	/** The request screens' names: group requests read resultNotifier, the outer-contact screen refuseNotifier. */
	public CommonDelegate refuseOrAcceptEvent = resultNotifier;
	public CommonDelegate responseCallback = refuseNotifier;

	/**
	 * Only the long-lived listeners are registered here; per-request reply handlers are registered
	 * just before each send.
	 */
	public GroupInviteLogic() {
		registerListeners();
	}

	public void registerListeners() {
		DelegateRegistry.getInstance().delegate72.register(this,
				"onEvtinviteMeAsExternalContact");
		DelegateRegistry.getInstance().delegate27.register(this,
				"OnSendPackTimeOut");
		CallbackRegistry.getInstance().outerContactOfflineMsgDelegate.register(this,
				"onGetAllOuterContactOfflineMsg");
		CallbackRegistry.getInstance().qgroupNoticeDelegate
				.register(this, "onDealWithQgrouNotice");
	}
	public List getActionMsgs(){
		return this.actionMsgs;
	}
	public void OnSendPackTimeOut(CommonOutPacket cp) {
		// A timeout on 4011, 8025 or 8003 gives errorNotifier 3 and 23 on both of the other
		// notifiers, whichever screen made the request.
		if (cp.getCommand() == 4011
				|| cp.getCommand() == 8025
				|| cp.getCommand() == 8003) {
			try {
				// All three calls share one try, so if one invoke throws, the later ones are
				// skipped.
				errorNotifier.invoke(3);
				refuseNotifier.invoke(23);
				resultNotifier.invoke(23);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A timeout on 4012, 8026 or 8124 reports 21 on both refuseNotifier and resultNotifier.
		if (cp.getCommand() == 4012
				|| cp.getCommand() == 8026
				|| cp.getCommand() == 8124) {
			try {
				refuseNotifier.invoke(21);
				resultNotifier.invoke(21);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册用户信息回调
	 *
	 * @param list
	 */
	public void loadUserInfo(List list) {
		// A null or empty list registers nothing.
		if (null == list || list.size() == 0) {
			return;
		}
		DelegateRegistry.getInstance().delegate69.register(this,
				"onGetUserInfo"); // 收到用户信息
		List users = new ArrayList();
	}

	public void requestActionMsgs() {
		// The listener is registered before the task is scheduled, so the database result always
		// finds it.
		CallbackRegistry.getInstance().allActionMsgDelegate.register(this,
				"onGetAllActionMsgFromDB");// 本地DB中所有自动消息
		TaskScheduler.getNewRequestFromActionBD();
	}
	
	public void refreshActionMsgs() {
		CallbackRegistry.getInstance().allActionMsgDelegate.register(this,
				"onGetAllActionMsgFromDB");
		TaskScheduler.clearActionMsg();
	}
	public  void flushActionMsgs(){
		TaskScheduler.updateActionMsgOperate();
	}
	
	public void acceptExternalContact(int from, int tfrom) {
		DelegateRegistry.getInstance().delegate41.register(this,
				"acceptExternalContactInvite");
		// The reply arrives at acceptExternalContactInvite; the third argument is always 0.
		this.lastRequestId = NetFacade.getInstance()
				.sendTripleIntRequest4011(from, tfrom, 0); // 接受外部联系人的邀请
	}

	public void refuseExternalContact(int from, int tfrom) {
		DelegateRegistry.getInstance().delegate73.register(this,
				"onGetRefuseResponse");
		this.lastRequestId = NetFacade.getInstance()
				.sendPairRequest4012(from, tfrom); // 拒绝外部联系人的邀请

	}

	public void agreeJoinGroupRequest(int from, int tto,int channelId) {
		DelegateRegistry.getInstance().delegate37.register(this,
                "onResponseAgreeAskJoinGroup");
        // The event JSON names this user's base info as sender and tto's base info as the only
        // target.
        UserBaseInfo tempUserFrom = ChatDataManager.getInstance().getUserBaseInfo(Integer.valueOf(NetworkConstants.myUid));
        List<UserBaseInfo> tempUserTo = new ArrayList<UserBaseInfo>();
        UserBaseInfo tempUser = ChatDataManager.getInstance().getUserBaseInfo(Integer.valueOf(tto));
        tempUserTo.add(tempUser);
        String eventMesJson = GroupEventFormatter.buildEventJson("qgroup", channelId, "agree", tempUserFrom, tempUserTo);
		int requestId = NetFacade.getInstance().sendIntsStringRequest(from, tto, channelId, eventMesJson); // 同意入群申请
		// The target uid is remembered so that onResponseAgreeAskJoinGroup can update its record.
		pendingRequests.put(requestId, tto);
	}

	public void rejectJoinGroupRequest(int from, int tto, int type) {
		DelegateRegistry.getInstance().delegate38.register(this,
				"onResponseRegectAskJoinGroup");
		int requestId = NetFacade.getInstance().sendTripleRequest8026(from,
				tto, type);//拒绝
		pendingRequests.put(requestId, tto);
	}

	public void agreeJoinGroupInvite(int from) {
		DelegateRegistry.getInstance().delegate39.register(this,
				"onResponseAgreeInivteJoinGroup");//同意
		// No pending entry is kept, so onResponseAgreeInivteJoinGroup handles whatever reply
		// reaches delegate39.
		NetFacade.getInstance().sendIntRequest8003(from);

	}

	public void rejectJoinGroupInvite(int channelId, int tto, int type) {
        DelegateRegistry.getInstance().delegate40.register(this,
                "onResponseRejectInivteJoinGroup");
        NetFacade.getInstance().sendTripleRequest8124(channelId, tto, type);
	}

	/* The request screens' names for the calls above (same arguments). */
	public void requestAllActionMsgs() {
		requestActionMsgs();
	}

	/** Clears the stored requests; the emptied list comes back through the load handler. */
	public void clearActionMsgs() {
		refreshActionMsgs();
	}

	public void markActionMsgsRead() {
		flushActionMsgs();
	}

	public void accept(int cid, int uid) {
		acceptExternalContact(cid, uid);
	}

	public void acceptOuterRequest(int cid, int uid) {
		acceptExternalContact(cid, uid);
	}

	public void refuse(int cid, int uid) {
		refuseExternalContact(cid, uid);
	}

	public void acceptJoinApply(int cid, int uid, int groupId) {
		agreeJoinGroupRequest(cid, uid, groupId);
	}

	public void refuseJoinApply(int cid, int uid, int groupId) {
		rejectJoinGroupRequest(cid, uid, groupId);
	}

	public void acceptGroupInvite(int groupId) {
		agreeJoinGroupInvite(groupId);
	}

	public void refuseGroupInvite(int groupId, int cid, int uid) {
		rejectJoinGroupInvite(groupId, cid, uid);
	}

	/**
	 * Reply to acceptExternalContact (4011): on success the stored request is marked accepted (1),
	 * 22 is reported and the list reloaded; otherwise errorNotifier gets 3 and 23 is reported.
	 */
	public void acceptExternalContactInvite(Object packet) {
		try {
			// A packet of another type throws ClassCastException, which is caught below, and
			// delegate41 then stays registered.
			com.elretor.network.packages.AcceptInviteMeExternalContactInPacket ip =
					(com.elretor.network.packages.AcceptInviteMeExternalContactInPacket) packet;
			if (ip.getRet() == 0) {
				ActionMsgDao.getInstance().updateOperate(1, ip.getContactorCid(), ip.getContactorUid(), 0);
				refuseNotifier.invoke(22);
				requestActionMsgs();
			} else {
				errorNotifier.invoke(3);
				refuseNotifier.invoke(23);
			}
			DelegateRegistry.getInstance().delegate41.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 外部联系人邀请
	 *
	 */
	public void onEvtinviteMeAsExternalContact(GroupInfoPacket gip) {
		// Before anything else, a no-reply packet is sent carrying this user's cid and uid and the
		// packet's uid.
		NetFacade.getInstance().sendTripleIntNoReply(
				NetworkConstants.myCid, NetworkConstants.myUid, gip.getUid());
		// getRet() is read as the sender's cid and getCid() as the second id stored with the
		// record.
		int from = gip.getRet();
		int tfrom = gip.getCid();//chanelid
		String action = gip.getMessage();
		ActionMsg am = new ActionMsg(2, from, tfrom, 0, 3,
				System.currentTimeMillis(), action);
		// User info is loaded only when the record was saved, but the recent-message item below is
		// added either way.
		if (ActionMsgDao.getInstance().saveMessage(am)) {
			IntPair ip = new IntPair(from, tfrom);
			List list = new ArrayList();
			list.add(ip);
			loadUserInfo(list);// 加载用户信息
		}
		RecentMessageItem item = new RecentMessageItem(8, from, tfrom, 0,
				2, am.getMsg(),
				 AppUtils.formatDate(am.getTimestamp()),
				 AppUtils.formatTime(am.getTimestamp()), -1,
				2, 2, -1L);

		try {
			IMOApp.imoStorage.addRecentMessage(item);
			// The item is stored first and then broadcast, so listeners can find it in storage.
			CallbackRegistry.getInstance().recentMsgDelegate.invoke(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGetUserInfo(QGroupUserInfoInPacket ip) {
		// Acts only on a successful reply whose sequence is a key of pendingUserIds; any other
		// reply is ignored.
		if (pendingUserIds.keySet().contains(ip.getSequence()) && ip.getResult() == 0) {
			// End flag 1 marks the last batch: the handler unregisters, yet this batch is still
			// saved below.
			if (ip.getEndFlag() == 1) {
				DelegateRegistry.getInstance().delegate69
						.unregister(this);
			}
			try {
				if (ip.getUserList().size() > 0) {
					for (Object item : ip.getUserList()) {
						// Each user is written to the database and cached in ChatDataManager. An
						// exception partway stops the remaining users.
						UserProfileDao.getInstance().saveUser(
								(UserProfileItem) item);
						ChatDataManager.getInstance().putUserBaseInfo(
								((UserProfileItem) item).getBaseInfo());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onGetAllActionMsgFromDB(ActionMsg[] actMsgs, Integer result) {
		// Holders of an earlier list from getActionMsgs keep the old contents.
		actionMsgs = new ArrayList();
		try {
			// On code 10 the list stays empty and the handler stays registered for a later
			// callback.
			if (10 == result) {
				actionMsgs.clear();
				errorNotifier.invoke(result); // 结果通知
			} else {
				if(actMsgs!= null){
					for (int i = 0; i < actMsgs.length; i++) {
						actionMsgs.add(actMsgs[i]);
					}
				}
				// The list is filled before the notification, so listeners that read getActionMsgs
				// see the new records; after that the handler unregisters.
				errorNotifier.invoke(result); // 结果通知
				CallbackRegistry.getInstance().allActionMsgDelegate.unregister(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGetRefuseResponse(ContactRefuseInPacket ip) {
		try {
			if (ip.getResult() == 0) {
				int from = ip.getFromCid();
				int tfrom = ip.getFromUid();
				if (ActionMsgDao.getInstance().updateOperate(2, from, tfrom,
						0)) {
					refuseNotifier.invoke(20); // 拒绝操作成功
				} else {
					refuseNotifier.invoke(21); // 拒绝操作成功,但状态未保存
				}
			} else {
				refuseNotifier.invoke(21);
			}
			// The handler unregisters after any reply unless an exception was thrown first.
			DelegateRegistry.getInstance().delegate73.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onGetAllOuterContactOfflineMsg(ChatMessage[] cms,
			Integer result) {
		List users = new ArrayList();
		// A null or empty batch returns before any acknowledgement is sent.
		if (cms == null || cms.length == 0)
			return;
		try {
			int afrom, atfrom, type;
			List msgids = new ArrayList();
			for (int i = 0; i < cms.length; i++) {
				afrom = cms[i].getFromCid();
				atfrom = cms[i].getFromUid();
				type = cms[i].getMsgId();
				String action = cms[i].getMsg();
				msgids.add(type);
				ActionMsg am = new ActionMsg(2, afrom, atfrom, 0, 3,
						System.currentTimeMillis(), action);
				ActionMsgDao.getInstance().saveMessage(am);
				IntPair pair = new IntPair(afrom, atfrom);
				users.add(pair);
				RecentMessageItem item = new RecentMessageItem(8, afrom,
						atfrom, 0, 2,
						am.getMsg(),  AppUtils
								.formatDate(am.getTimestamp()),
						 AppUtils.formatTime(am.getTimestamp()), -1,
						2, 2, -1L);
				IMOApp.imoStorage.addRecentMessage(item);
				CallbackRegistry.getInstance().recentMsgDelegate.invoke(item);
			}
			// Only the highest message id is acknowledged, once, after the loop: for ids 5, 9 and
			// 7, 9 is sent. An exception in the loop skips both the acknowledgement and the
			// user-info load.
			type = (Integer) Collections.max(msgids);
			NetFacade.getInstance().sendIntRequest4016(type);// 以最大消息id发送确认
			loadUserInfo(users);// 加载用户信息
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The result argument is ignored; only the pairs are passed on to loadUserInfo.
	 */
	public void onDealWithQgrouNotice(IntPair[] list, Integer result) {
		if(list != null && list.length > 0)
		{
			List<IntPair> users = new ArrayList<IntPair>();
			IntPair pair;
			for (int i = 0; i < list.length; i++) {
				pair = list[i];
				users.add(pair);
			}
			loadUserInfo(users);// 加载用户信息
		}
	}
	
	
	public void onResponseAgreeAskJoinGroup(
			QGroupOwnerAgreeJoinInPacket ip) {
		try {
			// Replies whose sequence was never stored are ignored and leave delegate37 registered.
			if (pendingRequests.containsKey(ip.getSequence())) {
				// Both 0 and 510 count as success.
				if (ip.getResult() == 0||ip.getResult() == 510) {
					// 同意加入群，更新action状态
					int relationId = ip.getGroupId();
					ActionMsgDao.getInstance().updateOperateByUser(1,
							relationId, (Integer) pendingRequests.get(ip.getSequence()));
					resultNotifier.invoke(22); // 成功
					requestActionMsgs();
				} else {
					errorNotifier.invoke(3);
					resultNotifier.invoke(23);
				}
				DelegateRegistry.getInstance().delegate37
						.unregister(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResponseAgreeInivteJoinGroup(QGroupAcceptInPacket ip) {
		try {
			// There is no sequence check; the record is updated by the reply's group id alone.
			if (ip.getResult() == 0) {
				int relationId = ip.getGroupId();
				ActionMsgDao.getInstance().updateOperateByTarget(1,
						relationId);
				resultNotifier.invoke(22); // 成功
				requestActionMsgs();
			} else {
				errorNotifier.invoke(3);
				resultNotifier.invoke(23);
			}
			DelegateRegistry.getInstance().delegate39
					.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResponseRegectAskJoinGroup(
			QGroupRoleInPacket ip) {
		try {
			if (pendingRequests.containsKey(ip.getSequence())) {
				// getGroupId() is read as the result code and getUid() as the relation id.
				if (ip.getGroupId() == 0) {
					int relationId = ip.getUid();
					if (ActionMsgDao.getInstance().updateOperateByUser(2,
							relationId, (Integer) pendingRequests.get(ip.getSequence()))) {
						resultNotifier.invoke(20); // 拒绝操作成功
					} else {
						resultNotifier.invoke(21); // 拒绝操作成功,但状态未保存
					}
				} else if (ip.getGroupId() == 510) {
					resultNotifier.invoke(24);
				} else {
					resultNotifier.invoke(21);
				}
				DelegateRegistry.getInstance().delegate38
						.unregister(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResponseRejectInivteJoinGroup(
			QGroupPairInPacket ip) {
		try {
			// As with join applications, getGroupId() acts as the result code and getUid() as the
			// relation id.
			if (ip.getGroupId() == 0) {
				int relationId = ip.getUid();
				if (ActionMsgDao.getInstance().updateOperateByTarget(2,
						relationId)) {
					resultNotifier.invoke(20); // 拒绝操作成功
				} else {
					resultNotifier.invoke(21); // 拒绝操作成功,但状态未保存
				}
			} else {
				resultNotifier.invoke(21);
			}
			DelegateRegistry.getInstance().delegate40.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
