/*
 * Decodes a user list reply: transaction id, result code, group id, end flag, flag and count, then
 * count contact records. Each record is read field by field into locals, wrapped in an
 * OuterUserInfo and filed as a manager when its operation type is 2, or otherwise as a member. The
 * per-record layout is short operation type, four ints (group id, flag, company id, user id),
 * account and name strings, int gender, then mobile and company short-name strings.
 */
package com.elretor.module.outercontact.response;

import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OuterUserInfoListResponse extends CommonInPacket {


    private int resultCode;
    private int groupId;
    private int flag;
    private int count;
    private List managerList;
    private List memberList;

	public OuterUserInfoListResponse(ByteBuffer data, int len) {
        super(data, len);
        setTransid(bodyBuffer.getInt());
        resultCode = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        setEndFlag(bodyBuffer.getInt());
        flag = bodyBuffer.getInt();
        count = bodyBuffer.getInt();
        managerList = new ArrayList();
        memberList = new ArrayList();
        for (int i = 0; i < count; i++) {
            // Local groupId and flag shadow the fields, so per-record values never overwrite the
            // header values read above.
            short operType = bodyBuffer.getShort();
            int groupId = bodyBuffer.getInt();
            int flag = bodyBuffer.getInt();
            int cid = bodyBuffer.getInt();
            int uid = bodyBuffer.getInt();
			// Empty-string defaults mean an absent string arrives as "" rather than null, unlike
			// the group list decoder.
			String userAccount="";
			String name="";
			String mobile="";
			String corpShortName="";
            // Each string is a byte-length int followed by UTF-16 bytes; a length of zero or less
            // keeps the default. Example: length 4 with bytes for "Li" gives name "Li".
            int nLen = bodyBuffer.getInt();
            if (nLen > 0) {
                // Guards against a declared length larger than what is left in the body; the
                // exception aborts the whole decode.
                if (nLen > bodyBuffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte tmp[] = new byte[nLen];
                bodyBuffer.get(tmp);
                userAccount = StringCodec.decodeUtf16Bytes(tmp) ;
            }

            nLen = bodyBuffer.getInt();
            if (nLen > 0) {
                if (nLen > bodyBuffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte tmp[] = new byte[nLen];
                bodyBuffer.get(tmp);
                name = StringCodec.decodeUtf16Bytes(tmp) ;
            }
            // Gender comes between name and mobile, so the read order must match exactly.
            int gender = bodyBuffer.getInt();
            
	            nLen = bodyBuffer.getInt();
	            if (nLen > 0) {
	                if (nLen > bodyBuffer.remaining()) {
	                    throw new BufferUnderflowException();
	                }
	                byte tmp[] = new byte[nLen];
	                bodyBuffer.get(tmp);
	                mobile = StringCodec.decodeUtf16Bytes(tmp) ;
	            }
	         
		            // Company short name is the last field of a record; the next record starts
		            // right after it.
		            nLen = bodyBuffer.getInt();
				    if (nLen > 0) {
				            if (nLen > bodyBuffer.remaining()) {
				                throw new BufferUnderflowException();
				            }
				            byte tmp[] = new byte[nLen];				            
				            bodyBuffer.get(tmp);
				            corpShortName = StringCodec.decodeUtf16Bytes(tmp) ;
				            
				    }
            // This constructor leaves the online type at 0 and the group name empty.
            OuterUserInfo outerUserInfo = new OuterUserInfo(operType, groupId, flag, cid, uid, userAccount, name, gender, mobile, corpShortName);
            // operation type 2 marks a manager entry
            if(2 == operType){
           	 	managerList.add(outerUserInfo);
           }else{
           	 	memberList.add(outerUserInfo);
           }
        }
        
    }

   
}
