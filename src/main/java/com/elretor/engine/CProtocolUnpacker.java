/*
 * Turns received byte frames into typed incoming packet objects, and builds the single automatic
 * reply this code produces. parseIncoming peeks a 2-byte command and the 4-byte sequence after it
 * at pos without moving the buffer. It then picks the packet class for that command, builds it
 * from buf and len, and stamps the command on it; unknown commands become a generic
 * CommonInPacket, and any exception during construction yields null. Commands 4020 and 5025 pass
 * through the shared PacketDispatcher, whose state reset() clears, and may come back as an empty
 * InitPacket. handleResponse takes a packet parsed this way and returns an encrypted 3903 reply
 * only for command 3901, while parseHttproxyIncoming does the parsing job for the HTTP proxy
 * channel, whose header holds a 4-byte command and a 4-byte transaction id.
 */
package com.elretor.engine;

import com.elretor.network.inpacket.DiffGetQgroupListInPacket;
import com.elretor.network.inpacket2.GetNgroupUsersStatusInPacket;
import com.elretor.network.inpacket2.GetNgroupModifyAnnouncementNoticeInPacket;
import com.elretor.task2.UpdateQGroupListTask;
import com.elretor.module.outercontact.response.OuterGroupInfoListResponse;
import com.elretor.module.outercontact.response.OuterGroupInfoResponse;
import com.elretor.module.outercontact.response.OuterUserInfoListResponse;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BatchGetQGroupUsersStatusInPacket;
import com.elretor.network.packet.BatchGetStrangerInPacket;
import com.elretor.network.packet.Cmd9046InPacket;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.ContactorNoticeInPacket;
import com.elretor.network.packet.DeleteQgroupOfflineInPacket;
import com.elretor.network.packet.DestroyQgroupInPacket;
import com.elretor.network.packet.EmptyResponsePacket;
import com.elretor.network.packet.EncryptedInPacket;
import com.elretor.network.packet.EncryptedInPacket2;
import com.elretor.network.packet.EncryptedLoginInPacket;
import com.elretor.network.packet.ExitQgroupInPacket;
import com.elretor.network.packet.ExitQgroupNoticeUsersInPacket;
import com.elretor.network.packet.ExtraStringInPacket;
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
import com.elretor.network.packet.GroupAckInPacket;
import com.elretor.network.packet.GroupInfoInPacket;
import com.elretor.network.packet.GroupInfoPacket;
import com.elretor.network.packet.GroupListPacket;
import com.elretor.network.packet.GuidInPacket;
import com.elretor.network.packet.GuidReplyInPacket;
import com.elretor.network.packet.InitPacket;
import com.elretor.network.packet.ListInPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packet.MultiItemInPacket;
import com.elretor.network.packet.NamedStringPacket;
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
import com.elretor.network.packet.QGroupNewMsgNoticeInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packet.QGroupOfflineInPacket;
import com.elretor.network.packet.QGroupOwnerAgreeJoinInPacket;
import com.elretor.network.packet.QGroupPairInPacket;
import com.elretor.network.packet.QGroupResultInPacket;
import com.elretor.network.packet.QGroupRoleInPacket;
import com.elretor.network.packet.QGroupSingleIntOutPacket;
import com.elretor.network.packet.QGroupSyncMsgInPacket;
import com.elretor.network.packet.QGroupUserChangeStatusNoticeInPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.network.packet.QgroupResultPacket;
import com.elretor.network.packet.QueryResultPacket;
import com.elretor.network.packet.Request;
import com.elretor.network.packet.RetMsgIdPacket;
import com.elretor.network.packet.ServerForwardNoticeInPacket;
import com.elretor.network.packet.ServerPromptInPacket;
import com.elretor.network.packet.SessionChatInPacket;
import com.elretor.network.packet.SessionNewMsgNoticeInPacket;
import com.elretor.network.packet.ShortIntInPacket;
import com.elretor.network.packet.SimpleResultInPacket;
import com.elretor.network.packet.SimpleResultInPacket2;
import com.elretor.network.packet.SimpleRetInPacket;
import com.elretor.network.packet.StringInPacket;
import com.elretor.network.packet.TextResultInPacket;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.network.packet.UserBaseInfoPacket;
import com.elretor.network.packet.UserJoinQGroupNoticeInPacket;
import com.elretor.network.packet.VersionedPacket;
import com.elretor.network.httpproxy.FileDataInPacket;
import com.elretor.network.httpproxy.FileDownloadInPacket;
import com.elretor.network.httpproxy.FileStatusInPacket;
import com.elretor.network.httpproxy.FileUploadInPacket;
import com.elretor.network.httpproxy.HttpproxyInPacket;
import com.elretor.network.packet.incoming.Cmd20601InPacket;
import com.elretor.network.packet.incoming.Cmd20602InPacket;
import com.elretor.network.packet.incoming.Cmd21600InPacket;
import com.elretor.network.packet.incoming.Cmd21601InPacket;
import com.elretor.network.packet.incoming.Cmd21602InPacket;
import com.elretor.network.packet.incoming.Cmd31030InPacket;
import com.elretor.network.packet.incoming.Cmd31031InPacket;
import com.elretor.network.packet.incoming.Cmd31032InPacket;
import com.elretor.network.packet.incoming.Cmd31033InPacket;
import com.elretor.network.packet.incoming.Cmd9080InPacket;
import com.elretor.network.packet.incoming.Cmd9109InPacket;
import com.elretor.network.packet.incoming.Cmd9110InPacket;
import com.elretor.network.inpacket2.GetAgreeJoinNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetNgroupChatInPacket;
import com.elretor.network.packet.incoming.GetNgroupInfoInPacket;
import com.elretor.network.inpacket2.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.packet.incoming.GetNgroupListInPacket;
import com.elretor.network.packet.incoming.GetNgroupNoticeInPacket;
import com.elretor.network.packet.incoming.GetNgroupSyncInPacket;
import com.elretor.network.inpacket2.GetNgroupUserChangeStatusNoticeInPacket;
import com.elretor.network.packet.incoming.GetNgroupUserJoinInPacket;
import com.elretor.network.inpacket2.GetNgroupUserListInPacket;
import com.elretor.network.inpacket2.GetNoticeUserJoinNgroupInPacket;
import com.elretor.network.inpacket.GetSignatureInPacket;
import com.elretor.network.inpacket2.GetUserNgroupListInPacket;
import com.elretor.network.inpacket2.GroupTransferInPacket;
import com.elretor.network.inpacket2.OuterContactorRelationshipChangeNoticeInPacket;
import com.elretor.network.inpacket2.WebMsgInPacket;
import com.elretor.network.inpacket.AppMsgSyncInPacket;
import com.elretor.network.protocol.inpacket.Cmd20002InPacket;
import com.elretor.network.protocol.inpacket.Cmd20102InPacket;
import com.elretor.network.protocol.inpacket.Cmd20202InPacket;
import com.elretor.network.protocol.inpacket.Cmd20203InPacket;
import com.elretor.network.protocol.inpacket.Cmd20231InPacket;
import com.elretor.network.protocol.inpacket.Cmd20310InPacket;
import com.elretor.network.protocol.inpacket.Cmd20311InPacket;
import com.elretor.network.protocol.inpacket.Cmd20320InPacket;
import com.elretor.network.protocol.inpacket.Cmd20391InPacket;
import com.elretor.network.protocol.inpacket.Cmd20410InPacket;
import com.elretor.network.protocol.inpacket.Cmd20411InPacket;
import com.elretor.network.protocol.inpacket.Cmd31000InPacket;
import com.elretor.network.protocol.inpacket.Cmd31001InPacket;
import com.elretor.network.protocol.inpacket.Cmd31010InPacket;
import com.elretor.network.protocol.inpacket.Cmd31100InPacket;
import com.elretor.network.protocol.inpacket.Cmd31101InPacket;
import com.elretor.network.protocol.inpacket.Cmd31102InPacket;
import com.elretor.network.inpacket.ContentInPacket;
import com.elretor.network.inpacket.DeptInfoInPacket;
import com.elretor.network.inpacket.EmptyAckInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.inpacket.GetGroupBitmapInPacket;
import com.elretor.network.inpacket.GetGroupBitmapMaxInPacket;
import com.elretor.network.inpacket.GetGroupTagListInPacket;
import com.elretor.network.inpacket.GetLatestMsgInPacket;
import com.elretor.network.inpacket.GetNameInPacket;
import com.elretor.network.inpacket.GetSingleMaxIdTripleInPacket;
import com.elretor.network.inpacket.GetSingleMaxReadIdInPacket;
import com.elretor.network.inpacket.GetSingleMaxReadIdTripleInPacket;
import com.elretor.network.inpacket.GroupListInPacket;
import com.elretor.network.inpacket.PairValueInPacket;
import com.elretor.network.inpacket.ResultByteInPacket;
import com.elretor.network.inpacket.TextListInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The only state kept between calls is the dispatcher field; the switch statements themselves
 * remember nothing, and each successful parse returns a packet object built for that call.
 */
