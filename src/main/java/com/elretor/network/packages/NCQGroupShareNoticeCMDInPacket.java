/*
 * Parses a group share notice whose first int selects the format. Only type 0x4 is decoded
 * further, into group id, sharer cid/uid and two length-prefixed strings. For any other type those
 * fields stay 0 or null.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NCQGroupShareNoticeCMDInPacket extends CommonInPacket {


	/**
	 * Read by a field initializer, which runs after the superclass constructor and before the
	 * constructor body. That ordering is what lets the constructor test it.
	 */
	private int msgType = body.getInt();    //消息类型
	private int aGid ;						//接受消息的群id
	private int aCid ;						//分享者cid
	private int aUid ;						//分享者uid
	private int length_md5 ;				//消息md5长度
	private String md5 ;					//MD5
	private int length_url ;				//地址长度
	private String url ;					//地址

	public int getMsgType()
	{
		return msgType;
	}

	public int getGid()
	{
		return aGid;
	}

	public int getCid()
	{
		return aCid;
	}

	public int getUid()
	{
		return aUid;
	}

	public int getMD5Length()
	{
		return length_md5;
	}

	public String getMD5()
	{
		return md5;
	}

	public int getURLLength()
	{
		return length_url;
	}

	public String getURL()
	{
		return url;
	}

    public NCQGroupShareNoticeCMDInPacket (ByteBuffer aData, int aBodyLen)
    {
        super(aData, aBodyLen);
        // The order after the type is gid, cid, uid, md5 length and bytes, then url length and
        // bytes.
        if(msgType == 0x4)
        {
			aGid = body.getInt();
			aCid = body.getInt();
			aUid = body.getInt();
			length_md5 = body.getInt();
			// Each length prefix is checked against the remaining bytes, so a bad value throws
			// BufferUnderflowException instead of a negative-size or short read.
			if (length_md5 < 0 || length_md5 > body.remaining())
			{
				throw new BufferUnderflowException();
			}
			byte[] dataBuffer = new byte[length_md5];
			body.get(dataBuffer);
		    md5 = StringUtils.UNICODE_TO_UTF8(dataBuffer);
			length_url = body.getInt();
			// Checked separately because the md5 read has already consumed its bytes from
			// remaining.
			if (length_url < 0 || length_url > body.remaining())
			{
				throw new BufferUnderflowException();
			}
			byte[] dataBuffer2 = new byte[length_url];
			body.get(dataBuffer2);
		    url = StringUtils.UNICODE_TO_UTF8(dataBuffer2);
        }
    }
}
