/*
 * Turns replies from the server into application events. A caller passes each decoded inbound
 * packet to dispatchPacket, or to dispatchHttpPacket for the HTTP channel. Each dispatcher
 * switches on the command number, casts the packet to its concrete class and fires the matching
 * listener, mostly on DelegateRegistry. Login replies are the exception: parseLoginPacket reads
 * them from a raw ByteBuffer, copies the results into static state in NetworkConstants,
 * LocalCache, ServerConfig, the settings cache and the event dispatcher, and then reports a
 * LoginResult through onLogin. Every length-prefixed string in a login reply goes through
 * checkedLength before its byte array is allocated. Each method catches its own exceptions, so a
 * malformed body or a wrong cast is logged instead of being thrown to the caller.
 */
package com.elretor.task;

import android.content.Context;

import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.PacketHeader;
import com.elretor.module.outercontact.response.OuterGroupInfoListResponse;
import com.elretor.module.outercontact.response.OuterGroupInfoResponse;
import com.elretor.module.outercontact.response.OuterUserInfoListResponse;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.conn.ProxyConfig;
import com.elretor.network.inpacket.AppMsgSyncInPacket;
import com.elretor.network.inpacket.ChatMsgNoticeInPacket;
import com.elretor.network.inpacket.CodeFlagInPacket;
import com.elretor.network.inpacket.ContentInPacket;
import com.elretor.network.inpacket.CountInPacket;
import com.elretor.network.inpacket.CountOnlyInPacket;
import com.elretor.network.inpacket.DeptInfoInPacket;
import com.elretor.network.inpacket.DiffGetQGroupUserListInPacket;
import com.elretor.network.inpacket.DiffGetQgroupListInPacket;
import com.elretor.network.inpacket.DiffGetSessionUserListInPacket;
import com.elretor.network.inpacket.DownloadVoiceSliceInPacket;
import com.elretor.network.inpacket.EmptyAckInPacket;
import com.elretor.network.inpacket.ErrorInPacket;
import com.elretor.network.inpacket.GetGroupBitmapInPacket;
import com.elretor.network.inpacket.GetGroupBitmapMaxInPacket;
import com.elretor.network.inpacket.GetGroupTagListInPacket;
import com.elretor.network.inpacket.GetLatestMsgInPacket;
import com.elretor.network.inpacket.GetNameInPacket;
import com.elretor.network.inpacket.GetSessionListInPacket;
import com.elretor.network.inpacket.GetSessionNameInPacket;
import com.elretor.network.inpacket.GetSignatureInPacket;
import com.elretor.network.inpacket.GetSingleMaxIdTripleInPacket;
import com.elretor.network.inpacket.GetSingleMaxReadIdInPacket;
import com.elretor.network.inpacket.GetSingleMaxReadIdTripleInPacket;
import com.elretor.network.inpacket.GetSingleOfflineMsgInPacket;
import com.elretor.network.inpacket.GroupListInPacket;
import com.elretor.network.inpacket.IntValueInPacket;
import com.elretor.network.inpacket.MemberListInPacket;
import com.elretor.network.inpacket.PairValueInPacket;
import com.elretor.network.inpacket.ResultByteInPacket;
import com.elretor.network.inpacket.SessionStatusInPacket;
import com.elretor.network.inpacket.SimpleAckInPacket;
import com.elretor.network.inpacket.TextListInPacket;
import com.elretor.network.inpacket.ValueInPacket;
import com.elretor.network.inpacket.VoiceChatSliceInPacket;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BatchGetQGroupUsersStatusInPacket;
import com.elretor.network.packet.BatchGetStrangerInPacket;
import com.elretor.network.packet.ContactorNoticeInPacket;
import com.elretor.network.packet.DeleteQgroupOfflineInPacket;
import com.elretor.network.packet.DestroyQgroupInPacket;
import com.elretor.network.packet.EmptyResponsePacket;
import com.elretor.network.packet.EncryptedInPacket;
import com.elretor.network.packet.EncryptedLoginInPacket;
import com.elretor.network.packet.ExitQgroupInPacket;
import com.elretor.network.packet.ExitQgroupNoticeUsersInPacket;
import com.elretor.network.packet.ExtraStringInPacket;
import com.elretor.network.packet.QGroupNewMsgNoticeInPacket;
import com.elretor.network.packet.GetOfflineExternalInvitionInPacket;
import com.elretor.network.packet.GetOfflineQGroupChatMsgInPacket;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;
import com.elretor.network.packet.GetQGroupFlagInPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packet.GetQGroupLevelInPacket;
import com.elretor.network.packet.GetQGroupMembersInPacket;
import com.elretor.network.packet.GetQGroupMembersInfoInPacket;
import com.elretor.network.packet.GetQGroupNoticeInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket2;
import com.elretor.network.packet.GetQGroupPrivilegeInPacket;
import com.elretor.network.packet.GetQGroupUserCardInPacket;
import com.elretor.network.packet.GetQGroupUserListInPacket;
import com.elretor.network.packet.GetQGroupUsersStatusInPacket;
import com.elretor.network.packet.GetUserQGroupListInPacket;
import com.elretor.network.packet.GetUserQGroupListUCInPacket;
import com.elretor.network.packet.GroupInfoInPacket;
import com.elretor.network.packet.GroupInfoPacket;
import com.elretor.network.packet.GuidInPacket;
import com.elretor.network.packet.GuidReplyInPacket;
import com.elretor.network.packet.ListInPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packet.MultiItemInPacket;
import com.elretor.network.packet.NamedStringPacket;
import com.elretor.network.packet.NotifyInPacket;
import com.elretor.network.packet.OptionalFieldsInPacket;
import com.elretor.network.packet.ProfileInPacket;
import com.elretor.network.packet.ProfileInPacket2;
import com.elretor.network.packet.QGroupAcceptInPacket;
import com.elretor.network.packet.QGroupAckInPacket;
import com.elretor.network.packet.QGroupAckInPacket2;
import com.elretor.network.packet.QGroupAnnouncementInPacket;
import com.elretor.network.packet.QGroupChatInPacket2;
import com.elretor.network.packet.QGroupDestroyNoticeInPacket;
import com.elretor.network.packet.QGroupDetailInPacket;
import com.elretor.network.packet.QGroupExitInPacket;
import com.elretor.network.packet.QGroupInfoBasePacket;
import com.elretor.network.packet.QGroupInfoInPacket;
import com.elretor.network.packet.QGroupInfoInPacket2;
import com.elretor.network.packet.QGroupInfoInPacket3;
import com.elretor.network.packet.QGroupInviteInPacket;
import com.elretor.network.packet.QGroupKickUserNoticeInPacket;
import com.elretor.network.packet.QGroupListInPacket;
import com.elretor.network.packet.QGroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packet.QGroupMsgSyncInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packet.ContactRefuseInPacket;
import com.elretor.network.packet.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packet.QGroupPairInPacket;
import com.elretor.network.packet.QGroupResultInPacket;
import com.elretor.network.packet.QGroupRoleInPacket;
import com.elretor.network.packet.QGroupSyncMsgInPacket;
import com.elretor.network.packet.QGroupUserChangeStatusNoticeInPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.network.packet.QgroupContentPacket;
import com.elretor.network.packet.QgroupResultPacket;
import com.elretor.network.packet.QueryResultPacket;
import com.elretor.network.packet.RetMsgIdPacket;
import com.elretor.network.packet.ServerForwardNoticeInPacket;
import com.elretor.network.packet.ServerPromptInPacket;
import com.elretor.network.packet.SessionChatInPacket;
import com.elretor.network.packet.SessionNewMsgNoticeInPacket;
import com.elretor.network.packet.SimpleResultInPacket2;
import com.elretor.network.packet.SimpleRetInPacket;
import com.elretor.network.packet.StringInPacket;
import com.elretor.network.packet.TextResultInPacket;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.network.packet.UserBaseInfoPacket;
import com.elretor.network.packet.UserJoinQGroupNoticeInPacket;
import com.elretor.network.packet.VersionedPacket;
import com.elretor.network.inpacket2.AddContactInPacket;
import com.elretor.network.inpacket2.AlterContactRemarkNameInPacket;
import com.elretor.network.inpacket2.ContactAckInPacket;
import com.elretor.network.inpacket2.DeleteContactInPacket;
import com.elretor.network.inpacket2.GetAgreeJoinNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.inpacket2.GetNgroupChatInPacket;
import com.elretor.network.packet.ext.GetNgroupContentInPacket;
import com.elretor.network.inpacket2.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.inpacket2.GetNgroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packet.ext.GetNgroupNoticeInPacket;
import com.elretor.network.packet.ext.GetNgroupStatusInPacket;
import com.elretor.network.inpacket2.GetNgroupUserChangeStatusNoticeInPacket;
import com.elretor.network.inpacket2.GetNgroupUserListInPacket;
import com.elretor.network.inpacket2.GetNgroupUsersStatusInPacket;
import com.elretor.network.inpacket2.GetNoticeUserJoinNgroupInPacket;
import com.elretor.network.inpacket2.GetSessionInfoInPacket;
import com.elretor.network.inpacket2.GetUserNgGroupListUcInPacket;
import com.elretor.network.inpacket2.GetUserNgGroupListUcNewInPacket;
import com.elretor.network.inpacket2.GetUserNgroupListInPacket;
import com.elretor.network.inpacket2.GroupCodeInPacket;
import com.elretor.network.inpacket2.GroupPairInPacket;
import com.elretor.network.inpacket2.GroupTransferInPacket;
import com.elretor.network.inpacket2.GroupTripleInPacket;
import com.elretor.network.inpacket2.OuterContactorRelationshipChangeNoticeInPacket;
import com.elretor.network.inpacket2.SynContactInPacket;
import com.elretor.network.inpacket2.SynUserSettingsInPacket;
import com.elretor.network.inpacket2.WebMsgInPacket;
import com.elretor.network.httpproxy.FileDataInPacket;
import com.elretor.network.httpproxy.FileDownloadInPacket;
import com.elretor.network.httpproxy.FileUploadInPacket;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.UpdateQGroupListTask;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.AppLog;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 负责从服务器接收包，并处理，包括登录包
 * 负责解析与分发
 */