public class CProtocolUnpacker {

	/**
	 * Used only by cases 4020 and 5025 of parseIncoming, which hand their freshly built packet to
	 * it and return whatever it gives back instead. It is protected, so subclasses can reach or
	 * replace it.
	 */
	protected PacketDispatcher handler = new PacketDispatcher();

	/**
	 * Clears the dispatcher's accumulated state by calling its clear method. Since nothing else in
	 * this class carries state, this is the only reset needed before reusing the unpacker.
	 */
	public void reset() {
		handler.clear();
	}

	/**
	 * 以4字节的方式读取buf中的整数, 换成 int
	 */
	private int readInt(ByteBuffer bb, int offset) {
		// Absolute read: takes 4 bytes at offset in the buffer's current byte order and leaves the
		// buffer position untouched, so the packet constructors later see the buffer exactly as
		// the caller handed it over. Throws IndexOutOfBoundsException if fewer than 4 bytes lie
		// between offset and the limit.
		return bb.getInt(offset);
	}

	/**
	 * 以2字节的方式读取buf中的整数, 换成 short
	 */
	private short readShort(ByteBuffer bb, int offset) {
		// Same absolute-read rules with 2 bytes; it yields the command, which is why every case
		// label in parseIncoming fits in a short, the highest being 31102.
		return bb.getShort(offset);
	}

	/**
	 * 以4字节的方式读取buf中的整数, 换成 int
	 */
	private int readSeq(ByteBuffer bb, int offset) {
		// The sequence sits right after the 2-byte command, so it is read at offset + 2; for pos
		// 10 it covers bytes 12 to 15.
		return bb.getInt(offset + 2);
	}

