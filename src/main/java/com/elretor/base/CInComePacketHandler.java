/*
 * Turns packets received from the server into application events. HandlePacket switches on each
 * packet's command code. For most codes it casts the packet to the matching incoming type and
 * fires an event on the CEventContainer singleton; a few codes go to CLogicEvtContainer or the
 * session manager instead. HandleHttpproxyPacket does the same for packets from the HTTP proxy
 * channel, where some codes mean different packet types than in HandlePacket. Login replies (codes
 * 1002 and 1016) are parsed field by field in analysisLoginPacketBody, which writes the result
 * into EngineConst, Globe, the global policy and several managers before raising the login event.
 * Both dispatchers catch any Exception, so a bad packet is printed and dropped instead of reaching
 * the caller.
 */
package com.elretor.base;

import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.base.Task.CTaskUpdateQGroupList;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.outercontact.packet.OuterContactInfoInPacket;
import com.elretor.module.outercontact.packet.OuterGroupInfoInPacket;
import com.elretor.module.outercontact.packet.OuterUserInfoInPacket;
import com.elretor.network.Encrypt.StringUtils;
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
import com.elretor.network.brandnewPackages.inpak.NetWorkDisconnNotifyPacket;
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
import com.elretor.network.packages.GetCidUidFromAccountInPacket;
import com.elretor.network.packages.GetColleaguesBaseInfoInPacket;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetDeptInfoInPacket;
import com.elretor.network.packages.GetDeptUCInPacket;
import com.elretor.network.packages.GetDeptUsersUidInPacket;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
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
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.InviteMeAsExternalContactInPacket;
import com.elretor.network.packages.InvitePersonJoinSessionInPacket;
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
import com.elretor.network.packages.SendMessageMutiDevicesInPacket;
import com.elretor.network.packages.SendMsgAckInPacket;
import com.elretor.network.packages.ServerForwardNoticeInPacket;
import com.elretor.network.packet.ServerPromptInPacket;
import com.elretor.network.packages.SessionChatInPacket;
import com.elretor.network.packages.SessionMsgSyncInPacket;
import com.elretor.network.packages.TemplusPersonJoinSessionInPacket;
import com.elretor.network.packages.TransmitQGroupTransparentlyInPacket;
import com.elretor.network.packages.TransmitTransparentlyInPacket;
import com.elretor.network.packages.UpdateQGroupAnnouncementInPacket;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.network.packages.UserInfoChangedInPacket;
import com.elretor.network.packages.UserStatusChangeInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileDownloadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileUpLoadInPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyUrlResponseInPacket;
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
import com.elretor.templus.entity.SessionRet;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Has only static members and no fields of its own. All state it reads or writes lives in statics
 * and singletons of other classes, such as EngineConst, Globe, IMOApp and the event containers.
 */
public class CInComePacketHandler {

	/**
	 * Reads exactly len bytes from the buffer's current position and advances the position by len.
	 * It is used for length-prefixed strings whose length comes from the packet itself.
	 */
	private static byte[] readBytes(ByteBuffer buffer, int len)
	{
		// The length is checked before the array is allocated, so a negative or oversized length
		// from the wire fails without a large allocation. For example, with 10 bytes remaining and
		// len 12 it throws BufferUnderflowException. In analysisLoginPacketBody that exception
		// reaches the outer catch and becomes login result -3.
		if (len < 0 || len > buffer.remaining())
			throw new BufferUnderflowException();
		byte[] data = new byte[len];
		buffer.get(data);
		return data;
	}
	
