/*
 * Holds one shared set of CCommonDelegate objects, one public field per event, each built with a
 * Class array naming the values that event is declared to carry, mostly a single inbound packet
 * type. The single instance is reached through GetInst, which creates it on first use.
 * clearAndreStart runs the private clear on the current instance, which calls clear on each
 * delegate it lists and then nulls that field, and then installs a brand-new instance. Listeners
 * therefore have to be attached to the delegates of the current instance. After a restart, callers
 * must fetch the instance again rather than keep the old reference, whose listed fields are null.
 */
package com.elretor.base;

import com.elretor.db.entity.Dept;
import com.elretor.dto.User;
import com.elretor.module.outercontact.packet.OuterContactInfoInPacket;
import com.elretor.module.outercontact.packet.OuterGroupInfoInPacket;
import com.elretor.module.outercontact.packet.OuterUserInfoInPacket;
import com.elretor.network.brandnewPackages.inpak.AddCollectContactInPacket;
import com.elretor.network.brandnewPackages.inpak.AppMsgNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.AppMsgNoticeOppositeInPacket;
import com.elretor.network.brandnewPackages.inpak.AppMsgNoticeSyncGetInPacket;
import com.elretor.network.brandnewPackages.inpak.ChatMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.ChatMsgNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.DeleteCollectContactInPacket;
import com.elretor.network.brandnewPackages.inpak.DiffGetAllDeptCountInPacket;
import com.elretor.network.brandnewPackages.inpak.DiffGetQGroupUserListInPacket;
import com.elretor.network.brandnewPackages.inpak.DiffGetQgroupListInPacket;
import com.elretor.network.brandnewPackages.inpak.DiffGetSessionListInPacket;
import com.elretor.network.brandnewPackages.inpak.DiffGetSessionUserListInPacket;
import com.elretor.network.brandnewPackages.inpak.DownloadVoiceSliceInPacket;
import com.elretor.network.brandnewPackages.inpak.GetAllDeptDataWithMaskAndStartDeptidInPacket;
import com.elretor.network.brandnewPackages.inpak.GetGroupIsReadMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.GetGroupMaxReadIdInPacket;
import com.elretor.network.brandnewPackages.inpak.GetSingleIsReadMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.GetSingleMaxReadIdInPacket;
import com.elretor.network.brandnewPackages.inpak.GetSingleOfflineMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.JobDescriptionsInPacket;
import com.elretor.network.brandnewPackages.inpak.ModifySessionNameChangeInPacket;
import com.elretor.network.brandnewPackages.inpak.ModifySessionNameNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.SendChatMsgToMySelfDevNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.SendChatMsgToMyselfDevInPacket;
import com.elretor.network.brandnewPackages.inpak.SessionOwnerKickUserInPacket;
import com.elretor.network.brandnewPackages.inpak.SetSessionAttributeInPacket;
import com.elretor.network.brandnewPackages.inpak.SingleDeleteOffLineChatMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.SynCollectContactInPacket;
import com.elretor.network.brandnewPackages.inpak.SyncDeptInfoInPacket;
import com.elretor.network.brandnewPackages.inpak.UserSetPwdInPacket;
import com.elretor.network.brandnewPackages.inpak.VoiceChatSliceInPacket;
import com.elretor.network.brandnewPackages.inpak.WorkChatChangeNoticeInPacket;
import com.elretor.network.packages.AcceptInviteMeExternalContactInPacket;
import com.elretor.network.packages.AddExternalContactInPacket;
import com.elretor.network.packages.AgreeJoinQGroupInPacket;
import com.elretor.network.packages.BatchGetStrangerInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.DeleteOfflineMsgInPacket;
import com.elretor.network.packages.EditProfileInPacket;
import com.elretor.network.packages.GetColleaguesBaseInfoInPacket;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetDeptInfoInPacket;
import com.elretor.network.packages.GetDeptUCInPacket;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
import com.elretor.network.packages.GetOffMsgFromContactorInPacket;
import com.elretor.network.packages.GetOfflineExternalInvitionInPacket;
import com.elretor.network.packages.GetOfflineMsgProfileInPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket;
import com.elretor.network.packages.GetRoleInformationInPacket;
import com.elretor.network.packages.GetSessionsOfflineInPacket;
import com.elretor.network.packages.GetUserInfoInPacket;
import com.elretor.network.packages.GetUserStatusInPacket;
import com.elretor.network.packages.InviteMeAsExternalContactInPacket;
import com.elretor.network.packages.LoginGetServerMutiDevicesInPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packages.NCQGroupShareNoticeCMDInPacket;
import com.elretor.network.packages.NCQuryNoticeCountInPacket;
import com.elretor.network.packages.NewMsgNoticeQGroupInPacket;
import com.elretor.network.packages.NewMsgNoticeSessionInPacket;
import com.elretor.network.packages.NoticeUserJoinQGroupInPacket;
import com.elretor.network.packages.NoticeUserJoinSession;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.OuterBasicInfoInPacket;
import com.elretor.network.packages.QGroupChatInPacket;
import com.elretor.network.packet.QGroupKickUserNoticeInPacket;
import com.elretor.network.packet.QGroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packages.QGroupMsgSyncInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packages.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packages.QGroupOwnerKickUserInPacket;
import com.elretor.network.packages.QGroupOwnerRegectJoinInPacket;
import com.elretor.network.packages.QGroupSettingInpPacket;
import com.elretor.network.packages.RefuseInviteMeExternalContactInPacket;
import com.elretor.network.packages.RejectJoinQGroupInPacket;
import com.elretor.network.packages.SendMessageMutiDevicesInPacket;
import com.elretor.network.packages.ServerForwardNoticeInPacket;
import com.elretor.network.packet.ServerPromptInPacket;
import com.elretor.network.packages.SessionChatInPacket;
import com.elretor.network.packages.SessionMsgSyncInPacket;
import com.elretor.network.packages.TransmitQGroupTransparentlyInPacket;
import com.elretor.network.packages.TransmitTransparentlyInPacket;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.network.packages.UserInfoChangedInPacket;
import com.elretor.network.packages.UserStatusChangeInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileDownloadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileUpLoadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyUrlResponseInPacket;
import com.elretor.network.packages.inpak.AddContactInPacket;
import com.elretor.network.packages.inpak.AlterContactRemarkNameInPacket;
import com.elretor.network.packages.inpak.DeleteContactInPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.packages.inpak.GetExitQgroupNoticeUsersInPacket;
import com.elretor.network.packages.inpak.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.packages.inpak.GetNgroupNoticeInPacket;
import com.elretor.network.packages.inpak.GetSessionInfoInPacket;
import com.elretor.network.packages.inpak.OuterContactorRelationshipChangeNoticeInPacket;
import com.elretor.network.packages.inpak.QrLoginAuthorizeResponseInPacket;
import com.elretor.network.packages.inpak.QrScanActionReportInPacket;
import com.elretor.network.packages.inpak.SynContactInPacket;
import com.elretor.network.packages.inpak.WebMsgInPacket;

