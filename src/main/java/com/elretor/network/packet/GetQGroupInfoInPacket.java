/*
 * Decodes a full group profile reply into both plain fields and a QGroupInfoItem. The constructor
 * reads transid and result, stores the result as status, then reads the group id; results 501 and
 * 163 stop there. Otherwise it reads session id, name and announcement (as length-prefixed
 * UTF-16), host cid and uid, flag, the admin cid/uid pairs and a short setting. It then refreshes
 * the item's display info and logs the packet.
 */
package com.elretor.network.packet;

import com.elretor.task.IntPair;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetQGroupInfoInPacket extends CommonInPacket {

	private int result;
	private int qgroupId;
	private int qgroupSessionId;
	private String name;
	private String announcement;
	private int hostCid;
	private int hostUid;
	private int flag;
	private int adminNum;
	private short setting;
	private QGroupInfoItem info = new QGroupInfoItem();
	/**
	 * Stays null when the reply stops early or lists no admins, so getAdminList and
	 * getGroupAdminIds can return null.
	 */
	private List adminList = null;

	public GetQGroupInfoInPacket(ByteBuffer backingBuffer, int length) {
		super(backingBuffer, length);

		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();

		setStatus(result);

		qgroupId = bodyBuffer.getInt();
		info.setGroupCode(qgroupId);
		// For these two results the body ends after the group id, and info carries only its group
		// code.
		if (result == 501 || result == 163) {
			AppLog.logDebug("", "群不存在" + toString());
			return;
		}

		qgroupSessionId = bodyBuffer.getInt();
		info.setSessionId(qgroupSessionId);
		int strlength = bodyBuffer.getInt();
		byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
		bodyBuffer.get(bytes);
		name = StringCodec.decodeUtf16Bytes(bytes);
		info.setName(name);

		strlength = bodyBuffer.getInt();
		bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
		bodyBuffer.get(bytes);
		announcement = StringCodec.decodeUtf16Bytes(bytes);
		info.setAnnouncement(announcement);

		hostCid = bodyBuffer.getInt();
		hostUid = bodyBuffer.getInt();
		info.setHostCid(hostCid);
		info.setHostUid(hostUid);

		flag = bodyBuffer.getInt();
		info.setFlag(flag);

		adminNum = bodyBuffer.getInt();
		// adminNum is not passed through checkLength. Each admin takes eight bytes, so a count
		// beyond the data ends in BufferUnderflowException from getInt.
		if (adminNum > 0) {
			adminList = new ArrayList();
			for (int i = 0; i < adminNum; i++) {
				int cid = bodyBuffer.getInt();
				int uid = bodyBuffer.getInt();
				IntPair pair = new IntPair(cid, uid);
				adminList.add(pair);
			}
		} // end if
		// The setting follows the admin pairs, so it can be read only after the loop has consumed
		// 8 * adminNum bytes.
		setting = bodyBuffer.getShort();
		info.setSetting(setting);
		// Called last, once every setter on info has run.
		info.refreshDisplayInfo();
		AppLog.logDebug("", toString());
	}

	public List getAdminList() {
		return adminList;
	}

	public QGroupInfoItem getInfo() {
		return info;
	}

	public int getQgroupId() {
		return qgroupId;
	}

	public int getRet() {
		return result;
	}

	private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
		if (length < 0 || length > buffer.remaining() / unitSize) {
			throw new BufferUnderflowException();
		}
		return length;
	}

	@Override
	public String toString() {
		return "GetQGroupInfoInPacket [transid=" + getTransid() + ", ret=" + result + ", qgroup_id=" + qgroupId + ", qgroup_sessionid=" + qgroupSessionId + ", qgroup_name=" + name
				+ ", qgroup_announcement=" + announcement + ", host_cid=" + hostCid + ", host_uid=" + hostUid + "] admin_num=" + adminNum + " setting="+setting;
	}

	public int getQgroup_id() {
		return getQgroupId();
	}

	public QGroupInfoItem getQGroupInfo() {
		return getInfo();
	}

	public List getGroupAdminIds() {
		return getAdminList();
	}
}