	/**
	 * Parses a login reply body into a CLoginRet and always finishes by raising evt_OnLoginRet,
	 * unless the status short itself cannot be read. Status 0 is success and carries the full
	 * session data, which is copied into globals and managers. Statuses 132, 119, 115 and 131
	 * carry one or two length-prefixed strings that become an error message or an update URL. Any
	 * other status is passed on with no extra fields. The buffer is read strictly in wire order,
	 * so fields must not be reordered.
	 */
	static protected void analysisLoginPacketBody(ByteBuffer buffer)
	{
		// This read is outside the try. If the body holds fewer than two bytes, the
		// BufferUnderflowException goes back to HandlePacket, which prints it, and no login event
		// is raised.
		short nRet = buffer.getShort();
		// Collects every parsed field. The same object is passed to the login event on both the
		// normal path and the exception path.
		CLoginRet lr = new CLoginRet();
        try {
            lr.nRet = nRet;
            // Success layout: cid, uid, session key, TCP server list, UDP server list, seven fixed
            // ints, then two optional trailing blocks that are read only if bytes remain.
            if ( lr.nRet == 0 )
    		{
                // The cached lists are cleared before any field is parsed. If parsing fails
                // further on, they stay empty even though the login event reports -3.
                Globe.customList.clear();
                Globe.qGroupcustomList.clear();
                Globe.qGroupOfflinecustomList.clear();
    			// This cid is provisional. If the optional corporation block is present, it is
    			// replaced by the first corporation id, or by Integer.MAX_VALUE when that list is
    			// empty.
    			lr.nCid = buffer.getInt();
                lr.nUid = buffer.getInt();
    			LogFactory.e("CInComePacketHandler","LoginSuccess, cid:" + lr.nCid + " uid:" + lr.nUid);
    			// Fills the existing sessionKey array in place. The number of bytes consumed
    			// therefore equals that array's length as set up by CLoginRet, and the wire
    			// carries no length for it.
    			buffer.get (lr.sessionKey);
                // A signed short count. A negative count makes the array allocation below throw
                // NegativeArraySizeException, which the outer catch turns into login result -3.
                short num = buffer.getShort() ; 
                lr.ips = new String[num];
                lr.ports = new int[num];
                for(int i = 0;i< num;++i){  
    	    		// The int is masked into a long so that addresses with the high bit set stay
    	    		// positive. For example, getInt() returning -1062731775 becomes 3232235521.
    	    		long ip =( buffer.getInt() & 0xffffffffL);
    	    		int port = buffer.getShort() & 0xffff;
    	    		lr.ips[i] = ip/256/256/256%256 + "." + ip/256/256%256
    	    			+ "." + ip/256%256 + "." + ip%256;                //服务器发过来的是网络字节顺序，需转换
    	    		lr.ports[i] = port;   
    	    		// An all-zero address means the client should reuse the host it is already
    	    		// configured with.
    	    		if(lr.ips[i].equals("0.0.0.0")){
    	    			lr.ips[i] = EngineConst.hostIP;
    	    		}
    	    		// A zero TCP port falls back to VersionHelper.getWebPort(). The UDP list below
    	    		// falls back to EngineConst.hostPort instead.
    	    		if(lr.ports[i] == 0)
    	    		{
    	    			lr.ports[i] = VersionHelper.getWebPort();
    	    		}         
                }

                // Reuses num for the second list, which holds the stream servers and uses the same
                // six-byte entry layout (int address, short port) as the TCP list.
                num = buffer.getShort() ; 
                LogFactory.d("CInComePacketHandle", "StreamSvr num[" + num + "]");
                lr.udpIps = new String[num];
                lr.udpPorts = new int[num];
                for(int i = 0;i< num;++i){  
                    long ip =( buffer.getInt() & 0xffffffffL);
                    int port = buffer.getShort() & 0xffff;
                    lr.udpIps[i] = ip/256/256/256%256 + "." + ip/256/256%256
                            + "." + ip/256%256 + "." + ip%256;                //服务器发过来的是网络字节顺序，需转换
                    lr.udpPorts[i] = port;
                    // Same all-zero fallback as for the TCP list.
                    if(lr.udpIps[i].equals("0.0.0.0")){
                        lr.udpIps[i] = EngineConst.hostIP;
                    }
                    // Unlike the TCP list, a zero UDP port falls back to EngineConst.hostPort.
                    if(lr.udpPorts[i] == 0)
                    {
                        lr.udpPorts[i]=EngineConst.hostPort;
                    }
                }
                // Only the first stream server is used for the real-time talk endpoint. When the
                // count is zero, VersionHelper keeps its previous values.
                if(num > 0){
                    LogFactory.d("CInComePacketHandler.analysisLoginPacketBody", "StreamSvr[" + lr.udpIps[0] + ":" + lr.udpPorts[0] + "]");
                    VersionHelper.TIMELY_TALK_IP = lr.udpIps[0];
        			VersionHelper.TIMELY_TALK_PORT = lr.udpPorts[0];
                }
                // Seven ints in fixed order: server time, corp update counter, regular authority,
                // IM authority, client policy bits, own status and manage authority.
                lr.ser_time =buffer.getInt();  
                lr.corpuc = buffer.getInt();
                lr.regular_authority = buffer.getInt();
                lr.im_authority = buffer.getInt();
                lr.clientPolicy = buffer.getInt();
                lr.selfMaxPriorityStatus = buffer.getInt();
                lr.manage_authority = buffer.getInt();

                // The contact-list counter and the corporation id list are optional. When the body
                // ends here, the cid read at the start is kept and the two counters keep the
                // values CLoginRet started with.
                if (buffer.limit() > buffer.position())
                {
                    lr.contact_list_uc = buffer.getInt();
                    lr.corpNum = buffer.getInt();
                    // corpNum comes from the wire unchecked. Each id is read with getInt, so a
                    // count larger than the remaining data ends in BufferUnderflowException and
                    // login result -3.
                    for (int i = 0; i < lr.corpNum; i++)
                        lr.cids.add(buffer.getInt());
                    // The first corporation id listed becomes the active cid. For example, ids
                    // [42, 77] give nCid 42, and an empty list gives Integer.MAX_VALUE.
                    if (lr.cids.size() > 0)
                        lr.nCid = lr.cids.get(0);
                    else
                        lr.nCid = Integer.MAX_VALUE;
                }

                // A further optional trailer carries the update counter of the collected-contact
                // list. It is read only if bytes are still left after the previous block.
                if (buffer.limit() > buffer.position())
                {
                    lr.collect_contact_list_uc = buffer.getInt();
                }
                
                // Resets position and limit once parsing is done. The buffer's bytes themselves
                // are not erased.
                buffer.clear();
                LogFactory.e("LoginInPacket","(用于判断上传下载使用什么协议)clientPolicy:" + lr.clientPolicy);

                // From here on, parsed values are published to process-wide state. Everything read
                // from the packet has already been consumed, so any remaining exception comes from
                // these setters.
                EngineConst.cId = lr.nCid;
                EngineConst.uId = lr.nUid;
                // Records the user's own presence, built from the final cid (after any
                // corporation-list override), the uid and the status read from the body.
                IMOApp.getApp().getUserStatusManager().setOurselfUserStatusInfo(new UserStatusInfo(EngineConst.cId, EngineConst.uId, lr.selfMaxPriorityStatus));

                // Stores the server time that the server sent in this reply.
                EngineConst.setSrvTime(lr.ser_time);

                EngineConst.uCorpUc = lr.corpuc;
                EngineConst.regular_authority = lr.regular_authority;
                EngineConst.im_authority = lr.im_authority;
                // When manage authority is non-zero, it is applied together with the IM authority.
                // The IM and regular authorities are then set regardless of the manage value.
                AuthorityHelper authorityHelper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
                if(lr.manage_authority != 0)
                {
                    authorityHelper.setManageAuthority(lr.manage_authority);
                    // The return value of isAdmin() is discarded here, so only its side effects,
                    // if any, matter.
                    authorityHelper.isAdmin();
                    authorityHelper.setIMAuthority(lr.im_authority);
                }
                authorityHelper.setIMAuthority(lr.im_authority);
                authorityHelper.setNormalAuthority(lr.regular_authority);

                // Each feature flag is one bit of clientPolicy. For example, clientPolicy 0x13
                // enables TCP voice upload (0x1), TCP voice download (0x2) and image upload
                // through the HTTP proxy (0x10), and disables every other flag.
                IMOApp.getGlobalPolicy().setVoiceUseTcpUpload((lr.clientPolicy & 0x1) > 0);
                IMOApp.getGlobalPolicy().setVoiceUseTcpDownload((lr.clientPolicy & 0x2) > 0);
                IMOApp.getGlobalPolicy().setUseVariableFileUploadPieceSize((lr.clientPolicy & 0x4) > 0);
                IMOApp.getGlobalPolicy().setUrlCard((lr.clientPolicy & 0x8) > 0);
                IMOApp.getGlobalPolicy().setImgUploadUseHttpProxy((lr.clientPolicy & 0x10) > 0);
                IMOApp.getGlobalPolicy().setImgDwnldUseHttpProxy((lr.clientPolicy & 0x20) > 0);
                IMOApp.getGlobalPolicy().setFileUploadUseHttpProxy((lr.clientPolicy & 0x40) > 0);
                IMOApp.getGlobalPolicy().setFileDwnloadUseHttpProxy((lr.clientPolicy & 0x80) > 0);
                IMOApp.getGlobalPolicy().setTaskUseHttpProxy((lr.clientPolicy & 0x100) > 0);
                IMOApp.getGlobalPolicy().setPersonalizeUseHttpProxy((lr.clientPolicy & 0x200) > 0);
                IMOApp.getGlobalPolicy().setCalendarUseHttpProxy((lr.clientPolicy & 0x400) > 0);
                IMOApp.getGlobalPolicy().setAttendenceHttpProxy((lr.clientPolicy & 0x800) > 0);
                IMOApp.getGlobalPolicy().setAvEnable((lr.clientPolicy & 0x1000) > 0);
                // The raw masked value is stored, not a boolean. It is therefore 0 when
                // audio/video is off and 4096 when it is on.
                IMOApp.getApp().getSharedPreferences("av_policy",0).edit().putInt("av_enable",lr.clientPolicy & 0x1000).apply();
                IMOApp.getGlobalPolicy().setCompressEnable((lr.clientPolicy&0x2000)>0);
                // SP_FILE must be set from the new uid before the save below, which writes into
                // that file. The stored scoreMall_policy value is 0 or 32768 (bit 0x8000).
                Globe.SP_FILE = "SP" + EngineConst.uId;
				PreferenceManager.save(Globe.SP_FILE, "scoreMall_policy",lr.clientPolicy&0x8000);

                LogFactory.d("login", " uid ="+ EngineConst.uId + " cid = " + EngineConst.cId);
                LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler().setNormalAuthority(lr.regular_authority);
                LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler().setIMAuthority(lr.im_authority);
                LogFactory.e("old sessionKey", ""+ EngineConst.sessionKey);
                // Replaces the global session key with the one from this reply. The logs before
                // and after show the old and new array references.
                EngineConst.sessionKey = lr.sessionKey;
                LogFactory.e("new sessionKey", "" + EngineConst.sessionKey);

                //图片缓存序列化文件名变量
                Globe.corpLogo_file="corpLogo"+EngineConst.cId;   //公司Logo
                // Cache file names include the cid or uid, so each account gets its own picture
                // caches.
                Globe.selfHeadPic_file="selfHeadPic"+EngineConst.uId;  //个人头像

                // The TCP server list, with zero address and port entries already replaced,
                // becomes the global server list.
                Globe.ips = lr.ips;
                Globe.ports = lr.ports;

                // Registers every corporation id read from the optional block. If that block was
                // absent, whatever CLoginRet started with is passed.
                IMOApp.getApp().getCorpManager().addAllCorpIds(lr.cids);

                // Passes the server's contact-list counter to the contact manager, which can
                // compare it with its local counter.
                IMOApp.getApp().getContactManager().setSerContact(lr.contact_list_uc);

                // Same for the collected-contact list, using the value read from the last optional
                // trailer.
                IMOApp.getApp().getCollectContactManager().setSrvCollectContactListUc(lr.collect_contact_list_uc);
    		}
    		else if (lr.nRet == 123  ||  lr.nRet == 102 || lr.nRet == 125)
    		{
    			// 这些错误码没有附加数据
    		}
    		else if (lr.nRet == 132)  
    		{
    			// Public builds skip reading the payload, so for them both strings stay unset.
    			// Other builds read two length-prefixed strings: a prompt message, then an update
    			// URL.
    			if(!VersionHelper.isPublic()){
    				// Each string is an int byte length followed by that many bytes, and the bytes
    				// are converted with StringUtils.UNICODE_TO_UTF8.
    				int temp_errmsgLen = buffer.getInt();
    				byte[] temp_errmsg_buffer = readBytes(buffer, temp_errmsgLen);
    				lr.m_sErrMsg = StringUtils.UNICODE_TO_UTF8(temp_errmsg_buffer);
    				int temp_urlLen = buffer.getInt();
    				byte[] temp_url_buffer = readBytes(buffer, temp_urlLen);
    				lr.m_sUpdateUrl = StringUtils.UNICODE_TO_UTF8(temp_url_buffer);
    				LogFactory.e("CInComePacketHandler.analysisLoginPacketBody","ret="+ nRet + "登录提示语：" + lr.m_sErrMsg);
    			}
    		}else if (lr.nRet == 119) {
    			// This inner try lets the login event still go out with status 119 if the device
    			// fields are truncated. It then carries an empty message instead of the generic -3
    			// from the outer catch.
    			try
    			{
    				LogFactory.e("CInComePacketHandler.analysisLoginPacketBody","SRV_RET_USER_ALREADY_ONLINE!!");
    				// The device type is read only to advance past it, and it is not used
    				// afterwards.
    				int last_dev_type = buffer.getInt();
    				int last_dev_id_len = buffer.getInt();
    				byte[] last_dev_id = readBytes(buffer, last_dev_id_len);
    				String last_dev_id_str = StringUtils.UNICODE_TO_UTF8(last_dev_id);
    				int last_dev_desc_len = buffer.getInt();
    				byte[] last_dev_desc = readBytes(buffer, last_dev_desc_len);
    				String last_dev_desc_len_str = StringUtils.UNICODE_TO_UTF8(last_dev_desc);
    				String errMsg = "";
    				errMsg = "您的imo帐号已经在" + last_dev_desc_len_str + "设备上登录。如果这不是您的操作，您的登录密码可能已经泄露。请及时修改密码。";
    						lr.m_sErrMsg = errMsg;
    				LogFactory.e("CInComePacketHandler.analysisLoginPacketBody","last_dev_id_str=" + last_dev_id_str + 
    			    		",last_dev_desc_len_str=" + last_dev_desc_len_str);
    			}catch (Exception e)
    			{
    				// On failure the message is reset to an empty string. The catch block is also
    				// the only output of the stack trace.
    				e.printStackTrace();
    				lr.m_sErrMsg = "";
    			}
    		}else if (lr.nRet == 115 || lr.nRet == 131 ) {
    			int temp_Len = buffer.getInt();
        		byte[] temp_buffer = readBytes(buffer, temp_Len);
        		if(nRet == 115)
        		{
        			lr.m_sUpdateUrl = StringUtils.UNICODE_TO_UTF8(temp_buffer);
        			LogFactory.e("CInComePacketHandler.analysisLoginPacketBody","ret=" + nRet + "版本太低，升级链接：" + lr.m_sUpdateUrl);
        		}else {
        			lr.m_sErrMsg = StringUtils.UNICODE_TO_UTF8(temp_buffer);
        			LogFactory.e("CInComePacketHandler.analysisLoginPacketBody","ret=" + nRet + "登录提示语：" + lr.m_sErrMsg);
				}
    		}
            // Raised once for every status that parses without an exception, including the
            // statuses that carry no payload.
            CEventContainer.GetInst().evt_OnLoginRet.invoke(lr);
        } catch (Exception e) {
            // Any exception in the branches above ends here. The status sent to listeners is -3,
            // whatever was parsed before the failure.
            ExceptionUtil.handle(e);
            lr.nRet = 5000;
            LogFactory.e("CInComePacketHandler", "analysisLoginPacketBody Exception!!!!!!!!!!!");
            lr.nRet = -3;
            CEventContainer.GetInst().evt_OnLoginRet.invoke(lr);
        }
	}
	
	
	/**
	 * Entry point for packets from the main connection. The command code picks the packet class
	 * and the event. Codes that only perform a cast have their packet checked for type and then
	 * dropped without raising any event. The outer try means an unexpected packet type or a
	 * listener that throws affects only this packet.
	 */
	public static void HandlePacket(InPacket packIn) 
	{
		
		try 
		{
			// Case order does not matter: the switch jumps directly to the matching code. Only
			// 2002 falls through into 2021.
			switch (packIn.getCommand()) 
			{
			   // Negative codes come from the connection itself, not from the server. For -101 a
			   // login result with status -9 is created and published through the same event as a
			   // real login reply.
			   case -101:
			   {
				   CLoginRet lr = new CLoginRet();
				   lr.nRet = -9;//添加出错信息
				   CEventContainer.GetInst().evt_OnLoginRet.invoke(lr);
			   
			   }
			   break;
            // Passes only the error code of the disconnect notice to listeners.
            case -100:
                NetWorkDisconnNotifyPacket packNetworkDisconn = (NetWorkDisconnNotifyPacket)packIn;
               CEventContainer.GetInst().evt_OnNetWorkException.invoke(packNetworkDisconn.getErrCode());
               break;
		    // Forwards the whole prompt packet, so listeners read its fields themselves.
		    case 1000:
		    	ServerPromptInPacket serverPromptInPac = (ServerPromptInPacket)packIn;
		    	CEventContainer.GetInst().evt_OnSrvPrompt.invoke(serverPromptInPac);
		    	break;
	        // The assert takes effect only when the JVM runs with assertions enabled. Otherwise
	        // the case does nothing and breaks.
	        case 1001:
	        	assert(false);
	        	break;
	        // Codes 1002 and 1016 both go through analysisLoginPacketBody and differ only in the
	        // packet class used to reach the body buffer.
	        case 1002:
		    	 LoginInPacket loginInPac  = (LoginInPacket)packIn;
		    	 analysisLoginPacketBody(loginInPac.getBodyBuffer());
		    	 break;
	        // The exit reply goes to CLogicEvtContainer, not CEventContainer. Its contents are not
	        // read, and listeners always receive the string "ok".
	        case 1003:
	        	ExitInPacket packet = (ExitInPacket)packIn;
			    CLogicEvtContainer.GetInst().evt_onExitAck.invoke("ok");
	        	break;
	        // The forced-offline event is raised with no payload. The cast keeps null from being
	        // wrapped as a single argument.
	        case 1004:
	        	CEventContainer.GetInst().evt_OnForceOffline.invoke((Object[]) null);
	        	break;
			// Cast only: the reply is checked for type and then dropped. A wrong class throws
			// ClassCastException, which the outer catch prints.
			case 1006:
				GetCidUidFromAccountInPacket packet2 = (GetCidUidFromAccountInPacket)packIn;
				break;
			// Same as 1001: active only when assertions are enabled.
			case 1007:
				assert false;
				break;
			case 1015:
				assert false;
				break;
			// Same login handling as 1002, reached through NewLoginInPacket.
			case 1016:
		    	 NewLoginInPacket newLoginInPac = (NewLoginInPacket)packIn;
		    	 analysisLoginPacketBody(newLoginInPac.getBodyBuffer());
				break;
			case 2001:
				GetCorpInfoInPacket corpinfoInPac = (GetCorpInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetCorpInfo.invoke(corpinfoInPac);
				break;
			// Falls through on purpose into 2021. The same packet is cast a second time to
			// GetAllDeptDataWithMaskAndStartDeptidInPacket and published on the second event as
			// well. If that cast fails, the first event has already fired and the exception is
			// printed.
			case 2002:
				GetAllDeptDataInPacket pack = (GetAllDeptDataInPacket)packIn;
				CEventContainer.GetInst().evt_onGetAllDeptDataInPacket.invoke(pack);
				// 无break，继续执行2021的处理
			case 2021:
				// Reached either directly for 2021 or after the 2002 handling above.
				GetAllDeptDataWithMaskAndStartDeptidInPacket deptDataWithMaskPack = (GetAllDeptDataWithMaskAndStartDeptidInPacket)packIn;
				CEventContainer.GetInst().evt_onGetAllDeptDataWithDeptIdInPacket.invoke(deptDataWithMaskPack);
				break;
			case 2003:
				GetDeptUsersUidInPacket employeesuidInPac = (GetDeptUsersUidInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetDeptUsersId.invoke(employeesuidInPac);
				break;
			case 2005:
				GetRoleInformationInPacket pack1 = (GetRoleInformationInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetRoleInfo.invoke(pack1);
				break;
			case 2007://修改用户资料回包
				EditProfileInPacket  editProfileInPac = (EditProfileInPacket) packIn;
				CEventContainer.GetInst().evt_OnModifyUserExtInfo.invoke(editProfileInPac);
				break;
			case 2008:
				UserSetPwdInPacket packet3= (UserSetPwdInPacket) packIn;
				CEventContainer.GetInst().evt_onSetUserPwd.invoke(packet3);
				break;
			case 2009:
				GetDeptUCInPacket deptucInPac = (GetDeptUCInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetDepartUc.invoke(deptucInPac);
				break;
			case 2010:
				GetDeptInfoInPacket deptinfoInPac = (GetDeptInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetDeptInfo.invoke(deptinfoInPac);
				break;
			case 2020:
				//获取外部联系人的信息
				OuterContactInfoInPacket inPacket = (OuterContactInfoInPacket) packIn;
				CEventContainer.GetInst().evt_OnGetOuterContactorInfo.invoke(inPacket);
				break;
			// Batch colleague info goes to evt_OnGetColleaguesBaseInfo with the whole packet.
			case 3009:
				//批量拉去同事信息
				GetColleaguesBaseInfoInPacket employeesbasicinfoInPac = (GetColleaguesBaseInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetColleaguesBaseInfo.invoke(employeesbasicinfoInPac);
				break;
			case 2030:
				JobDescriptionsInPacket pack2 =  (JobDescriptionsInPacket)packIn;
				CEventContainer.GetInst().evt_onJobDescriptions.invoke(pack2);
				break;
			case 3011:
				OuterUserInfoInPacket outerUserInfoInPacket = (OuterUserInfoInPacket)packIn;
				CEventContainer.GetInst().evt_onGetOuterUserInfo.invoke(outerUserInfoInPacket);
				break;
			case 3012:
				OuterGroupInfoInPacket outerGroupInfoInPacket = (OuterGroupInfoInPacket)packIn;
				CEventContainer.GetInst().evt_onGetOuterGroupInfo.invoke(outerGroupInfoInPacket);
				break;
			// User info replies are forwarded whole. Decoding the fields is left to the listeners
			// of evt_OnGetUserInfo.
			case 3112:
				GetUserInfoInPacket userInfoInPac = (GetUserInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetUserInfo.invoke(userInfoInPac);
				break;
			case 3901://用户状态改变通知
				UserStatusChangeInPacket statusChangeInPac = (UserStatusChangeInPacket)packIn;
				CEventContainer.GetInst().evt_OnUserStatusChange.invoke(statusChangeInPac);
				break;
			case 3902://用户信息被修改通知
				UserInfoChangedInPacket pack3 = (UserInfoChangedInPacket)packIn;
				CEventContainer.GetInst().evt_onUserInfoChanged.invoke(pack3);
				break;
			case 3905:
				//查询用户状态
				GetUserStatusInPacket userStatusInPac = (GetUserStatusInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetUserStatus.invoke(userStatusInPac);
				break;
			case 4005:
				AddExternalContactInPacket addExternalContactInPacket = (AddExternalContactInPacket)packIn;
				CEventContainer.GetInst().evt_OnSendAddOuterContactor.invoke(addExternalContactInPacket);
				break;
			case 4009:
				//获取用户基本信息
				OuterBasicInfoInPacket outerbasicinfoInPac = (OuterBasicInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetUserBaseInfo.invoke(outerbasicinfoInPac);
				break;
			case 4010:
				GetEmployeeProfileInPacket employeeprofInPac = (GetEmployeeProfileInPacket)packIn;
				CEventContainer.GetInst().evt_OnUserExtInfoGot.invoke(employeeprofInPac);
				break;
			case 4011:
				//同意外部联系人 外联的加好友（请求端）
				AcceptInviteMeExternalContactInPacket pack4 = (AcceptInviteMeExternalContactInPacket)packIn;
				CEventContainer.GetInst().evt_onAcceptExternalContactInvite.invoke(pack4);
				break;
			case 4012://被拒绝了好友
				RefuseInviteMeExternalContactInPacket pack5 = (RefuseInviteMeExternalContactInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetRefuseExternalContact.invoke(pack5);
				break;
			case 4013:
				//好友申请（接收端）
				InviteMeAsExternalContactInPacket pack6 = (InviteMeAsExternalContactInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetInviteMeAsExternalContact.invoke(pack6);
				break;
			case 4015: 
				//获取外部联系人的好友邀请记录
				GetOfflineExternalInvitionInPacket pack7 = (GetOfflineExternalInvitionInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetGetOfflineExternalInvition.invoke(pack7);
				break;
			// Cast only: the acknowledgement is checked for type and then dropped.
			case 4016:
				DeleteOfflineExternalInvitionInPacket packet4 = (DeleteOfflineExternalInvitionInPacket)packIn;
				break;
			case 4017://外联关系链发生改变通知
				OuterContactorRelationshipChangeNoticeInPacket pack8 =(OuterContactorRelationshipChangeNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetOuterContactorRelationshipChangeNotice.invoke(pack8);
				break;
			case 4019:
				//查询陌生人用户信息
				BatchGetStrangerInPacket pack9 = (BatchGetStrangerInPacket)packIn;
				CEventContainer.GetInst().evt_OnBatchGetUsersInfo.invoke(pack9);
				break;
			// Uses the same packet class as 4010 but publishes on a separate event. It also calls
			// invokeWithSubClassTolerant instead of invoke.
			case 4020:
				GetEmployeeProfileInPacket employeeprofInLargePac = (GetEmployeeProfileInPacket)packIn;
				CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.invokeWithSubClassTolerant(employeeprofInLargePac);
				break;
			// Cast only: send acknowledgements raise no event here.
			case 5015:
				SendMsgAckInPacket packet5 = (SendMsgAckInPacket)packIn;
				break;
			case 5010://删除一个经常联系人所有离线消息
				DeleteOfflineMsgInPacket deleteMsgInPac = (DeleteOfflineMsgInPacket)packIn;
				CEventContainer.GetInst().evt_OnDeleteOfflineMsgFromOnePerson.invoke(deleteMsgInPac);
				break;
			case 5011:
				//通过聊天获取图片信息或语音信息
				TransmitTransparentlyInPacket pack10 = (TransmitTransparentlyInPacket)packIn;
				CEventContainer.GetInst().evt_OnSinglePicNotify.invoke(pack10);
				break;
			case 5014:
				WebMsgInPacket pack11 = (WebMsgInPacket)packIn;
				CEventContainer.GetInst().evt_onWebMsg.invoke(pack11);
				break;
			case 5026:
				GetOfflineMsgProfileInPacket offMsgProfileInPac = (GetOfflineMsgProfileInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetOfflineMsgAbstract.invoke(offMsgProfileInPac);
				break;
			case 5027:
				//获取一个经常联系人所有离线消息
				GetOffMsgFromContactorInPacket offMsgFromContactorInPac = (GetOffMsgFromContactorInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetAllOfflineMsgFromOnePerson.invoke(offMsgFromContactorInPac);
				break;
			case 5028:
				// Cast only: this reply is checked for type and dropped. The matching get reply,
				// 5029, is forwarded below.
				LoginSendServerMutiDevicesInPacket sendServerMutiDevicesPacket = (LoginSendServerMutiDevicesInPacket)packIn;
				break;
			case 5029:
				LoginGetServerMutiDevicesInPacket getServerMutiDevicesPack = (LoginGetServerMutiDevicesInPacket)packIn;
				CEventContainer.GetInst().evt_onGetServerMutiDevices.invoke(getServerMutiDevicesPack);
				break;
			case 5030:
				SendMessageMutiDevicesInPacket sendMutiDevicesPack = (SendMessageMutiDevicesInPacket)packIn;
				CEventContainer.GetInst().evt_OnSendMultiDeviceMsg.invoke(sendMutiDevicesPack);
				break;
			// Both the acknowledgement (20410) and the notice (20411) of a message sent to the
			// user's own other devices are forwarded whole.
			case 20410:
				SendChatMsgToMyselfDevInPacket pack12 = (SendChatMsgToMyselfDevInPacket)packIn;
				CEventContainer.GetInst().evt_onSendChatMsgToMySelfDevAck.invoke(pack12);
				break;
			case 20411:
				SendChatMsgToMySelfDevNoticeInPacket pack13 = (SendChatMsgToMySelfDevNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onMySelfDevNotice.invoke(pack13);
				break;
			case 5023://多媒体转发消息给其他用户
				ServerForwardNoticeInPacket pack14 =(ServerForwardNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onRecvForWordNotices.invoke(pack14);
				break;
			case 5025:  //IM查询NC待处理消息
				NCQuryNoticeCountInPacket pack15 = (NCQuryNoticeCountInPacket)packIn;
				CEventContainer.GetInst().evt_onNcQurycount.invoke(pack15);
				break;
			// Codes 5022 and 5024 are cast only, so transparent NC notices and their
			// acknowledgements raise no event.
			case 5022:
				NCSendTransparentNoticeInPacket pack16 = (NCSendTransparentNoticeInPacket)packIn;
				break;
			case 5024:
				NCSendTransparentNoticeAckInPacket pack17 = (NCSendTransparentNoticeAckInPacket)packIn;
				break;
			case 5500:  //获取单聊最后一次阅读id
				GetSingleMaxReadIdInPacket  getSingleMaxReadIdInPacket=(GetSingleMaxReadIdInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetSingleMaxReadId.invoke(getSingleMaxReadIdInPacket);
				break;
            // Codes 5501, 8501 and 9501 use the same packet class and only log whether the read
            // report succeeded. Error code 0 means success, and nothing is published.
            case 5501: //单聊阅读通知
                 GetReadChangeInPacket ReadMsgInPacket= (GetReadChangeInPacket)packIn;
                if (ReadMsgInPacket.getErrCode()==0){
                    LogFactory.d("GetReadChangeInPacket","5501发送成功");
                }else{
                    LogFactory.d("GetReadChangeInPacket","5501发送失败， errCode: "+ReadMsgInPacket.getErrCode() );
                }
				break;
			case 5502: //查询单聊某条消息是否阅读
				 GetSingleIsReadMsgInPacket singleIsReadMsgInPacket=(GetSingleIsReadMsgInPacket)packIn;
				CEventContainer.GetInst().evt_OnSingleMsgIsRead.invoke(singleIsReadMsgInPacket);
				break;
			case 6022://应用管理中心单向消息 新
				AppMsgNoticeInPacket pack18 = (AppMsgNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onAppMsgNotice.invoke(pack18);
				break;
			case 6023://应用管理中心双向消息 新
				AppMsgNoticeOppositeInPacket pack19 = (AppMsgNoticeOppositeInPacket) packIn;
				CEventContainer.GetInst().evt_onAppMsgNoticeOpposite.invoke(pack19);
				break;
			case 6025://新版离线公告拉取
				AppMsgNoticeSyncGetInPacket pack20 = (AppMsgNoticeSyncGetInPacket) packIn;
				CEventContainer.GetInst().evt_onAppMsgNoticeSyncGet.invoke(pack20);
				break;
			case 8000: //推送通知
				QGroupNoticeInPacket pack21= (QGroupNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupNotice.invoke(pack21);
				break;
			// Codes 8003 and 8005 forward join results and join notices as whole packets.
			case 8003:
				AgreeJoinQGroupInPacket agreeJoinPack = (AgreeJoinQGroupInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupAgreeJoin.invoke(agreeJoinPack);
				break;
			case 8005:
				NoticeUserJoinQGroupInPacket noticeUserJoinPack = (NoticeUserJoinQGroupInPacket)packIn;
				CEventContainer.GetInst().evt_OnQGroupNoticeUserJoin.invoke(noticeUserJoinPack);
				break;
			case 8006:
				UpdateQGroupAnnouncementInPacket announcementPack = (UpdateQGroupAnnouncementInPacket)packIn;
				// Unlike most cases, this one unpacks the packet and passes transaction id,
				// result, group id and announcement as separate event arguments.
				CEventContainer.GetInst().evt_OnUpdateQGroupAnnounce.invoke(announcementPack.getTransId(), announcementPack.getRet(),
						announcementPack.getGroupId(), announcementPack.getQGroupAnnouncement());
				break;
			case 8007:
				QGroupModifyAnnouncementNoticeInPacket announcementNoticePack = (QGroupModifyAnnouncementNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupAnnouncementChange.invoke(announcementNoticePack);
				break;
			// Codes 8009 through 8013 are cast only. Their packets are checked for type and
			// dropped, and none of them raises an event here.
			case 8009:
				GetUserQGroupListInPacket qGroupListPacket = (GetUserQGroupListInPacket)packIn;
				break;
			case 8010:
				GetQGroupUserListInPacket qGroupUserListPacket = (GetQGroupUserListInPacket)packIn;
				break;
			case 8011:
				GetQGroupUsersStatusInPacket qGroupUsersStatusPacket = (GetQGroupUsersStatusInPacket)packIn;
				break;
			case 8012:
				QGroupChatInPacket qGroupChatPacket = (QGroupChatInPacket)packIn;
				break;
			case 8013:
				// NewMsgNoticeQGroupInPacket raises no event under 8013. The same class under
				// 20111 is forwarded below.
				NewMsgNoticeQGroupInPacket qGroupNewMsgPacket = (NewMsgNoticeQGroupInPacket)packIn;
				break;
			case 8017://群组改名确认
				ModifyQGroupNameInPacket pack27=(ModifyQGroupNameInPacket)packIn;
				// Passes transaction id, result, group id and the new name as separate arguments.
				CEventContainer.GetInst().evt_OnUpdateQGroupName.invoke(pack27.getTransId(), pack27.getRet(), pack27.getGroupId(), pack27.getQGroupName());
				break;
			case 8018://群组修改名称通知
				ModifyQgroupNameNoticeInPacket pack28=(ModifyQgroupNameNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupNameChange.invoke(pack28);
				break;
			case 8015://退出群组
				// Passes transaction id, result and group id. The same argument shape is used for
				// the destroy reply under 8019.
				ExitQgroupInPacket pack29=(ExitQgroupInPacket)packIn;
				CEventContainer.GetInst().evt_OnExitQGroup.invoke(pack29.getTransId(), pack29.getRet(), 
						pack29.getQgroup_id());
				break;
			case 8016://群组退出通知
				// Cast only: the exit notice for other members raises no event.
				ExitQgroupNoticeUsersInPacket packet7 = (ExitQgroupNoticeUsersInPacket)packIn;
				break;
			case 8019://解散群组
				DestoryTheQgroupInPacket pack31=(DestoryTheQgroupInPacket)packIn;
				CEventContainer.GetInst().evt_OnDestroyQGroup.invoke(pack31.getTransId(), pack31.getRet(),
						pack31.getQgroup_id());
				break;
			case 8020: //群组解散通知
				// Cast only: the destroy notice raises no event.
				QgroupDestroyNoticeUserInPacket packet8 = (QgroupDestroyNoticeUserInPacket)packIn;
				break;
			case 8021://踢人确认
				// Codes 8021, 8022, 8025, 8026 and 8029 each forward their whole packet to a
				// dedicated event.
				QGroupOwnerKickUserInPacket pack33=(QGroupOwnerKickUserInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupOwnetKick.invoke(pack33);
				break;
			case 8022: //被踢通知
				QGroupKickUserNoticeInPacket pack34=(QGroupKickUserNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_OnQGroupKickUserNotice.invoke(pack34);
				break;
			case 8025: //好友被同意加入讨论组
				QGroupOwnerAgreeJoinInPacket  pack35=(QGroupOwnerAgreeJoinInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupOwnerAgreeJoin.invoke(pack35);
				break;
			case 8026://好友被拒绝加入讨论组
				QGroupOwnerRegectJoinInPacket pack36=(QGroupOwnerRegectJoinInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupOwnerRegectJoin.invoke(pack36);
				break;
			case 8029://离线提醒消息
				GetQGroupOfflineInPacket pack37=(GetQGroupOfflineInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupNoticeOffline.invoke(pack37);
				break;
			case 8030://获取一个讨论组所有离线聊天消息
				// Codes 8030, 8031 and 8032 are cast only and raise no event.
				GetOfflineQGroupChatMsgInPacket packet10 = (GetOfflineQGroupChatMsgInPacket)packIn;
				break;
			case 8031:
				QGroupUserChangeStatusNoticeInPacket userChangeStatusPacket = (QGroupUserChangeStatusNoticeInPacket)packIn;
				break;
			case 8032:
				DeleteQGroupOfflineInPacket deleteQGroupOfflinePacket = (DeleteQGroupOfflineInPacket)packIn;
				break;
			// Only share notices whose message type is 4 are published as picture notifications.
			// Every other type is dropped after the check.
			case 8060:
				NCQGroupShareNoticeCMDInPacket shareNoticePack = (NCQGroupShareNoticeCMDInPacket)packIn;
				if (shareNoticePack.getMsgType() == 4) {
					CEventContainer.GetInst().evt_OnQGroupPicNotify.invoke(shareNoticePack);
				}
				break;
			case 8063:
				// Cast only under this code. The same class under 9060 is published as a session
				// picture notice.
				TransmitQGroupTransparentlyInPacket qGroupTransmitPacket = (TransmitQGroupTransparentlyInPacket)packIn;
				break;
			case 8080:
				// Group info replies are forwarded whole to evt_OnGetQGroupInfo.
				GetQGroupInfoInPacket getQGroupInfoInPacket = (GetQGroupInfoInPacket)packIn;
				CEventContainer.GetInst().evt_OnGetQGroupInfo.invoke(getQGroupInfoInPacket);
				break;
			case 8109:
				// Codes 8109, 8112, 8122 and 8126 are cast only and raise no event.
				GetUserQGroupListUCInPacket qGroupListUcPacket = (GetUserQGroupListUCInPacket)packIn;
				break;
			case 8112:
				BatchGetQGroupUsersStatusInPacket batchUsersStatusPacket = (BatchGetQGroupUsersStatusInPacket)packIn;
				break;
			case 8122:
				QGroupTranferInPacket tranferPacket = (QGroupTranferInPacket)packIn;
				break;
			case 8124:
				// A rejected join request is forwarded whole, separately from the owner's reject
				// result under 8026.
				RejectJoinQGroupInPacket rejectJoinPack = (RejectJoinQGroupInPacket)packIn;
				CEventContainer.GetInst().evt_onQGroupRejectJoin.invoke(rejectJoinPack);
				break;
			case 8126:
				QGroupChatMutiDevicesInPacket qGroupMutiDevicesPacket = (QGroupChatMutiDevicesInPacket)packIn;
				break;
			case 8302: //邀请好友加入讨论组
				   QGroupInviteInpacket pack38=(QGroupInviteInpacket)packIn;
				   // Only the transaction id and result are passed on, through
				   // OnGetInviteQGroupAck, which is named without the evt_ prefix.
				   CEventContainer.GetInst().OnGetInviteQGroupAck.invoke(pack38.getTransId(), pack38.getRet());
				break;
			case 8500:  //获取群组最后一次阅读id
				 GetGroupMaxReadIdInPacket getGroupMaxReadIdInPacket =(GetGroupMaxReadIdInPacket)packIn;
				// Group and session max-read-id replies share one event. The boolean tells
				// listeners which kind it is: true here for a group, false under 9500 for a
				// session.
				CEventContainer.GetInst().evt_OnGetGroupOrSessionMaxReadId.invoke(getGroupMaxReadIdInPacket,true);
				break;
			case 8501:
				GetReadChangeInPacket ReadMsgInPacketGoup=(GetReadChangeInPacket) packIn;
                if (ReadMsgInPacketGoup.getErrCode()==0){
                    LogFactory.d("GetReadChangeInPacket","8501发送成功");
                }else{
                    LogFactory.d("GetReadChangeInPacket","8501发送失败， errCode: "+ ReadMsgInPacketGoup.getErrCode());
                }
				break;
			case 8502:
				GetGroupIsReadMsgInPacket groupIsReadMsgInPacket = (GetGroupIsReadMsgInPacket) packIn;
				// The read-status query shares one event with 9502. true marks a group reply and
				// false marks a session reply.
				CEventContainer.GetInst().evt_OnGroupMsgIsRead.invoke(groupIsReadMsgInPacket,true);
				break;
			case 9000://通知
				// Codes 9000 through 9029 that raise events forward their whole packet, except
				// 9002, which passes only the transaction id and result.
				GetNgroupNoticeInPacket pack39 = (GetNgroupNoticeInPacket) packIn;
				CEventContainer.GetInst().evt_OnSessionNotice.invoke(pack39);
				break;
			case 9002://邀请加入群组
				InvitePersonJoinSessionInPacket pack41=(InvitePersonJoinSessionInPacket)packIn;
				CEventContainer.GetInst().evt_OnInvitejoinSession.invoke(pack41.getTransId(), pack41.getRet());
				break;
			case 9003://同意加入群组
				// Codes 9003, 9005 and 9007 are cast only and raise no event.
				GetAgreeJoinNgroupInPacket packet13 = (GetAgreeJoinNgroupInPacket)packIn;
				break;
			case 9005://群组中通知其他人有新人加入群组
				GetNoticeUserJoinNgroupInPacket packet14 = (GetNoticeUserJoinNgroupInPacket)packIn;
				break;
			case 9007:
				GetNgroupModifyAnnouncementNoticeInPacket ngroupAnnouncementPacket = (GetNgroupModifyAnnouncementNoticeInPacket)packIn;
				break;
			case 9017:
				ModifySessionNameChangeInPacket pack42=(ModifySessionNameChangeInPacket)packIn;
				CEventContainer.GetInst().evt_onModifyChangeName.invoke(pack42);
				
				break;
			case 9018:
				ModifySessionNameNoticeInPacket pack43 = (ModifySessionNameNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onModifyChangeNameNotice.invoke(pack43);
				
				break;
			case 9021:
				SessionOwnerKickUserInPacket pack44=(SessionOwnerKickUserInPacket)packIn;
				CEventContainer.GetInst().evt_onSessionOwnetKick.invoke(pack44);
				
				break;
			case 9022:
				GetNgroupKickUserNoticeInPacket pack45= (GetNgroupKickUserNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_OnSessionKickUserNotice.invoke(pack45);
				
				break;
			case 9029://离线提醒消息
				GetSessionsOfflineInPacket pack46=(GetSessionsOfflineInPacket)packIn;
				CEventContainer.GetInst().evt_onSessionsNoticeOffline.invoke(pack46);
				
				break;
			case 9030: //获取一个讨论组所有离线聊天消息
				// Codes 9030, 9031 and 9009 through 9014 are cast only. Their packets are checked
				// for type and dropped.
				GetOffLineNgroupChatMsgInPacket packet15 = (GetOffLineNgroupChatMsgInPacket)packIn;
				break;
			case 9031:
				GetNgroupUserChangeStatusNoticeInPacket ngroupUserStatusNoticePacket = (GetNgroupUserChangeStatusNoticeInPacket)packIn;
				break;
			// Accepted with no cast and no event, so it is not logged as unknown.
			case 9036:
				break;
			case 9009:
				 GetUserNgroupListInPacket packet19 = (GetUserNgroupListInPacket)packIn;
				break;
			case 9010:
				GetNgroupUserListInPacket ngroupUserListPacket = (GetNgroupUserListInPacket)packIn;
				break;
			case 9011:
				GetNgroupUsersStatusInPacket ngroupUsersStatusPacket = (GetNgroupUsersStatusInPacket)packIn;
				break;
			case 9012:
				GetNgroupChatInPacket packet16 = (GetNgroupChatInPacket)packIn;
				break;
			case 9013:
				GetNewMsgNoticeNgroupInPacket ngroupNewMsgPacket = (GetNewMsgNoticeNgroupInPacket)packIn;
				break;
			case 9014://多手机平板登录状态下获得自己发的群组聊天消息通知的命令
				NGoupChatMutiDevicesInPacket packet17 = (NGoupChatMutiDevicesInPacket)packIn;
				break;
			case 9500:  //获取会话最后一次阅读id
				GetGroupMaxReadIdInPacket getSessionMaxReadIdInPacket =(GetGroupMaxReadIdInPacket) packIn;
				// Same event as 8500, with false marking a session.
				CEventContainer.GetInst().evt_OnGetGroupOrSessionMaxReadId.invoke(getSessionMaxReadIdInPacket,false);
				break;
			case 9501: //Ngroup阅读通知
				GetReadChangeInPacket ReadMsgInPacketSession = (GetReadChangeInPacket)packIn;
				if (ReadMsgInPacketSession.getErrCode()==0){
					LogFactory.d("GetReadChangeInPacket","9501发送成功");
				}else{
					LogFactory.d("GetReadChangeInPacket","9501发送失败， errCode: "+ ReadMsgInPacketSession.getErrCode());
				}
				break;
			case 9502: //Ngroup查询用户阅读信息
				GetGroupIsReadMsgInPacket sessionIsReadMsgInPacket=(GetGroupIsReadMsgInPacket)packIn;
				// Same event as 8502, with false marking a session.
				CEventContainer.GetInst().evt_OnGroupMsgIsRead.invoke(sessionIsReadMsgInPacket,false);
				break;
			case 9046:
				CreateSessionInPacket pack47 = (CreateSessionInPacket)packIn;
				// Passes transaction id, result, the new session id and its name as separate
				// arguments.
				CEventContainer.GetInst().evt_OnGetCreateSession.invoke(pack47.getTransId(), pack47.getRet(), 
						pack47.getSessionId(), pack47.getSessionName());
				
				break;
			case 9047:
				TemplusPersonJoinSessionInPacket packet18=(TemplusPersonJoinSessionInPacket)packIn;
				// Result 0 is reported to the session manager as a SessionRet with type 19, and
				// any other result as type 20. Both carry the transaction id so the caller can
				// match its request.
				if(packet18.getRet() == 0){
					    SessionRet sessionRet=new SessionRet();
					    sessionRet.transid= packet18.getTransId();
					   	sessionRet.type=19;
					    IMOApp.getApp().getSessionManager().evt_OnSessionBiz.invoke(sessionRet);
                        // Returns at once after the success event. The try has no finally and
                        // nothing follows the switch, so this has the same effect as break.
                        return;
	            }
				SessionRet sessionRet=new SessionRet();
				sessionRet.transid= packet18.getTransId();
				sessionRet.type=20;
				IMOApp.getApp().getSessionManager().evt_OnSessionBiz.invoke(sessionRet);
				break;
			case 9050://会话中通知其他人有新人加入会话
				NoticeUserJoinSession pack48=(NoticeUserJoinSession)packIn;
                CEventContainer.GetInst().evt_OnNoticeUserJoinSession.invoke(pack48);
				break;
			case 9060:
                // Same packet class as 8063, but here it is published as a session picture
                // notification.
                TransmitQGroupTransparentlyInPacket pack49 = (TransmitQGroupTransparentlyInPacket)packIn;
                CEventContainer.GetInst().evt_OnSessionPicNotify.invoke(pack49);
				break;
			case 9080:
				 GetSessionInfoInPacket getSessionInfoInPacket= (GetSessionInfoInPacket)packIn;
				 CEventContainer.GetInst().evt_OnGetSessionInfo.invoke(getSessionInfoInPacket);
				break;
			case 9015://用户退出群组
				GetExitNgroupInPacket pack50=(GetExitNgroupInPacket)packIn;
				// Codes 9015 and 9016 forward the exit reply and the exit notice whole to separate
				// events.
				CEventContainer.GetInst().evt_OnExitNgroup.invoke(pack50);
				break;
			case 9016://用户退出群组通知
				GetExitNgroupNoticeUsersInPacket pack51=(GetExitNgroupNoticeUsersInPacket)packIn;
				CEventContainer.GetInst().evt_OnExitNgroupNotices.invoke(pack51);
				break;
			case 9110:
				 // Codes 9110 and 9109 are cast only and raise no event.
				 BatchGetUserNGroupListMulretInPacket packet20 = (BatchGetUserNGroupListMulretInPacket)packIn;
				break;
			case 9109:
				GetUserNgGroupListUcInPacket packet22 = (GetUserNgGroupListUcInPacket)packIn;
				break;
			case 11000:
				// Version update notices are forwarded whole to evt_OnUpdateVersion.
				UpdateVersionInPacket updateInPac = (UpdateVersionInPacket)packIn;
				CEventContainer.GetInst().evt_OnUpdateVersion.invoke(updateInPac);
				break;
			case 20203: //修改会话属性
				SetSessionAttributeInPacket  pack52 = (SetSessionAttributeInPacket)packIn;
				CEventContainer.GetInst().evt_onSetSessionAttribute.invoke(pack52);
				break;
			case 20231://增量拉取群组信息

				// Incremental list and member replies (20231 and 20202 for sessions, 20121 and
				// 20102 for groups) are forwarded whole. Applying the differences is left to the
				// listeners.
				DiffGetSessionListInPacket  pack53 = (DiffGetSessionListInPacket)packIn;
				CEventContainer.GetInst().evt_OnDiffGetSessionList.invoke(pack53);
				break;
			case 20202: //增量拉取群成员
				DiffGetSessionUserListInPacket  pack54 = (DiffGetSessionUserListInPacket)packIn;
				CEventContainer.GetInst().evt_onDiffGetSessionUserList.invoke(pack54);
				break;
			case 20310:
				// Codes 20310 and 20311 carry the acknowledgement of a sent chat message and the
				// new-message notice respectively.
				ChatMsgInPacket charMsgInPacket = (ChatMsgInPacket) packIn;
				CEventContainer.GetInst().evt_OnlineChatMsgAck.invoke(charMsgInPacket);
				break;
			case 20311:
				ChatMsgNoticeInPacket  pack56= (ChatMsgNoticeInPacket )packIn;
				CEventContainer.GetInst().evt_onChatMsgNotice.invoke(pack56);
				break;
			case 20320:
				SingleDeleteOffLineChatMsgInPacket  deleteOffLineChatMsgInPacket=(SingleDeleteOffLineChatMsgInPacket )packIn;
				CEventContainer.GetInst().evt_OnSingleDeleteOfflineChatMsg.invoke(deleteOffLineChatMsgInPacket);
				break;
			case 20391:  //获取单聊离线消息
				 // Offline single-chat messages are forwarded whole to evt_OnRevSingleOfflineMsg.
				 GetSingleOfflineMsgInPacket  offlineMsg = (GetSingleOfflineMsgInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevSingleOfflineMsg.invoke(offlineMsg);
				break;
			case 20121:
                // Logs under the group-list task's tag before dispatching, so this step shows up
                // in that task's log.
                LogFactory.e(CTaskUpdateQGroupList.TAG, "CInComePacketHandler,handler inpacket...");
				DiffGetQgroupListInPacket pack57 = (DiffGetQgroupListInPacket) packIn;
                CEventContainer.GetInst().evt_OnDiffGetGroupList.invoke(pack57);
				break;
			case 20004://增量拉去组织状态修改
				// Codes 20004 and 20002 carry department sync data and department counts.
				SyncDeptInfoInPacket pack58 = (SyncDeptInfoInPacket) packIn;
				CEventContainer.GetInst().evt_OnDiffGetDeptInfo.invoke(pack58);
				break;
			case 20002:
				DiffGetAllDeptCountInPacket pack59 = (DiffGetAllDeptCountInPacket)packIn;
				CEventContainer.GetInst().evt_onDiffGetAllDeptCount.invoke(pack59);
				break;
			case 8200://创建群组
				CreateQGroupInPacket pack60 = (CreateQGroupInPacket)packIn;
				// Passes transaction id, result and the new group id as separate arguments.
				CEventContainer.GetInst().evt_OnGetCreateQGroup.invoke(pack60.getTransId(), pack60.getRet(),pack60.getQGroupId());
				break;
			case 20103://接收群组-设置讨论组漫游
				QGroupSettingInpPacket groupSettingPack = (QGroupSettingInpPacket) packIn;
				CEventContainer.GetInst().evt_OnSetGroupSettingRet.invoke(groupSettingPack);
				break;
			case 20102:    //拉取群成员，增量拉取
                DiffGetQGroupUserListInPacket pack68 = (DiffGetQGroupUserListInPacket)packIn;
                CEventContainer.GetInst().evt_onDiffGetQGroupUserList.invoke(pack68);
				break;
			case 20110:
				// Same packet class as 8012, but under 20110 it is published as the send
				// acknowledgement of a group chat message.
				QGroupChatInPacket pack69 = (QGroupChatInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevSendGroupChatAck.invoke(pack69);
				break;
			case 20111:
				NewMsgNoticeQGroupInPacket pack70 = (NewMsgNoticeQGroupInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevNewGrpMsgNotice.invoke(pack70);
				break;
			case 20112:
				// Group replies for 20110 to 20112 and session replies for 20210 to 20212 follow
				// the same pattern: send acknowledgement, new-message notice, then message sync.
				QGroupMsgSyncInPacket pack71 = (QGroupMsgSyncInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevSyncGroupMsg.invoke(pack71);
				break;
			case 20210:
				SessionChatInPacket pack73 = (SessionChatInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevSendSessionChatAck.invoke(pack73);
				break;
			case 20211:
				NewMsgNoticeSessionInPacket pack74 = (NewMsgNoticeSessionInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevNewSessionMsgNotice.invoke(pack74);
				break;
			case 20212:
				SessionMsgSyncInPacket pack75 = (SessionMsgSyncInPacket)packIn;
				CEventContainer.GetInst().evt_OnRevSyncSessionMsg.invoke(pack75);
				break;
			case 31010:
				WorkChatChangeNoticeInPacket packet31 = (WorkChatChangeNoticeInPacket)packIn;
				CEventContainer.GetInst().evt_onClientBizChangeNotice.invoke(packet31);
				break;
			case 31000:  ///语音切片
				// On this connection 31000 and 31001 are voice slice packets. On the HTTP proxy
				// channel the same codes mean file slice packets.
				VoiceChatSliceInPacket packet32 = (VoiceChatSliceInPacket) packIn;
				CEventContainer.GetInst().evt_onUploadVoiceSlice.invoke(packet32);
				break;
			case 31001:    ///下载语音切片
				DownloadVoiceSliceInPacket packet33 = (DownloadVoiceSliceInPacket) packIn;
				CEventContainer.GetInst().evt_onDownloadVoiceSlice.invoke(packet33);
				break;
            case 20601:
                // QR login uses two codes: 20601 reports a scan action and 20602 carries the
                // authorization response.
                QrScanActionReportInPacket qrScanPacket = (QrScanActionReportInPacket) packIn;
                CEventContainer.GetInst().evt_onQrScanAction.invoke(qrScanPacket);
                break;
            case 20602:
                QrLoginAuthorizeResponseInPacket qrLoginPacket = (QrLoginAuthorizeResponseInPacket) packIn;
                CEventContainer.GetInst().evt_onQrLoginAuthorizeResponse.invoke(qrLoginPacket);
                break;
			case 31030:
                // Contact sync, add, delete and remark changes (31030 to 31033) and
                // collected-contact add, delete and sync (31100 to 31102) each go to their own
                // event.
                SynContactInPacket packet9 = (SynContactInPacket) packIn;
				CEventContainer.GetInst().evt_onSynContact.invoke(packet9);
				break;
			case 31031:
				AddContactInPacket addContactPacket = (AddContactInPacket) packIn;
				CEventContainer.GetInst().evt_onAddContact.invoke(addContactPacket);
				break;
			case 31032:
				DeleteContactInPacket packet11 = (DeleteContactInPacket) packIn;
				CEventContainer.GetInst().evt_onDeleteContact.invoke(packet11);
				break;
			case 31033:
				AlterContactRemarkNameInPacket packet12 = (AlterContactRemarkNameInPacket) packIn;
				CEventContainer.GetInst().evt_onAlterContactRemarkName.invoke(packet12);
				break;
			case 31100:
				AddCollectContactInPacket addCollectContactPacket = (AddCollectContactInPacket) packIn;
				CEventContainer.GetInst().evt_onAddCollectContact.invoke(addCollectContactPacket);
				break;
			case 31101:
                DeleteCollectContactInPacket deleteCollectContactPacket = (DeleteCollectContactInPacket) packIn;
                CEventContainer.GetInst().evt_onDeleteCollectContact.invoke(deleteCollectContactPacket);
				break;
			case 31102:
                SynCollectContactInPacket synCollectContactPacket = (SynCollectContactInPacket) packIn;
                CEventContainer.GetInst().evt_onSynCollectContact.invoke(synCollectContactPacket);
				break;
			// Unknown codes are only logged at debug level. The packet is otherwise ignored.
			default:
				LogFactory.d("CInComePacketHandle.HandlePacket","unknown command:" + packIn.getCommand());
				break;
		}
		} catch (Exception e) 
		{
			// Any exception from a cast or from an event listener stops handling of this packet
			// only. Its stack trace is printed and nothing is returned to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Dispatcher for packets from the HTTP proxy channel, separate from HandlePacket because codes
	 * 31000 and 31001 map to different packet classes here.
	 */
	public static void HandleHttpproxyPacket(InPacket packIn) {
		try {
			switch (packIn.getCommand()) {
				// Code 0 is accepted silently, so it does not produce the unknown-command log.
				case 0:
					break;
				// Upload slice replies are logged with their transaction id before dispatch, which
				// lets a reply be matched to its slice in the logs.
				case 31000:
					HttpproxyFileUpLoadInPacket upLoadpack = (HttpproxyFileUpLoadInPacket)packIn;
					LogFactory.d("http", "收到服务端的回报 transId = " + upLoadpack.getTransId());
					CEventContainer.GetInst().evt_onUploadHttpproxyFileSlice.invoke(upLoadpack);
					break;
				case 31001:
					HttpproxyFileDownloadInPacket downPack = (HttpproxyFileDownloadInPacket) packIn;
					CEventContainer.GetInst().evt_onDownHttpproxyFileSlice.invoke(downPack);

					break;
				// URL request replies are forwarded whole to evt_onDownHttpproxyURIRequest.
				case 40000: //处理数据拉去的回包
                    HttpproxyUrlResponseInPacket uelInPack = (HttpproxyUrlResponseInPacket) packIn;
					CEventContainer.GetInst().evt_onDownHttpproxyURIRequest.invoke(uelInPack);
					break;
				// As in HandlePacket, unknown codes are only logged.
				default:
					LogFactory.d("CInComePacketHandle.HandlePacket","unknown command:" +packIn.getCommand());
					break;
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, the same way as in HandlePacket.
			e.printStackTrace();
		}
	}
}
