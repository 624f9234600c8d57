/*
 * Turns one raw frame from the server into a typed packet object, and builds the acknowledgement
 * that one kind of incoming packet needs. parseIncoming peeks a 2-byte command and a 4-byte
 * sequence number at the given offset, picks the packet class for that command, builds it from the
 * buffer and stamps the command on it. parseHttproxyIncoming does the same for http-proxy frames,
 * whose command and sequence are both 4-byte ints. Multi-part replies for commands 4020 and 5025
 * go through a combination factory whose state lasts across calls until ClearCombinationCache is
 * called. A frame that fails to parse yields null, while an incomplete combined reply yields a
 * LocalSymbolPacket placeholder.
 */
package com.elretor.dataengine;

import com.elretor.base.Task.CTaskUpdateQGroupList;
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
import com.elretor.network.brandnewPackages.inpak.GetAllDeptDataInPacket;
import com.elretor.network.brandnewPackages.inpak.GetAllDeptDataWithMaskAndStartDeptidInPacket;
import com.elretor.network.brandnewPackages.inpak.GetGroupIsReadMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.GetGroupMaxReadIdInPacket;
import com.elretor.network.brandnewPackages.inpak.GetReadChangeInPacket;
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
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.AcceptInviteMeExternalContactInPacket;
import com.elretor.network.packages.AddExternalContactInPacket;
import com.elretor.network.packages.AgreeJoinQGroupInPacket;
import com.elretor.network.packages.BatchGetQGroupUsersStatusInPacket;
import com.elretor.network.packages.BatchGetStrangerInPacket;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.ContactorGroupUCInPacket;
import com.elretor.network.packages.CreateQGroupInPacket;
import com.elretor.network.packages.CreateSessionInPacket;
import com.elretor.network.packages.DeleteOfflineExternalInvitionInPacket;
import com.elretor.network.packages.DeleteOfflineMsgInPacket;
import com.elretor.network.packages.DeleteQGroupOfflineInPacket;
import com.elretor.network.packages.DestoryTheQgroupInPacket;
import com.elretor.network.packages.EditProfileInPacket;
import com.elretor.network.packages.ExitInPacket;
import com.elretor.network.packages.ExitQgroupInPacket;
import com.elretor.network.packet.ExitQgroupNoticeUsersInPacket;
import com.elretor.network.packages.ForceLogoutInPacket;
import com.elretor.network.packages.GetCidUidFromAccountInPacket;
import com.elretor.network.packages.GetColleaguesBaseInfoInPacket;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetDeptInfoInPacket;
import com.elretor.network.packages.GetDeptUCInPacket;
import com.elretor.network.packages.GetDeptUsersUidInPacket;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
import com.elretor.network.packages.GetEmployeeProfileLargeInPacket;
import com.elretor.network.packages.GetOffMsgFromContactorInPacket;
import com.elretor.network.packages.GetOfflineExternalInvitionInPacket;
import com.elretor.network.packages.GetOfflineMsgProfileInPacket;
import com.elretor.network.packet.GetOfflineQGroupChatMsgInPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket;
import com.elretor.network.packages.GetQGroupUserListInPacket;
import com.elretor.network.packet.GetQGroupUsersStatusInPacket;
import com.elretor.network.packages.GetRoleInformationInPacket;
import com.elretor.network.packages.GetSessionsOfflineInPacket;
import com.elretor.network.packages.GetUserInfoInPacket;
import com.elretor.network.packet.GetUserQGroupListInPacket;
import com.elretor.network.packages.GetUserQGroupListUCInPacket;
import com.elretor.network.packages.GetUserStatusInPacket;
import com.elretor.network.packages.HeartBeatInPacket;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.InnerContactorListInPacket;
import com.elretor.network.packages.InviteMeAsExternalContactInPacket;
import com.elretor.network.packages.InvitePersonJoinSessionInPacket;
import com.elretor.network.packages.LocalSymbolPacket;
import com.elretor.network.packages.LoginGetServerMutiDevicesInPacket;
import com.elretor.network.packages.LoginInPacket;
import com.elretor.network.packages.LoginSendServerMutiDevicesInPacket;
import com.elretor.network.packages.ModifyQGroupNameInPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packages.NCQGroupShareNoticeCMDInPacket;
import com.elretor.network.packages.NCQuryNoticeCountInPacket;
import com.elretor.network.packages.NCSendTransparentNoticeAckInPacket;
import com.elretor.network.packages.NCSendTransparentNoticeInPacket;
import com.elretor.network.packages.NGoupChatMutiDevicesInPacket;
import com.elretor.network.packages.NewLoginInPacket;
import com.elretor.network.packages.NewMsgNoticeQGroupInPacket;
import com.elretor.network.packages.NewMsgNoticeSessionInPacket;
import com.elretor.network.packages.NoticeUserJoinQGroupInPacket;
import com.elretor.network.packages.NoticeUserJoinSession;
import com.elretor.network.packages.OuterBasicInfoInPacket;
import com.elretor.network.packages.PacketParseException;
import com.elretor.network.packages.QGroupChatInPacket;
import com.elretor.network.packages.QGroupChatMutiDevicesInPacket;
import com.elretor.network.packages.QGroupInviteInpacket;
import com.elretor.network.packet.QGroupKickUserNoticeInPacket;
import com.elretor.network.packet.QGroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packages.QGroupMsgSyncInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packages.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packages.QGroupOwnerKickUserInPacket;
import com.elretor.network.packages.QGroupOwnerRegectJoinInPacket;
import com.elretor.network.packages.QGroupSettingInpPacket;
import com.elretor.network.packet.QGroupUserChangeStatusNoticeInPacket;
import com.elretor.network.packages.QgroupDestroyNoticeUserInPacket;
import com.elretor.network.packages.RefuseInviteMeExternalContactInPacket;
import com.elretor.network.packages.RejectJoinQGroupInPacket;
import com.elretor.network.packages.ReloginInPacket;
import com.elretor.network.packages.SendMessageMutiDevicesInPacket;
import com.elretor.network.packages.SendMsgAckInPacket;
import com.elretor.network.packages.ServerForwardNoticeInPacket;
import com.elretor.network.packet.ServerPromptInPacket;
import com.elretor.network.packages.SessionChatInPacket;
import com.elretor.network.packages.SessionMsgSyncInPacket;
import com.elretor.network.packages.StatusAckOutPacket;
import com.elretor.network.packages.TemplusPersonJoinSessionInPacket;
import com.elretor.network.packages.TransmitQGroupTransparentlyInPacket;
import com.elretor.network.packages.TransmitTransparentlyInPacket;
import com.elretor.network.packages.UpdateQGroupAnnouncementInPacket;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.network.packages.UserInfoChangedInPacket;
import com.elretor.network.packages.UserStatusChangeInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileDownloadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileUpLoadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyUrlResponseInPacket;
import com.elretor.network.packages.httpproxypacket.HttpprxyHeartBeatInPacket;
import com.elretor.network.packages.inpak.AddContactInPacket;
import com.elretor.network.packages.inpak.AlterContactRemarkNameInPacket;
import com.elretor.network.packages.inpak.BatchGetUserNGroupListMulretInPacket;
import com.elretor.network.packages.inpak.DeleteContactInPacket;
import com.elretor.network.inpacket2.GetAgreeJoinNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.packages.inpak.GetNewMsgNoticeNgroupInPacket;
import com.elretor.network.packages.inpak.GetNgroupChatInPacket;
import com.elretor.network.packages.inpak.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.inpacket2.GetNgroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packages.inpak.GetNgroupNoticeInPacket;
import com.elretor.network.inpacket2.GetNgroupUserChangeStatusNoticeInPacket;
import com.elretor.network.inpacket2.GetNgroupUserListInPacket;
import com.elretor.network.inpacket2.GetNgroupUsersStatusInPacket;
import com.elretor.network.inpacket2.GetNoticeUserJoinNgroupInPacket;
import com.elretor.network.packages.inpak.GetOffLineNgroupChatMsgInPacket;
import com.elretor.network.packages.inpak.GetSessionInfoInPacket;
import com.elretor.network.inpacket2.GetUserNgGroupListUcInPacket;
import com.elretor.network.inpacket2.GetUserNgroupListInPacket;
import com.elretor.network.packages.inpak.OuterContactorRelationshipChangeNoticeInPacket;
import com.elretor.network.packages.inpak.QGroupTranferInPacket;
import com.elretor.network.packages.inpak.QrLoginAuthorizeResponseInPacket;
import com.elretor.network.packages.inpak.QrScanActionReportInPacket;
import com.elretor.network.packages.inpak.SynContactInPacket;
import com.elretor.network.packages.inpak.WebMsgInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Holds no state except the combination factory, so one instance must be reused for every frame of
 * a connection if split replies are to be joined.
 */
