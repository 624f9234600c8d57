/*
 * Decodes one page of group message sync. The header holds the transaction id, a long serverUc, a
 * type, an end flag and a message count. Each message has four ints, two longs and length-prefixed
 * UTF-16 text, and is turned into a GroupMessage through createMessage. The messages are followed
 * by a continue flag and, if enough bytes remain, a list of member entries. The base createMessage
 * asserts and returns null, so a subclass must override it; the constructor calls it before
 * subclass field initializers have run.
 */
package com.elretor.network.packet;

import com.elretor.task.MemberEntry;
import com.elretor.message.model.GroupMessage;
import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupMsgSyncInPacket extends CommonInPacket {
	private final  String tag = "GroupMsgSyncInPacket";
	protected int type;
	protected long serverUc;
	
	protected int num;
	protected int continueFlag;
	
	/**
	 * Raw list holding the GroupMessage objects built in the constructor, in wire order.
	 */
	protected List messages;
	/**
	 * Raw list of MemberEntry objects, each built from an int user id and a long time.
	 */
	private List notifications;
	public GroupMsgSyncInPacket(ByteBuffer body, int size){
		super(body, size);
		messages = new ArrayList();
		notifications = new ArrayList();
		super.setTransid(bodyBuffer.getInt());
		serverUc = bodyBuffer.getLong();
		type = bodyBuffer.getInt();
		setEndFlag(bodyBuffer.getInt());
		num = bodyBuffer.getInt();
		AppLog.logError(tag, "transId = " + getTransid() + ", serverUc = "+ serverUc
				 + ", type = " + type
				 + ", endFlag = " + getEndFlag()
				 + ", num = " + num);
		// The count is not checked up front. Each message has 36 fixed bytes (4 ints, 2 longs, the
		// text length), and a short buffer makes getInt or getLong throw BufferUnderflowException.
		for(int i=0; i<num; i++) {
			int msgId = bodyBuffer.getInt();
			int msgType = bodyBuffer.getInt();
			int meid = bodyBuffer.getInt();
			int frid = bodyBuffer.getInt();
			long clientTime = bodyBuffer.getLong();
			long serverTime = bodyBuffer.getLong();
			int rawLength = bodyBuffer.getInt();
			// The text length is checked before the byte array is allocated, so a negative or
			// oversized length throws instead of allocating.
			if (rawLength < 0 || rawLength > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] rawMsg = new byte[rawLength];
			AppLog.logDebug(tag, "通知消息原数据 = " + rawMsg.length);
			bodyBuffer.get(rawMsg);
			String text = StringCodec.decodeUtf16Bytes(rawMsg);
			AppLog.logError(tag, "msg = " + text);
			// Item: groupId, fromCid, fromUid, send time, client message id, server message id, text.
			GroupMessage message = createMessage(0, 0, meid, msgId, frid, text);
			message.setSeq(serverTime);
			message.setCid(msgType);
			message.setClientMsgId(clientTime);
			message.setClientTime(clientTime);
			messages.add(message);	
		}
		// The continue flag follows the last message; isContinue is true only when it equals 1.
		continueFlag = bodyBuffer.getInt();
		int remain = bodyBuffer.remaining();
		// The member section is read only when more than 4 bytes remain, so a body ending with
		// exactly a 4-byte count skips it. Each entry takes 12 bytes (an int and a long).
		if(remain > 4) {
			int dynNum = bodyBuffer.getInt();
			for(int i=0; i<dynNum; i++) {
				int userId = bodyBuffer.getInt();
				long time = bodyBuffer.getLong();
				notifications.add(new MemberEntry(userId, time));
			}
		}
		AppLog.logDebug(tag, toString());
	}
	/**
	 * Placeholder that subclasses override to build the message object; the constructor uses its
	 * result at once.
	 */
	protected GroupMessage createMessage(int msgId, int msgType, int meid, int frid, long serverTime, String text) {
		assert(false);
		return null;
	}
	
	
	public List getMessages() {
		return messages;
	}
	public List getNotifications() {
		return notifications;
	}

	public long getServerUc() {
		return serverUc;
	}
	public boolean isContinue() {
		return (continueFlag == 1);
	}
	public String toString() {
		return "[transid="+ getTransid() + ",serverUc="+ serverUc
				 + ",type="+ type 
				 +",endflag=" + getEndFlag()
				 +",num= " + num
				 +",continue="+ continueFlag +"]";
	}

	/** More messages wait on the server. */
	public boolean hasMore() {
		return isContinue();
	}

	/**
	 * Returns the same value as isContinue.
	 */
	public boolean isEnd() {
		return isContinue();
	}

	public int getPackFlag() {
		return getEndFlag();
	}

	/** The server's sync point after these messages. */
	public long getSyncTime() {
		return serverUc;
	}

	/**
	 * Same value as getServerUc and getSyncTime.
	 */
	public long getTimestamp() {
		return serverUc;
	}

	/** {uid, read time} entries after the messages. */
	public List getMembers() {
		return notifications;
	}

	public int getRequestSeq() {
		return getTransid();
	}

	/**
	 * Returns the base-class status; this constructor reads no status field itself.
	 */
	public int getRet() {
		return getStatus();
	}
}
