/*
 * Parses a notice-list reply into an array of items, each with sender cid/uid, a guid string and
 * an XML content string. The constructor reads transid, result, end flag, total and count, then
 * loops over count items. The add and set methods later extend or replace the array built here.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.domain.NCQuryNoticeCountInItem;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 获得最新的消息列表
 *
 */
public class NCQuryNoticeCountInPacket extends CommonInPacket{
	private int unResult;
	private int unTotalNum;
	private int unNum;
	/**
	 * Set by the constructor to an array of exactly unNum items, possibly empty.
	 */
	private NCQuryNoticeCountInItem[] mNCQuryNoticeCountInItem;

	public void setResult(int result){
		unResult = result;
	}

	public int getResult(){
		return unResult;
	}

	public int getToalNum(){
		return unTotalNum;
	}

	public void setTotalNum(int totalNum){
		unTotalNum = totalNum;
	}

	public int getNum(){
		return unNum;
	}

	public void setNum(int num){
		unNum = num;
	}

	/**
	 * Appends after the current items. Existing items keep indexes 0 to n-1 and new ones follow.
	 * With 3 existing and 2 incoming, the result has 5 entries with the incoming ones at 3 and 4.
	 */
	public void addGetNCQuryNoticeCountInItems(NCQuryNoticeCountInItem[] mNCQuryNoticeCountInItems){
		// The current array is cloned before the field is replaced, so the old entries can still
		// be copied into the new array.
		NCQuryNoticeCountInItem[] tempNCQuryNoticeCountInItem = mNCQuryNoticeCountInItem.clone();
		mNCQuryNoticeCountInItem = new NCQuryNoticeCountInItem[mNCQuryNoticeCountInItems.length + mNCQuryNoticeCountInItem.length];
		
		int index = 0;
		for(; index < tempNCQuryNoticeCountInItem.length; index++){
			mNCQuryNoticeCountInItem[index] = tempNCQuryNoticeCountInItem[index];
		}
		
		int m = 0;
		// Continues from where the first loop stopped, while m walks the incoming array from 0.
		for(; index < mNCQuryNoticeCountInItem.length ; index++){
			mNCQuryNoticeCountInItem[index] = mNCQuryNoticeCountInItems[m];
			m++;
		}
	}

	/**
	 * Stores a shallow clone, so later changes to the caller's array do not affect this packet,
	 * while the item objects themselves are shared.
	 */
	public void setNCQuryNoticeCountInItems(NCQuryNoticeCountInItem[] mNCQuryNoticeCountInItems){
		mNCQuryNoticeCountInItem = mNCQuryNoticeCountInItems.clone();
	}

	/**
	 * Returns the internal array itself, so changes to it alter this packet.
	 */
	public NCQuryNoticeCountInItem[] getNCQuryNoticeCountInItems(){
		return mNCQuryNoticeCountInItem;
	}

    public NCQuryNoticeCountInPacket(ByteBuffer aData, int aBodyLen){
    	super(aData, aBodyLen);
    	
    	setTransId(body.getInt());

    	unResult          = body.getInt();
    	// The end flag is stored through the inherited setter, between result and total.
    	setEndFlag       (body.getInt());
    	unTotalNum        = body.getInt();
    	unNum             = body.getInt();
    	// Each item occupies at least 16 bytes (cid, uid and two length ints). This bound caps the
    	// allocation: with 40 bytes left, unNum may be at most 2.
    	if (unNum < 0 || unNum > body.remaining() / 16) {
    		throw new BufferUnderflowException();
    	}
    	mNCQuryNoticeCountInItem = new NCQuryNoticeCountInItem[unNum];
    	
    	for(int index = 0; index < unNum; index ++){ 
    		mNCQuryNoticeCountInItem[index] = new NCQuryNoticeCountInItem();
        	mNCQuryNoticeCountInItem[index].setFromCid(body.getInt());
        	mNCQuryNoticeCountInItem[index].setFromUid(body.getInt());
	
        	int lengthOfSGuid = body.getInt();
        	
        	// Guid and XML lengths are each checked against the remaining bytes before reading,
        	// and a bad value throws BufferUnderflowException.
        	if (lengthOfSGuid < 0 || lengthOfSGuid > body.remaining()) {
        		throw new BufferUnderflowException();
        	}
        	byte[] sGuidBuffer = new byte[lengthOfSGuid];
        	body.get(sGuidBuffer);
        	String sGuid = StringUtils.UNICODE_TO_UTF8(sGuidBuffer);
        	
        	mNCQuryNoticeCountInItem[index].setLengthOfSGuid(lengthOfSGuid);
        	mNCQuryNoticeCountInItem[index].setSGuid(sGuid);
        	
        	int lengthOfSMsgXML = body.getInt();
        	
        	if (lengthOfSMsgXML < 0 || lengthOfSMsgXML > body.remaining()) {
        		throw new BufferUnderflowException();
        	}
        	byte[] SMsgXMLBuffer = new byte[lengthOfSMsgXML];
        	body.get(SMsgXMLBuffer);
        	String sMsgXML = StringUtils.UNICODE_TO_UTF8(SMsgXMLBuffer);
        	
        	mNCQuryNoticeCountInItem[index].setLengthOfContent(lengthOfSMsgXML);
        	mNCQuryNoticeCountInItem[index].setContent(sMsgXML);
    	}
    }
}