public class CProtocolUnPacker {
	/**
	 * Shared across parseIncoming calls: fragments of a 4020 or 5025 reply handed to it on one
	 * call are kept until a later fragment lets it return the joined packet.
	 */
	protected CombinationPackFactory combinationPackFactory = new CombinationPackFactory(); // 用来捆绑包
	
	/**
	 * Passes straight to the factory's ClearCache, so the 4020 and 5025 cases of parseIncoming
	 * depend on what that call keeps or drops.
	 */
	public void ClearCombinationCache()
	{
		combinationPackFactory.ClearCache();
	}
	
	/**
	 * Absolute getInt at offset, so the buffer position is not moved and the packet constructor
	 * later sees the buffer as it was passed in. The value is read in the buffer's current byte
	 * order.
	 */
	private int gethttpproxyCommand(ByteBuffer buf, int offset) {
		
		return buf.getInt(offset);
	}
	/**
	 * Absolute 2-byte read that leaves the position alone. Because the result is a short, a
	 * command above 32767 would come back negative; every case label in parseIncoming is at most
	 * 31102, so all of them fit.
	 */
	private short getCommand(ByteBuffer buf, int offset) {
		
		return buf.getShort(offset);
	}

	/**
	 * The sequence number is the 4-byte int right after the 2-byte command. With offset 0 it is
	 * read from bytes 2 to 5; with offset 10 from bytes 12 to 15.
	 */
	private int getSeq(ByteBuffer buf, int offset) {
		return buf.getInt(offset + 2);
	}

