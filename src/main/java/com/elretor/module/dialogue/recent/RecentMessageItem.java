package com.elretor.module.dialogue.recent;

import com.elretor.message.model.RecentMsgDbItem;

/**
 * Recent-list row that adds display fields such as subtitle, level, count and tag to
 * RecentMsgDbItem.
 */
public class RecentMessageItem  extends RecentMsgDbItem {
	private String prefix="";
	private String extra="";
	public boolean visible=false;
	private String subtitle="";
	private String detail="";
	private int type2=1;
	private  boolean notifiable = false;
	private  boolean specialFlag = false;
	private int count = 0;
	private int level = 0;

	public RecentMessageItem() {

	}

	/**
	 * The topflag argument defaults to 0.
	 */
	public RecentMessageItem(int type, int pri, int contactId, int contactType,
                             int countClear, String countRemind, String content,
                             String msgTs, int flag, int msgType, int waitSend, long msgId) {
		super(type, pri, contactId, contactType, countClear, countRemind, content, msgTs, flag,
                msgType, waitSend, msgId, 0);
	}

	public RecentMessageItem( int type, int pri, int contactId, int contactType,
                              int countClear, String countRemind, String content,
                              String msgTs, int flag, int msgType, int waitSend, long msgId, int topflag) {
	    super(type, pri, contactId, contactType, countClear, countRemind, content, msgTs, flag,
                msgType, waitSend, msgId, topflag);
	}

	@Override
    public void setAll(int type, int pri, int contactId, int contactType,
                       int countClear, String countRemind, String content,
                       String msgTs, int flag, int msgType, int waitSend, long msgId, int topflag) {
        super.setAll(type, pri, contactId, contactType, countClear, countRemind, content, msgTs, flag,
                msgType, waitSend, msgId, topflag);
	}

	/**
	 * Types 8, 9, 10 and 12 to 15 count as special. getTypeKey collapses them all into one key.
	 */
	public boolean isSpecialType(){
		return type== 8 || type== 10|| type==9 ||
				type==12||type==13||type==14||type==15;
	}

