/*
 * Turns each client request into a binary out packet and queues it for the server. Nearly every
 * public method follows the same steps: draw a transaction id from TransidFactory where one is
 * used, build the body with the packet class's static builder, construct the packet with a command
 * code and the sender header ids from EngineConst, tag it, and pass it to send or httpproxySend.
 * What a method returns (a transaction id, the header sequence number, or 0) is what its caller
 * has to match the server's reply. send gates on the main connection and DataEngine's logic
 * status, and otherwise hands the packet to DataEngine's timeout list; httpproxySend does the same
 * for the HTTP proxy connection and also asks for that connection to be refreshed. The class keeps
 * no instance state of its own; the shared state is the static EngineConst fields and the two
 * engines' queues.
 */
package com.elretor.base;

import com.elretor.common.user.UserEditInfo;
import com.elretor.dataengine.DataEngine;
import com.elretor.dataengine.HttpproxyDataEngine;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.module.outercontact.packet.GetOuterContactInfoOutPacket;
import com.elretor.module.outercontact.packet.GetOuterGroupInfoOutPacket;
import com.elretor.module.outercontact.packet.GetOuterUserInfoOutPacket;
import com.elretor.network.brandnewPackages.outpak.AddCollectContactOutPacket;
import com.elretor.network.brandnewPackages.outpak.AppMsgNoticeOutPacket;
import com.elretor.network.brandnewPackages.outpak.AppMsgNoticeSyncGetOutPacket;
import com.elretor.network.brandnewPackages.outpak.ChatMsgOutPacket;
import com.elretor.network.brandnewPackages.outpak.ClientAckOutPacket;
import com.elretor.network.brandnewPackages.outpak.DeleteCollectContactOutPacket;
import com.elretor.network.brandnewPackages.outpak.DiffGetAllDeptCountOutPacket;
import com.elretor.network.brandnewPackages.outpak.DiffGetQGroupUserListOutPacket;
import com.elretor.network.brandnewPackages.outpak.DiffGetQgroupListOutPacket;
import com.elretor.network.brandnewPackages.outpak.DiffGetSessionListOutPacket;
import com.elretor.network.brandnewPackages.outpak.DiffGetSessionUserListOutPacket;
import com.elretor.network.brandnewPackages.outpak.DownloadVoiceSliceOutPacket;
import com.elretor.network.brandnewPackages.outpak.EditHeadImageOutPacket;
import com.elretor.network.brandnewPackages.outpak.GetAllDeptDataOutPacket;
import com.elretor.network.brandnewPackages.outpak.GetAllDeptDataWithMaskAndStartDeptidOutPacket;
import com.elretor.network.brandnewPackages.outpak.GetSingleOfflineMsgOutPacket;
import com.elretor.network.brandnewPackages.outpak.JobDescriptionsOutPacket;
import com.elretor.network.brandnewPackages.outpak.ModifySessionNameChangeOutPacket;
import com.elretor.network.brandnewPackages.outpak.QGroupMsgSyncOutPacket;
import com.elretor.network.brandnewPackages.outpak.SendChatMsgToMyselfDevOutPacket;
import com.elretor.network.brandnewPackages.outpak.SessionMsgSyncOutPacket;
import com.elretor.network.brandnewPackages.outpak.SessionOwnerKickUserOutPacket;
import com.elretor.network.brandnewPackages.outpak.SetSessionAttributeOutPacket;
import com.elretor.network.brandnewPackages.outpak.SingleDeleteOffLineChatMsgOutPacket;
import com.elretor.network.brandnewPackages.outpak.SynCollectContactOutPacket;
import com.elretor.network.brandnewPackages.outpak.SyncDeptInfoOutPacket;
import com.elretor.network.brandnewPackages.outpak.UserSetPwdOutPacket;
import com.elretor.network.brandnewPackages.outpak.VoiceChatSliceOutPacket;
import com.elretor.network.brandnewPackages.outpak.WorkChatChangeOutPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.ACKOutPacket;
import com.elretor.network.packages.AcceptInviteMeExternalContactOutPacket;
import com.elretor.network.packages.AddExternalContactOutPacket;
import com.elretor.network.packages.AgreeJoinQGroupOutPacket;
import com.elretor.network.packages.BatchGetQGroupUsersStatusOutPacket;
import com.elretor.network.packages.BatchGetStrangerOutPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.CreateQGroupOutPacket;
import com.elretor.network.packages.CreateSessionOutPacket;
import com.elretor.network.packages.DeleteOfflineExternalInvitionOutPacket;
import com.elretor.network.packages.DeleteOfflineMsgOutPacket;
import com.elretor.network.packages.DeleteQGroupOfflineOutPacket;
import com.elretor.network.packages.DeleteSessionsOfflineOutPacket;
import com.elretor.network.packages.DestoryTheQgroupOutPacket;
import com.elretor.network.packages.EditProfileOutPacket;
import com.elretor.network.packages.ExitQgroupOutPacket;
import com.elretor.network.packages.GetCidUidFromAccountOutPacket;
import com.elretor.network.packages.GetColleaguesBaseInfoOutPacket;
import com.elretor.network.packages.GetCorpInfoOutPacket;
import com.elretor.network.packages.GetDeptInfoOutPacket;
import com.elretor.network.packages.GetDeptUCOutPacket;
import com.elretor.network.packages.GetDeptUsersUidOutPacket;
import com.elretor.network.packages.GetEmployeeProfileOutPacket;
import com.elretor.network.packages.GetGroupMaxReadIdOutPacket;
import com.elretor.network.packages.GetOffMsgFromContactorOutPacket;
import com.elretor.network.packages.GetOfflineQGroupChatMsgOutPacket;
import com.elretor.network.packages.GetQGroupInfoOutPacket;
import com.elretor.network.packages.GetQGroupOfflineOutPacket;
import com.elretor.network.packages.GetQGroupUserListOutPacket;
import com.elretor.network.packages.GetQGroupUsersStatusOutPacket;
import com.elretor.network.packages.GetRoleInformationOutPacket;
import com.elretor.network.packages.GetSingleMaxReadIdOutPacket;
import com.elretor.network.packages.GetUserInfoOutPacket;
import com.elretor.network.packages.GetUserQGroupListOutPacket;
import com.elretor.network.packages.GetUserQGroupListUCOutPacket;
import com.elretor.network.packages.GetUserStatusOutPacket;
import com.elretor.network.packages.GroupSettingOutPacket;
import com.elretor.network.packages.HeartBeatOutPacket;
import com.elretor.network.packages.IMOCommand;
import com.elretor.network.packages.InviteMeAsExternalContactOutPacket;
import com.elretor.network.packages.InvitePersonJoinQGroupOutPacket;
import com.elretor.network.packages.InvitePersonJoinSessionOutPacket;
import com.elretor.network.packages.LoginOutPacket;
import com.elretor.network.packages.LoginQGroupOutPacket;
import com.elretor.network.packages.LoginSendServerMutiDevicesOutPacket;
import com.elretor.network.packages.ModifyQGroupNameOutPacket;
import com.elretor.network.packages.NCQuryNoticeCountOutPacket;
import com.elretor.network.packages.NCSendTransparentNoticeAckOutPacket;
import com.elretor.network.packages.NCSendTransparentNoticeOutPacket;
import com.elretor.network.packages.NewLoginOutPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.OuterBasicInfoOutPacket;
import com.elretor.network.packages.QGroupChatOutPacket;
import com.elretor.network.packages.QGroupOwnerAgreeJoinOutPacket;
import com.elretor.network.packages.QGroupOwnerKickUserOutPacket;
import com.elretor.network.packages.QGroupOwnerRegectJoinOutPacket;
import com.elretor.network.packages.RefuseInviteMeExternalContactOutPacket;
import com.elretor.network.packages.ReloginOutPacket;
import com.elretor.network.packages.ReportErrorInfoOutPacket;
import com.elretor.network.packages.SendGroupIsReadMsgOutPacket;
import com.elretor.network.packages.SendMsgAckOutPacket;
import com.elretor.network.packages.SendSingleIsReadMsgOutPacket;
import com.elretor.network.packages.SessionChatOutPacket;
import com.elretor.network.packages.TemplusPersonJoinSessionOutPacket;
import com.elretor.network.packages.TransmitQGroupTransparentlyOutPacket;
import com.elretor.network.packages.TransmitTransparentlyOutPacket;
import com.elretor.network.packages.UpdateQGroupAnnouncementOutPacket;
import com.elretor.network.packages.UpdateVersionOutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileDownloadOutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileUpLoadOutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyUrlRequestOutPacket;
import com.elretor.network.packages.outpack.AddContactOutPacket;
import com.elretor.network.packages.outpack.AlterContactRemarkNameOutPacket;
import com.elretor.network.packages.outpack.BatchGetUserNGroupListMulretOutPacket;
import com.elretor.network.packages.outpack.DeleteContactOutPacket;
import com.elretor.network.packages.outpack.GetAgreeJoinNgroupOutPacket;
import com.elretor.network.packages.outpack.GetExitNgroupOutPacket;
import com.elretor.network.packages.outpack.GetNgroupOfflineMsgAckOutPacket;
import com.elretor.network.packages.outpack.GetNgroupUserListOutPacket;
import com.elretor.network.packages.outpack.GetNgroupUsersStatusOutPacket;
import com.elretor.network.packages.outpack.GetOffLineNgroupChatMsgOutPacket;
import com.elretor.network.packages.outpack.GetSessionInfoOutPacket;
import com.elretor.network.packages.outpack.GetUserNgGroupListUcOutPacket;
import com.elretor.network.packages.outpack.GetUserNgroupListOutPacket;
import com.elretor.network.packages.outpack.QGroupGetOfflineMsgAckOutPacket;
import com.elretor.network.packages.outpack.QGroupGetUserListOutPacket;
import com.elretor.network.packages.outpack.QrLoginAuthorizeResponseOutPacket;
import com.elretor.network.packages.outpack.QrScanActionReportOutPacket;
import com.elretor.network.packages.outpack.SynContactOutPacket;
import com.elretor.network.packages.outpack.UpdateSelfStatusOutPacket;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.LogFactory;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.TransidFactory;
import com.elretor.util.VersionHelper;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器进行交互封装
 */
public class CNetFacade {
	/**
	 * Lazily created shared instance handed out by GetInst. It is read and written only inside
	 * GetInst's class-level lock, so other code should reach it through that method rather than
	 * touching the field.
	 */
	private static CNetFacade ms_inst = null;

	/**
	 * The constructor is public and the class has no instance fields, so a separately built
	 * instance reads the same static EngineConst values and feeds the same engine queues as the
	 * one from GetInst.
	 */
	public CNetFacade() {

	}

	/**
	 * Both the null check and the return run under the CNetFacade.class lock, so two threads
	 * racing on first use still end up with one instance. The lock is taken on every call, not
	 * just the first.
	 */
	public static CNetFacade GetInst() {
		synchronized (CNetFacade.class) {
			if (ms_inst == null) {
				ms_inst = new CNetFacade();
			}
			
			return ms_inst;
		}
	}
	
