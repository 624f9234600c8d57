/*
 * Parses a multi-device login reply made of a type byte, a length-prefixed byte string and its
 * decoded text.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LoginGetServerMutiDevicesInPacket extends CommonInPacket {


    /**
     * Field initializers run right after super(aData, aBodyLen) returns and before the constructor
     * body. So fromType and then length are read from the body first, and reordering these fields
     * changes the wire order.
     */
    private byte fromType = body.get();
    private int length  = body.getInt();
    private String data;
    
    public byte GetType(){
    	return fromType;
    }
    
    public int GetLength(){
    	return length;
    }

    public String GetData(){
    	return data;
    }
    
    public LoginGetServerMutiDevicesInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    
        // The length is validated against the remaining bytes before the array is allocated. A
        // negative or oversized value raises BufferUnderflowException instead of a negative-size
        // or partial read.
        if (length < 0 || length > body.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] pbyData = new byte[length];
		body.get(pbyData);
		data = StringUtils.UNICODE_TO_UTF8(pbyData);
    }

}
