/*
 * Holds one entry of the recent list for rings and meetings and carries it between Android
 * components as a Parcelable. Each field has a plain getter and setter, and a second group of
 * accessors exposes the same fields under other names, so several names read or write one value.
 * Identity rests on rid, msgId, senderUid, senderCid, chatId, type and chatType, which equals and
 * hashCode both use. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR rebuilds items through that constructor.
 */
package com.elretor.module.dialogue.recent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 时社消息的最近联系人item
 * 
 */
public class WorkRingRecentItem implements Parcelable {
	/**
	 * Backs getRid, getRecentId, getId and getMeetingId, and is the only String field that equals
	 * compares; two null rids count as equal.
	 */
	private String rid;
	private long msgId;
	private int senderUid;
	private int senderCid;
	private String workringTitle;
	private int chatId;
	private int type;
	private int chatType;//会话类型
	/**
	 * Read and written by getNewFlag, setNewFlag, setUnreadFlag, setUnread and getReadState as
	 * well as by its own accessors.
	 */
	private int isMissing; //是否缺失的会话
	private int direction;
	private long timestamp;
	private long createTime;
	/**
	 * Shared with getDeliveryType, getState, getMeetingState, setState and setStatus.
	 */
	private int wmStatus; //群消息中间态
	private int lastSpokersUid; //最后在该群说话的
	private String summary;
	private int lastMsgStatus; // 最后一条消息状态
	private int openType;
	/**
	 * Raw List; after parcelling it is a new ArrayList read with the Integer class loader.
	 */
	private List receiversUid; // 接收人的uid
	private int owner; //群主
	private int lastMsgSpecialType; //消息特殊类型
	/**
	 * Parcelled but left out of equals, hashCode and toString; setSenderFlag and setReceiveFlag
	 * both overwrite it, so only the last call is kept.
	 */
	private int flags;//标记

	/**
	 * extraInfo and draft are not written by writeToParcel, so an item rebuilt from a Parcel has
	 * both null.
	 */
	private String extraInfo;
	private String draft; // 未发送的草稿

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(int senderUid) {
		this.senderUid = senderUid;
	}

	public int getSenderCid() {
		return senderCid;
	}

	public void setSenderCid(int senderCid) {
		this.senderCid = senderCid;
	}

	public String getWorkringTitle() {
		return workringTitle;
	}