	/**
	 * The offset is used only for the two header peeks; each packet constructor gets just buf and
	 * length, so the body is read however that class reads the buffer. Returns the built packet, a
	 * LocalSymbolPacket when a combined reply is not yet complete, a CommonInPacket for unknown
	 * commands, or null when construction throws.
	 */
	public InPacket parseIncoming(ByteBuffer buf, int offset, int length) throws PacketParseException {
		InPacket mInPacket = null;
		
		// These header reads sit outside the try block, so a buffer too short to hold the 6-byte
		// header throws IndexOutOfBoundsException to the caller instead of returning null.
		short commandRet = getCommand(buf, offset);
		int nSeq = getSeq(buf, offset);
		// Every other command is logged at error level together with its sequence number before
		// parsing starts, so the log entry appears even when the parse then fails.
		if(commandRet != 8031 && commandRet != 9031)//群聊，讨论组用户状态变更
		{
			LogFactory.e("parseIncoming packet: ", "" + commandRet + ", seq:" + nSeq);
		}
		// Any exception thrown while a packet is built ends in the catch blocks below and a null
		// result, not a thrown error.
		try {
			// Each case follows the same steps: build the class from buf and length, stamp the
			// command with setCommand, and assign the result. Locals declared in different cases
			// share the scope of the whole switch block, which is why each case needs its own
			// variable name (packet, packet2, packet3 and so on).
			switch (commandRet) {
			// Commands 1000, 1001, 1004, 1007 and 11000 are the only ones whose packet gets
			// setTimeOutCheckFlag(false); every other case leaves the flag as the constructor set
			// it.
			case 1000:
				ServerPromptInPacket serverPromptInPac = new ServerPromptInPacket(buf, length);
				serverPromptInPac.setCommand((short) 1000);
				serverPromptInPac.setTimeOutCheckFlag(false);
				mInPacket = serverPromptInPac;
				break;
			case 1001:
				// Besides building the packet, a heartbeat has a side effect during parsing: the
				// server time it carries is written into EngineConst, which is global state.
				HeartBeatInPacket heartbeatInPac = new HeartBeatInPacket(buf, length);
				heartbeatInPac.setCommand((short) 1001);
				heartbeatInPac.setTimeOutCheckFlag(false);
				// The heartbeat time is stored exactly as the packet returns it; the http-proxy
				// heartbeat further down only logs its time and stores nothing.
				EngineConst.setSrvTime(heartbeatInPac.getTime());
				mInPacket = heartbeatInPac;
				break;
			case 1002:
				// Login, exit, relogin and new-login replies keep the constructor's timeout flag,
				// unlike the server prompt, heartbeat and forced logout around them.
				LoginInPacket loginInPac = new LoginInPacket(buf, length);
				loginInPac.setCommand((short) 1002);
				mInPacket = loginInPac;
				break;
			case 1003:
				ExitInPacket eInPacket = new ExitInPacket(buf, length);
				eInPacket.setCommand((short) 1003);
				mInPacket = eInPacket;
				break;
			case 1004:
				ForceLogoutInPacket forcelogoutInPac = new ForceLogoutInPacket(buf, length);
				forcelogoutInPac.setCommand((short) 1004);
				forcelogoutInPac.setTimeOutCheckFlag(false);
				mInPacket = forcelogoutInPac;
				break;
			case 1006:
				GetCidUidFromAccountInPacket gcufaInPac = new GetCidUidFromAccountInPacket(buf, length);
				gcufaInPac.setCommand((short) 1006);
				mInPacket = gcufaInPac;
				break;
			case 1007:
				// Command 1007 is built as the plain CommonInPacket, the same class the default
				// branch uses for unknown commands, but it is stamped 1007 and has its timeout
				// check turned off.
				CommonInPacket commonmsgInPac = new CommonInPacket(buf, length);
				commonmsgInPac.setCommand((short) 1007);
				commonmsgInPac.setTimeOutCheckFlag(false);
				mInPacket = commonmsgInPac;
				break;
			case 1015:
				ReloginInPacket reloginInPac = new ReloginInPacket(buf, length);
				reloginInPac.setCommand((short) 1015);
				mInPacket = reloginInPac;
				break;
			case 1016:
				NewLoginInPacket newLoginInPac = new NewLoginInPacket(buf, length);
				newLoginInPac.setCommand((short) 1016);
				mInPacket = newLoginInPac;
				break;
				
			case 2001:
				GetCorpInfoInPacket corpinfoInPac = new GetCorpInfoInPacket(buf, length);
				corpinfoInPac.setCommand((short) 2001);
				mInPacket = corpinfoInPac;
				break;
			case 2002:
				GetAllDeptDataInPacket dataInPacket = new GetAllDeptDataInPacket(buf, length);
				dataInPacket.setCommand((short) 2002);
				mInPacket = dataInPacket;
				break;
			case 2003:
				GetDeptUsersUidInPacket employeesuidInPac = new GetDeptUsersUidInPacket(buf, length);
				employeesuidInPac.setCommand((short) 2003);
				mInPacket = employeesuidInPac;
				break;
				
			case 2005:
				GetRoleInformationInPacket griInPac = new GetRoleInformationInPacket(buf, length);
				griInPac.setCommand((short) 2005);
				mInPacket = griInPac;
				break;
			case 2007:
				EditProfileInPacket editProfileInPac = new EditProfileInPacket(buf, length);
				editProfileInPac.setCommand((short) 2007);
				mInPacket = editProfileInPac;
				break;
				
			case 2008:
				// The bare name packet belongs to this case only in practice; reusing it in
				// another case would not compile, because the whole switch block is one scope.
				UserSetPwdInPacket packet = new UserSetPwdInPacket(buf, length);
				packet.setCommand((short) 2008);
				mInPacket = packet;
				break;
				
			case 2009:
				GetDeptUCInPacket deptucInPac = new GetDeptUCInPacket(buf, length);
				deptucInPac.setCommand((short) 2009);
				mInPacket = deptucInPac;
				break;
			case 2010:
				GetDeptInfoInPacket deptinfoInPac = new GetDeptInfoInPacket(buf, length);
				deptinfoInPac.setCommand((short) 2010);
				mInPacket = deptinfoInPac;
				break;
				
			case 2020:
				// This packet class comes from the outercontact module, not the network package
				// used by most other cases; the build-and-stamp steps are the same.
				OuterContactInfoInPacket outerContactInfoInPacket = new OuterContactInfoInPacket(buf, length);
				outerContactInfoInPacket.setCommand((short) 2020);
				mInPacket = outerContactInfoInPacket;
				break;
				
			case 2021:
				GetAllDeptDataWithMaskAndStartDeptidInPacket dataInPacket1 = new GetAllDeptDataWithMaskAndStartDeptidInPacket(buf, length);
				dataInPacket1.setCommand((short) 2021);
				mInPacket = dataInPacket1;
				break;
				
			case 2030:
				JobDescriptionsInPacket packet2030 = new JobDescriptionsInPacket(buf, length);
				packet2030.setCommand((short) 2030);
				mInPacket = packet2030;
				break;
				
			// Both 3001 and 3002 produce an InnerContactorListInPacket stamped 3002, so code that
			// reads the command afterwards cannot tell which of the two arrived.
			case 3001:
			case 3002:
				InnerContactorListInPacket innerlistInPac = new InnerContactorListInPacket(buf, length);
				innerlistInPac.setCommand((short) 3002);
				mInPacket = innerlistInPac;
				break;
			case 3009:
				GetColleaguesBaseInfoInPacket employeesbasicinfoInPac = new GetColleaguesBaseInfoInPacket(buf, length);
				employeesbasicinfoInPac.setCommand((short) 3009);
				mInPacket = employeesbasicinfoInPac;
				break;
			case 3011:
				OuterUserInfoInPacket outerGroupListInPac = new OuterUserInfoInPacket(buf, length);
				// setCommand(commandRet) stamps the value just switched on, so the result is the
				// same as the literal 3011 the other cases write.
				outerGroupListInPac.setCommand(commandRet);
				mInPacket = outerGroupListInPac;
				break;
			case 3012:
				OuterGroupInfoInPacket outerGroupInPac = new OuterGroupInfoInPacket(buf, length);
				outerGroupInPac.setCommand(commandRet);
				mInPacket = outerGroupInPac;	
				break;
			// Unlike 3001 and 3002 above, these two commands share a class but keep the command as
			// received, so a consumer can still tell 3101 from 3102.
			case 3101:
			case 3102:
				ContactorGroupUCInPacket groupUCInPac = new ContactorGroupUCInPacket(buf, length);
				groupUCInPac.setCommand(commandRet);
				mInPacket = groupUCInPac;				
				break;
				
			case 3112:
				GetUserInfoInPacket userInfoInPac = new GetUserInfoInPacket(buf, length);
				userInfoInPac.setCommand(commandRet);
				mInPacket = userInfoInPac;
				break;
			case 3901:
				// The packet is built first, so the debug line below reads cid, uid and status
				// that were already parsed from the body.
				UserStatusChangeInPacket statusChangeInPac = new UserStatusChangeInPacket(buf, length);
				statusChangeInPac.setCommand((short) 3901);
				// The status is logged in hexadecimal; a status of 255 appears as ff and 4096 as
				// 1000.
				LogFactory.d("user_status changed :","cid:"+statusChangeInPac.getCid()+",uid :"+statusChangeInPac.getUid()+",status :"+Integer.toHexString(statusChangeInPac.getStatus()));
				mInPacket = statusChangeInPac;
				break;
				
			case 3902:
				UserInfoChangedInPacket packet2 = new UserInfoChangedInPacket(buf,length);
				packet2.setCommand((short) 3902);
				mInPacket = packet2;
				break;
			case 3905:
				GetUserStatusInPacket userStatusInPac = new GetUserStatusInPacket(buf, length);
				userStatusInPac.setCommand(commandRet);
				mInPacket = userStatusInPac;
				break;
				
			case 4005:
				AddExternalContactInPacket aecInPac = new AddExternalContactInPacket(buf, length);
				aecInPac.setCommand((short) 4005);
				mInPacket = aecInPac;
				break;
				
			case 4009:
				OuterBasicInfoInPacket outerbasicinfoInPac = new OuterBasicInfoInPacket(buf, length);
				outerbasicinfoInPac.setCommand((short) 4009);
				mInPacket = outerbasicinfoInPac;
				break;
			case 4010:
				GetEmployeeProfileInPacket employeeprofInPac = new GetEmployeeProfileInPacket(buf,length);
				employeeprofInPac.setCommand((short) 4010);
				mInPacket = employeeprofInPac;
				break;
				
			case 4011:
				AcceptInviteMeExternalContactInPacket aimInPac = new AcceptInviteMeExternalContactInPacket(buf,length);
				aimInPac.setCommand((short) 4011);
				mInPacket = aimInPac;
				break;
				
			case 4012:
				RefuseInviteMeExternalContactInPacket rimec = new RefuseInviteMeExternalContactInPacket(buf, length);
				rimec.setCommand((short) 4012);
				mInPacket = rimec;
				break;
				
			case 4013:
				InviteMeAsExternalContactInPacket imaecInPac = new InviteMeAsExternalContactInPacket(buf, length);
				imaecInPac.setCommand((short) 4013);
				mInPacket = imaecInPac;
				break;
				
			case 4015:
				GetOfflineExternalInvitionInPacket goeiInPac = new GetOfflineExternalInvitionInPacket(buf, length);
				goeiInPac.setCommand((short) 4015);
				mInPacket = goeiInPac;
				break;
				
			case 4016:
				DeleteOfflineExternalInvitionInPacket doeiInPac = new DeleteOfflineExternalInvitionInPacket(buf, length);
				doeiInPac.setCommand((short) 4016);
				mInPacket = doeiInPac;
				break;
				
			case 4017:
				OuterContactorRelationshipChangeNoticeInPacket packet3 = new OuterContactorRelationshipChangeNoticeInPacket(buf,length);
				packet3.setCommand((short) 4017);
				mInPacket = packet3;
				break;
			case 4019:
				// Built and stamped like the others; the end-flag check after it sets the
				// transaction id to the value the packet already returns.
				BatchGetStrangerInPacket batchGetStrangerInPacket = new BatchGetStrangerInPacket(buf,length);
				batchGetStrangerInPacket.setCommand((short) 4019);
				if(batchGetStrangerInPacket.getEndFlag() == 1)
				{
					batchGetStrangerInPacket.setTransId(batchGetStrangerInPacket.getTransId());
				}
				mInPacket = batchGetStrangerInPacket;
				break;
				
			case 4020:
				// This first packet holds only the fragment in this frame; the factory decides
				// whether it completes a reply.
				GetEmployeeProfileLargeInPacket employeeprofInPac2 = new GetEmployeeProfileLargeInPacket(buf,length);
				// The factory returns the joined packet once all fragments are in, and null until
				// then. Its result is cast back to GetEmployeeProfileLargeInPacket; if it returned
				// any other type, the ClassCastException would be caught below and the call would
				// return null.
				GetEmployeeProfileLargeInPacket employeeprofInPacResult = (GetEmployeeProfileLargeInPacket) combinationPackFactory.CombinationPack(employeeprofInPac2);
				if(null != employeeprofInPacResult)
				{
					// The command is stamped on the joined packet, not on the fragment, because
					// the joined packet is what the caller receives.
					employeeprofInPacResult.setCommand((short) 4020);
					mInPacket = employeeprofInPacResult;
				}
				else 
				{
					// the combined packet is not complete yet
					mInPacket = new  LocalSymbolPacket(null,0);
				}
				break;
			case 5010:
				DeleteOfflineMsgInPacket deleteMsgInPac = new DeleteOfflineMsgInPacket(buf, length);
				deleteMsgInPac.setCommand((short) 5010);
				mInPacket = deleteMsgInPac;
				break;
			case 5011:
				TransmitTransparentlyInPacket ttInPac = new TransmitTransparentlyInPacket(buf, length);
				ttInPac.setCommand((short) 5011);
				mInPacket = ttInPac;
				break;

			case 5014:
				WebMsgInPacket webMsgInPacket = new WebMsgInPacket(buf, length);
				webMsgInPacket.setCommand((short) 5014);
				mInPacket = webMsgInPacket;
				break;
			case 5015:
				SendMsgAckInPacket smaInPac = new SendMsgAckInPacket(buf, length);
				smaInPac.setCommand((short) 5015);
				mInPacket = smaInPac;
				break;
			case 5022:
				NCSendTransparentNoticeInPacket ncstnInPac = new NCSendTransparentNoticeInPacket(buf, length);
				ncstnInPac.setCommand((short) 5022);
				mInPacket = ncstnInPac;
				break;
			case 5023:
				ServerForwardNoticeInPacket rfnInPac = new ServerForwardNoticeInPacket(buf, length);
				rfnInPac.setCommand((short) 5023);
				mInPacket = rfnInPac;
				break;
			case 5024:
				NCSendTransparentNoticeAckInPacket ncstnaInPac = new NCSendTransparentNoticeAckInPacket(buf, length);
				ncstnaInPac.setCommand((short) 5024);
				mInPacket = ncstnaInPac;
				break;
			case 5025:
				// Same combining steps as command 4020: each fragment is parsed on its own and
				// then offered to the shared factory.
				NCQuryNoticeCountInPacket ncQuryNoticeCountInPac = new NCQuryNoticeCountInPacket(buf, length);
				// A null from the factory means more fragments are expected. The command is
				// stamped on the joined packet only, and the placeholder below is returned
				// meanwhile.
				NCQuryNoticeCountInPacket ncQuryNoticeInPacResult = (NCQuryNoticeCountInPacket) combinationPackFactory.CombinationPack(ncQuryNoticeCountInPac);
				if(null != ncQuryNoticeInPacResult)
				{
					ncQuryNoticeInPacResult.setCommand((short) 5025);
					mInPacket = ncQuryNoticeInPacResult;					
				}
				else 
				{
					// the combined packet is not complete yet
					mInPacket = new  LocalSymbolPacket(null,0);
				}

				break;
			case 5026:
				GetOfflineMsgProfileInPacket offMsgProfileInPac = new GetOfflineMsgProfileInPacket(buf, length);
				offMsgProfileInPac.setCommand((short) 5026);
				mInPacket = offMsgProfileInPac;
				break;
			case 5027:
				GetOffMsgFromContactorInPacket offMsgFromContactorInPac = new GetOffMsgFromContactorInPacket(buf,length);
				offMsgFromContactorInPac.setCommand((short) 5027);
				mInPacket = offMsgFromContactorInPac;
				break;
			case 5028:
				LoginSendServerMutiDevicesInPacket lssmdInPac = new LoginSendServerMutiDevicesInPacket(buf,length);
				lssmdInPac.setCommand((short) 5028);
				mInPacket = lssmdInPac;
				break;
			case 5029:
				LoginGetServerMutiDevicesInPacket lgsmdInPac = new LoginGetServerMutiDevicesInPacket(buf,length);
				lgsmdInPac.setCommand((short) 5029);
				mInPacket = lgsmdInPac;
				break;
			case 5030:
				SendMessageMutiDevicesInPacket smmdInPac = new SendMessageMutiDevicesInPacket(buf,length);
				smmdInPac.setCommand((short) 5030);
				mInPacket = smmdInPac;
				break;
			case 5500:
				// Only the one-to-one maximum-read-id reply has its own class; the group and
				// session forms, 8500 and 9500, share GetGroupMaxReadIdInPacket.
				GetSingleMaxReadIdInPacket getSingleMaxReadIdInPacket = new GetSingleMaxReadIdInPacket(buf,length);
				getSingleMaxReadIdInPacket.setCommand((short) 5500);
				mInPacket = getSingleMaxReadIdInPacket;
				break;
			case 5501:
				// GetReadChangeInPacket is also built for 8501 and 9501; only the stamped command
				// tells these three read-change packets apart.
				GetReadChangeInPacket ReadMsgInPacket = new GetReadChangeInPacket(buf, length);
				ReadMsgInPacket.setCommand((short) 5501);
				mInPacket = ReadMsgInPacket;
				break;
			case 5502:
				// The one-to-one is-read reply has its own class, while 8502 and 9502 share
				// GetGroupIsReadMsgInPacket.
				GetSingleIsReadMsgInPacket singleIsReadMsgInPacket = new GetSingleIsReadMsgInPacket(buf, length);
				singleIsReadMsgInPacket.setCommand((short) 5502);
				mInPacket = singleIsReadMsgInPacket;
				break;
				
			case 6022:
				AppMsgNoticeInPacket packet4 = new AppMsgNoticeInPacket(buf,length);
				packet4.setCommand((short) 6022);
				mInPacket = packet4;
				break;
				
			case 6023:
				AppMsgNoticeOppositeInPacket packet5 = new AppMsgNoticeOppositeInPacket(buf,length);
				packet5.setCommand((short) 6023);
				mInPacket = packet5;
				break;
				
			case 6025:
				AppMsgNoticeSyncGetInPacket packet6 = new AppMsgNoticeSyncGetInPacket(buf,length);
				packet6.setCommand((short) 6025);
				mInPacket = packet6;
				break;
				
				
			case 8000:
				// Commands in the 8000 range are group commands; several later classes reuse the
				// same packet class under a second command number, which is then the only way to
				// tell them apart.
				QGroupNoticeInPacket qGroupNoticeInPacket = new QGroupNoticeInPacket(buf, length);
				qGroupNoticeInPacket.setCommand((short) 8000);
				mInPacket = qGroupNoticeInPacket;
				break;
			case 8003:
				AgreeJoinQGroupInPacket ajqInPac = new AgreeJoinQGroupInPacket(buf, length);
				ajqInPac.setCommand((short) 8003);
				mInPacket = ajqInPac;
				break;
			case 8005:
				NoticeUserJoinQGroupInPacket noticeUserJoinQGroupInPacket = new NoticeUserJoinQGroupInPacket(buf, length);
				noticeUserJoinQGroupInPacket.setCommand((short) 8005);
				mInPacket = noticeUserJoinQGroupInPacket;
				break;
			case 8006:
				UpdateQGroupAnnouncementInPacket mUpdateQGroupAnnouncementInPacket = new UpdateQGroupAnnouncementInPacket(buf, length);
				mUpdateQGroupAnnouncementInPacket.setCommand((short) 8006);
				mInPacket = mUpdateQGroupAnnouncementInPacket;
				break;
			case 8007:
				QGroupModifyAnnouncementNoticeInPacket qGroupModifyAnnouncementNoticeInPacket = new QGroupModifyAnnouncementNoticeInPacket(buf, length);
				qGroupModifyAnnouncementNoticeInPacket.setCommand((short) 8007);
				mInPacket = qGroupModifyAnnouncementNoticeInPacket;
				break;
			case 8009:
				GetUserQGroupListInPacket getUserQGroupListInPacket = new GetUserQGroupListInPacket(buf, length);
				getUserQGroupListInPacket.setCommand((short) 8009);
				mInPacket = getUserQGroupListInPacket;
				break;
			case 8010:
				GetQGroupUserListInPacket getQGroupUserListInPacket = new GetQGroupUserListInPacket(buf, length);
				getQGroupUserListInPacket.setCommand((short) 8010);
				mInPacket = getQGroupUserListInPacket;
				break;
			case 8011:
				GetQGroupUsersStatusInPacket getQGroupUsersStatusInPacket = new GetQGroupUsersStatusInPacket(buf, length);
				getQGroupUsersStatusInPacket.setCommand((short) 8011);
				mInPacket = getQGroupUsersStatusInPacket;
				break;
			case 8012:	//群聊消息
				// QGroupChatInPacket is built again for 20110 further down, so consumers must look
				// at the stamped command, not the class, to know which message kind arrived.
				QGroupChatInPacket qGroupChatInPacket = new QGroupChatInPacket(buf, length);
				qGroupChatInPacket.setCommand((short) 8012);
				mInPacket = qGroupChatInPacket;
				break;
			case 8013:
				// NewMsgNoticeQGroupInPacket is reused for 20111 in the same way.
				NewMsgNoticeQGroupInPacket newMsgNoticeQGroupInPacket = new NewMsgNoticeQGroupInPacket(buf, length);
				newMsgNoticeQGroupInPacket.setCommand((short) 8013);
				mInPacket = newMsgNoticeQGroupInPacket;
				break;
			case 8015:
				// Built and stamped like the others; the line after it sets the transaction id to
				// the value the packet already returns.
				ExitQgroupInPacket exitQgroupInPacket = new ExitQgroupInPacket(buf, length);
				exitQgroupInPacket.setCommand((short) 8015);
				exitQgroupInPacket.setTransId(exitQgroupInPacket.getTransId());
				mInPacket = exitQgroupInPacket;
				break;
			case 8016:	//通知群成员有人退出群
				ExitQgroupNoticeUsersInPacket exitQgroupNoticeUsersInPacket = new ExitQgroupNoticeUsersInPacket(buf, length);
				exitQgroupNoticeUsersInPacket.setCommand((short) 8016);
				mInPacket = exitQgroupNoticeUsersInPacket;
				break;
			case 8017:	//群负责人修改群名称。
				ModifyQGroupNameInPacket modifyQgroupNameInPacket = new ModifyQGroupNameInPacket(buf, length);
				modifyQgroupNameInPacket.setCommand((short) 8017);
				mInPacket = modifyQgroupNameInPacket;
				break;
			case 8018:	//服务器通知客户端修改群名称。
				ModifyQgroupNameNoticeInPacket modifyQgroupNameNoticeInPacket = new ModifyQgroupNameNoticeInPacket(buf, length);
				modifyQgroupNameNoticeInPacket.setCommand((short) 8018);
				mInPacket = modifyQgroupNameNoticeInPacket;
				break;
			case 8019:	//销毁群
				DestoryTheQgroupInPacket destoryTheQgroupInPacket = new DestoryTheQgroupInPacket(buf, length);
				destoryTheQgroupInPacket.setCommand((short) 8019);
				mInPacket = destoryTheQgroupInPacket;
				break;
			case 8020:	//服务器通知群成员,销毁群
				QgroupDestroyNoticeUserInPacket qgroupDestroyNoticeUserInPacket = new QgroupDestroyNoticeUserInPacket(buf, length);
				qgroupDestroyNoticeUserInPacket.setCommand((short) 8020);
				mInPacket = qgroupDestroyNoticeUserInPacket;
				break;
			case 8021: //群负责人踢出群成员
				QGroupOwnerKickUserInPacket qgokuInPac = new QGroupOwnerKickUserInPacket(buf, length);
				qgokuInPac.setCommand((short) 8021);
				mInPacket = qgokuInPac;
				break;
			case 8022:
				QGroupKickUserNoticeInPacket qcGroupKickUserNoticeInPacket = new QGroupKickUserNoticeInPacket(buf, length);
				qcGroupKickUserNoticeInPacket.setCommand((short) 8022);
				mInPacket = qcGroupKickUserNoticeInPacket;
				break;
			case 8025:	//群负责人同意用户入群
				QGroupOwnerAgreeJoinInPacket qgoajInPac = new QGroupOwnerAgreeJoinInPacket(buf, length);
				qgoajInPac.setCommand((short) 8025);
				mInPacket = qgoajInPac;
				break;
			case 8026:	//群负责人拒绝用户入群
				QGroupOwnerRegectJoinInPacket qgorjInPac = new QGroupOwnerRegectJoinInPacket(buf, length);
				qgorjInPac.setCommand((short) 8026);
				mInPacket = qgorjInPac;
				break;
			case 8029:	//离线群聊
				GetQGroupOfflineInPacket getQGroupOfflineInPacket = new GetQGroupOfflineInPacket(buf, length);
				getQGroupOfflineInPacket.setCommand((short) 8029);
				mInPacket = getQGroupOfflineInPacket;
				break;
			case 8030:	//离线群聊消息
				GetOfflineQGroupChatMsgInPacket getOfflineQGroupChatMsgInPacket = new GetOfflineQGroupChatMsgInPacket(buf, length);
				getOfflineQGroupChatMsgInPacket.setCommand((short) 8030);
				mInPacket = getOfflineQGroupChatMsgInPacket;
				break;
			case 8031:	//群成员在线状态改变通知。
				// This command and 9031 are the two the entry log skips.
				QGroupUserChangeStatusNoticeInPacket qGroupUserChangeStatusNoticeInPacket = new QGroupUserChangeStatusNoticeInPacket(buf, length);
				qGroupUserChangeStatusNoticeInPacket.setCommand((short) 8031);
				mInPacket = qGroupUserChangeStatusNoticeInPacket;
				break;
				
			case 8032:
				DeleteQGroupOfflineInPacket deleteQGroupOfflineInPacket = new DeleteQGroupOfflineInPacket(buf, length);
				deleteQGroupOfflineInPacket.setCommand((short) 8032);
				mInPacket = deleteQGroupOfflineInPacket;
				break;
			case 8060:
				NCQGroupShareNoticeCMDInPacket nqsInPac = new NCQGroupShareNoticeCMDInPacket(buf, length);
				nqsInPac.setCommand((short) 8060);
				mInPacket = nqsInPac;
				break;
			case 8063:
				// TransmitQGroupTransparentlyInPacket is reused for 9060, so the same body layout
				// is expected under both commands.
				TransmitQGroupTransparentlyInPacket tqtInPac = new TransmitQGroupTransparentlyInPacket(buf, length);
				tqtInPac.setCommand((short) 8063);
				mInPacket = tqtInPac;
				break;
			case 8080:
				GetQGroupInfoInPacket getQGroupInfoInPacket = new GetQGroupInfoInPacket(buf, length);
				getQGroupInfoInPacket.setCommand((short) 8080);
				mInPacket = getQGroupInfoInPacket;
				break;
			case 8109:
				GetUserQGroupListUCInPacket getUserQGroupListUCInPacket = new GetUserQGroupListUCInPacket(buf, length);
				getUserQGroupListUCInPacket.setCommand((short) 8109);
				mInPacket = getUserQGroupListUCInPacket;
				break;
			case 8112:
				BatchGetQGroupUsersStatusInPacket batchGetQGroupUsersStatusInPacket = new BatchGetQGroupUsersStatusInPacket(buf, length);
				batchGetQGroupUsersStatusInPacket.setCommand((short) 8112);
				mInPacket = batchGetQGroupUsersStatusInPacket;
				break;
			case 8122:
				QGroupTranferInPacket qGroupTranferInPacket = new QGroupTranferInPacket(buf, length);
				qGroupTranferInPacket.setCommand((short) 8122);
				mInPacket = qGroupTranferInPacket;
				break;
			case 8124:
				RejectJoinQGroupInPacket rjqInPac = new RejectJoinQGroupInPacket(buf, length);
				rjqInPac.setCommand((short) 8124);
				mInPacket = rjqInPac;
				break;
			case 8126:
				QGroupChatMutiDevicesInPacket qgcmdInPac = new QGroupChatMutiDevicesInPacket(buf, length);
				qgcmdInPac.setCommand((short) 8126);
				mInPacket = qgcmdInPac;
				break;
				
			case 8200:
				CreateQGroupInPacket cqInPac = new CreateQGroupInPacket(buf, length);
				cqInPac.setCommand((short) 8200);
				mInPacket = cqInPac;
				break;
				
				
			case 8302:
				QGroupInviteInpacket groupInviteInpacket = new QGroupInviteInpacket(buf, length);
				groupInviteInpacket.setCommand((short) 8302);
				mInPacket = groupInviteInpacket;
				break;

			case 8500:
				// Shared with 9500; the stamped command is the only thing that separates the group
				// form from the session form.
				GetGroupMaxReadIdInPacket getGroupMaxReadIdInPacket = new GetGroupMaxReadIdInPacket(buf,length);
				getGroupMaxReadIdInPacket.setCommand((short) 8500);
				mInPacket = getGroupMaxReadIdInPacket;
				break;
			case 8501:
				// Second of the three GetReadChangeInPacket uses: 5501, 8501 and 9501.
				GetReadChangeInPacket groupReadMsgInPacket = new GetReadChangeInPacket(buf, length);
				groupReadMsgInPacket.setCommand((short) 8501);
				mInPacket = groupReadMsgInPacket;
				break;
			case 8502:
				// Shared with 9502, told apart only by the stamped command.
				GetGroupIsReadMsgInPacket groupIsReadMsgInPacket = new GetGroupIsReadMsgInPacket(buf, length);
				groupIsReadMsgInPacket.setCommand((short) 8502);
				mInPacket = groupIsReadMsgInPacket;
				break;
				
			case 9000:
				// Commands in the 9000 range mix classes named for Ngroup and for Session, and the
				// classes come from three different packages; the build-and-stamp steps are the
				// same in every case.
				GetNgroupNoticeInPacket getNgroupNoticeInPacket = new GetNgroupNoticeInPacket(buf,length);
				getNgroupNoticeInPacket.setCommand((short) 9000);
				mInPacket = getNgroupNoticeInPacket;
				break;	
			case 9002:
				InvitePersonJoinSessionInPacket ipjqInPac = new InvitePersonJoinSessionInPacket(buf, length);
				ipjqInPac.setCommand((short) 9002);
				mInPacket = ipjqInPac;
				break;
			case 9003:
				GetAgreeJoinNgroupInPacket getAgreeJoinNgroupInPacket = new GetAgreeJoinNgroupInPacket(buf,length);
				getAgreeJoinNgroupInPacket.setCommand((short) 9003);
				mInPacket = getAgreeJoinNgroupInPacket;
				break;	
			case 9005:
				GetNoticeUserJoinNgroupInPacket getNoticeUserJoinNgroupInPacket = new GetNoticeUserJoinNgroupInPacket(buf,length);
				getNoticeUserJoinNgroupInPacket.setCommand((short) 9005);
				mInPacket = getNoticeUserJoinNgroupInPacket;
				break;	
			case 9007:
				GetNgroupModifyAnnouncementNoticeInPacket getNgroupModifyAnnouncementNoticeInPacket = new GetNgroupModifyAnnouncementNoticeInPacket(buf,length);
				getNgroupModifyAnnouncementNoticeInPacket.setCommand((short) 9007);
				mInPacket = getNgroupModifyAnnouncementNoticeInPacket;
				break;
			case 9009:
				GetUserNgroupListInPacket getUserNgroupListInPacket = new GetUserNgroupListInPacket(buf,length);
				getUserNgroupListInPacket.setCommand((short) 9009);
				mInPacket = getUserNgroupListInPacket;
				break;
			case 9010:
				GetNgroupUserListInPacket getNgroupUserListInPacket = new GetNgroupUserListInPacket(buf,length);
				getNgroupUserListInPacket.setCommand((short) 9010);
				mInPacket = getNgroupUserListInPacket;
				break;
			case 9011:
				GetNgroupUsersStatusInPacket getNgroupUsersStatusInPacket = new GetNgroupUsersStatusInPacket(buf,length);
				getNgroupUsersStatusInPacket.setCommand((short) 9011);
				mInPacket = getNgroupUsersStatusInPacket;
				break;
			case 9012:
				GetNgroupChatInPacket getNgroupChatInPacket = new GetNgroupChatInPacket(buf,length);
				getNgroupChatInPacket.setCommand((short) 9012);
				mInPacket = getNgroupChatInPacket;
				break;
			case 9013:
				GetNewMsgNoticeNgroupInPacket getNewMsgNoticeNgroupInPacket = new GetNewMsgNoticeNgroupInPacket(buf,length);
				getNewMsgNoticeNgroupInPacket.setCommand((short) 9013);
				mInPacket = getNewMsgNoticeNgroupInPacket;
				break;
			case 9014:
				NGoupChatMutiDevicesInPacket ngcmdInPac = new NGoupChatMutiDevicesInPacket(buf,length);
				ngcmdInPac.setCommand((short) 9014);
				mInPacket = ngcmdInPac;
				break;
			case 9015:
				GetExitNgroupInPacket getExitNgroupInPacket = new GetExitNgroupInPacket(buf,length);
				getExitNgroupInPacket.setCommand((short) 9015);
				mInPacket = getExitNgroupInPacket;
				break;
			case 9016:
				GetExitNgroupNoticeUsersInPacket getExitNgroupNoticeUsersInPacket = new GetExitNgroupNoticeUsersInPacket(buf,length);
				getExitNgroupNoticeUsersInPacket.setCommand((short) 9016);
				mInPacket = getExitNgroupNoticeUsersInPacket;
				break;
				
			case 9017:
				// The 9017 and 9018 cases use the Session-named classes from the brandnewPackages
				// package, while the neighbouring 9015, 9016 and 9022 cases use Ngroup-named
				// classes.
				ModifySessionNameChangeInPacket packet7 = new ModifySessionNameChangeInPacket(buf,length);
				packet7.setCommand((short) 9017);
				mInPacket = packet7;
				break;
				
			case 9018:
				ModifySessionNameNoticeInPacket getModifyNgroupNameNoticeInPacket = new ModifySessionNameNoticeInPacket(buf,length);
				getModifyNgroupNameNoticeInPacket.setCommand((short) 9018);
				mInPacket = getModifyNgroupNameNoticeInPacket;
				break;
			
			case 9021:
				SessionOwnerKickUserInPacket packet8 = new SessionOwnerKickUserInPacket(buf,length);
				packet8.setCommand((short) 9021);
				mInPacket = packet8;
				break;
				
			case 9022:
				GetNgroupKickUserNoticeInPacket getNgroupKickUserNoticeInPacket = new GetNgroupKickUserNoticeInPacket(buf,length);
				getNgroupKickUserNoticeInPacket.setCommand((short) 9022);
				mInPacket = getNgroupKickUserNoticeInPacket;
				break;
			case 9029:	//拉取自己加入的会话列表 
				GetSessionsOfflineInPacket mSessionsOfflineInPacket = new GetSessionsOfflineInPacket(buf,length);
				mSessionsOfflineInPacket.setCommand((short) 9029);
				mInPacket = mSessionsOfflineInPacket;
				break;
			case 9030:
				GetOffLineNgroupChatMsgInPacket getOffLineNgroupChatMsgInPacket = new GetOffLineNgroupChatMsgInPacket(buf,length);
				getOffLineNgroupChatMsgInPacket.setCommand((short) 9030);
				mInPacket = getOffLineNgroupChatMsgInPacket;
				break;	
			case 9031:
				// This is the other command the entry log skips, next to 8031.
				GetNgroupUserChangeStatusNoticeInPacket getNgroupUserChangeStatusNoticeInPacket = new GetNgroupUserChangeStatusNoticeInPacket(buf,length);
				getNgroupUserChangeStatusNoticeInPacket.setCommand((short) 9031);
				mInPacket = getNgroupUserChangeStatusNoticeInPacket;
				break;	
			case 9046:
				CreateSessionInPacket cqInPac2 = new CreateSessionInPacket(buf, length);
				cqInPac2.setCommand((short) 9046);
				mInPacket = cqInPac2;
				break;
			case 9047:
				TemplusPersonJoinSessionInPacket packet9 = new TemplusPersonJoinSessionInPacket(buf,length);
				packet9.setCommand((short) 9047);
				mInPacket = packet9;
				break;
			case 9050:
				// NoticeUserJoinSession has no InPacket suffix but is assigned to mInPacket like
				// the others, so it must be an InPacket subtype.
				NoticeUserJoinSession inpackNoticeUserJionNgroup = new NoticeUserJoinSession(buf,length);
				inpackNoticeUserJionNgroup.setCommand((short) 9050);
				mInPacket = inpackNoticeUserJionNgroup;
				break;
			case 9060:
				// Same class as command 8063, stamped 9060.
				TransmitQGroupTransparentlyInPacket tqtInPac2 = new TransmitQGroupTransparentlyInPacket(buf, length);
				tqtInPac2.setCommand((short) 9060);
				mInPacket = tqtInPac2;
				break;
			case 9080:
				GetSessionInfoInPacket getNgroupInfoInPacket = new GetSessionInfoInPacket(buf,length);
				getNgroupInfoInPacket.setCommand((short) 9080);
				mInPacket = getNgroupInfoInPacket;
				break;	
			case 9109:
				GetUserNgGroupListUcInPacket getUserNgGroupListUcInPacket = new GetUserNgGroupListUcInPacket(buf,length);
				getUserNgGroupListUcInPacket.setCommand((short) 9109);
				mInPacket = getUserNgGroupListUcInPacket;
				break;	
			case 9110:
				BatchGetUserNGroupListMulretInPacket getUserNgGroupListUcNewInPacket = new BatchGetUserNGroupListMulretInPacket(buf,length);
				getUserNgGroupListUcNewInPacket.setCommand((short) 9110);
				mInPacket = getUserNgGroupListUcNewInPacket;
				break;	
			case 9500:
				// Session maximum-read-id reply, parsed by the group class used for 8500.
				GetGroupMaxReadIdInPacket getSessionMaxReadIdInPacket = new GetGroupMaxReadIdInPacket(buf,length);
				getSessionMaxReadIdInPacket.setCommand((short) 9500);
				mInPacket = getSessionMaxReadIdInPacket;
				break;
			case 9501:
				// Third of the three GetReadChangeInPacket uses.
				GetReadChangeInPacket sissionReadMsgInPacket = new GetReadChangeInPacket(buf,length);
				sissionReadMsgInPacket.setCommand((short) 9501);
				mInPacket = sissionReadMsgInPacket;
				break;
			case 9502:
				// Session is-read reply, parsed by the group class used for 8502.
				GetGroupIsReadMsgInPacket sissionIsReadMsgInPacket = new GetGroupIsReadMsgInPacket(buf,length);
				sissionIsReadMsgInPacket.setCommand((short) 9502);
				mInPacket = sissionIsReadMsgInPacket;
				break;
				
			case 11000:
				// Version-update packets are the last of the five with the timeout check turned
				// off.
				UpdateVersionInPacket updateInPac = new UpdateVersionInPacket(buf, length);
				updateInPac.setCommand((short) 11000);
				updateInPac.setTimeOutCheckFlag(false);
				mInPacket = updateInPac;
				break;

			case 20002:
				DiffGetAllDeptCountInPacket allDeptCountInPacket = new DiffGetAllDeptCountInPacket(buf, length);
				// Stamped from commandRet, which equals 20002 here.
				allDeptCountInPacket.setCommand(commandRet);
				mInPacket = allDeptCountInPacket;
				break;
				
			case 20004:
				SyncDeptInfoInPacket pack = new SyncDeptInfoInPacket(buf, length);
				pack.setCommand((short) 20004);
				mInPacket = pack;
				break;
				
			case 20102:
				DiffGetQGroupUserListInPacket getQGroupUserInpack = new DiffGetQGroupUserListInPacket(buf,length);
				getQGroupUserInpack.setCommand((short) 20102);
				mInPacket = getQGroupUserInpack;
				break;
				
			case 20103:  //被移除群数据与群设置信息
				QGroupSettingInpPacket groupSettingPack = new QGroupSettingInpPacket(buf, length);
				groupSettingPack.setCommand((short) 20103);
				mInPacket = groupSettingPack;
				break;
				
				
			case 20110:	//群聊消息
				// Second use of QGroupChatInPacket; 20110 and 8012 are both group chat messages
				// according to the existing comments, and only the stamp tells them apart.
				QGroupChatInPacket inpacket = new QGroupChatInPacket(buf, length);
				inpacket.setCommand((short) 20110);
				mInPacket = inpacket;
			break;
			case 20111:
				// Second use of NewMsgNoticeQGroupInPacket, next to 8013.
				NewMsgNoticeQGroupInPacket inpack = new NewMsgNoticeQGroupInPacket(buf, length);
				inpack.setCommand((short) 20111);
				mInPacket = inpack;
			break;
			case 20112:
				QGroupMsgSyncInPacket qGroupSyncMsgInPacket = new QGroupMsgSyncInPacket(buf, length);
				qGroupSyncMsgInPacket.setCommand((short) 20112);			
				mInPacket = qGroupSyncMsgInPacket;
				break;
				
				
			case 20121:
				// Logged before the packet is built, under the tag of CTaskUpdateQGroupList, so
				// this entry appears even when the constructor then throws and null is returned.
				LogFactory.e(CTaskUpdateQGroupList.TAG, "cProtocolUnpack,parse get group command...");
				DiffGetQgroupListInPacket getQGroupInPacket = new DiffGetQgroupListInPacket(buf, length);
				getQGroupInPacket.setCommand((short) 20121);
				mInPacket = getQGroupInPacket;
				break;
			case 20202:
				DiffGetSessionUserListInPacket packet10 = new DiffGetSessionUserListInPacket(buf,length);
				packet10.setCommand((short) 20202);
				mInPacket = packet10;
				break;
			case 20203:
				SetSessionAttributeInPacket packet11 = new SetSessionAttributeInPacket(buf,length);
				packet11.setCommand((short) 20203);
				mInPacket = packet11;
				break;
			case 20210:
				SessionChatInPacket sessionChatInpacket = new SessionChatInPacket(buf, length);
				sessionChatInpacket.setCommand((short) 20210);
				mInPacket = sessionChatInpacket;
				break;
				
			case 20211:
				NewMsgNoticeSessionInPacket sessionNewMsgNoticeInpack = new NewMsgNoticeSessionInPacket(buf, length);
				sessionNewMsgNoticeInpack.setCommand((short) 20211);
				mInPacket = sessionNewMsgNoticeInpack;
				break;
				
			case 20212:
				SessionMsgSyncInPacket sessionSyncMsgInPacket = new SessionMsgSyncInPacket(buf, length);
				sessionSyncMsgInPacket.setCommand((short) 20212);			
				mInPacket = sessionSyncMsgInPacket;
				break;
				
			case 20231:
				DiffGetSessionListInPacket pack2 = new DiffGetSessionListInPacket(buf, length);
				pack2.setCommand((short) 20231);
				mInPacket = pack2;
				break;
				
				
			case 20310:
				ChatMsgInPacket charMsgInPacket = new ChatMsgInPacket(buf, length);
				charMsgInPacket.setCommand((short) 20310);
				mInPacket = charMsgInPacket;
				break;	
			case 20311:
				ChatMsgNoticeInPacket backInPacket = new ChatMsgNoticeInPacket(buf,length);
				backInPacket.setCommand((short) 20311);
				mInPacket = backInPacket;
				break;
				
			case 20320:
				SingleDeleteOffLineChatMsgInPacket chatMsgInPacket = new SingleDeleteOffLineChatMsgInPacket(buf, length);
				chatMsgInPacket.setCommand((short) 20320);
				mInPacket = chatMsgInPacket;
				break;
			case 20391:
				GetSingleOfflineMsgInPacket offlineMsgInPacket = new GetSingleOfflineMsgInPacket(buf, length);
				offlineMsgInPacket.setCommand((short) 20391);
				mInPacket = offlineMsgInPacket;
				break;
				
			case 20410:
				SendChatMsgToMyselfDevInPacket packet12 = new SendChatMsgToMyselfDevInPacket(buf,length);
				packet12.setCommand((short) 20410);
				mInPacket = packet12;
				break;
				
			case 20411:
				SendChatMsgToMySelfDevNoticeInPacket packet13 = new SendChatMsgToMySelfDevNoticeInPacket(buf,length);
				packet13.setCommand((short) 20411);
				mInPacket = packet13;
				break;
				
			
			case 20601:
				QrScanActionReportInPacket packet14 = new QrScanActionReportInPacket(buf,length);
				packet14.setCommand((short) 20601);
				mInPacket =packet14;
				break;
				
			case 20602:
				QrLoginAuthorizeResponseInPacket packet15 = new QrLoginAuthorizeResponseInPacket(buf,length);
				packet15.setCommand((short) 20602);
				mInPacket = packet15;
				break;
				
			case 31000:
				// In this parser 31000 and 31001 are voice-slice packets; parseHttproxyIncoming
				// maps the same two numbers to file upload and download, so the parser the caller
				// picks decides which class is built.
				VoiceChatSliceInPacket packet16 = new VoiceChatSliceInPacket(buf,length);
				packet16.setCommand((short) 31000);
				mInPacket = packet16;
				break;
				
			case 31001:
				DownloadVoiceSliceInPacket packet17 = new DownloadVoiceSliceInPacket(buf,length);
				packet17.setCommand((short) 31001);
				mInPacket = packet17;
				break;
				
			case 31010:
				WorkChatChangeNoticeInPacket packet18 = new WorkChatChangeNoticeInPacket(buf,length);
				packet18.setCommand((short) 31010);
				mInPacket = packet18;
				break;
				
			case 31030:
				// The 31030 to 31033 contact cases come from the packages.inpak package, while the
				// collect-contact cases 31100 to 31102 come from brandnewPackages.inpak.
				SynContactInPacket packet19 = new SynContactInPacket(buf,length);
				packet19.setCommand((short) 31030);
				mInPacket = packet19;
				break;
			case 31031:
				AddContactInPacket packet20 = new AddContactInPacket(buf,length);
				packet20.setCommand((short) 31031);
				mInPacket = packet20;
				break;
				
			case 31032:
				DeleteContactInPacket packet21 = new DeleteContactInPacket(buf,length);
				packet21.setCommand((short) 31032);
				mInPacket = packet21;
				break;
				
			case 31033:
				AlterContactRemarkNameInPacket packet22 = new AlterContactRemarkNameInPacket(buf,length);
				packet22.setCommand((short) 31033);
				mInPacket = packet22;
				break;			
			case 31100:
				AddCollectContactInPacket packet23 = new AddCollectContactInPacket(buf,length);
				packet23.setCommand((short) 31100);
				mInPacket = packet23;
				break;

			case 31101:
				DeleteCollectContactInPacket packet24 = new DeleteCollectContactInPacket(buf,length);
				packet24.setCommand((short) 31101);
				mInPacket = packet24;
				break;
				
			case 31102:
				SynCollectContactInPacket packet25 = new SynCollectContactInPacket(buf,length);
				packet25.setCommand((short) 31102);
				mInPacket = packet25;
				break;
			
			// An unknown command still yields an object: it is logged at error level and wrapped
			// in a CommonInPacket that keeps the received command, so callers get a non-null
			// result and can inspect the number.
			default:
				LogFactory.e("CProtocolUnPacker.parseIncoming", "不能接收这个包, command: " + commandRet);
				// Only a constructor that throws turns an unknown frame into null; the generic
				// CommonInPacket is built from the same buf and length.
				CommonInPacket errorInPac = new CommonInPacket(buf, length);
				errorInPac.setCommand(commandRet);
				mInPacket = errorInPac;
				break;
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			LogFactory.e("CProtocolUnPacker.parseIncoming", "解包错误, command: " + commandRet);
			// Null is the only failure signal; the stack trace and log line are all that record
			// which command broke.
			mInPacket = null;
		} catch (Exception e) {
			e.printStackTrace();
			LogFactory.e("CProtocolUnPacker.parseIncoming", "解包错误, command: " + commandRet);
			mInPacket = null;
		}

		return mInPacket;
	}

	/**
	 * Returns an acknowledgement only for a 3901 user-status packet whose server message id is
	 * non-zero; every other command, and a 3901 with id 0, returns null, so callers must check
	 * before sending.
	 */
	public CommonOutPacket GenerateAckPack(CommonInPacket pack){
		CommonOutPacket packet = null;
		switch(pack.getCommand()){
		case 3901:
			// The assert is checked only when assertions are enabled; without them the cast on the
			// next line throws ClassCastException if the packet is of another class. parseIncoming
			// stamps 3901 only on a UserStatusChangeInPacket.
			assert pack instanceof UserStatusChangeInPacket;
			UserStatusChangeInPacket statusChangeInPac = (UserStatusChangeInPacket)pack;
			if(statusChangeInPac.getServer_msg_id() != 0){
				// The ack body is built from the server message id alone, so it echoes back the id
				// of the status change being confirmed.
				ByteBuffer statusACKBuf = StatusAckOutPacket.GenerateStatusAckBody(statusChangeInPac.getServer_msg_id());
				// The ack goes out as command 3903 and carries the cid and uid held in
				// EngineConst, which must be set before any ack is built.
				packet = new StatusAckOutPacket(statusACKBuf,(short) 3903,EngineConst.cId,EngineConst.uId);
			}
			break;
		}
		return packet;
	}

	/**
	 * Parses a frame with an 8-byte header: a 4-byte command at offset and a 4-byte sequence at
	 * offset + 4, unlike the 6-byte header read by parseIncoming. As there, offset is used only
	 * for these peeks. Because the command is an int, values such as 40000 that do not fit in a
	 * positive short can be matched.
	 */
	public InPacket parseHttproxyIncoming(ByteBuffer buf, int offset, int length) throws PacketParseException {
		InPacket mInPacket = null;
		// Absolute read, so the buffer position is left for the packet constructor.
		int commandRet = gethttpproxyCommand(buf, offset);
		// Like the command read, this sits outside the try block; a frame shorter than 8 bytes
		// throws IndexOutOfBoundsException to the caller.
		int nSeq = buf.getInt(offset + 4);
		// Unlike parseIncoming, every command is logged here, with no exceptions.
		LogFactory.e("parseIncoming  httpproxy packet: ", "" + commandRet + ", seq:" + nSeq);
		try {

			switch (commandRet) {
			case 0:
				HttpprxyHeartBeatInPacket httpproxyHeartbeatInPac = new HttpprxyHeartBeatInPacket(buf, length);
				httpproxyHeartbeatInPac.setCommand(0);
				// A server time of zero or less is skipped. The time is treated as seconds and
				// multiplied by 1000L to get milliseconds, and the long literal keeps the product
				// from overflowing int: 3,000,000 seconds becomes 3,000,000,000 ms, above the int
				// maximum of 2,147,483,647.
				if (httpproxyHeartbeatInPac.getSrvTime() > 0) {
					long lSrvTime = httpproxyHeartbeatInPac.getSrvTime() * 1000L;
					long lCur = System.currentTimeMillis();
					// The difference between local and server time is only logged here; nothing is
					// stored, unlike command 1001 in parseIncoming, which writes the time into
					// EngineConst.
					LogFactory.e("httpProxy heartBeat", "srvTime:" + httpproxyHeartbeatInPac.getSrvTime() + ",curTime:" + lCur + ",cur - srv="
							+ (lCur - lSrvTime));

				}
				mInPacket = httpproxyHeartbeatInPac;
				break;
			case 31000:
				// Here 31000 is a file upload through the proxy, not the voice slice that
				// parseIncoming builds for the same number.
				HttpproxyFileUpLoadInPacket packet = new HttpproxyFileUpLoadInPacket(buf, length);
				packet.setCommand(31000);
				mInPacket = packet;
				break;
			case 31001:
					// Here 31001 is a file download through the proxy, not the voice-slice
					// download it means in parseIncoming.
					HttpproxyFileDownloadInPacket downLoadInPacket = new HttpproxyFileDownloadInPacket(buf, length);
					downLoadInPacket.setCommand(31001);
					mInPacket =downLoadInPacket;

				break;
			case 40000:
				HttpproxyUrlResponseInPacket httpproxyUrlInPack = new HttpproxyUrlResponseInPacket(buf, length);
				httpproxyUrlInPack.setCommand(40000);
				// Server time is handled as in the heartbeat case, seconds turned into
				// milliseconds, but a skew is logged only when it exceeds 5000 ms either way.
				if (httpproxyUrlInPack.getSrvTime() > 0) {
					long lSrvTime = httpproxyUrlInPack.getSrvTime() * 1000L;
					long lCur = System.currentTimeMillis();
					// Worked case: a server time of 100 seconds gives 100,000 ms. A local time of
					// 106,000 ms differs by 6,000 and is logged; 104,000 ms differs by 4,000 and
					// is not.
					if (lCur - lSrvTime > 5000 || lSrvTime - lCur > 5000) {
						LogFactory.e("httpProxy Request", "srvTime:" + httpproxyUrlInPack.getSrvTime() + ",curTime:" + lCur + ",cur - srv="
								+ (lCur - lSrvTime));
					}
				}
				mInPacket = httpproxyUrlInPack;
				break;
			default:
				LogFactory.e("CProtocolUnPacker.parseHttproxyIncoming", "不能接收这个包, command: " + commandRet);
				// Unknown proxy commands are wrapped in the generic HttpproxyInPacket with the
				// received command, matching the CommonInPacket fallback in parseIncoming.
				HttpproxyInPacket errorInPac = new HttpproxyInPacket(buf, length);
				errorInPac.setCommand(commandRet);
				mInPacket = errorInPac;
				break;
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			LogFactory.e("CProtocolUnPacker.parseHttproxyIncoming", "解包错误, command: " + commandRet);
			mInPacket = null;
		} catch (Exception e) {
			e.printStackTrace();
			LogFactory.e("CProtocolUnPacker.parseHttproxyIncoming", "解包错误, command: " + commandRet);
			mInPacket = null;
		}

		// The result is the built packet, the generic wrapper for an unknown command, or null
		// after a failed construction.
		return mInPacket;
	}
}
