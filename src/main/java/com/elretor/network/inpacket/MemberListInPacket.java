/*
 * Parses a member list reply of transaction id and status. Only for status 0 or 136 do a flag, an
 * end flag for the base class, a version and an entry count follow. Each entry holds a two-byte
 * status, a target id and a type. Status 2 puts the entry in activeList and any other value puts
 * it in pendingList.
 */
package com.elretor.network.inpacket;

import com.elretor.module.contact.CollectContactInfo;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MemberListInPacket
extends CommonInPacket
{
private int flag;
private int version;
private int count;

private List pendingList;

private List activeList;

public MemberListInPacket(ByteBuffer in, int len)
{
super(in, len);
pendingList = new ArrayList();
activeList = new ArrayList();

setTransid(bodyBuffer.getInt());
int errCode = bodyBuffer.getInt();
setStatus(errCode);


if ((getStatus() == 0) || (getStatus() == 136)) {
flag = bodyBuffer.getInt();
setEndFlag(bodyBuffer.getInt());

version = bodyBuffer.getInt();


count = bodyBuffer.getInt();

for (int i = 0; i < count; i++) {

CollectContactInfo contactInfo = new CollectContactInfo();


// The entry goes into its list before its fields are read, and the fields set just after show in
// the list too.
int status = bodyBuffer.getShort();
if(status!=2){
	pendingList.add(contactInfo);
}else{
	activeList.add(contactInfo);
}
contactInfo.setTargetId(bodyBuffer.getInt());
contactInfo.setType(bodyBuffer.getInt());

}
}
}

public int getFlag()
{
return flag;
}

public List getPendingList() {
	return pendingList;
}

public List getActiveList() {
	return activeList;
}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
