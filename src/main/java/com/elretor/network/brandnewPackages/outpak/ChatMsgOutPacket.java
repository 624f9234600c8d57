/*
 * Sends a one-to-one text message. GenerateMsgTextBody lays out transaction id, target cid, target
 * uid, a 64-bit message id, then the length-prefixed text bytes. setDetailInfo records cid, uid
 * and transaction id on the packet, and it stores the transaction id through the CommonOutPacket
 * setter.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 发送单聊消息包
 *
 */
public class ChatMsgOutPacket extends CommonOutPacket{
	
	/**
	 * These cid and uid fields are set only by setDetailInfo. The constructor passes its aCid/aUid
	 * to the base class and does not fill them.
	 */
	private int cid;
	public int getTransid() {
		return super.getTransId();
	}


	public int getUid() {
		return uid;
	}

	
	public int getCid() {
		return cid;
	}

	
	private int uid;
	
	public void setDetailInfo(int cid,int uid,int transid){
		this.cid = cid;
		this.uid = uid;
		super.setTransId(transid);
	}
	
	public ChatMsgOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
	/**
	 * @param aTocid
	 * @param aTouid
	 * @param aMsg
	 * @param transid
	 * @param msgId
	 * @return
	 * 构造文本消息包体
	 */

	public static ByteBuffer GenerateMsgTextBody(int aTocid,int aTouid,String aMsg,int transid,long msgId){
	
		// 20 fixed bytes plus the ToUnicode byte length of aMsg, so a message encoding to 10 bytes
		// gives a 30-byte buffer.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4+4+8+4+StringUtils.ToUnicode(aMsg).length);
		//transid
		dataBuffer.putInt(transid);
		//tocid
		dataBuffer.putInt(aTocid);
		//touid
		dataBuffer.putInt(aTouid);
		//msgid
		dataBuffer.putLong(msgId);
		//msgcontentLength
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		return dataBuffer;
	
	}
	
}
