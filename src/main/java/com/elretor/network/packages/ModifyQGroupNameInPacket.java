/*
 * Parses the reply to a group rename. The reply is a transaction id, result code, group id and a
 * length-prefixed name, which is decoded to text with StringUtils.UNICODE_TO_UTF8. length keeps
 * the raw byte count, not the decoded string length.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public
class ModifyQGroupNameInPacket extends CommonInPacket
{

	private int ret;
	private int group_id;
	private int length;
	private String qgroup_name;

	public int getRet()
	{
		return ret;
	}

	public int getGroupId()
	{
		return group_id;
	}

	public int getLength()
	{
		return length;
	}

	public String getQGroupName()
	{
		return qgroup_name;
	}

	public ModifyQGroupNameInPacket (ByteBuffer aData, int aBodyLen)
    {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        ret = body.getInt();
        group_id = body.getInt();
        length = body.getInt();
        // Rejects a negative length, or one larger than the bytes left, with
        // BufferUnderflowException before allocating.
        if (length < 0 || length > body.remaining())
        {
            throw new BufferUnderflowException();
        }
        byte[] pbyData = new byte[length];
		body.get(pbyData);
		qgroup_name = StringUtils.UNICODE_TO_UTF8(pbyData);
    }

	@Override
	public
	String toString()
	{

		// Includes the raw byte length next to the decoded name to aid comparison with the wire
		// data.
		return "transid: " + getTransId() + " ret:" + ret + " group_id:"
				+ group_id + " length:" + length + " qgroup_name:" + qgroup_name;
	}

}
