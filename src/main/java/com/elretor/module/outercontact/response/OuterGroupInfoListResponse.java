/*
 * Decodes a group list reply body in a fixed order: transaction id, result code, group id, end
 * flag, flag and entry count, then that many group entries. Each entry is a short operation type,
 * an int group id and a length-prefixed UTF-16 name. Entries are split into manager and member
 * lists by operation type.
 */
package com.elretor.module.outercontact.response;

import com.elretor.module.outercontact.model.OuterGroupInfo;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OuterGroupInfoListResponse extends CommonInPacket {


    private int resultCode;
  
	private int groupId;
    private int flag;
    private int count;
    private List managerList;
    private List memberList;

	public OuterGroupInfoListResponse(ByteBuffer data, int len) {
        super(data, len);
        setTransid(bodyBuffer.getInt());
        resultCode = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        setEndFlag(bodyBuffer.getInt());
        flag = bodyBuffer.getInt();
        count = bodyBuffer.getInt();
        managerList = new ArrayList();
        memberList = new ArrayList();
        // Entries are read whatever the result code is; a count of zero or less leaves both lists
        // empty.
        for (int i = 0; i < count; i++) {
        	OuterGroupInfo info = new OuterGroupInfo();
            info.setOperType(bodyBuffer.getShort());
            info.setGroupId(bodyBuffer.getInt());
            // A byte length; zero or negative means no name bytes follow and the name stays null.
            int nLen = bodyBuffer.getInt();
            if (nLen > 0) {
                // Stops a bad length from reading past the body; the exception escapes the
                // constructor.
                if (nLen > bodyBuffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte tmp[] = new byte[nLen];
                bodyBuffer.get(tmp);
                info.setGroupName(StringCodec.decodeUtf16Bytes(tmp));
            }
            // operation type 2 marks a manager entry
            if(2 == info.getOperType()){
            	 managerList.add(info);
            }else{
            	 memberList.add(info);
            }
            
        }
        
    }

   
}