	public void setDetail(String detail) {
		this.detail = detail;

	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getType2() {
		return type2;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	// Key made of a kind in the high 32 bits and an id (or fixed slot) in the low 32 bits
	public long getTypeKey(){
		// Types 1, 3, 5, 17 and 20 use kinds 1, 2, 3, 6 and 7, with uid for type 1 and target id
		// for the others. Types 7, 16, 18, 19 and 21 take fixed slots 1 to 5 under kind
		// 0x7fffffff. Special types share slot 0. Other types use their own type as the kind. For
		// example, type 3 with target 42 gives 0x20000002A.
		long keyType = getType();
		if(getType()== 1){
			keyType = 1;
			return keyType<<32 | getUid();
		}else if(getType()==5){
			keyType = 3;
			return keyType<<32 | getTargetId();
		}else if(getType()==3){
			keyType = 2;
			return keyType<<32 | getTargetId();
		}else if(getType()==16){
			keyType = 0x7fffffffL;
			keyType =keyType<<32 | 2;
			return keyType;
		}else if(getType()==7){
			keyType = 0x7fffffffL;
			keyType =keyType<<32 | 1;
			return keyType;
		}else if(getType()==12 || getType()==13 || getType()==15 || getType()==14
				|| getType()==10 || getType()==9 || getType()==8){
			keyType = 0x7fffffffL;
			return keyType<<32;
		}else if(getType()==17){
			keyType = 6;
			return keyType<<32 | getTargetId();
		}else if(getType()==18){
			keyType = 0x7fffffffL;
			keyType =keyType<<32 | 3;
			return keyType;
		}else if(getType()==19){
            keyType = 0x7fffffffL;
            keyType =keyType<<32 | 4;
            return keyType;
        }else if(getType()==21){
            keyType = 0x7fffffffL;
            keyType =keyType<<32 | 5;
            return keyType;
        }else if(getType()==20){
            keyType = 7;
            return keyType<<32 | getTargetId();
        }

		return keyType<<32 | getTargetId();
	}

	/**
	 * Every type is notifiable except 16 and 18.
	 */
	public boolean isNotifiable() {
		return !((getType()== 16) ||
			(getType()== 18));
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	@Override
	public String toString() {
		// A null prefix is left out instead of being printed as "null".
		if(prefix!=null) {
			return prefix+";"+subtitle+";"+type2+super.toString();
		}
		return subtitle+";"+type2+super.toString();
	}

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /*
     * The same fields under the names the list, the chat screen and the controllers use.
     */

    /** Id of the conversation: the group, session or other target of the row */
    public int getId() {
        return getTargetId();
    }

    public int getGroupId() {
        return getTargetId();
    }

    public int getContactId() {
        return getTargetId();
    }

    /** The group or session of the row */
    public int getChatId() {
        return getTargetId();
    }

    public int getSessionId() {
        return getTargetId();
    }

    /** Kind of the row: 1 user, 3 group, 5 session, ... */
    public int getChatType() {
        return getType();
    }

    public int getUserId() {
        return getUid();
    }

    public int getCorpId() {
        return getCid();
    }

    public long getMsgId() {
        return getClientMsgId();
    }

    public int getMsgType() {
        return getContentType();
    }

    public String getContent() {
        return getInfo();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** State of the last message: 1 recalled, 3 deleted */
    public int getMsgStatus() {
        return getRecallFlag();
    }

    /** 1 while the conversation holds a draft (as getEditFlag) */
    public int getState() {
        return getDraftFlag();
    }

    public void setStatus(int status) {
        setRecallFlag(status);
    }

    /** 1 while the conversation holds a draft */
    public int getEditFlag() {
        return getDraftFlag();
    }

    /** Pinned rows (1) sort first */
    public int getPriority() {
        return getTopFlag();
    }

    public void setPriority(int priority) {
        setTopFlag(priority);
    }

    public void setTopState(int top) {
        setTopFlag(top);
    }

    public void setStickTop(int top) {
        setTopFlag(top);
    }

    public void setTop(int top) {
        setTopFlag(top);
    }

    /** The name shown on the row */
    public void setName(String name) {
        setSubtitle(name);
    }

    /** Unread count of the row */
    public void setUnreadCount(int count) {
        setType2(count);
    }

    /** The row's object: the last message, the group item, the schedule notice... */
    public Object getLastMessage() {
        return getData();
    }

    public void setGroupItem(Object groupItem) {
        setData(groupItem);
    }

    /** Path of the last picture of the conversation, offered for sending again */
    public String getPicPath() {
        return extra;
    }

    public void setPicPath(String picPath) {
        this.extra = picPath;
    }

    /** The prefix, then the date and the time, separated by spaces */
    public String getTimeString() {
        return prefix + " " + getDate() + " " + getTime();
    }

    /** Request rows (friend, group and external-contact requests) */
    public boolean isVerifyRequest() {
        return isSpecialType();
    }

    /** The row's last message text */
    public String getMessageInfo() {
        return getInfo();
    }

    public void setContent(String content) {
        setInfo(content);
    }

    public String getTitle() {
        return getSubtitle();
    }

    public void setOperationInfo(Object info) {
        setData(info);
    }

    public void setSchedule(Object schedule) {
        setData(schedule);
    }

    public void setConversation(Object conversation) {
        setData(conversation);
    }

    public void setTitle(String title) {
        setSubtitle(title);
    }

    /** The row's last chat message */
    public void setChatMessage(Object message) {
        setData(message);
    }

    public void setTotalCount(int count) {
        setCount(count);
    }

    public long getClientId() {
        return getClientMsgId();
    }

    public int getSenderUid() {
        return getUid();
    }

    public long getItemKey() {
        return getTypeKey();
    }

    /** The last message mentions the user (@) */
    private boolean atMe;

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }
}