/**
 * The class keeps no state besides the static instance and its delegate fields, and none of its
 * own code fires an event. Every delegate field is public and non-final, so any caller can replace
 * one, and clear() writes null into the fields it lists. Every field except evt_OnForceOffline
 * passes a non-null Class array. evt_OnGroupMsgIsRead and evt_OnGetGroupOrSessionMaxReadId pair
 * their packet with a Boolean, and several group and session events carry only Integer and String
 * values instead of a packet object.
 */
public class CEventContainer {
	/**
	 * Null until the first GetInst or clearAndreStart call. clearAndreStart replaces the object
	 * rather than resetting it, so the instance behind this field can change while the program
	 * runs.
	 */
	private static CEventContainer ms_Inst = null;

	/**
	 * Builds the instance lazily on the first call and returns that same object on every later
	 * call until clearAndreStart swaps in a new one. A caller that caches the result across a
	 * restart keeps the old object, whose listed delegate fields have by then been set to null.
	 */
	public static CEventContainer GetInst() {
		// The null test is the only guard before construction. Constructing runs every field
		// initializer, so the first call creates the whole set of delegates at once.
		if (ms_Inst == null) {
			ms_Inst = new CEventContainer();
		}
		// Returns whatever ms_Inst holds now; after clearAndreStart this is the replacement, not
		// the object that earlier calls returned.
		return ms_Inst;
	}

	// 用户登录结果
	public CCommonDelegate evt_OnLoginRet = new CCommonDelegate(
			new Class[] { CLoginRet.class });

	// 网络出错
	public CCommonDelegate evt_OnNetWorkException = new CCommonDelegate(
			new Class[] { Integer.class });

	// 网络状态通知
	public CCommonDelegate evt_OnNetWorkStatusChange = new CCommonDelegate(
			new Class[] { Integer.class });

	// 网络列表刷新
	public CCommonDelegate evt_OnNetWorkListRefresh = new CCommonDelegate(
			new Class[] { Integer.class });

	// 所有的部门名称的获取
	public CCommonDelegate evt_OnDeptGot = new CCommonDelegate(
			new Class[] { Dept[].class });

	// 某些人的userinfo的获取,会有多个事件去处理它，不同的事件就是根据userid mask分辨出来的
	public CCommonDelegate evt_OnUserInfoGot = new CCommonDelegate(
			new Class[] { User[].class });

	// 强制离线
	public CCommonDelegate evt_OnForceOffline = new CCommonDelegate(null);

	// 公司信息反馈
	public CCommonDelegate evt_OnGetCorpInfo = new CCommonDelegate(
			new Class[] { GetCorpInfoInPacket.class });

	// 部门UC反馈
	public CCommonDelegate evt_OnGetDepartUc = new CCommonDelegate(
			new Class[] { GetDeptUCInPacket.class });

	// 部门信息反馈
	public CCommonDelegate evt_OnGetDeptInfo = new CCommonDelegate(
			new Class[] { GetDeptInfoInPacket.class });

	// 部门id反馈
	public CCommonDelegate evt_OnGetDeptUsersId = new CCommonDelegate(
			new Class[] { GetDeptInfoInPacket.class });

	// 同事基本信息反馈
	public CCommonDelegate evt_OnGetColleaguesBaseInfo = new CCommonDelegate(
			new Class[] { GetColleaguesBaseInfoInPacket.class });

	// 获取状态
	public CCommonDelegate evt_OnGetUserStatus = new CCommonDelegate(
			new Class[] { GetUserStatusInPacket.class });

	// 单人离线消息反馈
	public CCommonDelegate evt_OnRevSingleOfflineMsg = new CCommonDelegate(
			new Class[] { GetSingleOfflineMsgInPacket.class });
	// 员工扩展属性反馈。b _ 手机隐藏
	public CCommonDelegate evt_OnUserExtInfoGot = new CCommonDelegate(
			new Class[] { GetEmployeeProfileInPacket.class });
	// 员工扩展属性反馈。b _ 手机显示
	public CCommonDelegate evt_OnUserExtLargeInfoGot = new CCommonDelegate(
			new Class[] { GetEmployeeProfileInPacket.class });
	// 群离线消息反馈
	public CCommonDelegate evt_OnRevGroupOfflineMsg = new CCommonDelegate(
			new Class[] { QGroupMsgSyncInPacket.class });
	// 用户状态改变
	public CCommonDelegate evt_OnUserStatusChange = new CCommonDelegate(
			new Class[] { UserStatusChangeInPacket.class });
	// 修改用户扩展属性的响应
	public CCommonDelegate evt_OnModifyUserExtInfo = new CCommonDelegate(
			new Class[] { EditProfileInPacket.class });
	// 获取离线消息摘要的反馈
	public CCommonDelegate evt_OnGetOfflineMsgAbstract = new CCommonDelegate(
			new Class[] { GetOfflineMsgProfileInPacket.class });
	// 获取与某人的所有离线消息的反馈
	public CCommonDelegate evt_OnGetAllOfflineMsgFromOnePerson = new CCommonDelegate(
			new Class[] { GetOffMsgFromContactorInPacket.class });
	// 删除与某人的所有离线消息的反馈
	public CCommonDelegate evt_OnDeleteOfflineMsgFromOnePerson = new CCommonDelegate(
			new Class[] { DeleteOfflineMsgInPacket.class });
	// 删除多条离线消息的反馈
	public CCommonDelegate evt_OnSingleDeleteOfflineChatMsg = new CCommonDelegate(
			new Class[] { SingleDeleteOffLineChatMsgInPacket.class });

	// 获取用户基本信息
	public CCommonDelegate evt_OnGetUserBaseInfo = new CCommonDelegate(
			new Class[] { OuterBasicInfoInPacket.class });

	// 手机客户端新版本检查
	public CCommonDelegate evt_OnUpdateVersion = new CCommonDelegate(
			new Class[] { UpdateVersionInPacket.class });

	// 返回的错误信息
	public CCommonDelegate evt_OnSrvPrompt = new CCommonDelegate(
			new Class[] { ServerPromptInPacket.class });

	// 批量获取陌生人信息
	public CCommonDelegate evt_OnBatchGetUsersInfo = new CCommonDelegate(
			new Class[] { BatchGetStrangerInPacket.class });

	// 发包超时
	public CCommonDelegate evt_OnSendPackTimeout = new CCommonDelegate(
			new Class[] { CommonOutPacket.class });