	public void setWorkringTitle(String workringTitle) {
		this.workringTitle = workringTitle;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getIsMissing() {
		return isMissing;
	}

	public void setIsMissing(int isMissing) {
		this.isMissing = isMissing;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getWmStatus() {
		return wmStatus;
	}

	public void setWmStatus(int wmStatus) {
		this.wmStatus = wmStatus;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public List getReceiversUid() {
		return receiversUid;
	}

	public void setReceiversUid(List receiversUid) {
		this.receiversUid = receiversUid;
	}
	
	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getLastSpokersUid() {
		return lastSpokersUid;
	}

	public void setLastSpokersUid(int lastSpokersUid) {
		this.lastSpokersUid = lastSpokersUid;
	}

	public int getLastMsgStatus() {
		return lastMsgStatus;
	}

	public void setLastMsgStatus(int lastMsgStatus) {
		this.lastMsgStatus = lastMsgStatus;
	}

	public int getLastMsgSpecialType() {
		return lastMsgSpecialType;
	}

	public void setLastMsgSpecialType(int lastMsgSpecialType) {
		this.lastMsgSpecialType = lastMsgSpecialType;
	}

	/**
	 * Compares only the seven identity fields, so two items that differ just in summary, timestamp
	 * or status are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		WorkRingRecentItem that = (WorkRingRecentItem) o;

		if (msgId != that.msgId)
			return false;
		if (senderUid != that.senderUid)
			return false;
		if (senderCid != that.senderCid)
			return false;
		if (chatId != that.chatId)
			return false;
		if (type != that.type)
			return false;
		if (chatType != that.chatType)
			return false;
		return rid != null ? rid.equals(that.rid) : that.rid == null;
	}

	/**
	 * Mixes the same fields that equals compares, multiplying by 31 at each step. The long msgId
	 * is folded by xor of its halves: 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, whose int
	 * cast is 3. Changing any of these fields, under either naming, changes the hash of an item
	 * already held in a hash set or map.
	 */
	@Override
	public int hashCode() {
		int result = rid != null ? rid.hashCode() : 0;
		result = 31 * result + (int) (msgId ^ (msgId >>> 32));
		result = 31 * result + senderUid;
		result = 31 * result + senderCid;
		result = 31 * result + chatId;
		result = 31 * result + type;
		result = 31 * result + chatType;
		return result;
	}

	/**
	 * Prints every field except flags, extraInfo and draft.
	 */
	@Override
	public String toString() {
		return "WorkRingRecentItem{" +
				"rid='" + rid + '\'' +
				", msgId=" + msgId +
				", senderUid=" + senderUid +
				", senderCid=" + senderCid +
				", workringTitle='" + workringTitle + '\'' +
				", chatId=" + chatId +
				", type=" + type +
				", chatType=" + chatType +
				", isMissing=" + isMissing +
				", direction=" + direction +
				", timestamp=" + timestamp +
				", createTime=" + createTime +
				", wmStatus=" + wmStatus +
				", lastSpokersUid=" + lastSpokersUid +
				", summary='" + summary + '\'' +
				", lastMsgStatus=" + lastMsgStatus +
				", openType=" + openType +
				", receiversUid=" + receiversUid +
				", owner=" + owner +
				", lastMsgSpecialType=" + lastMsgSpecialType +
				'}';
	}

	/**
	 * Leaves every field at its default for the setters to fill; the Parcel constructor below is
	 * the other way to build an item.
	 */
	public WorkRingRecentItem() {
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format; the Parcel constructor reads in exactly
		// this order, so adding or moving a field means changing both.
		dest.writeString(this.rid);
		dest.writeLong(this.msgId);
		dest.writeInt(this.senderUid);
		dest.writeInt(this.senderCid);
		dest.writeString(this.workringTitle);
		dest.writeInt(this.chatId);
		dest.writeInt(this.type);
		dest.writeInt(this.chatType);
		dest.writeInt(this.isMissing);
		dest.writeInt(this.direction);
		dest.writeLong(this.timestamp);
		dest.writeLong(this.createTime);
		dest.writeInt(this.wmStatus);
		dest.writeInt(this.lastSpokersUid);
		dest.writeString(this.summary);
		dest.writeInt(this.lastMsgStatus);
		dest.writeInt(this.openType);
		dest.writeList(this.receiversUid);
		dest.writeInt(this.owner);
		dest.writeInt(this.lastMsgSpecialType);
		dest.writeInt(this.flags);
	}

	protected WorkRingRecentItem(Parcel in) {
		this.rid = in.readString();
		this.msgId = in.readLong();
		this.senderUid = in.readInt();
		this.senderCid = in.readInt();
		this.workringTitle = in.readString();
		this.chatId = in.readInt();
		this.type = in.readInt();
		this.chatType = in.readInt();
		this.isMissing = in.readInt();
		this.direction = in.readInt();
		this.timestamp = in.readLong();
		this.createTime = in.readLong();
		this.wmStatus = in.readInt();
		this.lastSpokersUid = in.readInt();
		this.summary = in.readString();
		this.lastMsgStatus = in.readInt();
		this.openType = in.readInt();
		// readList appends into an existing list, so one is created first; elements come back as
		// Integer objects.
		this.receiversUid = new ArrayList<Integer>();
		in.readList(this.receiversUid, Integer.class.getClassLoader());
		this.owner = in.readInt();
		this.lastMsgSpecialType = in.readInt();
		this.flags = in.readInt();
	}

	/**
	 * Used by Android to rebuild items from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<WorkRingRecentItem> CREATOR = new Parcelable.Creator<WorkRingRecentItem>() {
		@Override
		public WorkRingRecentItem createFromParcel(Parcel source) {
			return new WorkRingRecentItem(source);
		}

		@Override
		public WorkRingRecentItem[] newArray(int size) {
			return new WorkRingRecentItem[size];
		}
	};

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}


	/*
	 * The same fields under the names the work-ring list and the chat controllers use.
	 */

	/** The chat (user, group or session) the ring or meeting belongs to */
	public int getTargetId() {
		// Same field as getChatId and setGroupId.
		return chatId;
	}

	/** 0 a meeting, 1 a ring */
	public int getMessageType() {
		return type;
	}

	/** State of the meeting: 0 going on (opens its chat), 1 or 2 over (opens its detail) */
	public int getDeliveryType() {
		return wmStatus;
	}

	/**
	 * True only when openType is exactly 1; 0, 2 or any other value reads as not open.
	 */
	public boolean isOpen() {
		return openType == 1;
	}

	public List getReceiveUids() {
		return receiversUid;
	}

	/** 1 while the user has not opened it yet */
	public int getNewFlag() {
		return isMissing;
	}

	public void setNewFlag(int newFlag) {
		this.isMissing = newFlag;
	}

	public long getClientMsgId() {
		return msgId;
	}

	public String getTitle() {
		return workringTitle;
	}

	/** The meeting's id is its room id */
	public String getMeetingId() {
		return rid;
	}

	/** Reminders (special messages such as @) not yet seen */
	public int getReminderCount() {
		// Same field as getLastMsgSpecialType, so setReminderCount and setLastMsgSpecialType
		// overwrite each other.
		return lastMsgSpecialType;
	}

	public void setReminderCount(int count) {
		this.lastMsgSpecialType = count;
	}

	public void setReminderState(int state) {
		// Writes lastMsgStatus, the field that getLastMsgStatus returns.
		this.lastMsgStatus = state;
	}

	/** Key of the ring's recent record */
	public String getRecentId() {
		return rid;
	}

	public String getId() {
		return rid;
	}

	/** 1 when this account sent or received the ring (the managers' marks) */
	public int getSenderFlag() {
		return flags;
	}

	public void setSenderFlag(int flag) {
		this.flags = flag;
	}

	public void setReceiveFlag(int flag) {
		this.flags = flag;
	}

	/** Uid of the last speaker */
	public void setUid(int uid) {
		this.lastSpokersUid = uid;
	}

	public void setReceiverUids(List uids) {
		this.receiversUid = uids;
	}

	public void setUnreadFlag(int unread) {
		this.isMissing = unread;
	}

	public void setUnread(int unread) {
		this.isMissing = unread;
	}

	/** 0 once the user has read it */
	public int getReadState() {
		// Maps isMissing to 1 only when it is exactly 1; 0, 2 or -1 all give 0.
		return isMissing == 1 ? 1 : 0;
	}

	/** 0 a meeting, 1 a ring */
	public void setMeetingFlag(int flag) {
		// type is also an identity field, so this, setKind and setType change what equals and
		// hashCode see.
		this.type = flag;
	}

	public void setKind(int kind) {
		this.type = kind;
	}

	public int getCategory() {
		return type;
	}

	public void setTitle(String title) {
		this.workringTitle = title;
	}

	public int getState() {
		return wmStatus;
	}

	public void setState(int state) {
		this.wmStatus = state;
	}

	public void setStatus(int status) {
		this.wmStatus = status;
	}

	public int getMeetingState() {
		return wmStatus;
	}

	/**
	 * Same field as getSummary and getLastContent.
	 */
	public String getLastMessage() {
		return summary;
	}

	public String getLastContent() {
		return summary;
	}

	public void setSessionType(int chatType) {
		// chatType is an identity field, just as with setChatType.
		this.chatType = chatType;
	}

	public void setGroupId(int groupId) {
		// Overwrites chatId, which getTargetId returns and equals compares.
		this.chatId = groupId;
	}

	/** 1 when someone else sent it (direction 1, received; 0 sent, as the ring list reads it) */
	public void setFromOther(int fromOther) {
		// Stores into direction, the value that getDirection returns.
		this.direction = fromOther;
	}
}
