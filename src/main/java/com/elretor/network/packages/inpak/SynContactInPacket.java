/*
 * Parses one batch of the contact sync reply. A header of six ints comes first: transaction id,
 * error code, serverUc, end flag, total count and the count in this packet. That many contact
 * records follow, each built into a Contact and added to the list that getContacts returns.
 */
package com.elretor.network.packages.inpak;

import com.elretor.module.contacts.Contact;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** C->S 联系人 同步 */
public class SynContactInPacket extends CommonInPacket{
	private static final String TAG = "SynContactInPacket";
	private int serverUc;
	private int totalNum;  //联系人总数
	private int num;       //包中的联系人个数
	private List<Contact> contacts; //返回的联系人集合
	public SynContactInPacket(ByteBuffer buf, int bodyLen) {
		super(buf, bodyLen);
		setTransId(body.getInt());
		setErrCode(body.getInt());
		serverUc = body.getInt();
		setEndFlag(body.getInt());
		totalNum = body.getInt();
		num = body.getInt();
		LogFactory.d(TAG, "transId=" + getTransId() + ", errCode=" + getErrCode() 
				+ ", serverUc=" + getServerUc() + ", endFlag="+getEndFlag() + ", num=" + getNum());
		// When num is zero or negative, contacts stays null and the loop does not run. Otherwise
		// capacity is capped at the remaining byte count, so a large num cannot reserve more slots
		// than the body could fill.
		if(num > 0)
			contacts = new ArrayList<Contact>(Math.min(num, body.remaining()));
		for(int i=0; i < num ; i++) {
			Contact contact = new Contact();
			// Record layout in read order: short operType, int uid, int origin, length-prefixed
			// remark name, int groupId, length-prefixed mobile account, length-prefixed name, int
			// gender, length-prefixed mobile number. Changing this order shifts every later read.
			contact.setOperType(body.getShort());
			contact.setUid(body.getInt());
			contact.setOrigin(body.getInt());
			int rnLen = body.getInt(); //remarkName length
			// Each length prefix is checked against the bytes left. A negative or oversized value
			// throws BufferUnderflowException, which aborts the whole packet, including contacts
			// already parsed.
			if (rnLen < 0 || rnLen > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] rnBuf = new byte[rnLen];
			body.get(rnBuf);
			LogFactory.d(TAG, "contact.remarkName.lenth=" + rnBuf.length);
			// This log decodes the raw bytes with the platform default charset, unlike the value
			// stored on the contact.
			LogFactory.d(TAG, "contact.remarkName=" + new String(rnBuf));
			contact.setRemarkName(StringUtils.UNICODE_TO_UTF8(rnBuf));
			contact.setGroupId(body.getInt()); // groupId
			int mobileAccountLen = body.getInt();
			if (mobileAccountLen < 0 || mobileAccountLen > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] mobileAccountBuf = new byte[mobileAccountLen];
			body.get(mobileAccountBuf);
			contact.setMobileAccount(StringUtils.UNICODE_TO_UTF8(mobileAccountBuf));
			int nameLen = body.getInt(); 
			if (nameLen < 0 || nameLen > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] nameBuf = new byte[nameLen];
			body.get(nameBuf);
			LogFactory.d(TAG, "contact.name=" + StringUtils.UNICODE_TO_UTF8(nameBuf));
			contact.setName(StringUtils.UNICODE_TO_UTF8(nameBuf));
			contact.setGender(body.getInt());
			int mobileNumLen = body.getInt();
			if (mobileNumLen < 0 || mobileNumLen > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] mobileNumBuf = new byte[mobileNumLen];
			body.get(mobileNumBuf);
			contact.setMobileNumber(StringUtils.UNICODE_TO_UTF8(mobileNumBuf));
			contacts.add(contact);
			LogFactory.e(TAG, contact.toString());
		}
	}
	
	public List<Contact> getContacts() {
		return contacts;
	}

	public int getServerUc() {
		return serverUc;
	}

	public void setServerUc(int serverUc) {
		this.serverUc = serverUc;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	
}