public class PacketHandler {
	/**
	 * Every length-prefixed read in parseLoginPacket goes through this check. It returns the
	 * length unchanged when 0 <= length <= remaining bytes, so a length of 0 yields an empty
	 * array. A prefix of -1, or of 2,000,000 with only 40 bytes left, throws before new byte[]
	 * runs, so a corrupt prefix never causes a negative or huge allocation.
	 */
	private static int checkedLength(ByteBuffer payload, int length) {
		if (length < 0 || length > payload.remaining()) {
			// BufferUnderflowException is the same exception a short getInt would throw. The catch
			// blocks in parseLoginPacket therefore treat a bad length exactly like a truncated
			// body.
			throw new BufferUnderflowException();
		}
		return length;
	}

	/**
	 * 处理登录包，更新cid、uid
	 */
	protected static void parseLoginPacket(ByteBuffer payload) {
        // One LoginResult collects every parsed field and is handed to onLogin at the end of the
        // try block, or from the catch block if a read fails. Every read advances the buffer
        // position, so the statements below must keep the exact wire order of the reply.
        LoginResult notify = new LoginResult();
        try {
            // The first field of every reply is a 16-bit result code, read in the buffer's current
            // byte order. Code 0 carries the full session layout. Codes 115, 131, 132 and 119
            // carry extra strings. Every other code is reported with only retCode set.
            short result = payload.getShort();

            notify.retCode = result;

            // Success layout in read order: cid and uid ints, session key bytes, a short server
            // count with six-byte entries, a short stream-server count with six-byte entries,
            // seven mandatory ints, then two optional trailing blocks.
            if (result == 0) {
                // The three shared queues are emptied as soon as a success code is seen, before
                // the rest of the body is read. They stay cleared even if a later field is
                // truncated and the catch block reports failure.
                LocalCache.sendQueue.clear();
                LocalCache.receiveQueue.clear();
                LocalCache.taskQueue.clear();

                // This cid is provisional. When the optional corporation block below is present,
                // cid is replaced by the first listed id, or by Integer.MAX_VALUE when that list
                // is empty.
                notify.cid = payload.getInt();

                notify.uid = payload.getInt();

                AppLog.logError("CInComePacketHandler", "LoginSuccess, cid:" + notify.cid + " uid:" + notify.uid);

                // Fills the array already held by notify.sessionKey, reading exactly as many bytes
                // as that array has. A shorter body throws BufferUnderflowException and lands in
                // the outer catch.
                payload.get(notify.sessionKey);

                // The count is a signed short. A negative value makes the array allocation throw
                // NegativeArraySizeException, which the outer catch also handles.
                short svr_num = payload.getShort();
                notify.ips = new String[svr_num];
                notify.ports = new int[svr_num];
                for (int i = 0; i < svr_num; i++) {
                    // Masking with 0xFFFFFFFFL keeps the 32-bit address non-negative as a long, so
                    // each division below yields a byte in 0..255. The first byte read becomes the
                    // most significant part.
                    long ip_be = ((long) payload.getInt() & 0xFFFFFFFFL);

                    // The & 0xffff turns the signed short into an unsigned port, so a raw value of
                    // -25536 (0x9C40) becomes 40000.
                    int port_be = payload.getShort() & 0xffff;

                    notify.ips[i] = ip_be / 256 / 256 / 256 % 256 + "." + ip_be / 256 / 256 % 256 + "." + ip_be / 256 % 256 + "." + ip_be % 256;
                    notify.ports[i] = port_be;

                    if (notify.ips[i].equals("0.0.0.0"))        //如果获取到的ip为  0.0.0.0 则使用默认host
                        notify.ips[i] = NetworkConstants.defaultIp;
                    // A zero port here falls back to ServerConfig.getDefaultPort(). The
                    // stream-server loop below falls back to NetworkConstants.defaultPort instead,
                    // so the two lists can end up with different defaults.
                    if (notify.ports[i] == 0)
                        notify.ports[i] = ServerConfig.getDefaultPort();

                }

                //StreamSvr
                int stream_num = payload.getShort();
                // The stream-server list has the same layout as the main list: a short count, then
                // four address bytes and two port bytes per entry, decoded the same way.
                AppLog.logDebug("CInComePacketHandle", "StreamSvr num[" + stream_num + "]");
                notify.udpIps = new String[stream_num];
                notify.udpPorts = new int[stream_num];

                // A count of zero or less skips the loop and leaves the udp arrays empty. A count
                // above the remaining entries throws at the first missing getInt.
                for (int i = 0; i < stream_num; i++) {
                    long ip_be = 0;
                    ip_be = ((long) payload.getInt() & 0xFFFFFFFFL);
                    int port_be = 0;
                    port_be = payload.getShort() & 0xffff;

                    // Same conversion as for the main server list: four bytes become dotted text
                    // with the most significant byte first.
                    notify.udpIps[i] = ip_be / 256 / 256 / 256 % 256 + "." + ip_be / 256 / 256 % 256 + "." + ip_be / 256 % 256 + "." + ip_be % 256;
                    notify.udpPorts[i] = port_be;

                    if (notify.udpIps[i].equals("0.0.0.0"))        //如果获取到的ip为  0.0.0.0 则使用默认host
                        notify.udpIps[i] = NetworkConstants.defaultIp;
                    if (notify.udpPorts[i] == 0)
                        notify.udpPorts[i] = NetworkConstants.defaultPort;
                }

                // Only the first stream server is copied into ServerConfig.defaultHost and
                // defaultPort, and only then is streamServerKnown set. With a count of zero, all
                // three are left as they were.
                if (stream_num > 0) {
                    AppLog.logDebug("CInComePacketHandler.analysisLoginPacketBody", "StreamSvr[" + notify.udpIps[0] + ":" + notify.udpPorts[0] + "]");
                    ServerConfig.defaultHost = notify.udpIps[0];
                    ServerConfig.defaultPort = notify.udpPorts[0];
                    ProxyConfig.streamServerKnown = true;
                }

                // The seven ints from serTime through manageAuthority are mandatory in a success
                // reply. A body that ends early stops here with BufferUnderflowException, and the
                // reply is reported as retCode -3.
                notify.serTime = payload.getInt();// the server time

                notify.corpUc = payload.getInt();

                notify.regularAuthority = payload.getInt();

                notify.imAuthority = payload.getInt();

                notify.clientPolicy = payload.getInt();

                notify.selfMaxPriorityStatus = payload.getInt();

                notify.manageAuthority = payload.getInt();

                //根据是否还有数据判断是否有后续字段
                if (payload.limit() > payload.position()) {
                    // This optional block is detected only by leftover bytes. A reply that ends
                    // after manageAuthority leaves contactListUc, corpNum and cids at
                    // LoginResult's initial values, and the provisional cid stands.
                    notify.contactListUc = payload.getInt();
                    notify.corpNum = payload.getInt();
                    // A corpNum of zero or less skips the loop. A corpNum larger than the number
                    // of remaining ints throws at the first missing getInt.
                    for (int i = 0; i < notify.corpNum; i++) {
                        notify.cids.add(payload.getInt());
                    }

                    if (notify.cids.size() > 0) {
                        // For example, cids [3001, 3002] give cid 3001. The cid read at the top of
                        // the body is discarded whenever this block is present.
                        notify.cid = notify.cids.get(0);
                    } else {
                        notify.cid = Integer.MAX_VALUE;
                    }
                }

                //字段可能会有更新
                if (payload.limit() > payload.position()) {
                    // Checked on its own, so a reply may carry the corporation block without this
                    // field. When the field is absent, collectContactListUc keeps its initial
                    // value and is still passed to the collect-contact manager below.
                    notify.collectContactListUc = payload.getInt();
                }
                // clear() resets position to 0 and limit to capacity without erasing any bytes.
                // Nothing more is read from payload on this path, and the later checks for 132 and
                // 119 cannot match because result is 0.
                payload.clear();


                AppLog.logError("LoginInPacket", "(用于判断上传下载使用什么协议)clientPolicy:" + notify.clientPolicy);

                // The previous ids are kept before NetworkConstants is overwritten. They reach
                // listeners through notify.oldCid and notify.oldUid, which are filled at the end
                // of this block.
                int oldCid = NetworkConstants.cid;
                int oldUid = NetworkConstants.uid;
                NetworkConstants.setCid(notify.cid);
                NetworkConstants.setUid(notify.uid);
                //需要在cid和uid被改变后执行该方法
                IMOApp.getInstance().getUserStatusManager().updateStatus(new UserStatusInfo(NetworkConstants.cid, NetworkConstants.uid, notify.selfMaxPriorityStatus));
                // Server time, corpUc and the two authority values are copied into static
                // NetworkConstants fields, replacing whatever a previous login left there.
                NetworkConstants.setServerTime(notify.serTime);
                NetworkConstants.corpUc = notify.corpUc;

                NetworkConstants.regularAuthority = notify.regularAuthority;
                NetworkConstants.imAuthority = notify.imAuthority;
                // The settings cache's feature value is overwritten only when manageAuthority is
                // nonzero. The session id and flags are written whatever manageAuthority holds.
                PacketHeader header = LocalCacheHelper.getInstance().getSettingsCache();
                if (notify.manageAuthority != 0) {
                    header.setFeatures(notify.manageAuthority);
                    header.isFeatureBitD();
                    header.setSessionId(notify.imAuthority);
                }
                header.setSessionId(notify.imAuthority);
                header.setFlags(notify.regularAuthority);
                //统一处理imo的policy
                IMOApp.getEventDispatcher().setPolicyFlag1((notify.clientPolicy & 0x1) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag2((notify.clientPolicy & 0x2) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag4((notify.clientPolicy & 0x4) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag8((notify.clientPolicy & 0x8) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag16((notify.clientPolicy & 0x10) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag32((notify.clientPolicy & 0x20) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag64((notify.clientPolicy & 0x40) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag128((notify.clientPolicy & 0x80) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag256((notify.clientPolicy & 0x100) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag512((notify.clientPolicy & 0x200) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag1024((notify.clientPolicy & 0x400) > 0 ? true : false);
                IMOApp.getEventDispatcher().setPolicyFlag2048((notify.clientPolicy & 0x800) > 0 ? true : false);
                //音视频控制标志
                IMOApp.getEventDispatcher().setPolicyFlag4096((notify.clientPolicy & 0x1000) > 0 ? true : false);

                // The stored value is the masked bit, not a boolean, so av_enable holds 4096 when
                // bit 0x1000 is set and 0 otherwise.
                IMOApp.getInstance()
                        .getSharedPreferences("av_policy", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("av_enable", (notify.clientPolicy & 0x1000))
                        .apply();

                IMOApp.getEventDispatcher().setPolicyFlag8192((notify.clientPolicy & 0x2000) > 0 ? true : false);

                // The preferences file name is built from the uid just stored, so this must run
                // after setUid. For uid 42 the name is "SP42". scoreMall_policy is saved the same
                // way as av_enable, holding 32768 or 0 from bit 0x8000.
                LocalCache.cacheFileName = "SP" + NetworkConstants.uid;
                PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"scoreMall_policy", (notify.clientPolicy & 0x8000)});

                AppLog.logDebug("login", " uid =" + NetworkConstants.uid + " cid = " + NetworkConstants.cid);

                LocalCacheHelper.getInstance().getSettingsCache().setFlags(notify.regularAuthority);
                LocalCacheHelper.getInstance().getSettingsCache().setSessionId(notify.imAuthority);

                AppLog.logError("old sessionKey", "" + NetworkConstants.sessionKey);
                // The session key parsed near the top of the body is only now copied into
                // NetworkConstants, after the ids and policy flags have been applied.
                NetworkConstants.setSessionKey(notify.sessionKey);
                AppLog.logError("new sessionKey", "" + NetworkConstants.sessionKey);

                // Both keys are built from the new ids, so each corporation and user gets its own
                // entry. For example, cid 7 gives "corpLogo7" and uid 42 gives "selfHeadPic42".
                LocalCache.corpLogoKey = "corpLogo" + NetworkConstants.cid;
                LocalCache.selfHeadPicKey = "selfHeadPic" + NetworkConstants.uid;

                LocalCache.serverIps = notify.ips;
                LocalCache.serverPorts = notify.ports;

                // These three managers receive the optional values even when the reply lacked
                // them; they then get LoginResult's initial values.
                IMOApp.getInstance().getCorpManager().updateCids(notify.cids);
                IMOApp.getInstance().getContactManager().setContactListUc(notify.contactListUc);
                IMOApp.getInstance().getCollectContactManager().setCollectContactListUc(notify.collectContactListUc);

                notify.oldCid = oldCid;
                notify.oldUid = oldUid;

            } else if (result == 123 || result == 102 || result == 125) {

            } else {
                // Any code other than 0, 102, 123 and 125 lands here. Only 115 and 131 read a
                // string: 115 fills updateUrl and 131 fills errMsg. Other codes read nothing in
                // this branch.
                if (result == 115 || result == 131) {
                    int tmp_len_0 = payload.getInt();
                    // A string is an int byte count followed by that many bytes, which are handed
                    // to StringCodec for decoding. A bad count is rejected by checkedLength before
                    // allocation.
                    byte[] tmp_cnt_1 = new byte[checkedLength(payload, tmp_len_0)];
                    payload.get(tmp_cnt_1);
                    if (result == 115) {
                        notify.updateUrl = StringCodec.decodeUtf16Bytes(tmp_cnt_1);
                        AppLog.logError("CInComePacketHandler.analysisLoginPacketBody", "ret=" + result + "版本太低，升级链接：" + notify.updateUrl);
                    } else {
                        notify.errMsg = StringCodec.decodeUtf16Bytes(tmp_cnt_1);

                        AppLog.logError("CInComePacketHandler.analysisLoginPacketBody", "ret=" + result + "登录提示语：" + notify.errMsg);
                    }
                }
            }
            // This check runs after the if/else chain, so code 132 first passes through the else
            // branch without reading anything. It then reads two strings here, the message first
            // and the update link second, but only when ServerConfig.isConnType0() is false.
            // Otherwise listeners get 132 with neither field set.
            if (result == 132) {
                if (ServerConfig.isConnType0() == false) {
                    int tmp_len_0 = payload.getInt();
                    byte[] tmp_cnt_1 = new byte[checkedLength(payload, tmp_len_0)];
                    payload.get(tmp_cnt_1);
                    notify.errMsg = StringCodec.decodeUtf16Bytes(tmp_cnt_1);

                    tmp_len_0 = payload.getInt();
                    tmp_cnt_1 = new byte[checkedLength(payload, tmp_len_0)];
                    payload.get(tmp_cnt_1);
                    notify.updateUrl = StringCodec.decodeUtf16Bytes(tmp_cnt_1);
                    AppLog.logError("CInComePacketHandler.analysisLoginPacketBody", "ret=" + result + "登录提示语：" + notify.errMsg);
                }
            }
            if (result == 119) {
                // This inner try catches its own failures. A short or corrupt body still reaches
                // onLogin with retCode 119 and an empty errMsg, instead of going through the outer
                // failure path with -3.
                try {
                    AppLog.logError("CInComePacketHandler.analysisLoginPacketBody", "SRV_RET_USER_ALREADY_ONLINE!!");

                    // The device type is read only to move the position past it to the two strings
                    // that follow.
                    int last_dev_type = payload.getInt();
                    int tmp_len_0 = payload.getInt();
                    byte[] tmp_cnt_1 = new byte[checkedLength(payload, tmp_len_0)];
                    payload.get(tmp_cnt_1);
                    String last_dev_id_str = StringCodec.decodeUtf16Bytes(tmp_cnt_1);

                    tmp_len_0 = payload.getInt();
                    tmp_cnt_1 = new byte[checkedLength(payload, tmp_len_0)];
                    payload.get(tmp_cnt_1);
                    String last_dev_desc_len_str = StringCodec.decodeUtf16Bytes(tmp_cnt_1);
                    // 提示账号已在其他设备上登录
                    notify.errMsg = "您的imo帐号已经在" + last_dev_desc_len_str + "设备上登录。如果这不是您的操作，您的登录密码可能已经泄露。请及时修改密码。";
                    AppLog.logError("CInComePacketHandler.analysisLoginPacketBody", "last_dev_id_str=" + last_dev_id_str + ",last_dev_desc_len_str=" + last_dev_desc_len_str);
                } catch (Exception e) {
                    e.printStackTrace();
                    notify.errMsg = "";
                }
            }

            //通知界面收到登录包
            DelegateRegistry.getInstance().onLogin.invoke(new Object[] { notify});

        } catch (Exception e) {
            // Any exception from the reads, allocations or calls above ends up here. Listeners
            // then receive the same notify object with retCode -3, still holding the fields that
            // were parsed before the failure.
            ExceptionLogger.logException(e);

            notify.retCode = 5000;

            //登录响应包处理失败
            AppLog.logError("CInComePacketHandler", "analysisLoginPacketBody Exception!!!!!!!!!!!");
            notify.retCode = -3;

            DelegateRegistry.getInstance().onLogin.invoke(new Object[] { notify });
        }
    }

	/**
	 * Each case casts the packet to the class its command implies. A mismatch throws
	 * ClassCastException, which is caught below, so the packet is dropped with only a stack trace.
	 * Exceptions thrown by listeners are swallowed the same way. Case order has no effect in a
	 * Java switch, so 2021 near the end behaves like any other case.
	 */
	public static void dispatchPacket(BaseInPacket packet) {
		try {
			switch (packet.getCommand()) {
			case (short) -100:
				// Only the error code is forwarded, not the packet object.
				ErrorInPacket error = (ErrorInPacket) packet;
				DelegateRegistry.getInstance().onError
						.invoke(new Object[] { error.getErrCode() });
				break;
			case (short) 1000:
				ServerPromptInPacket prompts = (ServerPromptInPacket) packet;
				DelegateRegistry.getInstance().onServerPrompt
						.invoke(new Object[] { prompts });
				break;
			case (short) -101:
				// -101 carries no body. A LoginResult with retCode -9 and no other fields set goes
				// through the same onLogin delegate as a parsed reply.
				LoginResult loginResult = new LoginResult();
				loginResult.retCode = -9;
				DelegateRegistry.getInstance().onLogin
						.invoke(new Object[] { loginResult });
				break;
			case (short) 1001:
				assert false;
				break;
			case (short) 1002:
				// Commands 1002 and 1016 arrive in different wrapper classes, but both hand their
				// buffer to the same parser, so they must share one body layout.
				EncryptedLoginInPacket encryptedLoginInPacket = (EncryptedLoginInPacket) packet;
				parseLoginPacket(encryptedLoginInPacket.getBuffer());
				break;
			case (short) 1003:
				// The body is never read. The acknowledgement goes to CallbackRegistry with the
				// constant "ok" rather than to DelegateRegistry.
				EmptyResponsePacket keepAlive = (EmptyResponsePacket) packet;
				CallbackRegistry.getInstance().acknowledged
						.invoke(new Object[] { "ok" });
				break;
			case (short) 1004:
				QGroupAckInPacket qgroupAck = (QGroupAckInPacket) packet;
				// Like -100, this forwards only the error code.
				DelegateRegistry.getInstance().onQGroupAck
						.invoke(new Object[] { qgroupAck.getErrCode() });
				break;
			case (short) 1006:
				GetQGroupNoticeInPacket groupNotice = (GetQGroupNoticeInPacket) packet;
				break;
			case (short) 1007:
				assert false;
				break;
			case (short) 1015:
				assert false;
				break;
			case (short) 1016:
				EncryptedInPacket encryptedInPacket = (EncryptedInPacket) packet;
				parseLoginPacket(encryptedInPacket.getBuffer());
				break;
			case (short) 2001:
				GetQGroupBaseInfoInPacket info = (GetQGroupBaseInfoInPacket) packet;
				DelegateRegistry.getInstance().onQGroupBaseInfo
						.invoke(new Object[] { info });
				break;
			case (short) 2002:
				GetGroupBitmapInPacket getGroupBitmapInPacket = (GetGroupBitmapInPacket) packet;
				// Command 2002 fires two listeners in a row with the same object. If the first
				// listener throws, or the second cast fails, onGroupBitmapMax is skipped and the
				// exception goes to the catch block.
				DelegateRegistry.getInstance().onGroupBitmap
						.invoke(new Object[] { getGroupBitmapInPacket });
				// 随后按2021同样处理
				GetGroupBitmapMaxInPacket getGroupBitmapMaxInPacket = (GetGroupBitmapMaxInPacket) packet;
				DelegateRegistry.getInstance().onGroupBitmapMax
						.invoke(new Object[] { getGroupBitmapMaxInPacket });
				break;
			case (short) 2003:
				GetQGroupLevelInPacket infoLevel = (GetQGroupLevelInPacket) packet;
				DelegateRegistry.getInstance().onQGroupLevel
						.invoke(new Object[] { infoLevel });
				break;
			case (short) 2005:
				QGroupInfoInPacket infoInPacket = (QGroupInfoInPacket) packet;
				// From here on, most cases forward the packet object itself in a one-element
				// array. Listeners read the parsed fields from it, and the handler does no
				// interpretation of its own.
				DelegateRegistry.getInstance().onQGroupInfo
						.invoke(new Object[] { infoInPacket });
				break;
			case (short) 2007:
				ProfileInPacket2 profileInPacket = (ProfileInPacket2) packet;
				DelegateRegistry.getInstance().onProfile
						.invoke(new Object[] { profileInPacket });
				break;
			case (short) 2008:
				ResultByteInPacket resultByteInPacket = (ResultByteInPacket) packet;
				DelegateRegistry.getInstance().onResultByte
						.invoke(new Object[] { resultByteInPacket });
				break;
			case (short) 2009:
				GetQGroupUserCardInPacket qgroupUserCard = (GetQGroupUserCardInPacket) packet;
				DelegateRegistry.getInstance().onQGroupUserCard
						.invoke(new Object[] { qgroupUserCard });
				break;
			case (short) 2010:
				GetQGroupPrivilegeInPacket qgroupPrivilege = (GetQGroupPrivilegeInPacket) packet;
				DelegateRegistry.getInstance().onQGroupPrivilege
						.invoke(new Object[] { qgroupPrivilege });
				break;
			case (short) 2020:
				OuterGroupInfoResponse outerGroupInfoResponse = (OuterGroupInfoResponse) packet;
				// Commands 2020, 3011 and 3012 are delivered as response classes from the
				// outer-contact module, but they are dispatched the same way as the packet
				// classes.
				DelegateRegistry.getInstance().onOuterGroupInfo
						.invoke(new Object[] { outerGroupInfoResponse });
				break;
			case (short) 2030:
				GetGroupTagListInPacket getGroupTagListInPacket = (GetGroupTagListInPacket) packet;
				DelegateRegistry.getInstance().onGroupTagList
						.invoke(new Object[] { getGroupTagListInPacket });
				break;
			case (short) 3009:
				GetQGroupMembersInPacket membersInPacket = (GetQGroupMembersInPacket) packet;
				DelegateRegistry.getInstance().onQGroupMembers
						.invoke(new Object[] { membersInPacket });
				break;
			case (short) 3011:
				OuterUserInfoListResponse outerUserInfoListResponse = (OuterUserInfoListResponse) packet;
				DelegateRegistry.getInstance().onOuterUserInfoList
						.invoke(new Object[] { outerUserInfoListResponse });
				break;
			case (short) 3012:
				OuterGroupInfoListResponse outerGroupInfoListResponse = (OuterGroupInfoListResponse) packet;
				DelegateRegistry.getInstance().onOuterGroupInfoList
						.invoke(new Object[] { outerGroupInfoListResponse });
				break;

			case (short) 3112:
				QGroupUserInfoInPacket qgroupUserInfo = (QGroupUserInfoInPacket) packet;
				DelegateRegistry.getInstance().onQGroupUserInfo
						.invoke(new Object[] { qgroupUserInfo });
				break;
			case (short) 3901:
				OptionalFieldsInPacket optionalFieldsInPacket = (OptionalFieldsInPacket) packet;
				DelegateRegistry.getInstance().onOptionalFields
						.invoke(new Object[] { optionalFieldsInPacket });
				break;
			case (short) 3902:
				GroupInfoInPacket groupInfoPacket = (GroupInfoInPacket) packet;
				// Command 3902 carries a group info packet, while 4013 below uses the related
				// GroupInfoPacket class for a pull-into-group notice. They are separate classes
				// and reach separate delegates.
				DelegateRegistry.getInstance().onGroupInfo
						.invoke(new Object[] { groupInfoPacket });
				break;
			case (short) 3905:
				QGroupListInPacket listInPacket = (QGroupListInPacket) packet;
				DelegateRegistry.getInstance().onQGroupList
						.invoke(new Object[] { listInPacket });
				break;
			case (short) 4005:
				ContactorNoticeInPacket contactorNoticeInPacket = (ContactorNoticeInPacket) packet;
				DelegateRegistry.getInstance().onContactorNotice
						.invoke(new Object[] { contactorNoticeInPacket });
				break;
			case (short) 4009:
				UserBaseInfoPacket baseInfoPacket = (UserBaseInfoPacket) packet;
				DelegateRegistry.getInstance().onUserBaseInfo
						.invoke(new Object[] { baseInfoPacket });
				break;
			case (short) 4010:
				QGroupInfoBasePacket baseInfoPacket2 = (QGroupInfoBasePacket) packet;
				DelegateRegistry.getInstance().onQGroupInfoBase
						.invoke(new Object[] { baseInfoPacket2 });
				break;
			case (short) 4011:
				GetQGroupFlagInPacket getQGroupFlagInPacket = (GetQGroupFlagInPacket) packet;
				DelegateRegistry.getInstance().onQGroupFlag
						.invoke(new Object[] { getQGroupFlagInPacket });
				break;
			case (short) 4012:
				ContactRefuseInPacket qGroupOpInPacket = (ContactRefuseInPacket) packet;
				DelegateRegistry.getInstance().onQGroupOp
						.invoke(new Object[] { qGroupOpInPacket });
				break;
			case (short) 4013:// 拉入群通知
				GroupInfoPacket infoPacket = (GroupInfoPacket) packet;
				DelegateRegistry.getInstance().onPullIntoQGroupNotice
						.invoke(new Object[] { infoPacket });
				break;
			case (short) 4015:
				GetOfflineExternalInvitionInPacket qgroupCount = (GetOfflineExternalInvitionInPacket) packet;
				// The extra parentheses around the argument have no effect; the whole packet is
				// forwarded.
				DelegateRegistry.getInstance().onOfflineExternalInvition
						.invoke(new Object[] { (qgroupCount) });
				break;
			case (short) 4016:
				RetMsgIdPacket qgroupMsgId = (RetMsgIdPacket) packet;
				break;
			case (short) 4017:
				OuterContactorRelationshipChangeNoticeInPacket outerContactorRelationshipChangeNoticeInPacket = (OuterContactorRelationshipChangeNoticeInPacket) packet;
				DelegateRegistry.getInstance().onOuterContactorRelationshipChange
						.invoke(new Object[] { (outerContactorRelationshipChangeNoticeInPacket) });
				break;
			case (short) 4019:
				BatchGetStrangerInPacket batchGetStrangerInPacket = (BatchGetStrangerInPacket) packet;
				DelegateRegistry.getInstance().onBatchGetStranger
						.invoke(new Object[] { batchGetStrangerInPacket });
				break;
			case (short) 4020:
				QGroupInfoBasePacket baseInfoPacket3 = (QGroupInfoBasePacket) packet;
				// Command 4020 uses the same packet class as 4010 but goes to a separate delegate,
				// and through invokeAlt instead of invoke.
				DelegateRegistry.getInstance().onQGroupInfoBaseNotice
						.invokeAlt(new Object[] { baseInfoPacket3 });
				break;
			case (short) 5010:
				VersionedPacket info2 = (VersionedPacket) packet;
				DelegateRegistry.getInstance().onVersioned
						.invoke(new Object[] { info2 });
				break;
			case (short) 5011:
				StringInPacket stringInPacket = (StringInPacket) packet;
				DelegateRegistry.getInstance().onStringPacket
						.invoke(new Object[] { stringInPacket });
				break;
			case (short) 5014:
				WebMsgInPacket webmsgInPacket = (WebMsgInPacket) packet;
				DelegateRegistry.getInstance().onWebMsg
						.invoke(new Object[] { webmsgInPacket });
				break;
			case (short) 5015:
				QGroupAckInPacket2 qgroupAckInPacket2 = (QGroupAckInPacket2) packet;
				break;
			case (short) 5022:
				GuidReplyInPacket guidReplyInPacket = (GuidReplyInPacket) packet;
				break;
			case (short) 5023:
				ServerForwardNoticeInPacket serverForwardNoticeInPacket = (ServerForwardNoticeInPacket) packet;

				DelegateRegistry.getInstance().onServerForwardNotice
						.invoke(new Object[] { serverForwardNoticeInPacket });
				break;
			case (short) 5024:
				GuidInPacket guidInPacket = (GuidInPacket) packet;
				break;
			case (short) 5025:
				MultiItemInPacket multiItemInPacket = (MultiItemInPacket) packet;
				DelegateRegistry.getInstance().onMultiItem
						.invoke(new Object[] { multiItemInPacket });
				break;
			case (short) 5026:
				GetQGroupMembersInfoInPacket membersInfoInPacket = (GetQGroupMembersInfoInPacket) packet;
				DelegateRegistry.getInstance().onQGroupMembersInfo
						.invoke(new Object[] { membersInfoInPacket });
				break;
			case (short) 5027:
				NotifyInPacket notifyInPacket = (NotifyInPacket) packet;
				DelegateRegistry.getInstance().onNotify
						.invoke(new Object[] { (notifyInPacket) });
				break;
			case (short) 5028:
				SimpleRetInPacket simpleRetInPacket = (SimpleRetInPacket) packet;
				break;
			case (short) 5029:
				NamedStringPacket namedStringPacket = (NamedStringPacket) packet;
				DelegateRegistry.getInstance().onNamedString
						.invoke(new Object[] { namedStringPacket });
				break;
			case (short) 5030:
				QGroupDetailInPacket qGroupDetailInPacket = (QGroupDetailInPacket) packet;
				DelegateRegistry.getInstance().onQGroupDetail
						.invoke(new Object[] { qGroupDetailInPacket });
				break;
			case (short) 5500:
				GetSingleMaxReadIdTripleInPacket requestInPacket = (GetSingleMaxReadIdTripleInPacket) packet;
				// Commands 5500 and 5502 forward the triple-form packets whole, unlike 8500 and
				// 9500 below, which add a boolean.
				DelegateRegistry.getInstance().onSingleMaxReadIdTriple
						.invoke(new Object[] { requestInPacket });
				break;
			case (short) 5501:
				// 发送已读图片ID和已读ID的回调数据
				EmptyAckInPacket packet1 = (EmptyAckInPacket) packet;
				// For command 5501 the outcome is only logged: errCode 0 logs success and any
				// other value logs failure with the code. No listener is told either way.
				if (packet1.getErrCode() == 0) {
					AppLog.logDebug("GetReadChangeInPacket", "5501发送成功");
				} else {
					AppLog.logDebug("GetReadChangeInPacket", "5501发送失败， errCode: "
							+ packet1.getErrCode());
				}
				break;
			case (short) 5502:
				GetSingleMaxIdTripleInPacket requestInPacket1 = (GetSingleMaxIdTripleInPacket) packet;
				DelegateRegistry.getInstance().onSingleMaxIdTriple
						.invoke(new Object[] { requestInPacket1 });
				break;
			case (short) 6022:
				TextListInPacket textListInPacket = (TextListInPacket) packet;
				DelegateRegistry.getInstance().onTextList
						.invoke(new Object[] { textListInPacket });
				break;
			case (short) 6023:
				ContentInPacket contentInPacket = (ContentInPacket) packet;
				DelegateRegistry.getInstance().onContent
						.invoke(new Object[] { contentInPacket });
				break;
			case (short) 6025:
				AppMsgSyncInPacket appMsgSyncInPacket = (AppMsgSyncInPacket) packet;
				DelegateRegistry.getInstance().onAppMsgSync
						.invoke(new Object[] { appMsgSyncInPacket });
				break;
			case (short) 8000:
				QGroupNoticeInPacket noticeInPacket = (QGroupNoticeInPacket) packet;
				DelegateRegistry.getInstance().onQGroupNotice
						.invoke(new Object[] { noticeInPacket });
				break;

			case (short) 8003:
				QGroupAcceptInPacket acceptInPacket = (QGroupAcceptInPacket) packet;
				DelegateRegistry.getInstance().onQGroupAccept
						.invoke(new Object[] { acceptInPacket });
				break;
			case (short) 8005:
				UserJoinQGroupNoticeInPacket joinNoticeInPacket = (UserJoinQGroupNoticeInPacket) packet;
				DelegateRegistry.getInstance().onUserJoinQGroupNotice
						.invoke(new Object[] { joinNoticeInPacket });
				break;
			case (short) 8006:
				QGroupAnnouncementInPacket announcementInPacket = (QGroupAnnouncementInPacket) packet;
				// Instead of the packet, four values are passed as separate arguments in this
				// order: request id, result, group id, announcement. A listener receives them by
				// position.
				DelegateRegistry
						.getInstance()
						.onQGroupAnnouncement
						.invoke(announcementInPacket.getRequestId(),
								announcementInPacket.getRet(),
								announcementInPacket.getGroupId(),
								announcementInPacket.getAnnouncement());
				break;
			case (short) 8007:
				QGroupModifyAnnouncementNoticeInPacket modifyAnnouncementNoticeInPacket = (QGroupModifyAnnouncementNoticeInPacket) packet;
				DelegateRegistry.getInstance().onQGroupModifyAnnouncementNotice
						.invoke(new Object[] { modifyAnnouncementNoticeInPacket });
				break;
			case (short) 8009:
				GetUserQGroupListInPacket listInPacket2 = (GetUserQGroupListInPacket) packet;
				break;
			case (short) 8010:
				GetQGroupUserListInPacket userListInPacket = (GetQGroupUserListInPacket) packet;
				break;
			case (short) 8011:
				GetQGroupUsersStatusInPacket statusInPacket = (GetQGroupUsersStatusInPacket) packet;
				break;
			case (short) 8012:
				QGroupChatInPacket2 chatInPacket2 = (QGroupChatInPacket2) packet;
				break;
			case (short) 8013:
				QGroupNewMsgNoticeInPacket procnamesPacket = (QGroupNewMsgNoticeInPacket) packet;
				break;
			case (short) 8015:
				ExitQgroupInPacket exitQgroupInPacket = (ExitQgroupInPacket) packet;
				// The exit reply is unpacked into request id, result and group id, the same shape
				// used for 8019 and 8200.
				DelegateRegistry
						.getInstance()
						.onExitQgroup
						.invoke(exitQgroupInPacket.getRequestId(),
								exitQgroupInPacket.getRet(),
								exitQgroupInPacket.getQgroupId());
				break;
			case (short) 8016:
				ExitQgroupNoticeUsersInPacket usersInPacket = (ExitQgroupNoticeUsersInPacket) packet;
				break;
			case (short) 8017:
				QGroupInfoInPacket2 infoInPacket2 = (QGroupInfoInPacket2) packet;
				// The rename reply passes request id, result, group id and the new name as
				// separate arguments.
				DelegateRegistry
						.getInstance()
						.onQGroupName
						.invoke(infoInPacket2.getRequestId(),
								infoInPacket2.getRet(),
								infoInPacket2.getGroupId(),
								infoInPacket2.getQgroupName());
				break;
			case (short) 8018:
				ModifyQgroupNameNoticeInPacket nameNoticeInPacket = (ModifyQgroupNameNoticeInPacket) packet;
				DelegateRegistry.getInstance().onModifyQgroupNameNotice
						.invoke(new Object[] { nameNoticeInPacket });
				break;
			case (short) 8019:
				DestroyQgroupInPacket destroyQgroupInPacket = (DestroyQgroupInPacket) packet;
				// The destroy reply passes request id, result and group id as separate arguments.
				DelegateRegistry
						.getInstance()
						.onDestroyQgroup
						.invoke(destroyQgroupInPacket.getRequestId(),
								destroyQgroupInPacket.getRet(),
								destroyQgroupInPacket.getQgroupId());
				break;
			case (short) 8020:
				QGroupDestroyNoticeInPacket noticeInPacket2 = (QGroupDestroyNoticeInPacket) packet;
				break;
			case (short) 8021:
				QGroupResultInPacket resultInPacket = (QGroupResultInPacket) packet;
				DelegateRegistry.getInstance().onQGroupResult
						.invoke(new Object[] { resultInPacket });
				break;

			case (short) 8022:
				QGroupKickUserNoticeInPacket kickUserNoticeInPacket = (QGroupKickUserNoticeInPacket) packet;
				DelegateRegistry.getInstance().onQGroupKickUserNotice
						.invoke(new Object[] { kickUserNoticeInPacket });
				break;

			case (short) 8025:
				QGroupOwnerAgreeJoinInPacket ownerAgreeJoinInPacket = (QGroupOwnerAgreeJoinInPacket) packet;
				DelegateRegistry.getInstance().onQGroupOwnerAgreeJoin
						.invoke(new Object[] { ownerAgreeJoinInPacket });
				break;

			case (short) 8026:
				QGroupRoleInPacket roleInPacket = (QGroupRoleInPacket) packet;
				DelegateRegistry.getInstance().onQGroupRole
						.invoke(new Object[] { roleInPacket });
				break;

			case (short) 8029:
				GetQGroupOfflineInPacket offlineInPacket = (GetQGroupOfflineInPacket) packet;
				DelegateRegistry.getInstance().onQGroupOffline
						.invoke(new Object[] { offlineInPacket });
				break;
			case (short) 8030:
				GetOfflineQGroupChatMsgInPacket chatmsgInPacket = (GetOfflineQGroupChatMsgInPacket) packet;
				break;
			case (short) 8031:
				QGroupUserChangeStatusNoticeInPacket changeStatusNoticeInPacket = (QGroupUserChangeStatusNoticeInPacket) packet;
				break;
			case (short) 8032:
				DeleteQgroupOfflineInPacket leleteQgroupOfflineInPacket = (DeleteQgroupOfflineInPacket) packet;
				break;
			case (short) 8060:
				ProfileInPacket profileInPacket2 = (ProfileInPacket) packet;

				// Only profile type 4 is forwarded. Every other type is dropped silently, without
				// a log line.
				if (profileInPacket2.getType() == 4)
					DelegateRegistry.getInstance().onQGroupProfile
							.invoke(new Object[] { profileInPacket2 });
				break;
			case (short) 8063:
				TextResultInPacket textResultInPacket = (TextResultInPacket) packet;
				break;
			case (short) 8080:
				GetQGroupInfoInPacket infoInPacket3 = (GetQGroupInfoInPacket) packet;
				DelegateRegistry.getInstance().onGetQGroupInfo
						.invoke(new Object[] { infoInPacket3 });
				break;
			case (short) 8109:
				GetUserQGroupListUCInPacket listUCInPacket = (GetUserQGroupListUCInPacket) packet;
				break;
			case (short) 8112:
				BatchGetQGroupUsersStatusInPacket statusInPacket2 = (BatchGetQGroupUsersStatusInPacket) packet;
				break;
			case (short) 8122:
				GroupTransferInPacket transferInPacket = (GroupTransferInPacket) packet;
				break;
			case (short) 8124:
				QGroupPairInPacket qGroupPairInPacket = (QGroupPairInPacket) packet;
				DelegateRegistry.getInstance().onQGroupPair
						.invoke(new Object[] { qGroupPairInPacket });
				break;
			case (short) 8126:
				QGroupInfoInPacket3 infoInPacket4 = (QGroupInfoInPacket3) packet;
				break;
			case (short) 8200:
				QgroupResultPacket qgroupResultPacket = (QgroupResultPacket) packet;
				// Generic group operation result: request id, result and group id are passed as
				// separate arguments.
				DelegateRegistry
						.getInstance()
						.onQgroupOperationResult
						.invoke(qgroupResultPacket.getRequestId(),
								qgroupResultPacket.getRet(),
								qgroupResultPacket.getQgroupId());
				break;
			case (short) 8302:
				QGroupInviteInPacket inviteInPacket = (QGroupInviteInPacket) packet;
				// The invite reply passes only request id and result.
				DelegateRegistry.getInstance().onQGroupInvite
						.invoke(inviteInPacket.getRequestId(),
								inviteInPacket.getResult());
				break;
			case (short) 8500:
				GetSingleMaxReadIdInPacket inPacket = (GetSingleMaxReadIdInPacket) packet;
				// Commands 8500 and 9500 share a packet class and a delegate. The boolean, true
				// here and false for 9500, is the only thing that tells listeners which command
				// arrived. The same pairing holds for 8502 and 9502.
				DelegateRegistry.getInstance().onSingleMaxReadId
						.invoke(inPacket, true);
				break;
			case (short) 8501:
				// 发送已读图片ID和已读ID的回调数据
				EmptyAckInPacket packet2 = (EmptyAckInPacket) packet;
				// For command 8501, errCode 0 logs success and anything else logs failure with the
				// code. The return that follows has the same effect as break, because nothing runs
				// after the switch.
				if (packet2.getErrCode() == 0) {
					AppLog.logDebug("GetReadChangeInPacket", "8501发送成功");
				} else {
					AppLog.logDebug("GetReadChangeInPacket", "8501发送失败， errCode: "
							+ packet2.getErrCode());
				}
				return;
			case (short) 8502:
				GetLatestMsgInPacket getLatestMsgInPacket = (GetLatestMsgInPacket) packet;
				DelegateRegistry.getInstance().onLatestMsg
						.invoke(getLatestMsgInPacket, true);
				break;
			case (short) 9000:
				GetNgroupContentInPacket contentInPacket2 = (GetNgroupContentInPacket) packet;
				// Command 9000 forwards the content packet from the packet.ext package whole.
				DelegateRegistry.getInstance().onNgroupContent
						.invoke(new Object[] { contentInPacket2 });
				break;
			case (short) 9002:
				QueryResultPacket queryResultPacket = (QueryResultPacket) packet;
				// Only the request id and the value are passed on, as two arguments.
				DelegateRegistry
						.getInstance()
						.onQueryResult
						.invoke(queryResultPacket.getRequestId(),
								queryResultPacket.getValue());
				break;
			case (short) 9003:
				GetAgreeJoinNgroupInPacket joinNgroupInPacket = (GetAgreeJoinNgroupInPacket) packet;
				break;
			case (short) 9005:
				GetNoticeUserJoinNgroupInPacket joinNgroupInPacket2 = (GetNoticeUserJoinNgroupInPacket) packet;
				break;
			case (short) 9007:
				GetNgroupModifyAnnouncementNoticeInPacket noticeInPacket3 = (GetNgroupModifyAnnouncementNoticeInPacket) packet;
				break;
			case (short) 9009:
				GetUserNgroupListInPacket listInPacket3 = (GetUserNgroupListInPacket) packet;
				break;
			case (short) 9010:
				GetNgroupUserListInPacket listInPacket4 = (GetNgroupUserListInPacket) packet;
				break;
			case (short) 9011:
				GetNgroupUsersStatusInPacket statusInPacket3 = (GetNgroupUsersStatusInPacket) packet;
				break;
			case (short) 9012:
				GetNgroupChatInPacket chatInPacket = (GetNgroupChatInPacket) packet;
				break;
			case (short) 9013:
				GetNgroupNoticeInPacket noticeInPacket4 = (GetNgroupNoticeInPacket) packet;
				break;
			case (short) 9014:
				ExtraStringInPacket extraStringInPacket = (ExtraStringInPacket) packet;
				break;
			case (short) 9015:
				GetExitNgroupInPacket exitNgroupInPacket = (GetExitNgroupInPacket) packet;
				// Exit replies (9015) and exit notices (9016) have separate delegates, so a
				// listener can tell its own request apart from another member's notice.
				DelegateRegistry.getInstance().onExitNgroup
						.invoke(new Object[] { exitNgroupInPacket });
				break;
			case (short) 9016:
				GetExitNgroupNoticeUsersInPacket usersInPacket2 = (GetExitNgroupNoticeUsersInPacket) packet;
				DelegateRegistry.getInstance().onExitNgroupNoticeUsers
						.invoke(new Object[] { usersInPacket2 });
				break;
			case (short) 9017:
				GetSignatureInPacket signatureInPacket = (GetSignatureInPacket) packet;
				DelegateRegistry.getInstance().onSignature
						.invoke(new Object[] { signatureInPacket });
				break;
			case (short) 9018:
				GetNameInPacket nameInPacket = (GetNameInPacket) packet;
				DelegateRegistry.getInstance().onName
						.invoke(new Object[] { nameInPacket });
				break;
			case (short) 9021:
				PairValueInPacket valueInPacket = (PairValueInPacket) packet;
				DelegateRegistry.getInstance().onPairValue
						.invoke(new Object[] { valueInPacket });
				break;
			case (short) 9022:
				GetNgroupKickUserNoticeInPacket kickUserNoticeInPacket2 = (GetNgroupKickUserNoticeInPacket) packet;
				DelegateRegistry.getInstance().onNgroupKickUserNotice
						.invoke(new Object[] { kickUserNoticeInPacket2 });
				break;
			case (short) 9029:
				GetQGroupOfflineInPacket2 offlineInPacket2 = (GetQGroupOfflineInPacket2) packet;
				DelegateRegistry.getInstance().onQGroupOfflineList
						.invoke(new Object[] { offlineInPacket2 });
				break;
			case (short) 9030:
				GetNgroupStatusInPacket statusInPacket4 = (GetNgroupStatusInPacket) packet;
				break;
			case (short) 9031:
				GetNgroupUserChangeStatusNoticeInPacket groupUserChangeStatusNoticeInPacket = (GetNgroupUserChangeStatusNoticeInPacket) packet;
				break;
			case (short) 9036:
				break;
			case (short) 9046:
				QgroupContentPacket groupContentPacket = (QgroupContentPacket) packet;
				// The content reply passes request id, result, group id and content as four
				// separate arguments.
				DelegateRegistry
						.getInstance()
						.onQgroupContent
						.invoke(groupContentPacket.getRequestId(),
								groupContentPacket.getRet(),
								groupContentPacket.getGroupId(),
								groupContentPacket.getContent());
				break;
			case (short) 9047:
				SimpleResultInPacket2 simpleResultInPacket2 = (SimpleResultInPacket2) packet;

				// The result is turned into a TaskCounts for the session manager's taskListener,
				// not for DelegateRegistry. total carries the request id, and pending is 19 when
				// ret is 0 and 20 for any other ret. For example, requestId 57 with ret 3 gives
				// total 57 and pending 20.
				if (simpleResultInPacket2.getRet() == 0) {
					TaskCounts taskCounts = new TaskCounts();
					taskCounts.total = simpleResultInPacket2.getRequestId();
					taskCounts.pending = 19;
					IMOApp.getInstance().getSessionManager().taskListener
							.invoke(new Object[] { taskCounts });
				} else {
					TaskCounts taskCounts = new TaskCounts();
					taskCounts.total = simpleResultInPacket2.getRequestId();
					taskCounts.pending = 20;
					IMOApp.getInstance().getSessionManager().taskListener
							.invoke(new Object[] { taskCounts });
				}
				break;
			case (short) 9050:
				ListInPacket listInPacket5 = (ListInPacket) packet;
				DelegateRegistry.getInstance().onList
						.invoke(new Object[] { listInPacket5 });
				break;
			case (short) 9060:
				TextResultInPacket resultInPacket2 = (TextResultInPacket) packet;
				DelegateRegistry.getInstance().onTextResult
						.invoke(new Object[] { resultInPacket2 });
				break;
			case (short) 9080:
				GetSessionInfoInPacket getSessionInfoInPacket = (GetSessionInfoInPacket) packet;
				DelegateRegistry.getInstance().onSessionInfo
						.invoke(new Object[] { getSessionInfoInPacket });
				break;
			case (short) 9109:
				GetUserNgGroupListUcInPacket listUcInPacket5 = (GetUserNgGroupListUcInPacket) packet;
				break;
			case (short) 9110:
				GetUserNgGroupListUcNewInPacket listUcNewInPacket5 = (GetUserNgGroupListUcNewInPacket) packet;
				break;
			case (short) 9500:
				GetSingleMaxReadIdInPacket inPacket2 = (GetSingleMaxReadIdInPacket) packet;
				// Same class and delegate as command 8500; the false argument marks this copy as
				// coming from command 9500.
				DelegateRegistry.getInstance().onSingleMaxReadId
						.invoke(inPacket2, false);
				break;
			case (short) 9501:
				// 发送已读图片ID和已读ID的回调数据
				EmptyAckInPacket packet3 = (EmptyAckInPacket) packet;
				// For command 9501, errCode 0 logs success and anything else logs failure with the
				// code. As with 8501, return and break behave the same here.
				if (packet3.getErrCode() == 0) {
					AppLog.logDebug("GetReadChangeInPacket", "9501发送成功");
				} else {
					AppLog.logDebug("GetReadChangeInPacket", "9501发送失败， errCode: "
							+ packet3.getErrCode());
				}
				return;
			case (short) 9502:
				GetLatestMsgInPacket getLatestMsgInPacket3 = (GetLatestMsgInPacket) packet;
				// Same class and delegate as command 8502; false marks this copy as coming from
				// command 9502.
				DelegateRegistry.getInstance().onLatestMsg
						.invoke(getLatestMsgInPacket3, false);
				break;
			case (short) 11000:
				UpdateVersionInPacket version = (UpdateVersionInPacket) packet;
				// The version packet is forwarded whole; any decision about upgrading rests with
				// the onUpdateVersion listener.
				DelegateRegistry.getInstance().onUpdateVersion
						.invoke(new Object[] { version });
				break;
			case (short) 20002:
				SessionStatusInPacket inPacket5 = (SessionStatusInPacket) packet;
				DelegateRegistry.getInstance().onSessionStatus
						.invoke(new Object[] { inPacket5 });
				break;
			case (short) 20004:
				DeptInfoInPacket inPacket6 = (DeptInfoInPacket) packet;
				DelegateRegistry.getInstance().onDeptInfo
						.invoke(new Object[] { inPacket6 });
				break;
			case (short) 20102:
				// Diff replies for group users (20102), the group list (20121) and session users
				// (20202) each have their own delegate. No merging happens here.
				DiffGetQGroupUserListInPacket inPacket7 = (DiffGetQGroupUserListInPacket) packet;
				DelegateRegistry.getInstance().onDiffQGroupUserList
						.invoke(new Object[] { inPacket7 });
				break;
			case (short) 20103:
				QGroupExitInPacket inPacket8 = (QGroupExitInPacket) packet;
				DelegateRegistry.getInstance().onQGroupExit
						.invoke(new Object[] { inPacket8 });
				break;

			case (short) 20110:
				QGroupChatInPacket2 chatInPacket3 = (QGroupChatInPacket2) packet;
				// QGroupChatInPacket2 reaches onQGroupChat only through command 20110.
				DelegateRegistry.getInstance().onQGroupChat
						.invoke(new Object[] { chatInPacket3 });
				break;
			case (short) 20111:
				QGroupNewMsgNoticeInPacket inPacket10 = (QGroupNewMsgNoticeInPacket) packet;
				DelegateRegistry.getInstance().onGeneric
						.invoke(new Object[] { inPacket10 });
				break;
			case (short) 20112:
				QGroupMsgSyncInPacket inPacket11 = (QGroupMsgSyncInPacket) packet;
				DelegateRegistry.getInstance().onQGroupMsgSync
						.invoke(new Object[] { inPacket11 });
				break;
			case (short) 20121:
				// The log line comes before the cast, so it is written even when the packet has
				// the wrong class and the cast throws.
				AppLog.logError(UpdateQGroupListTask.TAG,
						"CInComePacketHandler,handler inpacket...");
				DiffGetQgroupListInPacket diffGetQgroupListInPacket = (DiffGetQgroupListInPacket) packet;
				DelegateRegistry.getInstance().onDiffQgroupList
						.invoke(new Object[] { diffGetQgroupListInPacket });
				break;

			case (short) 20202:
				DiffGetSessionUserListInPacket diffGetSessionUserListInPacket = (DiffGetSessionUserListInPacket) packet;
				DelegateRegistry.getInstance().onDiffSessionUserList
						.invoke(new Object[] { diffGetSessionUserListInPacket });
				break;
			case (short) 20203:
				CodeFlagInPacket codeFlagInPacket = (CodeFlagInPacket) packet;
				DelegateRegistry.getInstance().onCodeFlag
						.invoke(new Object[] { codeFlagInPacket });
				break;
			case (short) 20210:
				SessionChatInPacket sessionchatInPacket2 = (SessionChatInPacket) packet;
				// Session chat, session new-message notices and group sync each reach their own
				// delegate, so a listener subscribes only to the traffic it handles.
				DelegateRegistry.getInstance().onSessionChat
						.invoke(new Object[] { sessionchatInPacket2 });
				break;
			case (short) 20211:
				SessionNewMsgNoticeInPacket sessionNewMsgNoticeInPacket2 = (SessionNewMsgNoticeInPacket) packet;
				DelegateRegistry.getInstance().onSessionNewMsgNotice
						.invoke(new Object[] { sessionNewMsgNoticeInPacket2 });
				break;
			case (short) 20212:
				QGroupSyncMsgInPacket qGroupSyncMsgInPacket2 = (QGroupSyncMsgInPacket) packet;
				DelegateRegistry.getInstance().onQGroupSyncMsg
						.invoke(new Object[] { qGroupSyncMsgInPacket2 });
				break;
			case (short) 20231:
				GetSessionListInPacket getSessionListInPacket2 = (GetSessionListInPacket) packet;
				DelegateRegistry.getInstance().onSessionList
						.invoke(new Object[] { getSessionListInPacket2 });
				break;
			case (short) 20310:
				CountOnlyInPacket countOnlyInPacket = (CountOnlyInPacket) packet;
				DelegateRegistry.getInstance().onCountOnly
						.invoke(new Object[] { countOnlyInPacket });
				break;
			case (short) 20311:
				ChatMsgNoticeInPacket chatMsgNoticeInPacket = (ChatMsgNoticeInPacket) packet;
				DelegateRegistry.getInstance().onChatMsgNotice
						.invoke(new Object[] { chatMsgNoticeInPacket });
				break;
			case (short) 20320:
				ValueInPacket valueInPacket2 = (ValueInPacket) packet;
				DelegateRegistry.getInstance().onValue
						.invoke(new Object[] { valueInPacket2 });
				break;
			case (short) 20391:
				GetSingleOfflineMsgInPacket singleOfflineMsgInPacket2 = (GetSingleOfflineMsgInPacket) packet;
				// Offline single-chat messages are forwarded whole; the handler does no paging or
				// acknowledgement.
				DelegateRegistry.getInstance().onSingleOfflineMsg
						.invoke(new Object[] { singleOfflineMsgInPacket2 });
				break;
			case (short) 20410:
				CountInPacket countInPacket = (CountInPacket) packet;
				DelegateRegistry.getInstance().onCount
						.invoke(new Object[] { countInPacket });
				break;
			case (short) 20411:
				GetSessionNameInPacket getSessionNameInPacket = (GetSessionNameInPacket) packet;
				DelegateRegistry.getInstance().onSessionName
						.invoke(new Object[] { getSessionNameInPacket });
				break;
			case (short) 20601:// session 配对
				GroupPairInPacket groupPairInPacket = (GroupPairInPacket) packet;
				DelegateRegistry.getInstance().onGroupPair
						.invoke(new Object[] { groupPairInPacket });
				break;
			case (short) 20602:// session code
				GroupCodeInPacket groupCodeInPacket = (GroupCodeInPacket) packet;
				DelegateRegistry.getInstance().onGroupCode
						.invoke(new Object[] { groupCodeInPacket });
				break;
			case (short) 21600:// 同步用户settings
				SynUserSettingsInPacket settingsInPacketPacket = (SynUserSettingsInPacket) packet;
				DelegateRegistry.getInstance().onSynUserSettings
						.invoke(new Object[] { settingsInPacketPacket });
				break;
			case (short) 21601:// session 配对 手机服务器用
				GroupTripleInPacket tripleInPacket = (GroupTripleInPacket) packet;
				DelegateRegistry.getInstance().onGroupTriple
						.invoke(new Object[] { tripleInPacket });
				break;
			case (short) 21602:
				ContactAckInPacket ackInPacket = (ContactAckInPacket) packet;
				DelegateRegistry.getInstance().onContactAck
						.invoke(new Object[] { ackInPacket });
				AppLog.logDebug("CInComePacketHandle.HandlePacket",
						"unknown command:" + packet.getCommand());
				break;
			case (short) 31000:// voice chat slice
				// Commands 31000 and 31001 mean voice packets on this channel. dispatchHttpPacket
				// below uses the same numbers for file upload and download, so a command number
				// only has meaning together with the channel it arrived on.
				VoiceChatSliceInPacket voiceChatSliceInPacket = (VoiceChatSliceInPacket) packet;
				DelegateRegistry.getInstance().onVoiceChatSlice
						.invoke(new Object[] { voiceChatSliceInPacket });
				break;
			case (short) 31001:// voice chat
				DownloadVoiceSliceInPacket downloadVoiceSliceInPacket = (DownloadVoiceSliceInPacket) packet;
				DelegateRegistry.getInstance().onDownloadVoiceSlice
						.invoke(new Object[] { downloadVoiceSliceInPacket });
				break;
			case (short) 31010:// creat user
				// Command 31010 is forwarded as a plain integer-value packet; listeners read the
				// value themselves.
				IntValueInPacket intValueInPacket = (IntValueInPacket) packet;
				DelegateRegistry.getInstance().onIntValue
						.invoke(new Object[] { intValueInPacket });
				break;
			case (short) 31030:// syn user contact
				SynContactInPacket synContactInPacket = (SynContactInPacket) packet;
				DelegateRegistry.getInstance().onSynContact
						.invoke(new Object[] { synContactInPacket });
				break;
			case (short) 31031:// add contact
				// The contact-edit commands 31031 to 31033 each go to their own delegate, with the
				// packet forwarded unchanged.
				AddContactInPacket addContactInPacket = (AddContactInPacket) packet;
				DelegateRegistry.getInstance().onAddContact
						.invoke(new Object[] { addContactInPacket });
				break;
			case (short) 31032:// delete contact
				DeleteContactInPacket deleteContactInPacket = (DeleteContactInPacket) packet;
				DelegateRegistry.getInstance().onDeleteContact
						.invoke(new Object[] { deleteContactInPacket });
				break;
			case (short) 31033:// alter contact remark name
				AlterContactRemarkNameInPacket alterNameInPacket = (AlterContactRemarkNameInPacket) packet;
				DelegateRegistry.getInstance().onAlterContactRemarkName
						.invoke(new Object[] { alterNameInPacket });
				break;
			case (short) 31100:// sync qgroup (手机服务器用)
				GroupListInPacket groupListInPacket = (GroupListInPacket) packet;
				DelegateRegistry.getInstance().onGroupList
						.invoke(new Object[] { groupListInPacket });
				break;
			case (short) 31101:// create qgroup, modify qgroup info , invite
								// group
				SimpleAckInPacket ackInPacket2 = (SimpleAckInPacket) packet;
				// One acknowledgement class and one delegate serve every request listed in the
				// comment above, so listeners must tell the requests apart from the packet's own
				// fields.
				DelegateRegistry.getInstance().onSimpleAck
						.invoke(new Object[] { ackInPacket2 });
				break;
			case (short) 31102:// 同步群成员列表(手机服务器用)
				MemberListInPacket memberListInPacket = (MemberListInPacket) packet;
				DelegateRegistry.getInstance().onMemberList
						.invoke(new Object[] { memberListInPacket });
				break;
			case (short) 2021:
				// Command 2021 fires only onGroupBitmapMax. Command 2002 fires this same delegate
				// after onGroupBitmap.
				GetGroupBitmapMaxInPacket groupBitmapMaxInPacket = (GetGroupBitmapMaxInPacket) packet;
				DelegateRegistry.getInstance().onGroupBitmapMax
						.invoke(new Object[] { groupBitmapMaxInPacket });
				break;
			default:
				// An unknown command is only logged at debug level with its number; the packet is
				// otherwise ignored.
				AppLog.logDebug("CInComePacketHandle.HandlePacket",
						"unknown command:" + packet.getCommand());
				break;
			}
		} catch (Exception e) {
			// Failed casts and listener exceptions end here. The stack trace is printed and the
			// caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 处理http通道返回的包
	 */
	public static void dispatchHttpPacket(BaseInPacket packet) {
		// HTTP-channel replies use their own command space, with three handled codes. A cast or
		// listener failure is caught the same way as in dispatchPacket.
		try {
			switch (packet.getCommand()) {
			// Command 0 is ignored without a log line, unlike unknown commands, which reach the
			// debug log in the default branch.
			case 0:
				break;
			case 31000:
				FileUploadInPacket info = (FileUploadInPacket) packet;
				// The transaction id is logged before the listener runs, so the log shows it even
				// if the listener throws.
				AppLog.logDebug("http",
						"收到服务端的回报 transId = " + info.getTransId());
				DelegateRegistry.getInstance().onFileUpload
						.invoke(new Object[] { info });
				break;
			case 31001:
				FileDownloadInPacket downloadInPacket = (FileDownloadInPacket) packet;
				DelegateRegistry.getInstance().onFileDownload
						.invoke(new Object[] { downloadInPacket });
				break;
			case 40000:
				FileDataInPacket fileDataInPacket = (FileDataInPacket) packet;
				// Command 40000 forwards a file-data packet whole to onFileData; the handler does
				// no assembly of its own.
				DelegateRegistry.getInstance().onFileData
						.invoke(new Object[] { fileDataInPacket });
				break;
			default:
				AppLog.logDebug("CInComePacketHandle.HandlePacket",
						"unknown command:" + packet.getCommand());
				break;
			}
		} catch (Exception e) {
			// The same catch-all as in dispatchPacket: the stack trace is printed and the packet
			// is dropped.
			e.printStackTrace();
		}
	}

}
