/*
 * Holds one row of the recent-contacts list. It extends the stored recent-message record with
 * display-only state: name, pinyin, unread count, category, and the audio and offline flags. It
 * also derives a 64-bit list key from the record's type. getItemKey packs a kind code into the
 * high 32 bits and an id into the low 32 bits, while whole families of types share one fixed key.
 * isRequest and getItemKey treat the same seven type values as request entries, so all of them
 * collapse into a single list row.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.db.entity.RecentMsgDbItem;

/**
 * 最近联系人信息类
 */
public class RecentContactInfo extends RecentMsgDbItem {
	public RecentContactInfo() {
	}

	public RecentContactInfo(int type, int cid, int uid, int targetid,
							 int nDirection, String sMsg, String sDate, String sTime,
							 int nContentType, int nFlag,int nRecallFlag,long clientMsgId) {
		// Same as the full constructor below, except that the last superclass argument (topFlag)
		// is fixed at 0.
		super(type, cid, uid, targetid,nDirection, sMsg, sDate, sTime,
				nContentType, nFlag,nRecallFlag, clientMsgId,0);
	}

	public RecentContactInfo(int type, int cid, int uid, int targetid, int direction, String sMsg, String sDate, String sTime,
							 int contentType, int draftFlag, int recallFlag ,long clientMessageId, int topFlag){
		super(type,cid,uid,targetid,direction,sMsg,sDate,sTime,contentType,draftFlag
				,recallFlag,clientMessageId,topFlag);
	}

	private String category = "";
	private String imgPath = "";
	// 是否是从我的电脑来的
	public boolean isFromMyDevice = false;
	/* 显示名称 */
	private String name = "";
	/* 拼音 */
	private String sJPY = "";
	/* 计数 */
	private int count = 1;
	private boolean hasOfflineMSG = false;
	private boolean isAudio = false;
	/* 最后一条信息的显示状态 */
	private int lastMsgStatus = 0;

	/**
	 * Every fixed key has the high word 0x7FFFFFFF and differs only in the low word, from 0 to 4.
	 * Per-contact keys from getItemKey use a high word of 1, 2, 3 or 6, so the two families never
	 * share a high word.
	 */
	public static final long   lVerifyMsgId				=	0x7FFFFFFFL << 32 | 0x00000000;
	//系统消息标志
	public static final long   lSystemMsgId				=	0x7FFFFFFFL << 32 | 0x00000001;
	public static final long lResignId = 0x7FFFFFFFL << 32 | 0x00000002;
	public static final long lScheduleNoticeId = 0x7FFFFFFFL << 32 | 0x00000003;
	public static final long lsocialNocticeId = 0x7FFFFFFFL << 32 | 0x00000004;
	
	public RecentContactInfo(String category) {
		super();
		this.category = category;
	}

	public void Init(int Type, int nCid, int nUid, int sTargetId,
			int nDirection, String sMsg, String sDate, String sTime,
			int nContentType, int nFlag,int nRecallFlag,long clientMsgId,int topFlag) {
		super.Init(Type, nCid, nUid, sTargetId, nDirection, sMsg, sDate, sTime,
				nContentType, nFlag,nRecallFlag,clientMsgId,topFlag);
	}

	public boolean isRequest() {
		// These are the same seven type values that getItemKey maps to lVerifyMsgId.
		return (Type == 8 || Type == 10 || Type == 9 || Type == 12
				|| Type == 13 || Type == 14 || Type == 15);
	}

	public boolean hasOfflineMSG() {
		return hasOfflineMSG;
	}

	public void setHasOfflineMSG(boolean hasOfflineMSG) {
		this.hasOfflineMSG = hasOfflineMSG;
	}

	public void setIsAudio(boolean hasAudioNotReadingMSG) {
		this.isAudio = hasAudioNotReadingMSG;
	}

	public boolean getIsAudio() {
		return this.isAudio;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getJPY() {
		return sJPY;
	}

	public void setJPY(String sJPY) {
		this.sJPY = sJPY;
	}

	public String getImgPath() {
		// Built from Uid on every call; for example, Uid 1005 gives HeadPic1005.
		return "HeadPic" + Uid;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {

		this.count = count;
	}

	public int getLastMsgStatus() {
		return lastMsgStatus;
	}

	public void setLastMsgStatus(int lastMsgStatus) {
		this.lastMsgStatus = lastMsgStatus;
	}

	private Object obj;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	// 按类型生成列表项的唯一键
	public long getItemKey() {
		// Types not matched below keep their type value itself as the key. Example for type 1 with
		// Uid 1005: 1 << 32 is 4294967296, and OR-ing in 1005 gives 4294968301. The high word is
		// not the type number: type 5 uses 3 and type 3 uses 2.
		long lKey = getType();

		if (getType() == 1) {
			lKey = 1;
			lKey = lKey << 32 | getUid();
		}else if (getType() == 5) {
			lKey = 3;
			lKey = lKey << 32 | getTargetId();
		}else if (getType() == 3) {
			lKey = 2;
			lKey = lKey << 32 | getTargetId();
		}else if (getType() == 16) {
			lKey = lResignId;
		} else if (getType() == 7) {
			lKey = lSystemMsgId;
		} else if (getType() == 12
				|| getType() == 13
				|| getType() == 15
				|| getType() == 14
				|| getType() == 10
				|| getType() == 9
				|| getType() == 8) {
			lKey = lVerifyMsgId;
		}else if(getType() == 17){
			lKey = 6;
			lKey = lKey << 32 | getTargetId();
		}else if(getType() == 18){
			lKey = lScheduleNoticeId;
		}else if(getType() == 19){
			lKey = lsocialNocticeId;
		}

		return lKey;

	}

	public boolean getAccumulateFlag() {
		// Only types 16 and 18, which getItemKey maps to lResignId and lScheduleNoticeId, report
		// false.
		return (getType() == 16 || getType() == 18) ? false : true;
	}
	
	/**
	 * 扩展数值
	 */
	private int m_nExtCnt=0;
	public int getExtCnt() {
		return m_nExtCnt;
	}
	public void setExtCnt(int nExtCnt) {
		m_nExtCnt = nExtCnt;
	}
	
	@Override
	public String toString() {
		// A non-null category leads the text. Name and count follow, joined by semicolons, and the
		// superclass text is appended with no separator.
		return category != null ? category+";"+name + ";"+count + super.toString()
				: name+";"+count + super.toString();
	}
}
