/*
 * Builds the group-rename request body: transaction id, group id, then the new name as
 * length-prefixed encoded bytes.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public
class ModifyQGroupNameOutPacket extends CommonOutPacket
{
	public ModifyQGroupNameOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid)
	{
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer ModifyQGroupNameBody(int transid, int qgroup_id,
            String qgroup_name)
	{
		byte[] byteQGroup = StringUtils.ToUnicode(qgroup_name);
        // 12 fixed bytes for three ints plus the encoded name. For example, a name encoding to 8
        // bytes gives 20.
        ByteBuffer dataBuffer = ByteBuffer.allocate(12 + byteQGroup.length);
        dataBuffer.putInt(transid);
        dataBuffer.putInt(qgroup_id);
        dataBuffer.putInt(byteQGroup.length);
        dataBuffer.put(byteQGroup);

        return dataBuffer;

	}

}