	/**
	 * 从字节缓冲解包得到收入包对象
	 *
	 * @param buf
	 *            缓冲
	 * @param pos
	 *            起始位置
	 * @param len
	 *            解包长度
	 * @return 如果解包成功得到一个收入包对象, 否则返回null
	 */
	public BaseInPacket parseIncoming(ByteBuffer buf, int pos, int len) {
		// Stays null if a constructor or one of the extra steps of a case throws, and that null is
		// the failure signal the caller receives.
		BaseInPacket inpacket = null;

		// Both header reads sit outside the try, so a frame with fewer than 6 bytes from pos
		// raises IndexOutOfBoundsException to the caller instead of returning null.
		short cmd = readShort(buf, pos);
		// transid is used only in the log lines of this method and is not passed to the packet
		// constructors.
		int transid = readSeq(buf, pos);
		// Every command except these four is logged with its sequence, at error level; the four
		// are left out of this log, and 3901 gets its own debug trace below.
		if (cmd != 8031 && cmd != 9031 && cmd != 3901 && cmd != 3905) {
			AppLog.logError("parseIncoming packet: ", cmd + ", seq:" + transid);
		}
		// Everything past the header, including the dispatcher calls and handleRet, runs inside
		// the try, so any failure there ends in a null result rather than an exception.
		try {
			// Each case builds the matching packet from buf and len and stamps a command on it,
			// usually the same code as cmd. pos is not passed on, so the constructors work from
			// buf as given. Cases that do more, such as feeding the dispatcher, logging, clearing
			// the enabled flag or mapping one code onto another, are marked below.
			switch (cmd) {

			case 1000:
				inpacket = new ServerPromptInPacket(buf, len);
				inpacket.setCommand((short) 1000);
				// The enabled flag is cleared here and for commands 1001, 1004, 1007 and 11000;
				// every other parsed packet keeps whatever its constructor set.
				inpacket.setEnabled(false);
				break;

			case 1001:
				inpacket = new SimpleResultInPacket(buf, len);
				inpacket.setCommand((short) 1001);
				inpacket.setEnabled(false);
				// The result code goes to NetworkConstants.handleRet as a side effect of parsing,
				// before the packet reaches the caller; an exception thrown there makes the whole
				// call return null.
				NetworkConstants.handleRet(((SimpleResultInPacket) inpacket).getRet());
				break;

			case 1002:
				inpacket = new EncryptedLoginInPacket(buf, len);

				inpacket.setCommand((short) 1002);
				break;

			case 1003:
				inpacket = new EmptyResponsePacket(buf, len);
				inpacket.setCommand((short) 1003);
				break;

			case 1004:
				inpacket = new QGroupAckInPacket(buf, len);
				inpacket.setCommand((short) 1004);
				inpacket.setEnabled(false);
				break;

			case 1006:
				inpacket = new GetQGroupNoticeInPacket(buf, len);
				inpacket.setCommand((short) 1006);
				break;

			case 1007:
				inpacket = new CommonInPacket(buf, len);
				inpacket.setCommand((short) 1007);
				inpacket.setEnabled(false);
				break;

			case 1015:
				// Commands 1015 and 1016 build two different encrypted packet classes, and each
				// keeps its own header code.
				inpacket = new EncryptedInPacket2(buf, len);
				inpacket.setCommand((short) 1015);
				break;
			case 1016:
				inpacket = new EncryptedInPacket(buf, len);
				inpacket.setCommand((short) 1016);
				break;
			case 2001: {
				inpacket = new GetQGroupBaseInfoInPacket(buf, len);
				inpacket.setCommand((short) 2001);
				break;
			}
			case 2002:
				inpacket = new GetGroupBitmapInPacket(buf, len);
				inpacket.setCommand((short) 2002);
				break;

			case 2003:
				inpacket = new GetQGroupLevelInPacket(buf, len);
				inpacket.setCommand((short) 2003);
				break;

			case 2005:
				inpacket = new QGroupInfoInPacket(buf, len);
				inpacket.setCommand((short) 2005);
				break;

			case 2007:
				inpacket = new ProfileInPacket2(buf, len);
				inpacket.setCommand((short) 2007);
				break;

			case 2008:
				inpacket = new ResultByteInPacket(buf, len);
				inpacket.setCommand((short) 2008);
				break;
			case 2009:
				inpacket = new GetQGroupUserCardInPacket(buf, len);
				inpacket.setCommand((short) 2009);
				break;
			case 2010:
				inpacket = new GetQGroupPrivilegeInPacket(buf, len);
				inpacket.setCommand((short) 2010);
				break;
			case 2020:
				inpacket = new OuterGroupInfoResponse(buf, len);
				inpacket.setCommand((short) 2020);
				break;
			case 2021:
				inpacket = new GetGroupBitmapMaxInPacket(buf, len);
				inpacket.setCommand((short) 2021);
				break;

			case 2030:
				inpacket = new GetGroupTagListInPacket(buf, len);
				inpacket.setCommand((short) 2030);
				break;

			// Both 3001 and 3002 parse as GroupListPacket and are recorded as 3002, so downstream
			// code sees a single command; a frame whose header says 3001 comes back with
			// getCommand() equal to 3002.
			case 3001:
			case 3002:
				inpacket = new GroupListPacket(buf, len);
				inpacket.setCommand((short) 3002);
				break;

			case 3009:
				inpacket = new GetQGroupMembersInPacket(buf, len);
				inpacket.setCommand((short) 3009);
				break;
			case 3011:
				inpacket = new OuterUserInfoListResponse(buf, len);
				// Here and in a few other cases the command is copied from cmd rather than written
				// as a literal; the stored value is the same either way.
				inpacket.setCommand(cmd);
				break;
			case 3012:
				inpacket = new OuterGroupInfoListResponse(buf, len);
				inpacket.setCommand(cmd);
				break;

			// Both codes share ShortIntInPacket but, unlike 3001 and 3002, each keeps its own code
			// because the command is copied from cmd.
			case 3101:
			case 3102:
				inpacket = new ShortIntInPacket(buf, len);
				inpacket.setCommand(cmd);
				break;

			case 3112:
				inpacket = new QGroupUserInfoInPacket(buf, len);
				inpacket.setCommand(cmd);
				break;

			case 3901:
				inpacket = new OptionalFieldsInPacket(buf, len);
				inpacket.setCommand((short) 3901);
				// Debug trace of three parsed fields, with the status printed in hex. It runs only
				// after the constructor succeeds, so a frame that fails to parse never reaches
				// this log.
				AppLog.logDebug("user_status changed :", "cid:" + ((OptionalFieldsInPacket) inpacket).getRet() + ",uid :"
						+ ((OptionalFieldsInPacket) inpacket).getGroupId() + ",status :"
						+ Integer.toHexString(((OptionalFieldsInPacket) inpacket).getStatus3()));
				break;

			case 3902:
				inpacket = new GroupInfoInPacket(buf, len);
				inpacket.setCommand((short) 3902);
				break;

			case 3905:
				inpacket = new QGroupListInPacket(buf, len);
				inpacket.setCommand(cmd);
				break;
			case 4005:
				inpacket = new ContactorNoticeInPacket(buf, len);
				inpacket.setCommand((short) 4005);
				break;

			case 4009:
				inpacket = new UserBaseInfoPacket(buf, len);
				inpacket.setCommand((short) 4009);
				break;

			case 4010:
				inpacket = new QGroupInfoBasePacket(buf, len);
				inpacket.setCommand((short) 4010);
				break;

			case 4011:
				inpacket = new GetQGroupFlagInPacket(buf, len);
				inpacket.setCommand((short) 4011);
				break;
			case 4012:
				inpacket = new QGroupOfflineInPacket(buf, len);
				inpacket.setCommand((short) 4012);
				break;
			case 4013:
				inpacket = new GroupInfoPacket(buf, len);
				inpacket.setCommand((short) 4013);
				break;
			case 4015:
				inpacket = new GetOfflineExternalInvitionInPacket(buf, len);
				inpacket.setCommand((short) 4015);
				break;
			case 4016:
				inpacket = new RetMsgIdPacket(buf, len);
				inpacket.setCommand((short) 4016);
				break;
			case 4017:
				inpacket = new OuterContactorRelationshipChangeNoticeInPacket(buf, len);
				inpacket.setCommand((short) 4017);
				break;
			case 4019:
				inpacket = new BatchGetStrangerInPacket(buf, len);
				inpacket.setCommand((short) 4019);
				if (((BatchGetStrangerInPacket) inpacket).getEndFlag() == 1) {
					inpacket.setTransid(inpacket.getTransid());
				}
				break;
			case 4020:
				// 交给分发器处理, 未取到结果时返回空包
				Request regRequest = new Request(buf, len);
				// The packet returned is the dispatcher's result, not regRequest itself. The
				// result is cast to Request, so any other type raises ClassCastException, which
				// the generic catch below turns into a null return.
				if ((inpacket = (Request) handler.dispatch(regRequest)) == null) {
					// The placeholder is built with no buffer and length 0, and no command is set
					// on it; it keeps this path from returning null when the dispatcher hands back
					// nothing.
					inpacket = new InitPacket(null, 0);
				} else {
					inpacket.setCommand((short) 4020);
				}
				break;
			case 5010:
				inpacket = new VersionedPacket(buf, len);
				inpacket.setCommand((short) 5010);
				break;
			case 5011:
				inpacket = new StringInPacket(buf, len);
				inpacket.setCommand((short) 5011);
				break;
			case 5014:
				inpacket = new WebMsgInPacket(buf, len);
				inpacket.setCommand((short) 5014);
				break;
			case 5015:
				inpacket = new QGroupAckInPacket2(buf, len);
				inpacket.setCommand((short) 5015);
				break;
			case 5022:
				inpacket = new GuidReplyInPacket(buf, len);
				inpacket.setCommand((short) 5022);
				break;
			case 5023:
				inpacket = new ServerForwardNoticeInPacket(buf, len);
				inpacket.setCommand((short) 5023);
				break;
			case 5024:
				inpacket = new GuidInPacket(buf, len);
				inpacket.setCommand((short) 5024);
				break;
			case 5025:
				// Same pattern as 4020: the new MultiItemInPacket goes to the dispatcher, and only
				// the dispatcher's result, cast back to MultiItemInPacket, is returned with
				// command 5025. A null result yields the same empty InitPacket.
				if ((inpacket = (MultiItemInPacket) handler.dispatch(new MultiItemInPacket(buf, len))) == null) {
					inpacket = new InitPacket(null, 0);
				} else
					inpacket.setCommand((short) 5025);
				break;
			case 5026:
				inpacket = new GetQGroupMembersInfoInPacket(buf, len);
				inpacket.setCommand((short) 5026);
				break;
			case 5027:
				inpacket = new GroupAckInPacket(buf, len);
				inpacket.setCommand((short) 5027);
				break;
			case 5028:
				inpacket = new SimpleRetInPacket(buf, len);
				inpacket.setCommand((short) 5028);
				break;
			case 5029:
				inpacket = new NamedStringPacket(buf, len);
				inpacket.setCommand((short) 5029);
				break;
			case 5030:
				inpacket = new QGroupDetailInPacket(buf, len);
				inpacket.setCommand((short) 5030);
				break;
			case 5500:
				inpacket = new GetSingleMaxReadIdTripleInPacket(buf, len);
				inpacket.setCommand((short) 5500);
				break;
			case 5501:
				// EmptyAckInPacket also parses 8501 and 9501, so after parsing only the stamped
				// command tells these replies apart.
				inpacket = new EmptyAckInPacket(buf, len);
				inpacket.setCommand((short) 5501);
				break;
			case 5502:
				inpacket = new GetSingleMaxIdTripleInPacket(buf, len);
				inpacket.setCommand((short) 5502);
				break;
			case 6022:
				inpacket = new TextListInPacket(buf, len);
				inpacket.setCommand((short) 6022);
				break;
			case 6023:
				inpacket = new ContentInPacket(buf, len);
				inpacket.setCommand((short) 6023);
				break;
			case 6025:
				inpacket = new AppMsgSyncInPacket(buf, len);
				inpacket.setCommand((short) 6025);
				break;
			case 8000:
				inpacket = new QGroupNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8000);
				break;

			case 8003:
				inpacket = new QGroupAcceptInPacket(buf, len);
				inpacket.setCommand((short) 8003);
				break;
			case 8005:
				inpacket = new UserJoinQGroupNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8005);
				break;
			case 8006:
				inpacket = new QGroupAnnouncementInPacket(buf, len);
				inpacket.setCommand((short) 8006);
				break;
			case 8007:
				inpacket = new QGroupModifyAnnouncementNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8007);
				break;
			case 8009:
				inpacket = new GetUserQGroupListInPacket(buf, len);
				inpacket.setCommand((short) 8009);
				break;
			case 8010:
				inpacket = new GetQGroupUserListInPacket(buf, len);
				inpacket.setCommand((short) 8010);
				break;
			case 8011:
				inpacket = new GetQGroupUsersStatusInPacket(buf, len);
				inpacket.setCommand((short) 8011);
				break;
			case 8012:
				// Commands 8012 and 20110 both parse to QGroupChatInPacket2, and 8013 and 20111
				// both parse to QGroupNewMsgNoticeInPacket; the stamped code keeps each pair
				// apart.
				inpacket = new QGroupChatInPacket2(buf, len);
				inpacket.setCommand((short) 8012);
				break;
			case 8013:
				inpacket = new QGroupNewMsgNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8013);
				break;
			case 8015:
				inpacket = new ExitQgroupInPacket(buf, len);
				inpacket.setCommand((short) 8015);
				inpacket.setTransid(inpacket.getTransid());
				break;
			case 8016:
				inpacket = new ExitQgroupNoticeUsersInPacket(buf, len);
				inpacket.setCommand((short) 8016);
				break;
			case 8017:
				inpacket = new QGroupInfoInPacket2(buf, len);
				inpacket.setCommand((short) 8017);
				break;
			case 8018:
				inpacket = new ModifyQgroupNameNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8018);
				break;
			case 8019:
				inpacket = new DestroyQgroupInPacket(buf, len);
				inpacket.setCommand((short) 8019);
				break;
			case 8020:
				inpacket = new QGroupDestroyNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8020);
				break;
			case 8021:
				inpacket = new QGroupResultInPacket(buf, len);
				inpacket.setCommand((short) 8021);
				break;
			case 8022:
				inpacket = new QGroupKickUserNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8022);
				break;
			case 8025:
				inpacket = new QGroupOwnerAgreeJoinInPacket(buf, len);
				inpacket.setCommand((short) 8025);
				break;
			case 8026:
				inpacket = new QGroupRoleInPacket(buf, len);
				inpacket.setCommand((short) 8026);
				break;
			case 8029:
				inpacket = new GetQGroupOfflineInPacket(buf, len);
				inpacket.setCommand((short) 8029);
				break;
			case 8030:
				inpacket = new GetOfflineQGroupChatMsgInPacket(buf, len);
				inpacket.setCommand((short) 8030);
				break;
			case 8031:
				inpacket = new QGroupUserChangeStatusNoticeInPacket(buf, len);
				inpacket.setCommand((short) 8031);
				break;
			case 8032:
				inpacket = new DeleteQgroupOfflineInPacket(buf, len);
				inpacket.setCommand((short) 8032);
				break;
			case 8060:
				inpacket = new ProfileInPacket(buf, len);
				inpacket.setCommand((short) 8060);
				break;
			case 8063:
				// 8063 and 9060 share TextResultInPacket, distinguished only by the stamped code.
				inpacket = new TextResultInPacket(buf, len);
				inpacket.setCommand((short) 8063);
				break;
			case 8080:
				inpacket = new GetQGroupInfoInPacket(buf, len);
				inpacket.setCommand((short) 8080);
				break;
			case 8109:
				inpacket = new GetUserQGroupListUCInPacket(buf, len);
				inpacket.setCommand((short) 8109);
				break;
			case 8112:
				inpacket = new BatchGetQGroupUsersStatusInPacket(buf, len);
				inpacket.setCommand((short) 8112);
				break;
			case 8122:
				inpacket = new GroupTransferInPacket(buf, len);
				inpacket.setCommand((short) 8122);
				break;
			case 8124:
				inpacket = new QGroupPairInPacket(buf, len);
				inpacket.setCommand((short) 8124);
				break;
			case 8126:
				inpacket = new QGroupInfoInPacket3(buf, len);
				inpacket.setCommand((short) 8126);
				break;
			case 8200:
				inpacket = new QgroupResultPacket(buf, len);
				inpacket.setCommand((short) 8200);
				break;
			case 8302:
				inpacket = new QGroupInviteInPacket(buf, len);
				inpacket.setCommand((short) 8302);
				break;
			case 8500:
				// 8500 and 9500 share GetSingleMaxReadIdInPacket, and 8502 and 9502 share
				// GetLatestMsgInPacket, while 5500 and 5502 use their own triple variants.
				inpacket = new GetSingleMaxReadIdInPacket(buf, len);
				inpacket.setCommand((short) 8500);
				break;
			case 8501:
				inpacket = new EmptyAckInPacket(buf, len);
				inpacket.setCommand((short) 8501);
				break;
			case 8502:
				inpacket = new GetLatestMsgInPacket(buf, len);
				inpacket.setCommand((short) 8502);
				break;

			case 9000:
				inpacket = new GetNgroupSyncInPacket(buf, len);
				inpacket.setCommand((short) 9000);
				break;

			case 9002:
				inpacket = new QueryResultPacket(buf, len);
				inpacket.setCommand((short) 9002);
				break;

			case 9003:
				inpacket = new GetAgreeJoinNgroupInPacket(buf, len);
				inpacket.setCommand((short) 9003);
				break;

			case 9005:
				inpacket = new GetNoticeUserJoinNgroupInPacket(buf, len);
				inpacket.setCommand((short) 9005);
				break;

			case 9007:
				inpacket = new GetNgroupModifyAnnouncementNoticeInPacket(buf, len);
				inpacket.setCommand((short) 9007);
				break;

			case 9009:
				inpacket = new GetUserNgroupListInPacket(buf, len);
				inpacket.setCommand((short) 9009);
				break;

			case 9010:
				inpacket = new GetNgroupUserListInPacket(buf, len);
				inpacket.setCommand((short) 9010);
				break;

			case 9011:
				inpacket = new GetNgroupUsersStatusInPacket(buf, len);
				inpacket.setCommand((short) 9011);
				break;

			case 9012:
				inpacket = new GetNgroupChatInPacket(buf, len);
				inpacket.setCommand((short) 9012);
				break;

			case 9013:
				inpacket = new GetNgroupListInPacket(buf, len);
				inpacket.setCommand((short) 9013);
				break;

			case 9014:
				inpacket = new ExtraStringInPacket(buf, len);
				inpacket.setCommand((short) 9014);
				break;

			case 9015: {
				inpacket = new GetExitNgroupInPacket(buf, len);
				inpacket.setCommand((short) 9015);
				break;
			}

			case 9016: {
				inpacket = new GetExitNgroupNoticeUsersInPacket(buf, len);
				inpacket.setCommand((short) 9016);
				break;
			}

			case 9017: {
				inpacket = new GetSignatureInPacket(buf, len);
				inpacket.setCommand((short) 9017);
				break;
			}

			case 9018: {
				inpacket = new GetNameInPacket(buf, len);
				inpacket.setCommand((short) 9018);
				break;
			}

			case 9021: {
				inpacket = new PairValueInPacket(buf, len);
				inpacket.setCommand((short) 9021);
				break;
			}

			case 9022: {
				inpacket = new GetNgroupKickUserNoticeInPacket(buf, len);
				inpacket.setCommand((short) 9022);
				break;
			}

			case 9029:
				inpacket = new GetQGroupOfflineInPacket2(buf, len);
				inpacket.setCommand((short) 9029);
				break;
			case 9030:
				inpacket = new GetNgroupInfoInPacket(buf, len);
				inpacket.setCommand((short) 9030);
				break;

			case 9031:
				inpacket = new GetNgroupUserChangeStatusNoticeInPacket(buf, len);
				inpacket.setCommand((short) 9031);
				break;
			case 9046:
				inpacket = new Cmd9046InPacket(buf, len);
				inpacket.setCommand((short) 9046);
				break;
			case 9047:
				inpacket = new SimpleResultInPacket2(buf, len);
				inpacket.setCommand((short) 9047);
				break;
			case 9050:
				inpacket = new ListInPacket(buf, len);
				inpacket.setCommand((short) 9050);
				break;
			case 9060:
				inpacket = new TextResultInPacket(buf, len);
				inpacket.setCommand((short) 9060);
				break;
			case 9080:
				inpacket = new Cmd9080InPacket(buf, len);
				inpacket.setCommand((short) 9080);
				break;
			case 9109:
				inpacket = new Cmd9109InPacket(buf, len);
				inpacket.setCommand((short) 9109);
				break;
			case 9110:
				inpacket = new Cmd9110InPacket(buf, len);
				inpacket.setCommand((short) 9110);
				break;
			case 9500:
				inpacket = new GetSingleMaxReadIdInPacket(buf, len);
				inpacket.setCommand((short) 9500);
				break;
			case 9501:
				inpacket = new EmptyAckInPacket(buf, len);
				inpacket.setCommand((short) 9501);
				break;
			case 9502:
				inpacket = new GetLatestMsgInPacket(buf, len);
				inpacket.setCommand((short) 9502);
				break;
			case 11000:
				inpacket = new UpdateVersionInPacket(buf, len);
				inpacket.setCommand((short) 11000);
				inpacket.setEnabled(false);
				break;
			case 20002:
				inpacket = new Cmd20002InPacket(buf, len);
				inpacket.setCommand(cmd);
				break;
			case 20004:
				inpacket = new DeptInfoInPacket(buf, len);
				inpacket.setCommand((short) 20004);
				break;
			case 20102:
				inpacket = new Cmd20102InPacket(buf, len);
				inpacket.setCommand((short) 20102);
				break;
			case 20103:
				inpacket = new QGroupExitInPacket(buf, len);
				inpacket.setCommand((short) 20103);
				break;
			case 20110:
				inpacket = new QGroupChatInPacket2(buf, len);
				inpacket.setCommand((short) 20110);
				break;
			case 20111:
				inpacket = new QGroupNewMsgNoticeInPacket(buf, len);
				inpacket.setCommand((short) 20111);
				break;
			case 20112:
				inpacket = new QGroupMsgSyncInPacket(buf, len);
				inpacket.setCommand((short) 20112);
				break;
			case 20121:
				// The trace is logged under the tag of UpdateQGroupListTask before the constructor
				// runs, so it appears even when parsing then fails.
				AppLog.logError(UpdateQGroupListTask.TAG, "cProtocolUnpack,parse get group command...");
				inpacket = new DiffGetQgroupListInPacket(buf, len);
				inpacket.setCommand((short) 20121);
				break;
			case 20202:
				inpacket = new Cmd20202InPacket(buf, len);
				inpacket.setCommand((short) 20202);
				break;
			case 20203:
				inpacket = new Cmd20203InPacket(buf, len);
				inpacket.setCommand((short) 20203);
				break;
			case 20210:
				inpacket = new SessionChatInPacket(buf, len);
				inpacket.setCommand((short) 20210);
				break;
			case 20211:
				inpacket = new SessionNewMsgNoticeInPacket(buf, len);
				inpacket.setCommand((short) 20211);
				break;
			case 20212:
				inpacket = new QGroupSyncMsgInPacket(buf, len);
				inpacket.setCommand((short) 20212);
				break;
			case 20231:
				inpacket = new Cmd20231InPacket(buf, len);
				inpacket.setCommand((short) 20231);
				break;
			case 20310:
				inpacket = new Cmd20310InPacket(buf, len);
				inpacket.setCommand((short) 20310);
				break;
			case 20311:
				inpacket = new Cmd20311InPacket(buf, len);
				inpacket.setCommand((short) 20311);
				break;
			case 20320:
				inpacket = new Cmd20320InPacket(buf, len);
				inpacket.setCommand((short) 20320);
				break;
			case 20391:
				inpacket = new Cmd20391InPacket(buf, len);
				inpacket.setCommand((short) 20391);
				break;
			case 20410:
				inpacket = new Cmd20410InPacket(buf, len);
				inpacket.setCommand((short) 20410);
				break;
			case 20411:
				inpacket = new Cmd20411InPacket(buf, len);
				inpacket.setCommand((short) 20411);
				break;
			case 20601:
				inpacket = new Cmd20601InPacket(buf, len);
				inpacket.setCommand((short) 20601);
				break;
			case 20602:
				inpacket = new Cmd20602InPacket(buf, len);
				inpacket.setCommand((short) 20602);
				break;
			case 21600:
				inpacket = new Cmd21600InPacket(buf, len);
				inpacket.setCommand((short) 21600);
				break;
			case 21601:
				inpacket = new Cmd21601InPacket(buf, len);
				inpacket.setCommand((short) 21601);
				break;
			case 21602:
				inpacket = new Cmd21602InPacket(buf, len);
				inpacket.setCommand((short) 21602);
				break;
			case 31000:
				inpacket = new Cmd31000InPacket(buf, len);
				inpacket.setCommand((short) 31000);
				break;
			case 31001:
				inpacket = new Cmd31001InPacket(buf, len);
				inpacket.setCommand((short) 31001);
				break;
			case 31010:
				inpacket = new Cmd31010InPacket(buf, len);
				inpacket.setCommand((short) 31010);
				break;
			case 31030:
				inpacket = new Cmd31030InPacket(buf, len);
				inpacket.setCommand((short) 31030);
				break;
			case 31031:
				inpacket = new Cmd31031InPacket(buf, len);
				inpacket.setCommand((short) 31031);
				break;
			case 31032:
				inpacket = new Cmd31032InPacket(buf, len);
				inpacket.setCommand((short) 31032);
				break;
			case 31033:
				inpacket = new Cmd31033InPacket(buf, len);
				inpacket.setCommand((short) 31033);
				break;
			case 31100:
				inpacket = new Cmd31100InPacket(buf, len);
				inpacket.setCommand((short) 31100);
				break;
			case 31101:
				inpacket = new Cmd31101InPacket(buf, len);
				inpacket.setCommand((short) 31101);
				break;
			case 31102:
				inpacket = new Cmd31102InPacket(buf, len);
				inpacket.setCommand((short) 31102);
				break;

			default:
				// Unknown commands are not rejected: they are logged and wrapped in a generic
				// CommonInPacket carrying the original code, so the caller still gets a non-null
				// packet.
				AppLog.logError("CProtocolUnPacker.parseIncoming", "不能接收这个包, command: " + cmd);
				inpacket = new CommonInPacket(buf, len);
				inpacket.setCommand(cmd);
				break;
			}

		} catch (BufferUnderflowException e) {
			// Relative ByteBuffer gets throw this exception when a constructor reads past the
			// limit. Both catch blocks act the same: they print a stack trace, log the command and
			// leave a null result.
			e.printStackTrace();
			AppLog.logError("CProtocolUnPacker.parseIncoming", "解包错误, command: " + cmd);
			inpacket = null;
		} catch (Exception e) {
			// Any other Exception from a constructor or from the extra steps of a case, such as
			// handleRet or the dispatcher cast, also ends in null; Errors are not caught here.
			e.printStackTrace();
			AppLog.logError("CProtocolUnPacker.parseIncoming", "解包错误, command: " + cmd);
			inpacket = null;
		}
		// Holds the parsed packet, the dispatcher's result or the placeholder for 4020 and 5025,
		// or null after a failure.
		return inpacket;
	}

	/**
	 * Builds the automatic reply for a packet already parsed, or returns null when none is needed.
	 * The switch tests the stamped command, not the packet's class; only 3901 has a reply, and
	 * every other command falls through to null.
	 */
	public CommonOutPacket handleResponse(CommonInPacket inPacket) {
		CommonOutPacket opack = null;
		switch (inPacket.getCommand()) {
		case 3901:
			// The assert is checked only when assertions are enabled. Without them, a packet
			// stamped 3901 of another type fails at the cast with ClassCastException; packets
			// built by parseIncoming for 3901 are always of this type.
			assert inPacket instanceof OptionalFieldsInPacket;
			OptionalFieldsInPacket notice = (OptionalFieldsInPacket) inPacket;
			// A num of 0 produces no reply, so the method returns null; otherwise num is packed
			// into the reply body, which is sent as command 3903.
			if (notice.getNum() != 0) {
				ByteBuffer content = QGroupSingleIntOutPacket.buildPacket(notice.getNum());
				// Encrypted with the key and IV held in NetworkConstants at the moment of the
				// call, so whatever values those static fields hold then are the ones used.
				opack = new QGroupSingleIntOutPacket(content, (short) 3903,
						NetworkConstants.cipherKey, NetworkConstants.cipherIv);
			}
			break;
		}
		return opack;

	}

	/**
	 * Parses frames of the HTTP proxy channel. Its header differs from the one read by
	 * parseIncoming: a 4-byte int command at pos, then a 4-byte transaction id at pos + 4, so
	 * codes above the short range, such as 40000, fit here. Unknown codes become a generic
	 * HttpproxyInPacket, and parse failures return null.
	 */
	public HttpproxyInPacket parseHttproxyIncoming(ByteBuffer buf, int pos, int len) {
		HttpproxyInPacket inpacket = null;

		// Both header reads sit outside the try, so fewer than 8 bytes from pos raises
		// IndexOutOfBoundsException to the caller.
		int cmd = readInt(buf, pos);
		int transid = readInt(buf, pos + 4);
		// Every frame on this channel is logged at error level with its transaction id, heartbeats
		// included.
		AppLog.logError("parseIncoming  httpproxy packet: ", cmd + ", seq:" + transid);
		try {
			switch (cmd) {

			case 0: // 心跳包
				inpacket = new FileStatusInPacket(buf, len);
				inpacket.setCommand(0);
				// A positive status is treated as a server time in seconds and multiplied by 1000
				// to compare with the local clock in milliseconds; the long literal keeps that
				// product in long arithmetic. For status 120 the server time is 120000 ms, and
				// with the local clock at 125000 the log shows a difference of 5000. A zero or
				// negative status skips the log.
				if (((FileStatusInPacket) inpacket).getStatus() > 0) {
					long srvTime = ((FileStatusInPacket) inpacket).getStatus() * 1000L;
					long current = System.currentTimeMillis();
					// This log is written for every positive status, whatever the size of the
					// difference, unlike the 5000 ms threshold in case 40000.
					AppLog.logError("httpProxy heartBeat", "srvTime:" + ((FileStatusInPacket) inpacket).getStatus()
							+ ",curTime:" + current + ",cur - srv=" + (current - srvTime));
				}
				break;

			case 31000:
				// The same codes in parseIncoming build Cmd31000InPacket and Cmd31001InPacket;
				// which class results depends only on which parse method the caller picks.
				inpacket = new FileUploadInPacket(buf, len);

				inpacket.setCommand(31000);
				break;

			case 31001:
				inpacket = new FileDownloadInPacket(buf, len);

				inpacket.setCommand(31001);
				break;

			case 40000:
				inpacket = new FileDataInPacket(buf, len);

				inpacket.setCommand(40000);
				// Uses the same seconds-to-milliseconds conversion as the heartbeat, but logs the
				// skew only when it exceeds 5000 ms in either direction. With extra 10, which
				// gives 10000 ms, a local clock of 16000 logs and 14000 does not. Exactly 15000
				// does not log either, because the test is strict.
				if (((FileDataInPacket) inpacket).getExtra() > 0) {
					long srvTime = ((FileDataInPacket) inpacket).getExtra() * 1000L;
					long current = System.currentTimeMillis();
					// The two comparisons together test the absolute difference in both directions
					// without calling Math.abs.
					if ((current - srvTime > 5000) || (srvTime - current > 5000))
						AppLog.logError("httpProxy Request",
								"srvTime:" + ((FileDataInPacket) inpacket).getExtra() + ",curTime:" + current
										+ ",cur - srv=" + (current - srvTime));
				}
				break;

			default:
				AppLog.logError("CProtocolUnPacker.parseHttproxyIncoming", "不能接收这个包, command: " + cmd);
				// Unknown codes still come back as a non-null generic packet carrying the original
				// int code.
				inpacket = new HttpproxyInPacket(buf, len);
				inpacket.setCommand(cmd);
				break;
			}

		} catch (BufferUnderflowException e) {
			// Failure handling matches parseIncoming: a stack trace, an error log naming the
			// command, and a null result.
			e.printStackTrace();
			AppLog.logError("CProtocolUnPacker.parseHttproxyIncoming", "解包错误, command: " + cmd);
			inpacket = null;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logError("CProtocolUnPacker.parseHttproxyIncoming", "解包错误, command: " + cmd);
			inpacket = null;
		}
		// Holds the parsed packet, or null after a failure; no dispatcher is involved on this
		// channel.
		return inpacket;
	}
}