	/* 2001 get corp info by corpId from server */
	public int GetCorpInfo(int nCid, int nMask) {
		// The id is set on the packet only; the body builder takes just the corp id and the mask.
		// The same id is returned so the caller can pair it with the 2001 reply.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GetCorpInfoOutPacket.GenerateCorpInfoBody(nCid, nMask);
		GetCorpInfoOutPacket out = new GetCorpInfoOutPacket(bodyBuffer, (short) 2001,
				EngineConst.cId, EngineConst.uId);
		out.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, out);
		return nTransid;
	}

	/* 2010 get corp office info */
	public int GetDeptInfo(int nDeptId, int nDeptUc) {
		// ORing every power of two from 1 up to Integer.MIN_VALUE sets all 32 bits, so mask ends
		// as 0xFFFFFFFF, which is -1 as a Java int. The caller's nDeptUc goes into the body
		// unchanged beside it.
		int mask = 1;
		mask = mask | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 1024;
		// request every attribute bit
		mask = mask | 2048| 4096 | 8192 | 16384 | 32768 | 65536 | 131072 | 262144 | 524288
				| 1048576 | 2097152| 4194304 | 8388608 | 16777216 | 33554432| 67108864 | 134217728
				| 268435456| 536870912 |  1073741824 | Integer.MIN_VALUE;
		ByteBuffer bufferBody = GetDeptInfoOutPacket.GenerateDeptInfoBody(nDeptId, nDeptUc, mask);
		GetDeptInfoOutPacket out = new GetDeptInfoOutPacket(bufferBody, (short) 2010,
				EngineConst.cId, EngineConst.uId);
		// No transaction id is drawn or set for this request, and the method returns 0 whatever
		// send reports, so a caller cannot match the reply by id or learn whether the packet was
		// queued.
		send(EngineConst.IMO_CONNECTION_ID, out);

		return 0;
	}
	
	/* 2003 get Uids by DeptID */
	public int getDeptUids(int aDeptID) {
		// The 2003 body carries only the department id; no transaction id is attached and the
		// method returns 0 even if send put the packet on the timeout list.
		ByteBuffer bufferBody = GetDeptUsersUidOutPacket.GenerateEmplyeesUIDBody(aDeptID);
		GetDeptUsersUidOutPacket out = new GetDeptUsersUidOutPacket(bufferBody,
				(short) 2003, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		return 0;
	}
	
	/*  get User info by cid uid mask */
	public int GetUserExtInfo(int nCid, int nUserId, int nMask) {
		// The one id goes into the body, the packet constructor and setTransId, so the reply can
		// be paired by either the body content or the packet tag. The command code comes from
		// IMOCommand rather than a literal like the other senders.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GetEmployeeProfileOutPacket.GenerateEmployeeProfileBody(
				nTransid, nCid, nUserId, nMask);
		GetEmployeeProfileOutPacket out = new GetEmployeeProfileOutPacket(bodyBuffer,
				IMOCommand.getGetEmployeeProfileCommand(), EngineConst.cId, EngineConst.uId, nTransid);
		out.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, out);
		
		return nTransid;
	}

	/*  2005 get role info by roleid and mask */
	public int GetRoleInfo(int nRoleId, int nMask) {
		// Like GetDeptInfo, the caller's mask is passed through as given and no transaction id is
		// attached; the method always returns 0.
		ByteBuffer bodyBuffer = GetRoleInformationOutPacket.GetRoleInformationBody(nRoleId, nMask);
		GetRoleInformationOutPacket out = new GetRoleInformationOutPacket(bodyBuffer,
				(short) 2005, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		return 0;
	}
	
	/* 	3012 get outercontact info by ucgroup */
	public int getOutContactorGroupInfo(int clientUc) {
		// The id is encoded into the body and also set on the packet, then returned; clientUc goes
		// into the body unchanged.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufflist = GetOuterGroupInfoOutPacket.GenerateOuterGroupInfoBody(nTransid, clientUc);
		GetOuterGroupInfoOutPacket outPacketList = new GetOuterGroupInfoOutPacket(bufflist,
				(short) 3012, EngineConst.cId, EngineConst.uId);
		outPacketList.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacketList);
		return nTransid;
	}

	/* 	3011 get outercontact user list */
	public int getOutContactorGroupListInfo(int clientUc) {
		// Same steps as getOutContactorGroupInfo but with command 3011 and a
		// GetOuterUserInfoOutPacket. Both methods call a builder named GenerateOuterGroupInfoBody
		// with identical arguments, each on its own packet class.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufflist = GetOuterUserInfoOutPacket.GenerateOuterGroupInfoBody(nTransid, clientUc);
		GetOuterUserInfoOutPacket outPacketList = new GetOuterUserInfoOutPacket(bufflist,
				(short) 3011, EngineConst.cId, EngineConst.uId);
		outPacketList.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacketList);
		return nTransid;
	}
	
	/*  2020 获取外联用户基本信息 */
	public int getOuterContactorInfo(String useraccount, String corpaccount, int flag) {
		// Both account strings and the flag go straight into the body together with the id; any
		// null handling is left to generateOuterContactBody.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = GetOuterContactInfoOutPacket.generateOuterContactBody(nTransid, useraccount,
				corpaccount, flag);
		GetOuterContactInfoOutPacket outPack = new GetOuterContactInfoOutPacket(bufferBody, (short) 2020,
				EngineConst.cId, EngineConst.uId);
		outPack.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPack);
		return nTransid;
	}

	/* 4009 get outer user info(Basic info) */
	public void getOutContactorBasicInfo(int cid, int uid){
		// Fire-and-forget form of the 4009 request: it returns nothing and drops send's boolean,
		// so the caller cannot tell whether the packet was queued or timed out.
		ByteBuffer bodyBuffer = OuterBasicInfoOutPacket.GenerateOuterBasicInfoBody(cid, uid);
		OuterBasicInfoOutPacket out = new OuterBasicInfoOutPacket(bodyBuffer,
				(short) 4009, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
	}
	
	/**
	 * Builds the very same 4009 packet as getOutContactorBasicInfo but returns the packet's header
	 * sequence number, read after send, for callers that pair replies by sequence rather than by
	 * transaction id.
	 */
	public int getOutContactorBasicInfoReturnSeq(int cid, int uid){
		ByteBuffer bodyBuffer = OuterBasicInfoOutPacket.GenerateOuterBasicInfoBody(cid, uid);
		OuterBasicInfoOutPacket out = new OuterBasicInfoOutPacket(bodyBuffer,
				(short) 4009, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		return out.get_header_seq();
	}
	
	/* 4011 accept inviting externalContact  */
	public int acceptInviteMeExternalContact(int cid, int uid, int groupId) {
		// tranId is only set on the packet; the body holds cid, uid and groupId. The id is
		// returned so the caller can match the 4011 reply.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = AcceptInviteMeExternalContactOutPacket.AcceptInvitionBody(cid, uid, groupId);
		AcceptInviteMeExternalContactOutPacket outPacket = new AcceptInviteMeExternalContactOutPacket(
				byteBuffer, (short) 4011, EngineConst.cId,
				EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return tranId;
	}
	
	/* 4012 refuse inviting externalContact  */
	public int refuseInviteMeExternalContact(int cid, int uid) {
		// Mirrors acceptInviteMeExternalContact with command 4012; the body carries cid and uid
		// but no group id.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = RefuseInviteMeExternalContactOutPacket.RefuseInvitionBody(
				cid, uid);
		RefuseInviteMeExternalContactOutPacket outPacket = new RefuseInviteMeExternalContactOutPacket(
				byteBuffer, (short) 4012, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return tranId;
	}
	
	/*  1006 get cid and uid from account */
	public void getCidUidFromAccount(byte flag, String corp_account, String user_account) {
		// The flag byte and the two account strings are packed as given; the header still takes
		// EngineConst.cId and EngineConst.uId, whatever they hold when this is called, and nothing
		// is returned.
		ByteBuffer byteBuffer = GetCidUidFromAccountOutPacket.GetCidUidFromAccountBody(
				flag, corp_account, user_account);
		GetCidUidFromAccountOutPacket outPacket = new GetCidUidFromAccountOutPacket(
				byteBuffer, (short) 1006,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*  4014 inviteMeAsExternalContact邀请我为外联 */
	public void inviteMeAsExternalContact(int cid, int uid, int msg_id) {
		// No transaction id is used here; msg_id travels in the body beside the inviter's cid and
		// uid, and nothing is returned.
		ByteBuffer byteBuffer = InviteMeAsExternalContactOutPacket.InviteMeAsExternalContactBody(
				cid, uid, msg_id);
		InviteMeAsExternalContactOutPacket outPacket = new InviteMeAsExternalContactOutPacket(
				byteBuffer, (short) 4014,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}

	/*  4019 batchGetUserInfo */
	public int  batchGetUsersInfo(List<CUserId> uids){
		// The uid list is given both to the body builder and to the packet constructor, so the
		// packet holds the list alongside the encoded bytes. The id is encoded, tagged and
		// returned.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = BatchGetStrangerOutPacket.GenerateGetStrangerBody(
				tranId, uids);
		BatchGetStrangerOutPacket outPacket = new BatchGetStrangerOutPacket(
				byteBuffer, (short) 4019,
				EngineConst.cId, EngineConst.uId, uids);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return tranId;
	}
	
	/*  4005 addExternalContact添加外联 */
	public int addExternalContact(int cid, int uid, int groupId, String msg) {
		int tranId = TransidFactory.getInstance().getTransid();
		// The body comes from a builder named CreateQGroupBody on AddExternalContactOutPacket; it
		// encodes the target cid and uid with groupId and the message text.
		ByteBuffer byteBuffer = AddExternalContactOutPacket.CreateQGroupBody(
				cid, uid, groupId,msg);
		AddExternalContactOutPacket outPacket = new AddExternalContactOutPacket(
				byteBuffer, (short) 4005, EngineConst.cId,
				EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return tranId;
	}
	
	/*  4015 getOfflineExternalInvition 获取离线外联邀请 */
	public int  getOfflineExternalInvition(){
		int tranId = TransidFactory.getInstance().getTransid();
		// ByteBuffer.allocate(0) gives an empty body, so the request is identified by command 4015
		// alone; the id exists only as the packet tag and return value.
		CommonOutPacket outPacket = new CommonOutPacket(ByteBuffer.allocate(0),
				(short) 4015,EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return tranId;
	}
	
	/*  4016 deleteOfflineExternalInvition 删除离线外联邀请信息 */
	public void  deleteOfflineExternalInvition(int msgid) {
		// Deletes one invitation per call, keyed by msgid; there is no transaction id and no
		// return value, so success is not reported to the caller.
		ByteBuffer bodyBuffer = DeleteOfflineExternalInvitionOutPacket.DeleteOfflineExternalInvitionBody(
				msgid);
		DeleteOfflineExternalInvitionOutPacket deleteOfflineExternalInvitionOutPacket = new DeleteOfflineExternalInvitionOutPacket(
				bodyBuffer,(short) 4016,EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, deleteOfflineExternalInvitionOutPacket);
	}
	
	/*1100 client receive ack*/
	public int sentClentAck(int unNum,int[] unRecvSeqID,int[] unRecvCmd) {
		// unNum is passed unchanged beside the two arrays and no length check happens here, so the
		// caller has to keep the count and the arrays consistent. Always returns 0.
		ByteBuffer bodyBuffer = ClientAckOutPacket.generateClientAckBody(unNum,unRecvSeqID,unRecvCmd);
		ClientAckOutPacket ackOutPacket = new ClientAckOutPacket(
				bodyBuffer, (short) 1100, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, ackOutPacket);
		return 0;
	}

	/*	5024 ncSendTransparentNoticeAck */
	public void ncSendTransparentNoticeAck(int transid, String guid) {
		// The caller's transid is used for both body and packet instead of a fresh id from
		// TransidFactory, so the acknowledgement carries the id it was given together with the
		// guid.
		ByteBuffer byteBuffer = NCSendTransparentNoticeAckOutPacket.GenerateNCSendTransparentNoticeAckBody(
				transid, guid);
		NCSendTransparentNoticeAckOutPacket outPacket = new NCSendTransparentNoticeAckOutPacket(
				byteBuffer, (short) 5024,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}

	/*  5025 ncQuryNoticeCount*/
	public int ncQuryNoticeCount() {
		// The freshly drawn id is the only thing encoded in the body; it is also set on the packet
		// and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = NCQuryNoticeCountOutPacket.GenerateNCQuryNoticeCountBody(
				transid);
		NCQuryNoticeCountOutPacket outPacket = new NCQuryNoticeCountOutPacket(
				byteBuffer, (short) 5025,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return transid;
	}
	
	/* 5022 ncSendTransparentNotice */
	public int ncSendTransparentNotice(int aCid, int aUid, String guid, String sMsgXml) {
		// The target cid and uid, the guid and the XML text all go into the body together with the
		// id, which is also tagged on the packet and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = NCSendTransparentNoticeOutPacket.GenerateNCSendTransparentNoticeBody(
				transid, aCid, aUid,guid, sMsgXml);
		NCSendTransparentNoticeOutPacket outPacket = new NCSendTransparentNoticeOutPacket(
				byteBuffer, (short) 5022,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return transid;
	}
	
	/* 1007 AckLogin*/
	public void SendLoginOver() {
		// Empty-body 1007 packet. It passes through send like any other, so it lands on the
		// timeout list if the logic status is not yet CONNECTED; only 1002 has the bypass.
		CommonOutPacket outPacket = new CommonOutPacket(ByteBuffer.allocate(0),
				(short) 1007,EngineConst.cId, EngineConst.uId);
		
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*3009 GetColleaguesBaseInfoOutPacket */
	public void getAllEmployeesInfoOutPacke(int[] uids) {
		// The count comes from uids.length, so an empty array sends a count of 0 and a null array
		// throws NullPointerException before anything is sent.
		ByteBuffer bufferBody = GetColleaguesBaseInfoOutPacket.GenerateEmployeesBasicInfoBody(
				uids.length, uids);
		GetColleaguesBaseInfoOutPacket outPacket = new GetColleaguesBaseInfoOutPacket(bufferBody,
				(short) 3009, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*3905 getUserStatus */
	public int getUserStatus(short num, List<CUserId> cUserId) {
		// num is encoded as given, independently of cUserId.size(). The id goes into the body and
		// is returned, but setTransId is not called on this packet.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = GetUserStatusOutPacket.GenerateGetUserBody(
				nTransid, num, cUserId);
		GetUserStatusOutPacket outPacket = new GetUserStatusOutPacket(bufferBody,
				(short) 3905, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransid;
	}
	
	/*5027 GetOffMsgFromContactorCommand */
	public void getSignleOfflineMSG(int aFromcid, int aFromuid) {
		// The body comes from GetOffMsgFromContactorOutPacket's builder but is wrapped in a
		// generic CommonOutPacket with command 5027; nothing is returned.
		ByteBuffer bufferBody = GetOffMsgFromContactorOutPacket.GenerateOffMsgFormContInfoBody(
				aFromcid, aFromuid);
		CommonOutPacket outPacket = new CommonOutPacket(
				bufferBody, (short) 5027,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*5026 GetOfflineMsgProfileCommand */
	public void getOfflineMSGProfile() {
		// Empty body; the 5026 command code alone carries the request, and nothing is returned.
		CommonOutPacket outPacket = new CommonOutPacket(
				ByteBuffer.allocate(0), (short) 5026,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*1003 LogoutCommand */
	public void requestLogOut() {
		// Goes through send, so if the connection is down or the logic status is not CONNECTED the
		// logout packet goes to the timeout list instead of reaching the server.
		CommonOutPacket outPacket = new CommonOutPacket(
				ByteBuffer.allocate(0), (short) 1003,
				EngineConst.cId, EngineConst.uId);

		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}
	
	/*5011 TransmitTransparentlyCommand */
	public int sentTransmitTransparently(String data, int cId, int uId) {
		// The body is built before the transaction id is drawn; the id is only set on the packet
		// and returned, never encoded in the body.
		ByteBuffer bodyBuffer = TransmitTransparentlyOutPacket.GenerateTransmitTransparentlyBody(cId, uId, data);
		
		TransmitTransparentlyOutPacket ttOutPacket = new TransmitTransparentlyOutPacket(bodyBuffer,
				(short) 5011, EngineConst.cId, EngineConst.uId);
		
		int transid = TransidFactory.getInstance().getTransid();
		ttOutPacket.setTransId(transid);
		
		send(EngineConst.IMO_CONNECTION_ID, ttOutPacket);
		
		return transid;
	}
	
	/* 5010 deleteOfflineMsg */
	public int sendDelRemoteOfflineMSG(int aFromcid, int aFromuid, int aFromid){
		// The three ids are passed unchanged and wrapped in a CommonOutPacket with command 5010;
		// the method returns 0 regardless of send's result.
		ByteBuffer bufferBody = DeleteOfflineMsgOutPacket.GenerateDeleteOffMsgBody(
				aFromcid, aFromuid, aFromid);
		CommonOutPacket outPacket = new CommonOutPacket(bufferBody,
				(short) 5010, EngineConst.cId, EngineConst.uId);
		
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return 0;
	}
	
	/* 11001 crash error reporting */
	public int sendCrashMSG(String message, int pushType) {
		// The message and pushType are packed as given; the return is always 0, independent of
		// whether send queued the packet.
		ByteBuffer dataBuf = ReportErrorInfoOutPacket.GenerateErrorInfoBody(
				message, pushType);
		ReportErrorInfoOutPacket out = new ReportErrorInfoOutPacket(dataBuf,
				(short) 11001, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);

		return 0;
	}

	/* 11000 version update */
	public int sendAppVersion() {
		// The SystemInfoManager object created here is not kept; version and build are then read
		// through static methods on the class.
		new SystemInfoManager();
		byte  aVersion = SystemInfoManager.getVersion();
		short aBuild = SystemInfoManager.getBuild();
		// Device number and device type are fixed values for every call; the version is a byte and
		// the build a short, so they are encoded at those widths.
		byte aDevNo = 0x01;
		String aDevType = "Android";
		ByteBuffer bufferBody = UpdateVersionOutPacket.GenerateUpdateVersionBody(
				aVersion, aBuild, aDevNo, aDevType);
		UpdateVersionOutPacket outPacket = new UpdateVersionOutPacket(bufferBody,
				(short) 11000, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);

		return 0;
	}
	
	/* 1015 relogin */
	public int getRelogin() {
		// ByteBuffer.wrap shares the EngineConst.sessionKey array rather than copying it, so later
		// writes to that array show up in this body. Returns 0.
		ReloginOutPacket out = new ReloginOutPacket(
				ByteBuffer.wrap(EngineConst.sessionKey), (short) 1015,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		return 0;
	}

	/* 2009 get dept uc */
	public int getDeptUc() {
		// 2009 with an empty body and no transaction id; always returns 0.
		GetDeptUCOutPacket out = new GetDeptUCOutPacket(ByteBuffer.allocate(0),
				(short) 2009, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		
		return 0;
	}
	
	/* 2007 update profile */
	public int requestEditUpdateUserProfile(UserEditInfo info) {
		// The profile fields come from UserEditInfo through the builder; the id is drawn after the
		// body is built and exists only as the packet tag and the return value.
		ByteBuffer bufferBody = EditProfileOutPacket.GenerateEdifProfileMsgBody(info);
		EditProfileOutPacket outPacket = new EditProfileOutPacket(bufferBody, (short) 2007,
				EngineConst.cId, EngineConst.uId);
		int transid = TransidFactory.getInstance().getTransid();
		outPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return transid;
	}
	
	/* 2007 update profile */
	public int requestEditUpdateHeadImage() {
		// mask<<8 evaluates to 1<<8 = 256, passed with 0xff (255) to the head-image builder. This
		// shares command 2007 with requestEditUpdateUserProfile but uses a different packet class
		// and body.
		int mask = 1;
		ByteBuffer bufferBody = EditHeadImageOutPacket.GenerateEdifProfileMsgBody(mask<<8, 0xff);
		EditHeadImageOutPacket editHeadImageOutPacket = new EditHeadImageOutPacket(bufferBody, (short) 2007,
				EngineConst.cId, EngineConst.uId);
		int transid = TransidFactory.getInstance().getTransid();
		editHeadImageOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, editHeadImageOutPacket);
		
		return transid;
	}

	/* 5028 sendServerMutiDevices */
	public int sendServerMutiDevices(String data) {
	    // The builder gets the fixed first argument 16 and the caller's data string; the id is
	    // tagged on the packet only and returned.
	    ByteBuffer bodyBuffer = LoginSendServerMutiDevicesOutPacket.GenerateLoginSendServerMutiDevicesBody(16, data);
	    LoginSendServerMutiDevicesOutPacket lssmdOutPacket = new LoginSendServerMutiDevicesOutPacket(bodyBuffer,
	    		(short) 5028, EngineConst.cId, EngineConst.uId);
	    int transid = TransidFactory.getInstance().getTransid();
	    lssmdOutPacket.setTransId(transid);
	    send(EngineConst.IMO_CONNECTION_ID, lssmdOutPacket);
	    
		return transid;
	}
	
	/* 1002 token登录 */
	public int sendTokeLogin(byte flag, String aDomain, String aUserAccount, String aUserInfo, int mode, byte[] _byToken, String pwd) {
		// Token login passes _byToken and uses the EngineConst header ids; the return is the
		// header sequence number read after send, not a transaction id. Command 1002 is the one
		// send queues even when the logic status is not CONNECTED.
		ByteBuffer bodyBuffer = LoginOutPacket.GenerateLoginBody(flag, aDomain, aUserAccount, aUserInfo, mode, _byToken, pwd);
		LoginOutPacket out = new LoginOutPacket(bodyBuffer, (short) 1002, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, out);
		
		return out.get_header_seq();
	}

	/* 1002 登录服务器 */
	public int sendLogin(byte flag, String aDomain, String aUserAccount, String aUserInfo, int mode, String pwd) {
		// Password login passes a null token and sets the header cid and uid to 0 and 0 instead of
		// the EngineConst values; like token login it returns the header sequence number.
		ByteBuffer bodyBuffer = LoginOutPacket.GenerateLoginBody(flag, aDomain, aUserAccount, aUserInfo, mode, null, pwd);
		LoginOutPacket out = new LoginOutPacket(bodyBuffer, (short) 1002, 0, 0);
		send(EngineConst.IMO_CONNECTION_ID, out);
		
		return out.get_header_seq();
	}
	
	/* 1016 重新登录 */
	public int sendNewLogin(byte flag, int cid, int uid, byte[] token) {
		// The header uses the given cid and uid and the body gets flag, token and the fixed value
		// 1000. Command 1016 has no bypass in send, so this is queued only when the logic status
		// is already CONNECTED. Returns 0.
		ByteBuffer bodyBuffer = NewLoginOutPacket.GenerateLoginBody(flag, token, 1000);
		NewLoginOutPacket out = new NewLoginOutPacket(bodyBuffer, (short) 1016, cid, uid);
		send(EngineConst.IMO_CONNECTION_ID, out);
		
		return 0;
	}

	/* 8200 创建群组 */
	public int createQgroup(int propery, String groupName, String qgroup_announcement) {
		// The id is encoded in the body, set on the packet and returned; propery, the name and the
		// announcement go into the body as given.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = CreateQGroupOutPacket.CreateQGroupBody(propery, transid,
				groupName, qgroup_announcement);
		CreateQGroupOutPacket cqgOutPacket = new CreateQGroupOutPacket(bodyBuffer,
				(short) 8200, EngineConst.cId, EngineConst.uId);
		cqgOutPacket.setTransId(transid);
		
		send(EngineConst.IMO_CONNECTION_ID, cqgOutPacket);
		
		return transid;
	}

	/* 创建对话 */
	public int createSession(String sessionName) {
		// Delegates with EngineConst.cId as the creating corp id, so both overloads share one send
		// path and both return a fresh transaction id.
		return createSession(sessionName, EngineConst.cId);
	}

	/* 9046 创建对话 */
	public int createSession(String sessionName, int createCid){
		int transid = TransidFactory.getInstance().getTransid();
		// create_source is always 1 for sessions created through this method.
		int create_source = 1;
		ByteBuffer bodyBuffer = CreateSessionOutPacket.CreateSessionBody(transid,
				create_source, sessionName, createCid);
		CreateSessionOutPacket cqgOutPacket = new CreateSessionOutPacket(bodyBuffer,
				(short) 9046, EngineConst.cId, EngineConst.uId);
		cqgOutPacket.setTransId(transid);
		
		send(EngineConst.IMO_CONNECTION_ID, cqgOutPacket);
		
		return transid;
	}

	/* 8302 邀请人员加入群组 */
	public int sendInvitePersonJoinQGroup(int qgroup_id, int num, List<CUserId> uids, String aMsg) {
		// The uid list goes to the body builder and also to the packet constructor; num is encoded
		// separately from uids.size().
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = InvitePersonJoinQGroupOutPacket.InvitePersonJoinQGroupBody(transid,
				qgroup_id, num, uids, aMsg);
		InvitePersonJoinQGroupOutPacket cqgOutPacket = new InvitePersonJoinQGroupOutPacket(bodyBuffer,
				(short) 8302, EngineConst.cId, EngineConst.uId, uids);
		cqgOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, cqgOutPacket);
		
		return transid;
	}

	/* 邀请人员加入对话 */
	public int sendInviteNoticeToJoinSession(int session_id, int transid, int num, List<CUserId> lsUids, String aMsg){
		// Uses the caller-supplied transid as is, for callers that already hold an id; apart from
		// that it matches the overload below, including setting the session id on the packet.
		ByteBuffer bodyBuffer = InvitePersonJoinSessionOutPacket.InvitePersonJoinSessionBody(transid,
				session_id, num, lsUids, aMsg);
		InvitePersonJoinSessionOutPacket cqgOutPacket = new InvitePersonJoinSessionOutPacket(bodyBuffer,
				(short) 9002, EngineConst.cId, EngineConst.uId, lsUids);
		cqgOutPacket.setSessionId(session_id);
		cqgOutPacket.setTransId(transid);
		
		send(EngineConst.IMO_CONNECTION_ID, cqgOutPacket);
		
		return transid;
	}

	/* 邀请人员加入对话 */
	public int sendInviteNoticeToJoinSession(int session_id, int num, List<CUserId> lsUids, String aMsg){
		// Draws a fresh id and otherwise does exactly what the overload above does with a
		// caller-chosen id.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = InvitePersonJoinSessionOutPacket.InvitePersonJoinSessionBody(transid,
				session_id, num, lsUids, aMsg);
		InvitePersonJoinSessionOutPacket cqgOutPacket = new InvitePersonJoinSessionOutPacket(bodyBuffer,
				(short) 9002, EngineConst.cId, EngineConst.uId, lsUids);
		cqgOutPacket.setSessionId(session_id);
		cqgOutPacket.setTransId(transid);
		
		send(EngineConst.IMO_CONNECTION_ID, cqgOutPacket);
		
		return transid;
	}

	/* 9047 临时人员加入对话 */
	public void sendTemplusUserJoinSession(int seesoinId, String msg) {
		// Returns void, so the transaction id drawn here and tagged on the packet is not available
		// to the caller.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer templusPersonJoinSessionBody = TemplusPersonJoinSessionOutPacket.templusPersonJoinSessionBody(
				transid, seesoinId, msg);
		TemplusPersonJoinSessionOutPacket joinSessionOutPacket = new TemplusPersonJoinSessionOutPacket(
				templusPersonJoinSessionBody, (short) 9047, EngineConst.cId, EngineConst.uId);
		joinSessionOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, joinSessionOutPacket);
	}

	/** 8003 同意加入群组 */
	public int agreeJoinQGroup(int qGroupid) {
		// The fixed third argument 257 is encoded into every acceptance together with the id and
		// the group id; the id is also tagged and returned.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = AgreeJoinQGroupOutPacket.AgreeJoinQGroupQGroupBody(
				tranId, qGroupid, 257);
		AgreeJoinQGroupOutPacket outPacket = new AgreeJoinQGroupOutPacket(byteBuffer,
				(short) 8003, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return tranId;
	}

	/** 8124 拒绝加入群组 */
	public int rejectJoinQGroup(int qGroupid, int cid, int uid) {
		// Shares QGroupOwnerRegectJoinOutPacket and its body builder with qGroupOwnerRejectJoin
		// but sends command 8124. Parameter order here is (group, cid, uid), while that method
		// takes (cid, uid, group), so calls must not be swapped between them blindly.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = QGroupOwnerRegectJoinOutPacket.QGroupOwnerRejectJoinBody(
				tranId, qGroupid, cid, uid);
		QGroupOwnerRegectJoinOutPacket outPacket = new QGroupOwnerRegectJoinOutPacket(byteBuffer,
				(short) 8124, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return tranId;
	}

	/** 8025 群主同意加入 */
	public int qGroupOwnerAgreeJoin(int cid, int uid, int groupId, String aMsg) {
		// The builder receives the group id before cid and uid, although the method's parameters
		// list the group third; aMsg is appended.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = QGroupOwnerAgreeJoinOutPacket.QGroupOwnerAgreeJoinBody(
				tranId, groupId, cid, uid, aMsg);
		QGroupOwnerAgreeJoinOutPacket outPacket = new QGroupOwnerAgreeJoinOutPacket(
				byteBuffer, (short) 8025, EngineConst.cId,
				EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return tranId;
	}

	/** 8026 群主拒绝加入 */
	public int qGroupOwnerRejectJoin(int cid, int uid, int groupId) {
		// Same packet class and body builder as rejectJoinQGroup, differing only in command 8026
		// and in parameter order.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = QGroupOwnerRegectJoinOutPacket.QGroupOwnerRejectJoinBody(
				tranId, groupId, cid, uid);
		QGroupOwnerRegectJoinOutPacket outPacket = new QGroupOwnerRegectJoinOutPacket(byteBuffer,
				(short) 8026, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return tranId;
	}

	/* 8021 群主踢人 */
	public int qGroupOwnerKickUser(int qGroupid, int cid, int uid, String aMsg) {
		// Besides the encoded body, the group id and the kicked cid and uid are stored on the
		// packet object through setters, so they travel with the packet alongside the transaction
		// id.
		int tranSid = TransidFactory.getInstance().getTransid();
		ByteBuffer byteBuffer = QGroupOwnerKickUserOutPacket.QGroupOwnerKickUserBody(tranSid,
				qGroupid, cid, uid, aMsg);
		QGroupOwnerKickUserOutPacket outPacket =  new QGroupOwnerKickUserOutPacket(byteBuffer,
				(short) 8021, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(tranSid);
		outPacket.setQgroup_id(qGroupid);
		outPacket.setKickUid(uid);
		outPacket.setKickCid(cid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return tranSid;
	}

	/* 8006 updateQgroupAnnouncement 更新群组公告 */
	public int updateQgroupAnnouncement(int groupId, String qgroup_announcement) {
		// The id, group id and announcement text go into the body; the id is also tagged and
		// returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = UpdateQGroupAnnouncementOutPacket.UpdateQGroupAnnouncementBody(
				transid, groupId, qgroup_announcement);
		UpdateQGroupAnnouncementOutPacket uqaOutPacket = new UpdateQGroupAnnouncementOutPacket(
				bodyBuffer,(short) 8006, EngineConst.cId,
				EngineConst.uId);
		uqaOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, uqaOutPacket);
		
		return transid;
	}

	/* 8063 transmit qgroup image transparently */
	public int transmitQgroupTransparently(int group_id, String md5, int cId, int uId) {
		// The URL is derived from cId, uId, group_id and md5 by VersionHelper, and the header uses
		// the passed cId and uId rather than EngineConst. A transaction id is drawn and set on the
		// packet, but the method returns 0.
		String url = VersionHelper.getQGroupImageDownloadPath(cId, uId, group_id, md5);
		ByteBuffer bodyBuffer = TransmitQGroupTransparentlyOutPacket.GenerateTransmitTransparentlyBody(
				14, group_id, url, md5, cId);
		TransmitQGroupTransparentlyOutPacket ttOutPacket = new TransmitQGroupTransparentlyOutPacket(
				bodyBuffer, (short) 8063, cId, uId);
		int transid = TransidFactory.getInstance().getTransid();
		ttOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, ttOutPacket);
		
		return 0;
	}

	/* 9060 transmit session image transparently */
	public int transmitSessionTransparently(int group_id, String md5, int cId, int uId) {
		// Reuses TransmitQGroupTransparentlyOutPacket and its body builder with command 9060 and
		// the session image path; as with the group variant, it returns 0 rather than the id.
		String url = VersionHelper.getSessionImageDownloadPath(cId, uId, group_id, md5);
		ByteBuffer bodyBuffer = TransmitQGroupTransparentlyOutPacket.GenerateTransmitTransparentlyBody(
				14, group_id, url, md5, cId);
		TransmitQGroupTransparentlyOutPacket ttOutPacket = new TransmitQGroupTransparentlyOutPacket(
				bodyBuffer, (short) 9060, cId, uId);
		int transid = TransidFactory.getInstance().getTransid();
		ttOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, ttOutPacket);

		return 0;
	}

	/** 8017 modifyQgroupName 更新群组名字 */
	public int modifyQgroupName(int groupId, String qgroup_name) {
		// The id, group id and new name are encoded; the id is also tagged and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = ModifyQGroupNameOutPacket.ModifyQGroupNameBody(
				transid, groupId, qgroup_name);
		ModifyQGroupNameOutPacket mqnOutPacket = new ModifyQGroupNameOutPacket(
				bodyBuffer, (short) 8017, EngineConst.cId,
				EngineConst.uId);
		mqnOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, mqnOutPacket);
		
		return transid;
	}

	/* 20310 发消息 */
	public int sendNewSingleChatMsg(int cId, int uId , String text , long msgId , int nTransId){
		// A positive caller id is reused unchanged (57 stays 57), while 0 or a negative value
		// draws a fresh one, so a resend can keep the first attempt's id.
		if(nTransId <= 0){
			nTransId = TransidFactory.getInstance().getTransid();
		}
		ByteBuffer bodyBuffer = ChatMsgOutPacket.GenerateMsgTextBody(cId, uId, text, nTransId, msgId);
		ChatMsgOutPacket sendMsgOutPacket = new ChatMsgOutPacket(bodyBuffer, (short) 20310,
				EngineConst.cId, EngineConst.uId);
		// The target ids and transaction id are stored on the packet through setDetailInfo;
		// setTransId is not called for this packet.
		sendMsgOutPacket.setDetailInfo(cId, uId, nTransId);
		send(EngineConst.IMO_CONNECTION_ID, sendMsgOutPacket);
		
		return nTransId;
	}

	/* 20110 发群消息 */
	public int sendNewQGroupChatMsg(int qgroup_id, String aMsg, long msgId) {
		// The group id and id are stored on the packet through setQGroupDetail in addition to
		// being encoded; the id is returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = QGroupChatOutPacket.GenerateQGroupChatBody(
				transid, qgroup_id, aMsg, msgId);
		QGroupChatOutPacket qGroupChatOutPacket = new QGroupChatOutPacket(bodyBuffer,
				(short) 20110, EngineConst.cId, EngineConst.uId);
		qGroupChatOutPacket.setQGroupDetail(qgroup_id, transid);
		send(EngineConst.IMO_CONNECTION_ID, qGroupChatOutPacket);
		
		return transid;
	}

	/* 20210 发对话消息 */
	public int sendNewSessionChatMsg(int sessionId, String aMsg, long msgId){
		// The same id goes into the body, into setTransId and into setSessionDetail alongside the
		// session id.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = SessionChatOutPacket.GenerateSessionChatBody(
				transid, sessionId, aMsg, msgId);
		SessionChatOutPacket sessionChatOutPacket = new SessionChatOutPacket(bodyBuffer,
				(short) 20210, EngineConst.cId, EngineConst.uId);
		sessionChatOutPacket.setTransId(transid);
		sessionChatOutPacket.setSessionDetail(sessionId, transid);
		send(EngineConst.IMO_CONNECTION_ID, sessionChatOutPacket);
		
		return transid;

	}

	/* 20212 sync session message */
	public int SyncSessionMsg(long clientUc, int sessionId, int num, int type, int nRecendCount) {
		// The session id is encoded only when type is non-zero: type 0 with sessionId 12 encodes
		// 0, type 1 with sessionId 12 encodes 12. nRecendCount is stored on the packet through
		// setResendCountDown.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = SessionMsgSyncOutPacket.GetSessionMsgPacketBody(
				transid, clientUc, type, ((type == 0) ? 0 : sessionId), num);
		SessionMsgSyncOutPacket outPack=new SessionMsgSyncOutPacket(bodyBuffer,
				(short) 20212, EngineConst.cId, EngineConst.uId);
		outPack.setTransId(transid);
		outPack.setResendCountDown(nRecendCount);
		send(EngineConst.IMO_CONNECTION_ID, outPack);
		
		return transid;
	}

	/**
	 * Goes out on the HTTP proxy connection through httpproxySend, not the main one. The packet
	 * constructor takes only the body and 40000, with no sender header ids; itemCount and
	 * keyValueMap are passed to the builder separately.
	 */
	public int requestUrlByHttpproxy(String desc, String method, String url, int itemCount,
									 Map<String, Object> keyValueMap, int timeout){
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = HttpproxyUrlRequestOutPacket.generateBody(nTransId, desc, method, url,
				itemCount, keyValueMap, timeout);
		HttpproxyUrlRequestOutPacket outPacket = new HttpproxyUrlRequestOutPacket(
				aBody, 40000);
		outPacket.setTransId(nTransId);
		httpproxySend(EngineConst.IMO_HTTPPROXY_CONNECTION_ID, outPacket);
		return nTransId;
	}

	// 文件上传
	public int uploadHttpproxyFlieSlice(byte[] slice, int chatId,  String bussinessType,
				 int nRangeStart, int nRangeEnd, int isEnd, String fileId,
				 int totalSize,  String currCheckSum, String totalCheckSum) {
		// One slice per call: the range, the isEnd flag, both checksums, the file id and the total
		// size are all encoded, and the sender ids are put into the body because this packet
		// constructor takes none.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = HttpproxyFileUpLoadOutPacket.generateSliceBody(nTransId, EngineConst.cId,
				EngineConst.uId, chatId, bussinessType, fileId, nRangeStart, nRangeEnd,
				currCheckSum, isEnd, totalSize, totalCheckSum, slice);
		HttpproxyFileUpLoadOutPacket outPacket = new HttpproxyFileUpLoadOutPacket(
				aBody, 31000);
		outPacket.setTransId(nTransId);
		httpproxySend(EngineConst.IMO_HTTPPROXY_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 下载文件 HTTPPROXY*/
	public int downloadHttpproxyFileSlice(int fromCid, int fromUid, int chatId,
				    String bussinessType, String fileId, int start, int end) {
		// Requests one range of a file over the proxy connection; start and end are passed
		// unchanged along with the sender ids of the file's owner.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = HttpproxyFileDownloadOutPacket.generateBody(nTransId, fromCid,
				fromUid, chatId, bussinessType, fileId, start, end);
		HttpproxyFileDownloadOutPacket outPacket = new HttpproxyFileDownloadOutPacket(
				aBody, 31001);
		outPacket.setTransId(nTransId);
		httpproxySend(EngineConst.IMO_HTTPPROXY_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 语音上传 */
	public int uploadVoiceSlice(byte[] slice, int chatId, int start, String bussinessType,
				 int end, int isEnd, String fileId,
				 int totalSize,  String currCheckSum, String totalCheckSum) {
		// Encodes the same fields as uploadHttpproxyFlieSlice but sends over the main connection
		// with header ids; start comes before bussinessType in this parameter list. The tag is set
		// through setTransid with a lower-case d.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = VoiceChatSliceOutPacket.generateSliceBody(nTransId, EngineConst.cId,
				EngineConst.uId, chatId, bussinessType, fileId, start, end,
				currCheckSum, isEnd, totalSize, totalCheckSum, slice);
		VoiceChatSliceOutPacket outPacket = new VoiceChatSliceOutPacket(
				aBody, (short) 31000, EngineConst.cId, EngineConst.uId);
		outPacket.setTransid(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 下载语音 */
	public int downloadVoiceSlice(int fromCid, int fromUid, int chatId,
				    String bussinessType, String fileId, int start, int end) {
		// Same request shape as downloadHttpproxyFileSlice but sent over the main connection
		// through send, with header ids from EngineConst.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = DownloadVoiceSliceOutPacket.generateBody(nTransId, fromCid,
				fromUid, chatId, bussinessType, fileId, start, end);
		DownloadVoiceSliceOutPacket outPacket = new DownloadVoiceSliceOutPacket(
				aBody, (short) 31001, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 20231 sync session list */
	public int SyncGetSessionList(int sessionUc) {
		// The id and the caller's sessionUc go into the body; the id is also tagged and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = DiffGetSessionListOutPacket.diffGetSessionListOutPacketBody(
				transid, sessionUc);
		DiffGetSessionListOutPacket sSessionInfoOutPacket = new DiffGetSessionListOutPacket(
				bodyBuffer, (short) 20231,
				EngineConst.cId, EngineConst.uId);
		sSessionInfoOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, sSessionInfoOutPacket);
		
		return transid;
	}
	
	/* 20002 get all dept count */
	public int GetAllDeptCount() {
		// The body carries the id and EngineConst.cId, so the count requested is always for the
		// logged-in corp.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = DiffGetAllDeptCountOutPacket.diffGetAllDeptCountOutPacket(
				transid, EngineConst.cId);
		DiffGetAllDeptCountOutPacket getAllDeptCountOutPacket = new DiffGetAllDeptCountOutPacket(
				bodyBuffer, (short) 20002,
				EngineConst.cId, EngineConst.uId);
		getAllDeptCountOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, getAllDeptCountOutPacket);
		
		return transid;
	}
	
	/*  20121 getQgroupList */
	public int sendGetQgroupList(int groupUc) {
		// The id and groupUc go into the body; the id is tagged on the packet and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = DiffGetQgroupListOutPacket.diffGetQgroupListOutPacketBody(
				transid, groupUc);
		DiffGetQgroupListOutPacket diffGetQgroupListOutPacket = new DiffGetQgroupListOutPacket(
				bodyBuffer, (short) 20121,
				EngineConst.cId, EngineConst.uId);
		diffGetQgroupListOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, diffGetQgroupListOutPacket);
		
		return transid;
	}
	
	/*  20102  QGroupUserList 群成员更新 */
	public int GetQGroupUserList(int qgroup_id, int unClientUc, int unServerUc, int curMaxUid, int unLimitNum) {
		// Command 20102 is also sent by diffGetQGroupUserList with a different packet class; this
		// variant does not store the group id on the packet.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = QGroupGetUserListOutPacket.GenerateQGroupGetUserListBody(
				transid, qgroup_id, unClientUc, unServerUc, curMaxUid, unLimitNum);
		QGroupGetUserListOutPacket outPack = new QGroupGetUserListOutPacket(bodyBuffer,
				(short) 20102, EngineConst.cId, EngineConst.uId);
		outPack.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outPack);
		
		return transid;
	}

	/*  20112 sync 群消息*/
	public int SyncQGroupMsg(long clientUc, int groupId, int num, int type, int nRecendCount) {
		// Same rule as SyncSessionMsg: a type of 0 encodes a group id of 0, any other type encodes
		// groupId; nRecendCount goes to setResendCountDown.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = QGroupMsgSyncOutPacket.GetQGroupMsgPacketBody(
				transid, clientUc, type, ((type == 0)? 0 : groupId), num);
		QGroupMsgSyncOutPacket outPack=new QGroupMsgSyncOutPacket(bodyBuffer,
				(short) 20112, EngineConst.cId, EngineConst.uId);
		outPack.setTransId(transid);
		outPack.setResendCountDown(nRecendCount);
		send(EngineConst.IMO_CONNECTION_ID, outPack);
		
		return transid;
	}
	
	/*  20103 修改群设置*/
	public int QGroupChangeSetting(int groupId, short setting) {
		// The setting is encoded in the body and also stored on the packet through
		// setGroupSetting, next to the transaction id.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GroupSettingOutPacket.GenerateGroupSettingBody(
				transid, groupId, setting);
		GroupSettingOutPacket pack = new GroupSettingOutPacket(bodyBuffer,
				(short) 20103, EngineConst.cId, EngineConst.uId);
		pack.setTransId(transid);
		pack.setGroupSetting(setting);
		send(EngineConst.IMO_CONNECTION_ID, pack);
		
		return transid;
	}
		
	/* 8112 BatchGetQGroupUsersStatusOutPacket */
	public void batchGetQGroupUsersStatus(int groupId) {
		// The body's first argument is a fixed 0 instead of a transaction id; the group id is also
		// stored on the packet. Nothing is returned.
		ByteBuffer byteBuffer = BatchGetQGroupUsersStatusOutPacket.GenerateQGroupUsersStatusBody(
				0, groupId);
		BatchGetQGroupUsersStatusOutPacket outPacket = new BatchGetQGroupUsersStatusOutPacket(
				byteBuffer, (short) 8112,
				EngineConst.cId, EngineConst.uId);
		outPacket.setGroupId(groupId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
	}

	/* GetQGroupIdList */
	public int GetQGroupIdList(int nUc) {
		// Sends nothing and always returns 0; nUc is not read.
		return 0;
	}
	
	/* 8080 GetQGroupInfo by groupId */
	public int  GetQGroupInfo(int nGroupId, int nGroupUc) {
		ByteBuffer bodyBuffer = GetQGroupInfoOutPacket.GenerateQGroupInfoBody(
				nGroupId, nGroupId);

		// No transaction id is drawn; the group id is stored on the packet and the method returns
		// 0.
		GetQGroupInfoOutPacket getQGroupInfoOutPacket = new GetQGroupInfoOutPacket(
				bodyBuffer, (short) 8080,
				EngineConst.cId, EngineConst.uId);
		getQGroupInfoOutPacket.setGroupId(nGroupId);
		
		send(EngineConst.IMO_CONNECTION_ID, getQGroupInfoOutPacket);
		
		return 0;
	}
	
	/* 8080 NEW get QGroupInfo by groupId */
	public int  getQGroupInfoOutPacket(int qgroup_id) {
		// Draws a transaction id and passes it as the first body argument, then stores the group
		// id and id on the packet and returns the id.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GetQGroupInfoOutPacket.GenerateQGroupInfoBody(
				transid, qgroup_id);

		GetQGroupInfoOutPacket getQGroupInfoOutPacket = new GetQGroupInfoOutPacket(
				bodyBuffer, (short) 8080,
				EngineConst.cId, EngineConst.uId);
		getQGroupInfoOutPacket.setGroupId(qgroup_id);
		getQGroupInfoOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, getQGroupInfoOutPacket);

		return transid;
	}
	
	/* 9080 getSessionInfoOutPacket */
	public int  getSessionInfoOutPacket(int ngroup_id) {
		// The session id is stored on the packet and the id is both tagged and returned.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GetSessionInfoOutPacket.GenerateSessionInfoBody(
				transid, ngroup_id);
		GetSessionInfoOutPacket outpack = new GetSessionInfoOutPacket(bodyBuffer,
				(short) 9080, EngineConst.cId, EngineConst.uId);
		outpack.setSessionId(ngroup_id);
		outpack.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, outpack);

		return transid;
	}
	
	/*5008 sendChatMsgAck*/
	public int SendChatMsgAck(int nFromCid ,int nFromUid ,int sMsgId) {
		// The acknowledgement carries the sender's cid, uid and message id; no transaction id, and
		// always returns 0.
		ByteBuffer aBody = SendMsgAckOutPacket.GenerateMsgTextAckBody(nFromCid, nFromUid, sMsgId);
		SendMsgAckOutPacket sendMsgAckOutPacket = new SendMsgAckOutPacket(aBody,
				(short) 5008, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, sendMsgAckOutPacket);
		
		return 0;
	}
	
	/* 8109 获取用户群组列表UC */
	public void getUserQGroupListUCOutPacket(){
		// The body gets a fixed 0; nothing is returned, so the reply can be matched only by
		// command.
		ByteBuffer bodyBuffer = GetUserQGroupListUCOutPacket.GenerateUserQGroupListUCBody(0);
		GetUserQGroupListUCOutPacket getUserQGroupListUCOutPacket =new GetUserQGroupListUCOutPacket(
				bodyBuffer, (short) 8109,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getUserQGroupListUCOutPacket);
	}
	
	/*  9109 获取用户对话列表UC  */
	public void getUserNGroupListUCOutPacket(){
		// Same shape as the 8109 request: a fixed 0 body argument, command 9109, no return value.
		ByteBuffer bodyBuffer = GetUserNgGroupListUcOutPacket.GenerateUserNgGroupListUcBody(0);
		GetUserNgGroupListUcOutPacket getUserNgGroupListUcOutPacket =new GetUserNgGroupListUcOutPacket(
				bodyBuffer, (short) 9109, EngineConst.cId,
				EngineConst.uId);

		send(EngineConst.IMO_CONNECTION_ID, getUserNgGroupListUcOutPacket);
	}

	/*  9110 新的获取与我有关的对话列表  */
	public void batchGetUserNGroupListMulretOutPacket(int unNgroupNum, int[] unNgroupId) {
		// unNgroupNum is encoded separately from the array, whose length is not checked here; the
		// first body argument is a fixed 0.
		ByteBuffer bodyBuffer = BatchGetUserNGroupListMulretOutPacket.GenerateUserNgGroupListUcNewBody(
				0, unNgroupNum, unNgroupId);
		BatchGetUserNGroupListMulretOutPacket batchGetUserNGroupListMulretOutPacket =new BatchGetUserNGroupListMulretOutPacket(
				bodyBuffer, (short) 9110,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, batchGetUserNGroupListMulretOutPacket);
	}
	
	/*  8009 获取用户群组列表  */
	public void getUserQGroupListOutPacket(){
		// Fixed 0 body argument and command 8009; no transaction id and no return value.
		ByteBuffer bodyBuffer = GetUserQGroupListOutPacket.GenerateUserQGroupListBody(0);
		GetUserQGroupListOutPacket getUserQGroupListOutPacket = new GetUserQGroupListOutPacket(
				bodyBuffer, (short) 8009, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getUserQGroupListOutPacket);
	}
	
	/*8011 获取群成员状态 */
	public void getQGroupUserStatusOutPacket(int qgroup_id){
		// Fixed 0 body argument; the group id is also stored on the packet.
		ByteBuffer bodyBuffer = GetQGroupUsersStatusOutPacket.GenerateQGroupUsersStatusBody(
				0, qgroup_id);
		GetQGroupUsersStatusOutPacket getQGroupUsersStatusOutPacket = new GetQGroupUsersStatusOutPacket(
				bodyBuffer, (short) 8011,
				EngineConst.cId, EngineConst.uId);
		getQGroupUsersStatusOutPacket.setGroupId(qgroup_id);
		send(EngineConst.IMO_CONNECTION_ID, getQGroupUsersStatusOutPacket);
	}
	
	/*  8010 获取群成员列表  */
	public void getQGroupUserListOutPacket(int qgroup_id){
		// Fixed 0 body argument; unlike the 8011 request the group id is not stored on the packet.
		ByteBuffer bodyBuffer = GetQGroupUserListOutPacket.GenerateQGroupUserListBody(
				0, qgroup_id);
		GetQGroupUserListOutPacket getQGroupUserListOutPacket = new GetQGroupUserListOutPacket(
				bodyBuffer, (short) 8010,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getQGroupUserListOutPacket);
	}
	
	/*  9009 获取用户对话列表  */
	public void getUserNgroupListOutPacket(){
		// Fixed 0 body argument with command 9009; nothing is returned.
		ByteBuffer bodyBuffer = GetUserNgroupListOutPacket.GenerateUserNgroupListBody(0);
		GetUserNgroupListOutPacket getUserNgroupListOutPacket = new GetUserNgroupListOutPacket(
				bodyBuffer, (short) 9009,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getUserNgroupListOutPacket);
	}
	
	
	/* 8036 登陆群组 */
	public void loginQGroupOutPacket(int aGroupid, int aUnStatus) {
		// A transaction id is drawn, encoded and tagged together with the group id, but the method
		// returns void so the caller never sees it.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = LoginQGroupOutPacket.GenerateLoginGroupBody(
				tranId, aGroupid, aUnStatus);
		LoginQGroupOutPacket loginQGroupOutPacket =new LoginQGroupOutPacket(
				bodyBuffer, (short) 8036, EngineConst.cId,
				EngineConst.uId);
		loginQGroupOutPacket.setaGroupId(aGroupid);
		loginQGroupOutPacket.setTransId(tranId);
		
		send(EngineConst.IMO_CONNECTION_ID, loginQGroupOutPacket);
	}
	
	/* 9041 对话离线消息接收完成后告知服务器 */
	public void getNgroupOfflineMsgAckOutPacket(int ngroup_id, int unReverseFlag) {
		// Sent after offline session messages are received; ngroup_id and unReverseFlag are
		// encoded as given.
		ByteBuffer bodyBuffer = GetNgroupOfflineMsgAckOutPacket.GenerateUserNgroupListBody(
				ngroup_id, unReverseFlag);
		GetNgroupOfflineMsgAckOutPacket getNgroupOfflineMsgAckOutPacket = new GetNgroupOfflineMsgAckOutPacket(
				bodyBuffer, (short) 9041, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getNgroupOfflineMsgAckOutPacket);
	}

	/* 8041 群组离线消息接收完成后告知服务器 */
	public void qGroupGetOfflineMsgAckOutPacket(int qgroup_id, int unReverseFlag) {
		// Group counterpart of the 9041 acknowledgement, with the same two arguments encoded as
		// given.
		ByteBuffer bodyBuffer = QGroupGetOfflineMsgAckOutPacket.GenerateQGroupGetOfflineMsgAckBody(
				qgroup_id, unReverseFlag);
		QGroupGetOfflineMsgAckOutPacket qGroupGetOfflineMsgAckOutPacket = new QGroupGetOfflineMsgAckOutPacket(
				bodyBuffer, (short) 8041, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, qGroupGetOfflineMsgAckOutPacket);
	}
	
	/* 9030 获取用户离线聊天列表  */
	public void getOffLineNgroupChatMsgOutPacket(int transid, int ngroup_id) {
		// Uses the caller's transid in the body only; the packet is not tagged and nothing is
		// returned.
		ByteBuffer bodyBuffer = GetOffLineNgroupChatMsgOutPacket.GenerateOffLineNgroupChatMsgBody(
				transid, ngroup_id);
		GetOffLineNgroupChatMsgOutPacket getOffLineNgroupChatMsgOutPacket = new GetOffLineNgroupChatMsgOutPacket(
				bodyBuffer, (short) 9030, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getOffLineNgroupChatMsgOutPacket);
	}
	
	
	/* 9015 退出对话 */
	public int getExitNgroupOutPacket(int ngroup_id, String aMsg) {
		// The id is encoded and returned, and the session id is stored on the packet, but
		// setTransId is not called.
		int transid = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = GetExitNgroupOutPacket.GenerateNgroupChatBody(
				transid, ngroup_id, aMsg);
		GetExitNgroupOutPacket getExitNgroupOutPacket = new GetExitNgroupOutPacket(
				bodyBuffer, (short) 9015, EngineConst.cId,
				EngineConst.uId);
		getExitNgroupOutPacket.setSessionId(ngroup_id);
		send(EngineConst.IMO_CONNECTION_ID, getExitNgroupOutPacket);
		
		return transid;
	}
	
	/* 9011 获取对话成员状态  */
	public void getNgroupUsersStatusOutPacket(int transid, int ngroup_id) {
		// The caller's transid goes into the body only; the packet gets no tag.
		ByteBuffer bodyBuffer = GetNgroupUsersStatusOutPacket.GenerateUserNgGroupListUcNewBody(
				transid,  ngroup_id);
		GetNgroupUsersStatusOutPacket getNgroupUsersStatusOutPacket = new GetNgroupUsersStatusOutPacket(
				bodyBuffer,(short) 9011, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getNgroupUsersStatusOutPacket);
	}
	
	/* 9010 获取对话成员列表  */
	public void getNgroupUserListOutPacket(int transid, int ngroup_id) {
		// The caller's transid goes into the body only, with the session id; nothing is returned.
		ByteBuffer bodyBuffer = GetNgroupUserListOutPacket.GenerateNgroupUserListBody(
				transid, ngroup_id);
		GetNgroupUserListOutPacket getNgroupUserListOutPacket = new GetNgroupUserListOutPacket(
				bodyBuffer, (short) 9010, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getNgroupUserListOutPacket);
	}
	
	/* 9003 登陆对话服务器  */
	public void getAgreeJoinNgroupOutPacket(int transid, int ngroup_id, int status) {
		// The caller's transid, session id and status are encoded; no tag and no return value.
		ByteBuffer bodyBuffer = GetAgreeJoinNgroupOutPacket.GenerateClientLoginNgroupdBody(
				transid, ngroup_id, status);
		GetAgreeJoinNgroupOutPacket getAgreeJoinNgroupOutPacket = new GetAgreeJoinNgroupOutPacket(
				bodyBuffer,(short) 9003, EngineConst.cId,
				EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, getAgreeJoinNgroupOutPacket);
	}
	
	/* 1100 ACKOutPacket 回复服务器（收到消息）  */
	public void sendACKOutPacket(int transID, int commandID) {
		// Shares command 1100 with sentClentAck but encodes a single transID and commandID pair
		// instead of arrays.
		ByteBuffer bodyBuffer = ACKOutPacket.GenerateACKBody(transID, commandID);
		ACKOutPacket ackOutPacket=new ACKOutPacket(bodyBuffer,
				(short) 1100, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, ackOutPacket);
	}
	
	/* 3901 update self status */
	public void updateSelfStatus() { 
		// The fixed status value 257 is encoded on every call; no transaction id.
		ByteBuffer byteBuffer = UpdateSelfStatusOutPacket.GenerateUpdateSelfStatusBody(
				(short) 257);
		UpdateSelfStatusOutPacket upadteSelfStatusOutPacket = new UpdateSelfStatusOutPacket(
				byteBuffer, (short) 3901, EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, upadteSelfStatusOutPacket);
	}

	/* 20391 获取单聊离线消息 */
	public int getSingleOffLineMsg() {
		int transid = TransidFactory.getInstance().getTransid();
		// The id is the only body field; it is tagged and returned.
		ByteBuffer dataBuffer = GetSingleOfflineMsgOutPacket.generatefflineMsgBody(transid);
		GetSingleOfflineMsgOutPacket offlineMsgOutPacket = new GetSingleOfflineMsgOutPacket(
				dataBuffer, (short) 20391, EngineConst.cId, EngineConst.uId);
		offlineMsgOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, offlineMsgOutPacket);
		return transid;
	}
	
	/* 20320 删除单聊离线消息 */
	public int deleteSingleOffLineMsg(int id) {
		int transid = TransidFactory.getInstance().getTransid();
		// One offline message per call, identified by id, with a fresh transaction id encoded,
		// tagged and returned.
		ByteBuffer bodyBuffer = SingleDeleteOffLineChatMsgOutPacket.generateDeleteOffLineChatMsgBody(
				transid, id);
		SingleDeleteOffLineChatMsgOutPacket offlineMsgOutPacket = new SingleDeleteOffLineChatMsgOutPacket(
				bodyBuffer,(short) 20320, EngineConst.cId,EngineConst.uId);
		offlineMsgOutPacket.setTransId(transid);
		send(EngineConst.IMO_CONNECTION_ID, offlineMsgOutPacket);
		return transid;
	}

	/* 9029 对话 获取离线聊天列表 */
	public int getSessionOfflineOutPacket() {
		int transId = TransidFactory.getInstance().getTransid();
		// Reuses GetQGroupOfflineOutPacket and its body builder with command 9029, so the session
		// and group offline requests differ only in the command code.
		ByteBuffer byteBuffer = GetQGroupOfflineOutPacket.GenerateQGroupOfflineBody(transId);
		GetQGroupOfflineOutPacket getQGroupOfflineOutPacket = new GetQGroupOfflineOutPacket(
				byteBuffer, (short) 9029, EngineConst.cId, EngineConst.uId);
		getQGroupOfflineOutPacket.setTransId(transId);
		send(EngineConst.IMO_CONNECTION_ID, getQGroupOfflineOutPacket);
		return transId;
	}

	/* 8029 QGroupOfflineOutPacket 获取离线聊天列表 */
	public int getQGroupOfflineOutPacket() {
		int transId = TransidFactory.getInstance().getTransid();
		// Same packet and body as getSessionOfflineOutPacket with command 8029.
		ByteBuffer byteBuffer = GetQGroupOfflineOutPacket.GenerateQGroupOfflineBody(transId);
		GetQGroupOfflineOutPacket getQGroupOfflineOutPacket = new GetQGroupOfflineOutPacket(
				byteBuffer, (short) 8029, EngineConst.cId, EngineConst.uId);
		getQGroupOfflineOutPacket.setTransId(transId);
		send(EngineConst.IMO_CONNECTION_ID, getQGroupOfflineOutPacket);
		
		return transId;
	}
	
	/*8032 DeleteQGroupOfflineOutPacket */
	public void deleteQGroupOfflineOutPacket(int num, int[] msg_id) {
		// An id is drawn and encoded, but the packet is not tagged and the method returns void;
		// num is encoded separately from msg_id.length.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = DeleteQGroupOfflineOutPacket.GenerateQGroupOfflineBody(
				tranId, num, msg_id);
		DeleteQGroupOfflineOutPacket deleteQGroupOfflineOutPacket = new DeleteQGroupOfflineOutPacket(
				bodyBuffer, (short) 8032,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, deleteQGroupOfflineOutPacket);
	}
	
	/*  9032 DeleteSessionsOfflineOutPacket */
	public void deleteSessionOfflineOutPacket(int num, int[] msg_id) {
		int tranId = TransidFactory.getInstance().getTransid();
		// The body is built by DeleteQGroupOfflineOutPacket's builder, so the 9032 body layout is
		// the same as the 8032 one.
		ByteBuffer bodyBuffer = DeleteQGroupOfflineOutPacket.GenerateQGroupOfflineBody(
				tranId, num, msg_id);
		DeleteSessionsOfflineOutPacket deleteSessionOutPacket = new DeleteSessionsOfflineOutPacket(
				bodyBuffer, (short) 9032,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, deleteSessionOutPacket);
	}
	
	/*  8030 getOfflineQGroupChatMsgOutPacket */
	public void getOfflineQGroupChatMsgOutPacket(int qgroup_id) {
		ByteBuffer bodyBuffer = GetOfflineQGroupChatMsgOutPacket.GenerateOfflineQGroupChatMsgBody(
				qgroup_id, qgroup_id);
		GetOfflineQGroupChatMsgOutPacket getOfflineQGroupChatMsgOutPacket = new GetOfflineQGroupChatMsgOutPacket(bodyBuffer,
				(short) 8030, EngineConst.cId, EngineConst.uId);
		// The group id is stored on the packet; no transaction id and nothing is returned.
		getOfflineQGroupChatMsgOutPacket.setGroupId(qgroup_id);
		send(EngineConst.IMO_CONNECTION_ID, getOfflineQGroupChatMsgOutPacket);
	}
	
	/*  8015 ExitQgroupOutPacket */
	public int getExitQgroupOutPacket(int qgroup_id, String aMsg) {
		// The group id and the id are both stored on the packet as well as in the body; the id is
		// returned.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = ExitQgroupOutPacket.GenerateExitQgroupBody(
				tranId, qgroup_id, aMsg);
		ExitQgroupOutPacket exitQgroupOutPacket = new ExitQgroupOutPacket(
				bodyBuffer,(short) 8015, EngineConst.cId,
				EngineConst.uId);
		exitQgroupOutPacket.setGroupId(qgroup_id);
		exitQgroupOutPacket.setTransId(tranId);
		
		send(EngineConst.IMO_CONNECTION_ID, exitQgroupOutPacket);
		
		return tranId;
	}

	/*  8019 DestoryTheQgroupOutPacket */
	public int destoryTheQgroupOutPacket(int qgroup_id) {
		// Same pattern as the exit request: group id and id on the packet, id returned.
		int tranId = TransidFactory.getInstance().getTransid();
		ByteBuffer bodyBuffer = DestoryTheQgroupOutPacket.GenerateDestoryTheQgroupBody(
				tranId, qgroup_id);
		DestoryTheQgroupOutPacket destoryTheQgroupOutPacket = new DestoryTheQgroupOutPacket(
				bodyBuffer, (short) 8019,
				EngineConst.cId, EngineConst.uId);
		destoryTheQgroupOutPacket.setGroupId(qgroup_id);
		destoryTheQgroupOutPacket.setTransId(tranId);
		send(EngineConst.IMO_CONNECTION_ID, destoryTheQgroupOutPacket);
		
		return tranId;
	}

	/**
	 * 3112 获取用户信息
	 * @param usermask
	 * @param corpMask
	 * @param num
	 * @param cUserId
	 * @return
	 */
	public int getUserInfo(int usermask, int corpMask, int num, List<CUserId> cUserId) {
		// Both masks and num are encoded with the list; num is passed as given, not taken from the
		// list size.
		int transitd = TransidFactory.getInstance().getTransid();
		ByteBuffer body = GetUserInfoOutPacket.GenerateGetUserInfoBody(
				transitd, usermask, corpMask, num, cUserId);
		GetUserInfoOutPacket outpacket = new GetUserInfoOutPacket(
				body, (short) 3112, EngineConst.cId,
				EngineConst.uId);
		outpacket.setTransId(transitd);
		send(EngineConst.IMO_CONNECTION_ID, outpacket);
		return transitd;
	}

	/**
	 * 5500 获取单聊已读消息id
	 *
	 * @param userIsReadMsgs
	 * @return
	 */
	public int getSingleMaxReadId(List<CUserIsReadMsg> userIsReadMsgs) {
		// The list of read markers goes into the body with the id; the id is tagged and returned.
		int transitd = TransidFactory.getInstance().getTransid();
		ByteBuffer body = GetSingleMaxReadIdOutPacket.GenerateGetSingleMaxReadIdBody(
				transitd, userIsReadMsgs);
		GetSingleMaxReadIdOutPacket outpacket = new GetSingleMaxReadIdOutPacket(
				body, (short) 5500,
				EngineConst.cId, EngineConst.uId);
		outpacket.setTransId(transitd);
		send(EngineConst.IMO_CONNECTION_ID, outpacket);
		return transitd;
	}

	/**
	 * 获取群成员的已读消息id，群组 8500，对话 9500
	 * @return
	 */
	public int getGroupMaxReadId(List<Integer> groupIds, boolean isQgroup) {
		// The body is identical for both group kinds; only the command differs.
		int transitd = TransidFactory.getInstance().getTransid();
		ByteBuffer body = GetGroupMaxReadIdOutPacket.GenerateGroupMaxReadIdBody(
				transitd, groupIds);
		GetGroupMaxReadIdOutPacket outpacket = null;
		// isQgroup true sends 8500, false sends 9500.
		if(isQgroup) {
			outpacket = new GetGroupMaxReadIdOutPacket(
					body, (short) 8500, EngineConst.cId,
					EngineConst.uId);
		}else {
			outpacket = new GetGroupMaxReadIdOutPacket(
					body, (short) 9500, EngineConst.cId,
					EngineConst.uId);
		}
		outpacket.setTransId(transitd);
		send(EngineConst.IMO_CONNECTION_ID, outpacket);
		return transitd;
	}

	/**
	 * 5501 同步更改单聊读取id
	 *
	 * @param nCid
	 * @param nUid
	 * @param lMaxReadMsgId
	 * @return
	 */
	public int singleReadStateChange(CUserIsReadMsg msg) {
		// Unpacks fcid, fuid and the max read id and delegates; a null msg throws
		// NullPointerException before anything is sent.
		return singleReadStateChange(msg.getFcid(), msg.getFuid(), msg.getMaxReadMsgId());
	}

	/**
	 * Unpacks the group id and max read id and delegates; isGroup picks 8501 or 9501 there.
	 */
	public int groupReadStateChange(CUserIsReadMsg msg, boolean isGroup) {
		return groupReadStateChange(msg.getGroupId(), msg.getMaxReadMsgId(), isGroup);
	}

	/**
	 * The peer's cid and uid and the long max read id are encoded with the id; the id is tagged
	 * and returned.
	 */
	public int singleReadStateChange(int nCid, int nUid, long lMaxReadMsgId) {
		int transitd = TransidFactory.getInstance().getTransid();
		ByteBuffer body = SendSingleIsReadMsgOutPacket.GenerateSingleIsReadBody(
				transitd, nCid, nUid, lMaxReadMsgId);
		SendSingleIsReadMsgOutPacket outpacket = new SendSingleIsReadMsgOutPacket(
				body, (short) 5501,
				EngineConst.cId, EngineConst.uId);
		outpacket.setTransId(transitd);
		send(EngineConst.IMO_CONNECTION_ID, outpacket);
		return transitd;
	}

	/**
	 * 同步更改群聊和会话的已读消息id，群组 8501，对话 9501
	 *
	 * @param groupId
	 * @param maxReadMsgId
	 * @return
	 */

	public int groupReadStateChange(int groupId, long maxReadMsgId,
			boolean isGroup) {
		int transitd = TransidFactory.getInstance().getTransid();
		ByteBuffer body = SendGroupIsReadMsgOutPacket.GenerateGroupIsReadBody(
				transitd, groupId, maxReadMsgId);
		SendGroupIsReadMsgOutPacket outpacket = null;
		// isGroup true sends 8501, false sends 9501, with the same body either way.
		if(isGroup) {
			outpacket = new SendGroupIsReadMsgOutPacket(
					body, (short) 8501, EngineConst.cId, EngineConst.uId);
		}else {
			outpacket = new SendGroupIsReadMsgOutPacket(
					body, (short) 9501,
					EngineConst.cId, EngineConst.uId);
		}

		outpacket.setTransId(transitd);
		send(EngineConst.IMO_CONNECTION_ID, outpacket);
		return transitd;
	}

	/*修改会话名
	* 9017 ModifySessionNameChangeOutPacket */
	public int sessionChangeName(int ngroup_id, String ngroup_name) {
		// The session id is stored on the packet and the new name is encoded with the id.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = ModifySessionNameChangeOutPacket.GenerateNameChangeBody(
				nTransid, ngroup_id, ngroup_name);
		ModifySessionNameChangeOutPacket outPacket = new ModifySessionNameChangeOutPacket(
				bufferBody, (short) 9017,
				EngineConst.cId, EngineConst.uId);
		outPacket.setSessionId(ngroup_id);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}

	/*    20203 SetSessionAttributeOutPacket
	 * 新的设置对话属性的outputpacket */
	public int SetSessionAttribute(int sessionId, short setting) {
		// The setting is encoded and the session id stored on the packet; the id is tagged and
		// returned.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = SetSessionAttributeOutPacket.GenerateSessionAttributeBody(
				nTransid, sessionId, setting);
		SetSessionAttributeOutPacket outPacket = new SetSessionAttributeOutPacket(
				bufferBody, (short) 20203,
				EngineConst.cId, EngineConst.uId);
		outPacket.setSessionId(sessionId);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/*    20102  DiffGetQGroupUserListOutPacket
	 * 获取群成员列表的outputpacket */
	public int diffGetQGroupUserList(int group_id, int unClientUc, int unServerUc, int curMaxUid, int unLimitNum) {
		// Same command 20102 as GetQGroupUserList, but this variant stores the group id on the
		// packet through setQGroupId.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = DiffGetQGroupUserListOutPacket.GenerateDiffGetQGroupUserBody(
				nTransid, group_id, unClientUc, unServerUc, curMaxUid, unLimitNum);
		DiffGetQGroupUserListOutPacket outPacket = new DiffGetQGroupUserListOutPacket(
				bufferBody, (short) 20102,
				EngineConst.cId, EngineConst.uId);
		outPacket.setQGroupId(group_id);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/*  20202  DiffGetSessionUserListOutPacket
	 * 获取对话成员列表的outputpacket */
	public int diffGetSessionUserList(int ngroup_id, int unClientUc, int unServerUc, int curMaxUid, int unLimitNum) {
		// Session counterpart of diffGetQGroupUserList with command 20202; the session id is
		// stored on the packet.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = DiffGetSessionUserListOutPacket.GenerateDiffGetSessionUserBody(
				nTransid, ngroup_id, unClientUc, unServerUc, curMaxUid, unLimitNum);
		DiffGetSessionUserListOutPacket outPacket = new DiffGetSessionUserListOutPacket(
				bufferBody, (short) 20202,
				EngineConst.cId, EngineConst.uId);
		outPacket.setSessionId(ngroup_id);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/* 9021 对话踢人 */
	public int sessionOwnerKickUser(int ngroup_id, int cid, int uid, String aMsg){
		// The session id and kicked cid and uid are stored on the packet as well as encoded, as in
		// qGroupOwnerKickUser.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = SessionOwnerKickUserOutPacket.GenerateOwnerKicktBody(
				nTransid, ngroup_id, cid, uid, aMsg);
		SessionOwnerKickUserOutPacket outPacket = new SessionOwnerKickUserOutPacket(
				bufferBody, (short) 9021,
				EngineConst.cId, EngineConst.uId);
		outPacket.setNgroup_id(ngroup_id);
		outPacket.setKickUid(uid);
		outPacket.setKickCid(cid);
		outPacket.setTransId(nTransid);
		
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/* 	20410 SendChatMsgToMyselfDevOutPacket */
	public int sendChatMsgToMyselfDev(long clientMsgId, String msg) {
		// The client message id and text are encoded with the transaction id; the id is tagged and
		// returned.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = SendChatMsgToMyselfDevOutPacket.generateUserNgroupListBody(
				nTransid, clientMsgId, msg);
		SendChatMsgToMyselfDevOutPacket outPacket = new SendChatMsgToMyselfDevOutPacket(
				bufferBody, (short) 20410, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/* 	2030 JobDescriptionsOutPacket 获取职位描述区间信息 */
	public int getJobDescriptions(){
		// The body carries the id and EngineConst.cId, so the descriptions requested are for the
		// logged-in corp.
		int nTransid = TransidFactory.getInstance().getTransid();
		ByteBuffer bufferBody = JobDescriptionsOutPacket.GenerateMsgTextBody(
				nTransid, EngineConst.cId);
		JobDescriptionsOutPacket outPacket = new JobDescriptionsOutPacket(
				bufferBody, (short) 2030,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransid);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		
		return nTransid;
	}
	
	/* 	20004 SyncDeptInfoOutPacket 同步部门信息 */
	public int syncGetDeptInfo(int deptid, int deptUc){
		// Dept id and deptUc are encoded and also stored on the packet through setters, next to
		// the id.
		int transid = TransidFactory.getInstance().getTransid();

		ByteBuffer bodyBuffer = SyncDeptInfoOutPacket.syncDeptInfoOutPacketBody(
				transid, EngineConst.cId, deptid, deptUc);
		
		SyncDeptInfoOutPacket sDeptInfoOutPacket = new SyncDeptInfoOutPacket(
				bodyBuffer, (short) 20004, EngineConst.cId,
				EngineConst.uId);
		sDeptInfoOutPacket.setTransId(transid);
		sDeptInfoOutPacket.setDeptId(deptid);
		sDeptInfoOutPacket.setDeptUc(deptUc);
		send(EngineConst.IMO_CONNECTION_ID, sDeptInfoOutPacket);

		return transid;
	}

	/* 	2002 AllDeptDataOutPacket 获取所有部门信息 */
	public int getAllDeptDataByMark(int mask) {
		// No transaction id; the mask is passed as given and the method always returns 0.
		ByteBuffer bodyBuffer = GetAllDeptDataOutPacket.generateAllDeptDataBody(mask);
		GetAllDeptDataOutPacket allDeptDataOutPacket = new GetAllDeptDataOutPacket(
				bodyBuffer, (short) 2002,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, allDeptDataOutPacket);
		return 0;
	}

	/* 	2021 AllDeptDataOutPacket 获取从部门id指定部门信息 */
	public int getAllDeptDataWithMaskAndDeptid(int mask, int deptid) {
		// Like getAllDeptDataByMark but with a starting dept id; always returns 0.
		ByteBuffer bodyBuffer =
				GetAllDeptDataWithMaskAndStartDeptidOutPacket.generateAllDeptDataBody(mask, deptid);
		GetAllDeptDataWithMaskAndStartDeptidOutPacket allDeptDataOutPacket = new GetAllDeptDataWithMaskAndStartDeptidOutPacket(
				bodyBuffer, (short) 2021,
				EngineConst.cId, EngineConst.uId);
		send(EngineConst.IMO_CONNECTION_ID, allDeptDataOutPacket);

		return 0;
	}

	/* 6022 发送应用消息通知 */
	public int sendAppMsgNotice(int appId, String source_id, long clientMsgId, String msg, List<CUserId> users) {
		// The target user list, app id, source id and client message id are encoded with the id,
		// which is tagged and returned.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = AppMsgNoticeOutPacket.generateMsgBody(nTransId, appId, source_id,
				clientMsgId, msg, users);
		AppMsgNoticeOutPacket outPacket = new AppMsgNoticeOutPacket(aBody, (short) 6022,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 6025 同步应用消息通知 */
	public int syncAppMsgNotice(int appId, int num, long sync_point) {
		// The app id is encoded and also stored on the packet through setAppId; num and sync_point
		// bound the sync.
		int nTransId = TransidFactory.getInstance().getTransid();
		ByteBuffer aBody = AppMsgNoticeSyncGetOutPacket.generateBody(nTransId, appId, num, sync_point);
		AppMsgNoticeSyncGetOutPacket outPacket = new AppMsgNoticeSyncGetOutPacket(aBody, (short) 6025,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		outPacket.setAppId(appId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31010 work chat change ack */
	public int sendWorkChatChangeAck(int bizType) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// Only bizType goes into the body; the id exists as the packet tag and the return value.
		ByteBuffer aBody = WorkChatChangeOutPacket.generateBody(bizType);
		WorkChatChangeOutPacket outPacket = new WorkChatChangeOutPacket(aBody, (short) 31010,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31030 同步联系人 */
	public int syncContact(int clientUc) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The id and clientUc are encoded; the id is tagged and returned.
		ByteBuffer body = SynContactOutPacket.generateBody(nTransId, clientUc);
		SynContactOutPacket outPacket = new SynContactOutPacket(body, (short) 31030,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31031 添加联系人 */
	public int addContact(Map<Integer, String> cts, int createSource) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The map of Integer keys to String values is passed unchanged to the builder together
		// with createSource.
		ByteBuffer body = AddContactOutPacket.generateBody(nTransId, cts, createSource);
		AddContactOutPacket outPacket = new AddContactOutPacket(body, (short) 31031,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31032 删除联系人 */
	public int deleteContact(int contactUid) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// One contact per call, identified by contactUid.
		ByteBuffer body = DeleteContactOutPacket.generateBody(nTransId, contactUid);
		DeleteContactOutPacket outPacket = new DeleteContactOutPacket(body, (short) 31032,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31033 修改联系人备注名 */
	public int alterContactRemarkName(int contactUid, String remarkName) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The new remark name is encoded with the contact uid and the id.
		ByteBuffer body = AlterContactRemarkNameOutPacket.generateBody(nTransId, contactUid, remarkName);
		AlterContactRemarkNameOutPacket outPacket = new AlterContactRemarkNameOutPacket(body,
				(short) 31033, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31101 删除收藏联系人 */
	public int deleteCollectContact(int contactUid, int type) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// contactUid and type are encoded with the id.
		ByteBuffer body = DeleteCollectContactOutPacket.generateBody(nTransId, contactUid, type);
		DeleteCollectContactOutPacket outPacket = new DeleteCollectContactOutPacket(body,
				(short) 31101, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31100 添加收藏联系人 */
	public int addCollectContacts(List<CollectContactInfo> infos) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The whole list goes into one packet together with the id.
		ByteBuffer body = AddCollectContactOutPacket.generateBody(nTransId, infos);
		AddCollectContactOutPacket outPacket = new AddCollectContactOutPacket(body,
				(short) 31100, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 31102 同步收藏联系人列表 */
	public int syncCollectContactList(int clientUc) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The id and clientUc are encoded; the id is tagged and returned.
		ByteBuffer body = SynCollectContactOutPacket.generateBody(nTransId, clientUc);
		SynCollectContactOutPacket outPacket = new SynCollectContactOutPacket(body,
				(short) 31102, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 2008 修改密码 */
	public int userSetPwd(String oldPwd, String newPwd) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The body holds only the two password strings; the id exists only as the packet tag and
		// the return value.
		ByteBuffer body = UserSetPwdOutPacket.generateBody(oldPwd, newPwd);
		UserSetPwdOutPacket outPacket = new UserSetPwdOutPacket(body, (short) 2008,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 1001 heart beat */
	public int sendHeartBeat() {
		// Sent with no payload and an explicit timeout of 10000L set before send; always returns
		// 0.
		HeartBeatOutPacket heartbeatPackage = new HeartBeatOutPacket(ByteBuffer.wrap("".getBytes()),
				(short) 1001, EngineConst.cId, EngineConst.uId);
		heartbeatPackage.setTimeout(10000L);
		send(EngineConst.IMO_CONNECTION_ID, heartbeatPackage);
		return 0;
	}

	/* 20601 上报扫码动作 */
	public int qrScanActionUpload(String qrKey, String headerUrl) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// The self name is read from the app's user manager at call time and encoded with the id,
		// qrKey and header URL.
		ByteBuffer body = QrScanActionReportOutPacket.generateBody(nTransId,
				IMOApp.getApp().getUserManager().getSelfName(), qrKey, headerUrl);
		QrScanActionReportOutPacket outPacket = new QrScanActionReportOutPacket(body, (short) 20601,
				EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/* 20602 扫码登录授权应答 */
	public int qrLoginAuthorizeResponse(String qrKey, UserBaseInfo self) {
		int nTransId = TransidFactory.getInstance().getTransid();
		// cid and uid are put as strings through concatenation, so a cid of 7 is stored as "7";
		// the other fields are put as returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", "" + self.getCid());
			jsonObject.put("uid", "" + self.getUid());
			jsonObject.put("uaccount", self.getUser_account());
			jsonObject.put("caccount", self.getCorp_account());
			jsonObject.put("mobileAccount", self.getMobileAccount());
			jsonObject.put("appkey", EngineConst.IMO_CLIENT_APP_KEY);
			// The token is read from the local cache's login helper at the moment of the call.
			jsonObject.put("token", LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getStrToken());
		} catch (JSONException e) {
			// On JSONException the stack trace is printed and execution continues, so the packet
			// is still sent with whichever keys were added before the failure.
			e.printStackTrace();
		}
		ByteBuffer body = QrLoginAuthorizeResponseOutPacket.generateBody(nTransId, qrKey, jsonObject.toString());
		QrLoginAuthorizeResponseOutPacket outPacket = new QrLoginAuthorizeResponseOutPacket(body,
				(short) 20602, EngineConst.cId, EngineConst.uId);
		outPacket.setTransId(nTransId);
		send(EngineConst.IMO_CONNECTION_ID, outPacket);
		return nTransId;
	}

	/**
	 * Returns true only when the packet was added to the out queue; false means it went to the
	 * timeout path instead.
	 */
	public boolean send(String id, OutPacket packet) {
		// Enqueues when the connection id is registered with AppService and the logic status is
		// CONNECTED, or when the command is 1002. For example, a 3112 request while the status is
		// not CONNECTED goes to the timeout list and the call returns false.
		boolean res = false;
		// login packets (1002) are queued even before the logic connection is up
		if ((AppService.getService().hasConnection(id) && DataEngine.getInstance().getLogicStatus() == DataEngine.LOGICSTATUS.CONNECTED)
				|| packet.getCommand() == 1002) {
			// mySleep is called on every enqueue, before the packet is added.
			IMOApp.getApp().mySleep();
			// res holds the result of the queue's add call.
			res = DataEngine.getInstance().getOutQueue().add(packet);
		} else {
			// The packet is handed to DataEngine's timeout handling and res stays false.
			DataEngine.getInstance().AddTimeoutPack(packet);
			// hasConnection is asked again here only to log its value beside the command and logic
			// status.
			Boolean bhasConn = AppService.getService().hasConnection(id);
			LogFactory.e("CNetFacade", "send port:" + id + " can not send, packet directly timeout, command:" + packet.getCommand() + ",LoginStatus:"
					+ DataEngine.getInstance().getLogicStatus() + " , hasConn:" + bhasConn);
		}
		
		return res;
	}

	/**
	 * Unlike send, this returns nothing, so callers learn of a failed send only through the
	 * timeout path.
	 */
	public void httpproxySend(String id, OutPacket packet){
		// Queues only when the network is available, the connection id is registered, and the
		// proxy TCP connection exists and reports connected; if any check fails the packet times
		// out instead.
		if(ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp()) && AppService.getService().hasConnection(id) 
				&&  AppService.getService().getHttpproxyTcpConnection() != null && AppService.getService().getHttpproxyTcpConnection().isConnected()){
			HttpproxyDataEngine.getInstance().getHttproxyOutQueue().add(packet);
			LogFactory.d("http", "send port:" + id + " , command : " + packet.getCommand() + "add to httpproxySendQueue ");	
		}else{
			HttpproxyDataEngine.getInstance().AddTimeoutPack(packet);
			// Every failed attempt also asks AppService to refresh the proxy connection, so later
			// calls can find it connected.
			AppService.getService().RefreshHttpproxyConnection(true);
			LogFactory.d("http", "send port:" + id + " , command : " + packet.getCommand() + "add to time out packet");
		}	
	}
}
