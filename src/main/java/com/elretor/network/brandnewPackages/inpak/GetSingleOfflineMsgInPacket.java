/*
 * Parses a page of offline single-chat messages, plus an optional trailing block of single-chat
 * read positions. The header holds transId, error code, end flag, total count tnum and page count
 * num. Each message is decoded to text, given a type and a direction relative to EngineConst.uId
 * as it stands at parse time, then appended to offlineMsgItems. Meanwhile bigMsgId tracks the
 * page's largest message id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packages.OfflineMsgItem;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 取离线消息
 */
public class GetSingleOfflineMsgInPacket extends CommonInPacket {
	private final static String TAG = "GetSingleOfflineMsgInPacket";
	
	private int tnum;
	private int num;
	/**
	 * Starts at 0, so a page whose ids are all zero or negative leaves it at 0.
	 */
	private int bigMsgId;
	private List<OfflineMsgItem> offlineMsgItems = new ArrayList<OfflineMsgItem>();
	private List<CUserIsReadMsg> readMsgUserlist = new ArrayList<CUserIsReadMsg>();

	public GetSingleOfflineMsgInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		
		setTransId(body.getInt());
		setErrCode(body.getInt());
		setEndFlag(body.getInt());
		tnum = body.getInt();
		num = body.getInt();
		
		LogFactory.d(TAG, "transId = " + getTransId() + ", errCode = " + getErrCode() + ", endFlag = " + getEndFlag() + ", tnum = " + tnum + ", num = " + num);
		
		for (int i = 0; i < num; i++)
		{
			// Per-message wire order: from cid, from uid, time, length-prefixed text, and only
			// after the text the to cid, to uid and message id.
			int fromcid = body.getInt();
			int fromuid = body.getInt();
			
			int time = body.getInt();
			int msgLen = body.getInt();
			if (msgLen < 0 || msgLen > body.remaining()) {
				throw new BufferUnderflowException();
			}

			byte[] msgBuffer=new byte[msgLen];
			body.get(msgBuffer);
            String msg=StringUtils.UNICODE_TO_UTF8(msgBuffer);
            // Types below 10 from getMessageType are re-derived with getMsgTypeByTranversing.
            int nMessageType= Functions.getMessageType(msg);
            if(nMessageType<10){
                nMessageType=Functions.getMsgTypeByTranversing(msg);
            }
            
			int toCid = body.getInt();
			int toUid = body.getInt();
			int msgid = body.getInt();
			// 1：自己发出，2：他人或PC端发来
			int direction;
			// Example: a message the user sent to themselves gets 2 when MessageDataFilter marks
			// it as from PC, else 1. A message from any other sender gets 2, and one from the user
			// to someone else gets 1.
			if (fromuid == EngineConst.uId && toUid == EngineConst.uId && MessageDataFilter.isMsgFromPc(msg)) {
				direction = 2;
			}else if (fromuid == EngineConst.uId && toUid == EngineConst.uId) {
				direction = 1;
			} else {
				direction = fromuid != EngineConst.uId ? 2 : 1;
			}
			if (msgid > bigMsgId) {
				bigMsgId = msgid;
			}
			offlineMsgItems.add(new OfflineMsgItem(fromcid, fromuid, toCid, toUid, time, msgid, nMessageType, msg, direction));
		}
		
		// Read only when more than 4 bytes remain, so a lone 4-byte count is not consumed. Each
		// entry read is 12 bytes: cid, uid and an int max read id.
		if (body.remaining() > 4)
		{// 可能附带单聊的已读位置
			int redNum=body.getInt();
			for (int i = 0; i < redNum; i++) {
				int targetcid=body.getInt();
				int targetuid=body.getInt();
				int maxid=body.getInt();
				CUserIsReadMsg cUserIsReadMsg=new  CUserIsReadMsg(targetcid, targetuid, maxid);
				readMsgUserlist.add(cUserIsReadMsg );
			}
		}
	}

	public int getTnum() {
		return tnum;
	}

	public int getNum() {
		return num;
	}

	public int getBigMsgId() {
		return bigMsgId;
	}

	public List<OfflineMsgItem> getOfflineMsgItems() {
		return offlineMsgItems;
	}

	public List<CUserIsReadMsg> getSingleIsReadItems() {
		return readMsgUserlist;
	}

	
}
