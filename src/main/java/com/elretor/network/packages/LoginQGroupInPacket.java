/*
 * Parses the group-login reply as a transaction id and a result code, then logs it.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class LoginQGroupInPacket  extends CommonInPacket
{

    private int ret;

    public LoginQGroupInPacket (ByteBuffer aData, int aBodyLen)
    {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        ret = body.getInt();
        // Logs through LogFactory.d with an empty tag, after both fields are set so the message
        // shows real values.
        LogFactory.d("",toString());
    }

    public int getRet()
    {
        return ret;
    }

    public String toString()
    {
        return "LoginGroupInPacket [transid=" + getTransId() + ", ret=" + ret + "]";
    }
}