	// 批量获取本地没有database的部门信息
	public CCommonDelegate evt_OnDiffGetDeptInfo = new CCommonDelegate(
			new Class[] { SyncDeptInfoInPacket.class });

	// 差异化获取群组列表
	public CCommonDelegate evt_OnDiffGetGroupList = new CCommonDelegate(
			new Class[] { DiffGetQgroupListInPacket.class });
	// 差异化获取多人会话列表
	public CCommonDelegate evt_OnDiffGetSessionList = new CCommonDelegate(
			new Class[] { DiffGetSessionListInPacket.class });

	// 返回获取自己规则的信息
	public CCommonDelegate evt_OnGetRoleInfo = new CCommonDelegate(
			new Class[] { GetRoleInformationInPacket.class });
	// 发送多个消息在该回包中返回结果
	public CCommonDelegate evt_OnSendMultiDeviceMsg = new CCommonDelegate(
			new Class[] { SendMessageMutiDevicesInPacket.class });
	// 登录成功时，服务器返回登录的其他设备集合
	public CCommonDelegate evt_onGetServerMutiDevices = new CCommonDelegate(
			new Class[] { LoginGetServerMutiDevicesInPacket.class });
	// 服务器转发的通知
	public CCommonDelegate evt_onRecvForWordNotices = new CCommonDelegate(
			new Class[] { ServerForwardNoticeInPacket.class });
	// 通过外域群组名字串获取群组信息
	public CCommonDelegate evt_onGetOuterGroupInfo = new CCommonDelegate(
			new Class[] { OuterGroupInfoInPacket.class });
	// 通过外域用户名字串获取用户基本信息
	public CCommonDelegate evt_onGetOuterUserInfo = new CCommonDelegate(
			new Class[] { OuterUserInfoInPacket.class });
	// 群主同意加入回应
	public CCommonDelegate evt_onQGroupOwnerAgreeJoin = new CCommonDelegate(
			new Class[] { QGroupOwnerAgreeJoinInPacket.class });
	// 群主拒绝加入的回应
	public CCommonDelegate evt_onQGroupOwnerRegectJoin = new CCommonDelegate(
			new Class[] { QGroupOwnerRegectJoinInPacket.class });
	// 接受群邀请的回应
	public CCommonDelegate evt_onQGroupAgreeJoin = new CCommonDelegate(
			new Class[] { AgreeJoinQGroupInPacket.class });
	// 拒绝群邀请的回应
	public CCommonDelegate evt_onQGroupRejectJoin = new CCommonDelegate(
			new Class[] { RejectJoinQGroupInPacket.class });
	// 接受外域联系人的邀请的回应
	public CCommonDelegate evt_onAcceptExternalContactInvite = new CCommonDelegate(
			new Class[] { AcceptInviteMeExternalContactInPacket.class });
	/**
	 * Built with a Class array holding only DiffGetAllDeptCountInPacket, a type from the
	 * brandnewPackages.inpak package.
	 */
	public CCommonDelegate evt_onDiffGetAllDeptCount = new CCommonDelegate(
			new Class[] { DiffGetAllDeptCountInPacket.class });
	/**
	 * Declared with GetAllDeptDataWithMaskAndStartDeptidInPacket, the same single payload type as
	 * evt_onGetAllDeptDataWithDeptIdInPacket below. Because the argument type is identical, which
	 * of the two a packet reaches depends only on which delegate the firing code picks.
	 */
	public CCommonDelegate evt_onGetAllDeptDataInPacket = new CCommonDelegate(
			new Class[] { GetAllDeptDataWithMaskAndStartDeptidInPacket.class });
	/**
	 * Shares its payload type with evt_onGetAllDeptDataInPacket. A listener attached to one does
	 * not see packets fired on the other, since they are separate delegate objects.
	 */
	public CCommonDelegate evt_onGetAllDeptDataWithDeptIdInPacket = new CCommonDelegate(
			new Class[] { GetAllDeptDataWithMaskAndStartDeptidInPacket.class });
	// 群组部分
	public CCommonDelegate evt_OnRevSendGroupChatAck = new CCommonDelegate(
			new Class[] { QGroupChatInPacket.class });
	/**
	 * Declared with NewMsgNoticeQGroupInPacket as its only argument type, distinct from the sync
	 * packet used by the next field.
	 */
	public CCommonDelegate evt_OnRevNewGrpMsgNotice = new CCommonDelegate(
			new Class[] { NewMsgNoticeQGroupInPacket.class });
	/**
	 * Uses QGroupMsgSyncInPacket, the same type that evt_OnRevGroupOfflineMsg declares. A packet
	 * of that class can therefore reach listeners through either channel, depending on which one
	 * the sender fires.
	 */
	public CCommonDelegate evt_OnRevSyncGroupMsg = new CCommonDelegate(
			new Class[] { QGroupMsgSyncInPacket.class });
	/**
	 * Named without the evt_ prefix, unlike its neighbours, so references must use this exact
	 * name. It is declared with two Integer arguments and no packet object, so listeners receive
	 * boxed numbers whose order is fixed only by the firing code.
	 */
	public CCommonDelegate OnGetInviteQGroupAck = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class });
	/**
	 * Single argument of type QGroupSettingInpPacket, imported from the packages package.
	 */
	public CCommonDelegate evt_OnSetGroupSettingRet = new CCommonDelegate(
			new Class[] { QGroupSettingInpPacket.class });
	/**
	 * GetQGroupInfoInPacket comes from com.elretor.network.packet, not from the packages package
	 * that most of the group types here use.
	 */
	public CCommonDelegate evt_OnGetQGroupInfo = new CCommonDelegate(
			new Class[] { GetQGroupInfoInPacket.class });
	/**
	 * Single argument of type GetSessionInfoInPacket, imported from packages.inpak.
	 */
	public CCommonDelegate evt_OnGetSessionInfo = new CCommonDelegate(
			new Class[] { GetSessionInfoInPacket.class });
	/**
	 * Three Integer arguments, the same shape as evt_OnDestroyQGroup and evt_OnGetCreateQGroup. A
	 * listener written for one matches the others' argument types, but the meaning of each
	 * position is set only by the code that fires it.
	 */
	public CCommonDelegate evt_OnExitQGroup = new CCommonDelegate(new Class[] {
			Integer.class, Integer.class, Integer.class });
	/**
	 * Shares the three-Integer shape with evt_OnExitQGroup, so the two are told apart only by
	 * which field is fired, not by their arguments.
	 */
	public CCommonDelegate evt_OnDestroyQGroup = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class });
	/**
	 * Three Integers followed by a String. evt_OnUpdateQGroupName and evt_OnGetCreateSession
	 * declare the same four types in the same order.
	 */
	public CCommonDelegate evt_OnUpdateQGroupAnnounce = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class,
					String.class });
	/**
	 * Same four-argument shape as evt_OnUpdateQGroupAnnounce. It carries plain values, unlike
	 * evt_onQGroupNameChange, which carries a packet.
	 */
	public CCommonDelegate evt_OnUpdateQGroupName = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class,
					String.class });
	/**
	 * Takes a single String rather than a packet, as does evt_OnRefreshNameView.
	 */
	public CCommonDelegate evt_OnRefreshAnnouceView = new CCommonDelegate(
			new Class[] { String.class });
	/**
	 * Single String argument, matching evt_OnRefreshAnnouceView in shape.
	 */
	public CCommonDelegate evt_OnRefreshNameView = new CCommonDelegate(
			new Class[] { String.class });
	/**
	 * One Integer argument, the same shape as evt_OnRefreshUserTotalCount and the network status
	 * events near the top.
	 */
	public CCommonDelegate evt_OnRefreshUserCountAfterInvite = new CCommonDelegate(
			new Class[] { Integer.class });
	/**
	 * One Integer argument; it is cleared in clear() after evt_OnRefreshUserCountAfterInvite.
	 */
	public CCommonDelegate evt_OnRefreshUserTotalCount = new CCommonDelegate(
			new Class[] { Integer.class });

	// 会话部分
	public CCommonDelegate evt_OnRevSendSessionChatAck = new CCommonDelegate(
			new Class[] { SessionChatInPacket.class });
	/**
	 * Declared with NewMsgNoticeSessionInPacket only, the session counterpart of
	 * evt_OnRevNewGrpMsgNotice.
	 */
	public CCommonDelegate evt_OnRevNewSessionMsgNotice = new CCommonDelegate(
			new Class[] { NewMsgNoticeSessionInPacket.class });
	/**
	 * Declared with SessionMsgSyncInPacket, the session counterpart of the QGroupMsgSyncInPacket
	 * used for group sync.
	 */
	public CCommonDelegate evt_OnRevSyncSessionMsg = new CCommonDelegate(
			new Class[] { SessionMsgSyncInPacket.class });
	/**
	 * Sits in the session section but is named for groups. It takes three Integers, matching
	 * evt_OnExitQGroup and evt_OnDestroyQGroup.
	 */
	public CCommonDelegate evt_OnGetCreateQGroup = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class });
	/**
	 * Three Integers plus a String, one argument more than evt_OnGetCreateQGroup, so a listener
	 * cannot be shared between the two.
	 */
	public CCommonDelegate evt_OnGetCreateSession = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class,
					String.class });
	/**
	 * Two Integers, the same shape as OnGetInviteQGroupAck.
	 */
	public CCommonDelegate evt_OnInvitejoinSession = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class });
	/**
	 * The payload class NoticeUserJoinSession has no InPacket suffix but comes from the same
	 * packages package as the InPacket types; evt_OnQGroupNoticeUserJoin uses
	 * NoticeUserJoinQGroupInPacket instead.
	 */
	public CCommonDelegate evt_OnNoticeUserJoinSession = new CCommonDelegate(
			new Class[] { NoticeUserJoinSession.class });

	/**
	 * Declared with ChatMsgNoticeInPacket from brandnewPackages.inpak.
	 */
	public CCommonDelegate evt_onChatMsgNotice = new CCommonDelegate(
			new Class[] { ChatMsgNoticeInPacket.class });

	/**
	 * The name is evt_OnlineChatMsgAck, with no capital letter after On, and it carries
	 * ChatMsgInPacket.
	 */
	public CCommonDelegate evt_OnlineChatMsgAck = new CCommonDelegate(
			new Class[] { ChatMsgInPacket.class });

	// 外域联系人部分
	public CCommonDelegate evt_OnGetUserInfo = new CCommonDelegate(
			new Class[] { GetUserInfoInPacket.class });
	/**
	 * OuterContactInfoInPacket comes from module.outercontact.packet, the package that also
	 * supplies the types for evt_onGetOuterGroupInfo and evt_onGetOuterUserInfo.
	 */
	public CCommonDelegate evt_OnGetOuterContactorInfo = new CCommonDelegate(
			new Class[] { OuterContactInfoInPacket.class });
	/**
	 * Declared with AddExternalContactInPacket from the packages package.
	 */
	public CCommonDelegate evt_OnSendAddOuterContactor = new CCommonDelegate(
			new Class[] { AddExternalContactInPacket.class });
	/**
	 * Declared with InviteMeAsExternalContactInPacket, one of three invitation-related types next
	 * to the accept and refuse packets.
	 */
	public CCommonDelegate evt_OnGetInviteMeAsExternalContact = new CCommonDelegate(
			new Class[] { InviteMeAsExternalContactInPacket.class });
	/**
	 * Declared with RefuseInviteMeExternalContactInPacket, while accepting uses
	 * evt_onAcceptExternalContactInvite, declared further up.
	 */
	public CCommonDelegate evt_OnGetRefuseExternalContact = new CCommonDelegate(
			new Class[] { RefuseInviteMeExternalContactInPacket.class });
	/**
	 * Its payload OuterContactorRelationshipChangeNoticeInPacket comes from packages.inpak rather
	 * than the outercontact module package.
	 */
	public CCommonDelegate evt_OnGetOuterContactorRelationshipChangeNotice = new CCommonDelegate(
			new Class[] { OuterContactorRelationshipChangeNoticeInPacket.class });
	/**
	 * Single GetOfflineExternalInvitionInPacket argument; the doubled Get in the field name is
	 * part of the identifier.
	 */
	public CCommonDelegate evt_OnGetGetOfflineExternalInvition = new CCommonDelegate(
			new Class[] { GetOfflineExternalInvitionInPacket.class });

	// 多人会话部分
	public CCommonDelegate evt_OnExitNgroup = new CCommonDelegate(
			new Class[] { GetExitNgroupInPacket.class });
	/**
	 * GetExitNgroupNoticeUsersInPacket comes from the inpacket2 package, as does
	 * GetExitNgroupInPacket used by evt_OnExitNgroup.
	 */
	public CCommonDelegate evt_OnExitNgroupNotices = new CCommonDelegate(
			new Class[] { GetExitNgroupNoticeUsersInPacket.class });
	/**
	 * Declared with GetNgroupNoticeInPacket from packages.inpak.
	 */
	public CCommonDelegate evt_OnSessionNotice = new CCommonDelegate(
			new Class[] { GetNgroupNoticeInPacket.class });
	/**
	 * Carries GetNgroupKickUserNoticeInPacket, while the group counterpart
	 * evt_OnQGroupKickUserNotice carries QGroupKickUserNoticeInPacket from another package.
	 */
	public CCommonDelegate evt_OnSessionKickUserNotice = new CCommonDelegate(
			new Class[] { GetNgroupKickUserNoticeInPacket.class });
	/**
	 * Carries SessionOwnerKickUserInPacket; the group field evt_onQGroupOwnetKick uses
	 * QGroupOwnerKickUserInPacket, so the two cannot share a listener typed to one packet.
	 */
	public CCommonDelegate evt_onSessionOwnetKick = new CCommonDelegate(
			new Class[] { SessionOwnerKickUserInPacket.class });
	/**
	 * Declared with ModifySessionNameChangeInPacket and paired with the notice field below, which
	 * declares ModifySessionNameNoticeInPacket.
	 */
	public CCommonDelegate evt_onModifyChangeName = new CCommonDelegate(
			new Class[] { ModifySessionNameChangeInPacket.class });
	/**
	 * Declared with ModifySessionNameNoticeInPacket from brandnewPackages.inpak.
	 */
	public CCommonDelegate evt_onModifyChangeNameNotice = new CCommonDelegate(
			new Class[] { ModifySessionNameNoticeInPacket.class });
	/**
	 * Single SetSessionAttributeInPacket argument.
	 */
	public CCommonDelegate evt_onSetSessionAttribute = new CCommonDelegate(
			new Class[] { SetSessionAttributeInPacket.class });
	/**
	 * Declared with DiffGetSessionUserListInPacket, the session counterpart of the next field.
	 */
	public CCommonDelegate evt_onDiffGetSessionUserList = new CCommonDelegate(
			new Class[] { DiffGetSessionUserListInPacket.class });
	/**
	 * Declared with DiffGetQGroupUserListInPacket; it is listed in the session section and cleared
	 * alongside the session fields.
	 */
	public CCommonDelegate evt_onDiffGetQGroupUserList = new CCommonDelegate(
			new Class[] { DiffGetQGroupUserListInPacket.class });

	// 群组部分
	public CCommonDelegate evt_onQGroupNotice = new CCommonDelegate(
			new Class[] { QGroupNoticeInPacket.class });
	/**
	 * Declared with GetQGroupOfflineInPacket from the packet package, while the next field uses
	 * GetSessionsOfflineInPacket from packages.
	 */
	public CCommonDelegate evt_onQGroupNoticeOffline = new CCommonDelegate(
			new Class[] { GetQGroupOfflineInPacket.class });
	/**
	 * Single GetSessionsOfflineInPacket argument, although it sits in the group section.
	 */
	public CCommonDelegate evt_onSessionsNoticeOffline = new CCommonDelegate(
			new Class[] { GetSessionsOfflineInPacket.class });
	/**
	 * Carries QGroupOwnerKickUserInPacket; the name uses Ownet exactly as the session field does.
	 */
	public CCommonDelegate evt_onQGroupOwnetKick = new CCommonDelegate(
			new Class[] { QGroupOwnerKickUserInPacket.class });
	/**
	 * GetExitQgroupNoticeUsersInPacket comes from packages.inpak, whereas the session exit-notice
	 * type comes from inpacket2.
	 */
	public CCommonDelegate evt_OnExitQgroupNotices = new CCommonDelegate(
			new Class[] { GetExitQgroupNoticeUsersInPacket.class });
	/**
	 * Declared with QGroupKickUserNoticeInPacket from the packet package.
	 */
	public CCommonDelegate evt_OnQGroupKickUserNotice = new CCommonDelegate(
			new Class[] { QGroupKickUserNoticeInPacket.class });
	/**
	 * Declared with NoticeUserJoinQGroupInPacket.
	 */
	public CCommonDelegate evt_OnQGroupNoticeUserJoin = new CCommonDelegate(
			new Class[] { NoticeUserJoinQGroupInPacket.class });
	/**
	 * Carries ModifyQgroupNameNoticeInPacket from the packet package, separate from
	 * evt_OnUpdateQGroupName, which carries three Integers and a String.
	 */
	public CCommonDelegate evt_onQGroupNameChange = new CCommonDelegate(
			new Class[] { ModifyQgroupNameNoticeInPacket.class });
	/**
	 * Carries QGroupModifyAnnouncementNoticeInPacket, separate from evt_OnUpdateQGroupAnnounce,
	 * which carries plain values.
	 */
	public CCommonDelegate evt_onQGroupAnnouncementChange = new CCommonDelegate(
			new Class[] { QGroupModifyAnnouncementNoticeInPacket.class });

	// 消息通知部分
	public CCommonDelegate evt_onNcQurycount = new CCommonDelegate(
			new Class[] { NCQuryNoticeCountInPacket.class });

	// WEB消息
	public CCommonDelegate evt_onWebMsg = new CCommonDelegate(
			new Class[] { WebMsgInPacket.class });
	// 登录用户信息修改， 包括姓名、人员id、性别、等级、职责描述等，联系电话、手机号
	public CCommonDelegate evt_onUserInfoChanged = new CCommonDelegate(
			new Class[] { UserInfoChangedInPacket.class });

	// 我的其他设备收到消息会发Notice
	public CCommonDelegate evt_onMySelfDevNotice = new CCommonDelegate(
			new Class[] { SendChatMsgToMySelfDevNoticeInPacket.class });
	// 发送给自己的其他设备回包
	public CCommonDelegate evt_onSendChatMsgToMySelfDevAck = new CCommonDelegate(
			new Class[] { SendChatMsgToMyselfDevInPacket.class });
	// 个人单人聊天提醒
	public CCommonDelegate evt_OnSingleMsgIsRead = new CCommonDelegate(
			new Class[] { GetSingleIsReadMsgInPacket.class });
	// 个人群组聊天消息提醒
	public CCommonDelegate evt_OnGroupMsgIsRead = new CCommonDelegate(
			new Class[] { GetGroupIsReadMsgInPacket.class, Boolean.class });

	// 单人消息已读ID，用于同步
	public CCommonDelegate evt_OnGetSingleMaxReadId = new CCommonDelegate(
			new Class[] { GetSingleMaxReadIdInPacket.class });
	// 群组或会话消息已读Id， 用于同步
	public CCommonDelegate evt_OnGetGroupOrSessionMaxReadId = new CCommonDelegate(
			new Class[] { GetGroupMaxReadIdInPacket.class, Boolean.class });

	// 单聊 图片或文件传输通知
	public CCommonDelegate evt_OnSinglePicNotify = new CCommonDelegate(
			new Class[] { TransmitTransparentlyInPacket.class });
	// 会话图片或文件传输通知
	public CCommonDelegate evt_OnSessionPicNotify = new CCommonDelegate(
			new Class[] { TransmitQGroupTransparentlyInPacket.class });
	// 群组图片或文件传输通知
	public CCommonDelegate evt_OnQGroupPicNotify = new CCommonDelegate(
			new Class[] { NCQGroupShareNoticeCMDInPacket.class });
	// 获取用户职责的描述信息
	public CCommonDelegate evt_onJobDescriptions = new CCommonDelegate(
			new Class[] { JobDescriptionsInPacket.class });
	// 语音消息
	public CCommonDelegate evt_onUploadVoiceSlice = new CCommonDelegate(
			new Class[] { VoiceChatSliceInPacket.class });
	/**
	 * Declared with DownloadVoiceSliceInPacket, while the upload field above it uses
	 * VoiceChatSliceInPacket.
	 */
	public CCommonDelegate evt_onDownloadVoiceSlice = new CCommonDelegate(
			new Class[] { DownloadVoiceSliceInPacket.class });
	
	
	//应用消息通知
	public CCommonDelegate evt_onAppMsgNotice = new CCommonDelegate(
			new Class[] {AppMsgNoticeInPacket.class});
	/**
	 * Declared with AppMsgNoticeOppositeInPacket. Each of the three application-message fields
	 * takes one brandnewPackages.inpak packet.
	 */
	public CCommonDelegate evt_onAppMsgNoticeOpposite = new CCommonDelegate(
			new Class[] {AppMsgNoticeOppositeInPacket.class});
	/**
	 * Declared with AppMsgNoticeSyncGetInPacket.
	 */
	public CCommonDelegate evt_onAppMsgNoticeSyncGet = new CCommonDelegate(
			new Class[] {AppMsgNoticeSyncGetInPacket.class});
	

	// 上传通过Httpproxy上传文件分片
	public CCommonDelegate evt_onUploadHttpproxyFileSlice = new CCommonDelegate(
			new Class[] { HttpproxyFileUpLoadInPacket.class });
	/**
	 * Declared with HttpproxyFileDownloadInPacket from the httpproxypacket package, alongside the
	 * upload type above it.
	 */
	public CCommonDelegate evt_onDownHttpproxyFileSlice = new CCommonDelegate(
			new Class[] { HttpproxyFileDownloadInPacket.class });
	/**
	 * Carries HttpproxyUrlResponseInPacket as its only argument type.
	 */
	public CCommonDelegate evt_onDownHttpproxyURIRequest = new CCommonDelegate(
			new Class[] { HttpproxyUrlResponseInPacket.class });

	/**
	 * Declared with the OutPacket type, whereas evt_OnSendPackTimeout declares CommonOutPacket, so
	 * the two timeout events name different classes.
	 */
	public CCommonDelegate evt_OnHttpproxySendPackTimeout = new CCommonDelegate(
			new Class[] { OutPacket.class });

	// HTTPproxy网络状态变化
	public CCommonDelegate evt_OnHttpProxyConnectedStatusChange = new CCommonDelegate(
			new Class[] { Boolean.class });

	// 客户端收到前台业务账号数据发生变化的通知
	public CCommonDelegate evt_onClientBizChangeNotice = new CCommonDelegate(
			new Class[] { WorkChatChangeNoticeInPacket.class });

	// 同步联系人回包
	public CCommonDelegate evt_onSynContact = new CCommonDelegate(
			new Class[] { SynContactInPacket.class });
	// 添加联系人回包
	public CCommonDelegate evt_onAddContact = new CCommonDelegate(
			new Class[] { AddContactInPacket.class });
	// 删除联系人回包
	public CCommonDelegate evt_onDeleteContact = new CCommonDelegate(
			new Class[] { DeleteContactInPacket.class });
	// 修改联系人备注名回包
	public CCommonDelegate evt_onAlterContactRemarkName = new CCommonDelegate(
			new Class[] { AlterContactRemarkNameInPacket.class });
	// 添加收藏联系人回包
	public CCommonDelegate evt_onAddCollectContact = new CCommonDelegate(
			new Class[] { AddCollectContactInPacket.class });
	// 删除收藏联系人回包
	public CCommonDelegate evt_onDeleteCollectContact = new CCommonDelegate(
			new Class[] { DeleteCollectContactInPacket.class });
	// 同步收藏联系人回包
	public CCommonDelegate evt_onSynCollectContact = new CCommonDelegate(
			new Class[] { SynCollectContactInPacket.class });
	//修改密码反馈
	public CCommonDelegate evt_onSetUserPwd = new CCommonDelegate(
			new Class[] { UserSetPwdInPacket.class });

	// 二维码解析回包
	public CCommonDelegate evt_onQrScanAction = new CCommonDelegate(
			new Class[] { QrScanActionReportInPacket.class });

	// 二维码登录
	public CCommonDelegate evt_onQrLoginAuthorizeResponse = new CCommonDelegate(
			new Class[] { QrLoginAuthorizeResponseInPacket.class });
	/**
	 * Carries a plain String, while the neighbouring evt_onQrLoginAuthorizeResponse carries a
	 * QrLoginAuthorizeResponseInPacket.
	 */
	public CCommonDelegate evt_onQrLoginAuthorizeRequest = new CCommonDelegate(
			new Class[] { String.class });

	/**
	 * 逐个调用各delegate的clear方法，然后置空
	 */
	private void clear() {
		// Each delegate is asked to clear itself first and is only then dropped; in the reverse
		// order, clear would be called on null and throw NullPointerException. Each line here
		// dereferences a field that the next line nulls, so running clear() twice on one instance
		// would throw at this very line. clearAndreStart calls it once and then replaces the
		// instance.
		this.evt_OnLoginRet.clear();
		this.evt_OnLoginRet = null;
		this.evt_OnNetWorkException.clear();
		this.evt_OnNetWorkException = null;
		this.evt_OnNetWorkStatusChange.clear();
		this.evt_OnNetWorkStatusChange = null;
		this.evt_OnDeptGot.clear();
		this.evt_OnDeptGot = null;
		this.evt_OnUserInfoGot.clear();
		this.evt_OnUserInfoGot = null;
		this.evt_OnForceOffline.clear();
		this.evt_OnForceOffline = null;
		this.evt_OnGetCorpInfo.clear();
		this.evt_OnGetCorpInfo = null;
		this.evt_OnGetDepartUc.clear();
		this.evt_OnGetDepartUc = null;
		this.evt_OnGetDeptInfo.clear();
		this.evt_OnGetDeptInfo = null;
		this.evt_OnGetDeptUsersId.clear();
		this.evt_OnGetDeptUsersId = null;
		this.evt_OnGetColleaguesBaseInfo.clear();
		this.evt_OnGetColleaguesBaseInfo = null;
		this.evt_OnGetUserStatus.clear();
		this.evt_OnGetUserStatus = null;
		this.evt_OnRevSingleOfflineMsg.clear();
		this.evt_OnRevSingleOfflineMsg = null;
		this.evt_OnUserExtInfoGot.clear();
		this.evt_OnUserExtInfoGot = null;
		this.evt_OnUserExtLargeInfoGot.clear();
		this.evt_OnUserExtLargeInfoGot = null;
		this.evt_OnRevGroupOfflineMsg.clear();
		this.evt_OnRevGroupOfflineMsg = null;
		this.evt_OnUserStatusChange.clear();
		this.evt_OnUserStatusChange = null;
		this.evt_OnModifyUserExtInfo.clear();
		this.evt_OnModifyUserExtInfo = null;
		this.evt_OnGetOfflineMsgAbstract.clear();
		this.evt_OnGetOfflineMsgAbstract = null;
		this.evt_OnGetAllOfflineMsgFromOnePerson.clear();
		this.evt_OnGetAllOfflineMsgFromOnePerson = null;
		this.evt_OnDeleteOfflineMsgFromOnePerson.clear();
		this.evt_OnDeleteOfflineMsgFromOnePerson = null;
		this.evt_OnSingleDeleteOfflineChatMsg.clear();
		this.evt_OnSingleDeleteOfflineChatMsg = null;
		this.evt_OnUpdateVersion.clear();
		this.evt_OnUpdateVersion = null;
		this.evt_OnSrvPrompt.clear();
		this.evt_OnSrvPrompt = null;
		this.evt_OnBatchGetUsersInfo.clear();
		this.evt_OnBatchGetUsersInfo = null;
		this.evt_OnSendPackTimeout.clear();
		this.evt_OnSendPackTimeout = null;
		this.evt_OnDiffGetDeptInfo.clear();
		this.evt_OnDiffGetDeptInfo = null;
		this.evt_OnDiffGetGroupList.clear();
		this.evt_OnDiffGetGroupList = null;
		this.evt_OnDiffGetSessionList.clear();
		this.evt_OnDiffGetSessionList = null;
		this.evt_OnGetRoleInfo.clear();
		this.evt_OnGetRoleInfo = null;
		this.evt_OnSendMultiDeviceMsg.clear();
		this.evt_OnSendMultiDeviceMsg = null;
		this.evt_onGetServerMutiDevices.clear();
		this.evt_onGetServerMutiDevices = null;
		this.evt_onRecvForWordNotices.clear();
		this.evt_onRecvForWordNotices = null;
		this.evt_onGetOuterGroupInfo.clear();
		this.evt_onGetOuterGroupInfo = null;
		this.evt_onGetOuterUserInfo.clear();
		this.evt_onGetOuterUserInfo = null;
		this.evt_onQGroupOwnerAgreeJoin.clear();
		this.evt_onQGroupOwnerAgreeJoin = null;
		this.evt_onQGroupOwnerRegectJoin.clear();
		this.evt_onQGroupOwnerRegectJoin = null;
		this.evt_onQGroupAgreeJoin.clear();
		this.evt_onQGroupAgreeJoin = null;
		this.evt_onQGroupRejectJoin.clear();
		this.evt_onQGroupRejectJoin = null;
		this.evt_onAcceptExternalContactInvite.clear();
		this.evt_onAcceptExternalContactInvite = null;
		this.evt_onDiffGetAllDeptCount.clear();
		this.evt_onDiffGetAllDeptCount = null;
		this.evt_onGetAllDeptDataInPacket.clear();
		this.evt_onGetAllDeptDataInPacket = null;
		this.evt_onGetAllDeptDataWithDeptIdInPacket.clear();
		this.evt_onGetAllDeptDataWithDeptIdInPacket = null;
		this.evt_OnRevSendGroupChatAck.clear();
		this.evt_OnRevSendGroupChatAck = null;
		this.evt_OnRevNewGrpMsgNotice.clear();
		this.evt_OnRevNewGrpMsgNotice = null;
		this.evt_OnRevSyncGroupMsg.clear();
		this.evt_OnRevSyncGroupMsg = null;
		// The unprefixed OnGetInviteQGroupAck is released with the same clear-then-null pair as
		// the evt_ fields.
		this.OnGetInviteQGroupAck.clear();
		this.OnGetInviteQGroupAck = null;
		this.evt_OnSetGroupSettingRet.clear();
		this.evt_OnSetGroupSettingRet = null;
		this.evt_OnGetQGroupInfo.clear();
		this.evt_OnGetQGroupInfo = null;
		this.evt_OnGetSessionInfo.clear();
		this.evt_OnGetSessionInfo = null;
		this.evt_OnExitQGroup.clear();
		this.evt_OnExitQGroup = null;
		this.evt_OnDestroyQGroup.clear();
		this.evt_OnDestroyQGroup = null;
		this.evt_OnUpdateQGroupAnnounce.clear();
		this.evt_OnUpdateQGroupAnnounce = null;
		this.evt_OnUpdateQGroupName.clear();
		this.evt_OnUpdateQGroupName = null;
		this.evt_OnRevSendSessionChatAck.clear();
		this.evt_OnRevSendSessionChatAck = null;
		this.evt_OnRevNewSessionMsgNotice.clear();
		this.evt_OnRevNewSessionMsgNotice = null;
		this.evt_OnRevSyncSessionMsg.clear();
		this.evt_OnRevSyncSessionMsg = null;
		this.evt_OnGetCreateQGroup.clear();
		this.evt_OnGetCreateQGroup = null;
		this.evt_OnGetCreateSession.clear();
		this.evt_OnGetCreateSession = null;
		this.evt_OnInvitejoinSession.clear();
		this.evt_OnInvitejoinSession = null;
		this.evt_OnNoticeUserJoinSession.clear();
		this.evt_OnNoticeUserJoinSession = null;
		this.evt_onChatMsgNotice.clear();
		this.evt_onChatMsgNotice = null;
		this.evt_OnlineChatMsgAck.clear();
		this.evt_OnlineChatMsgAck = null;
		this.evt_OnGetUserInfo.clear();
		this.evt_OnGetUserInfo = null;
		this.evt_OnGetOuterContactorInfo.clear();
		this.evt_OnGetOuterContactorInfo = null;
		this.evt_OnSendAddOuterContactor.clear();
		this.evt_OnSendAddOuterContactor = null;
		this.evt_OnGetInviteMeAsExternalContact.clear();
		this.evt_OnGetInviteMeAsExternalContact = null;
		this.evt_OnGetRefuseExternalContact.clear();
		this.evt_OnGetRefuseExternalContact = null;
		this.evt_OnGetOuterContactorRelationshipChangeNotice.clear();
		this.evt_OnGetOuterContactorRelationshipChangeNotice = null;
		this.evt_OnGetGetOfflineExternalInvition.clear();
		this.evt_OnGetGetOfflineExternalInvition = null;
		this.evt_OnExitNgroup.clear();
		this.evt_OnExitNgroup = null;
		this.evt_OnExitNgroupNotices.clear();
		this.evt_OnExitNgroupNotices = null;
		this.evt_OnSessionNotice.clear();
		this.evt_OnSessionNotice = null;
		this.evt_OnSessionKickUserNotice.clear();
		this.evt_OnSessionKickUserNotice = null;
		this.evt_onSessionOwnetKick.clear();
		this.evt_onSessionOwnetKick = null;
		this.evt_onModifyChangeName.clear();
		this.evt_onModifyChangeName = null;
		this.evt_onModifyChangeNameNotice.clear();
		this.evt_onModifyChangeNameNotice = null;
		this.evt_onSetSessionAttribute.clear();
		this.evt_onSetSessionAttribute = null;
		this.evt_onDiffGetSessionUserList.clear();
		this.evt_onDiffGetSessionUserList = null;
		this.evt_onDiffGetQGroupUserList.clear();
		this.evt_onDiffGetQGroupUserList = null;
		this.evt_onQGroupNotice.clear();
		this.evt_onQGroupNotice = null;
		this.evt_onQGroupNoticeOffline.clear();
		this.evt_onQGroupNoticeOffline = null;
		this.evt_onSessionsNoticeOffline.clear();
		this.evt_onSessionsNoticeOffline = null;
		this.evt_onQGroupOwnetKick.clear();
		this.evt_onQGroupOwnetKick = null;
		this.evt_OnExitQgroupNotices.clear();
		this.evt_OnExitQgroupNotices = null;
		this.evt_OnQGroupKickUserNotice.clear();
		this.evt_OnQGroupKickUserNotice = null;
		this.evt_OnQGroupNoticeUserJoin.clear();
		this.evt_OnQGroupNoticeUserJoin = null;
		// evt_OnNetWorkListRefresh is declared near the top but released here. The position has no
		// effect, because each pair touches only its own field. The exception is when an earlier
		// delegate's clear throws: every pair after it, this one included, is then skipped and
		// those fields stay set.
		this.evt_OnNetWorkListRefresh.clear();
		this.evt_OnNetWorkListRefresh = null;
		this.evt_OnRefreshAnnouceView.clear();
		this.evt_OnRefreshAnnouceView = null;
		this.evt_OnRefreshNameView.clear();
		this.evt_OnRefreshNameView = null;
		this.evt_OnRefreshUserCountAfterInvite.clear();
		this.evt_OnRefreshUserCountAfterInvite = null;
		this.evt_OnRefreshUserTotalCount.clear();
		this.evt_OnRefreshUserTotalCount = null;
		this.evt_onUserInfoChanged.clear();
		this.evt_onUserInfoChanged = null;
		this.evt_OnSingleMsgIsRead.clear();
		this.evt_OnSingleMsgIsRead = null;
		this.evt_OnGroupMsgIsRead.clear();
		this.evt_OnGroupMsgIsRead = null;
		this.evt_OnGetSingleMaxReadId.clear();
		this.evt_OnGetSingleMaxReadId = null;
		this.evt_OnGetGroupOrSessionMaxReadId.clear();
		this.evt_OnGetGroupOrSessionMaxReadId = null;
		this.evt_OnSinglePicNotify.clear();
		this.evt_OnSinglePicNotify = null;
		this.evt_OnSessionPicNotify.clear();
		this.evt_OnSessionPicNotify = null;
		this.evt_OnQGroupPicNotify.clear();
		this.evt_OnQGroupPicNotify = null;
		this.evt_onUploadVoiceSlice.clear();
		this.evt_onUploadVoiceSlice = null;
		this.evt_onDownloadVoiceSlice.clear();
		this.evt_onDownloadVoiceSlice = null;
		this.evt_onUploadHttpproxyFileSlice.clear();
		this.evt_onUploadHttpproxyFileSlice = null;
		this.evt_onDownHttpproxyFileSlice.clear();
		this.evt_onDownHttpproxyFileSlice = null;
		this.evt_onDownHttpproxyURIRequest.clear();
		this.evt_onDownHttpproxyURIRequest = null;
		this.evt_OnHttpproxySendPackTimeout.clear();
		this.evt_OnHttpproxySendPackTimeout = null;
		this.evt_OnHttpProxyConnectedStatusChange.clear();
		this.evt_OnHttpProxyConnectedStatusChange = null;
		this.evt_onAppMsgNotice.clear();
		this.evt_onAppMsgNotice = null;
		this.evt_onAppMsgNoticeOpposite.clear();
		this.evt_onAppMsgNoticeOpposite = null;
		this.evt_onAppMsgNoticeSyncGet.clear();
		this.evt_onAppMsgNoticeSyncGet = null;
		this.evt_onSynContact.clear();
		this.evt_onSynContact = null;
		this.evt_onAddContact.clear();
		this.evt_onAddContact = null;
		this.evt_onDeleteContact.clear();
		this.evt_onDeleteContact = null;
		this.evt_onAlterContactRemarkName.clear();
		this.evt_onAlterContactRemarkName = null;
		// The QR pairs run in the order response, scan, request, unlike the declaration order of
		// scan, response, request; the outcome is the same either way.
		this.evt_onQrLoginAuthorizeResponse.clear();
		this.evt_onQrLoginAuthorizeResponse = null;
		this.evt_onQrScanAction.clear();
		this.evt_onQrScanAction = null;
		this.evt_onQrLoginAuthorizeRequest.clear();
		// A field added to the class is released here only if a matching clear-then-null pair is
		// added. Fields without such a pair keep their delegate on the discarded instance.
		this.evt_onQrLoginAuthorizeRequest = null;
	}

	/**
	 * Tears down the current set of delegates and installs a replacement. When no instance exists
	 * yet, the clear step is skipped and a new instance is created anyway, so calling this before
	 * any GetInst still leaves a fresh instance in place. The new delegates are new objects, so
	 * listeners have to be attached again afterwards.
	 */
	public static void clearAndreStart() {
		// The null check keeps clear() from being called through a null reference, which would
		// throw NullPointerException before the replacement could be created.
		if (CEventContainer.ms_Inst != null) {
			// Until the next line runs, ms_Inst still refers to the instance whose listed fields
			// are being nulled.
			CEventContainer.ms_Inst.clear();
		}
		// Assigned unconditionally, so each call yields a new instance and a full new set of
		// delegates, even if the previous instance had only just been created.
		CEventContainer.ms_Inst = new CEventContainer();
	}
}
