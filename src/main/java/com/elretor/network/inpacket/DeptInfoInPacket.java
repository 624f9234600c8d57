/*
 * Parses one department's reply: the dept, its child depts and its users, each user with an
 * optional comma-separated list of other dept ids. Entries flagged 2 go to the primary lists and
 * all others to the secondary lists. Each user's base info also goes to allInfos, and each listed
 * dept becomes a MsgRoute copy in the member lists. Errors 98 and 110 stop after the dept id. A
 * bad string length sets status 5006 and stops, keeping what was parsed so far. The getters at the
 * end return the same lists under other names.
 */
package com.elretor.network.inpacket;

import android.text.TextUtils;

import com.elretor.dto.UserBaseInfo;
import com.elretor.db.entity.Dept;
import com.elretor.message.model.MsgRoute;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DeptInfoInPacket
extends CommonInPacket
{
private Dept deptInfo;
private List primaryDepts;
private List secondaryDepts;
private List primaryUsers;
private List secondaryUsers;
private List primaryMembers;
private List secondaryMembers;
private List allInfos;

public DeptInfoInPacket(ByteBuffer in, int len)
{
super(in, len);
this.primaryUsers = new ArrayList();
this.secondaryUsers = new ArrayList();
this.primaryMembers = new ArrayList();
this.secondaryMembers = new ArrayList();
this.primaryDepts = new ArrayList();
this.secondaryDepts = new ArrayList();
this.allInfos = new ArrayList();


setTransid(bodyBuffer.getInt());
int errCode = bodyBuffer.getInt();
setStatus(errCode);

deptInfo = new Dept();

// For errors 98 and 110 only the dept id follows; the end flag is forced to 1 and every list stays
// empty.
if ((errCode == 98) || (errCode == 110)){
deptInfo.setDeptId(Integer.valueOf(bodyBuffer.getInt()));

setEndFlag(1);
return;
}
deptInfo.setDeptId(Integer.valueOf(bodyBuffer.getInt()));

setEndFlag(bodyBuffer.getInt());

deptInfo.setUserCount(Integer.valueOf(bodyBuffer.getInt()));

int temp_dept_name_len = bodyBuffer.getInt();
// The dept name length is capped at 1024 bytes. When it is out of range, status becomes 5006 and
// parsing stops.
if ((temp_dept_name_len > 1024) || (temp_dept_name_len < 0)) {
setStatus(5006);

AppLog.logDebug("SyncDeptInfoInPacket", "解析部门名称出错 temp_dept_name_len=" + temp_dept_name_len);

return;
}
byte[] byteName = new byte[temp_dept_name_len];
AppLog.logDebug("body.get", "limit=" + bodyBuffer.limit() + "offset=" + bodyBuffer.position() + "read=" + temp_dept_name_len);
bodyBuffer.get(byteName);
String dept_name = StringCodec.decodeUtf16Bytes(byteName);
deptInfo.setName(dept_name);

deptInfo.setFirstChildDeptId(Integer.valueOf(bodyBuffer.getInt()));

deptInfo.setFirstChildUser(Integer.valueOf(bodyBuffer.getInt()));


int subDeptDataLen = bodyBuffer.getInt();


// Each child dept record holds an id, a two-byte flag, a length-prefixed name and a next sibling
// id. Its company id comes from the inherited ret, and its parent is this dept.
for (int i = 0; i < subDeptDataLen; i++) {
Dept subDeptInfo = new Dept();

subDeptInfo.setDeptId(Integer.valueOf(bodyBuffer.getInt()));

int flag = bodyBuffer.getShort();
temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] dept_mem_name = new byte[temp_dept_name_len];
bodyBuffer.get(dept_mem_name);
String dept_mem = StringCodec.decodeUtf16Bytes(dept_mem_name);

subDeptInfo.setName(dept_mem);

subDeptInfo.setNextSiblingId(Integer.valueOf(bodyBuffer.getInt()));

subDeptInfo.setCompanyId(Integer.valueOf(ret));
subDeptInfo.setParentDeptId(deptInfo.getDeptId());

if (flag == 2) {
this.primaryDepts.add(subDeptInfo);
}
else {
this.secondaryDepts.add(subDeptInfo);
}
}


int userDataLen = bodyBuffer.getInt();

// Each user record holds an id, a two-byte flag, an account, a name, an int sex, a mobile, a
// receivers list, an int kind, a string stored as mobile account and an int group id. Every string
// is length-prefixed and checked against the remaining bytes.
for (int i = 0; i < userDataLen; i++) {
UserBaseInfo userBaseInfo = new UserBaseInfo();
MsgRoute route = new MsgRoute();

route.setReceiverId(Integer.valueOf(bodyBuffer.getInt()));
userBaseInfo.setUid(route.getReceiverId().intValue());



int flag = bodyBuffer.getShort();



temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] user_name = new byte[temp_dept_name_len];
bodyBuffer.get(user_name);
String user_Name = StringCodec.decodeUtf16Bytes(user_name);
userBaseInfo.setUserAccount(user_Name);


temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] dept_mem_name = new byte[temp_dept_name_len];
bodyBuffer.get(dept_mem_name);

String dept_mem = StringCodec.decodeUtf16Bytes(dept_mem_name);
userBaseInfo.setName(dept_mem);

userBaseInfo.setSex(bodyBuffer.getInt());


temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] userTel = new byte[temp_dept_name_len];
bodyBuffer.get(userTel);

String phone = StringCodec.decodeUtf16Bytes(userTel);
userBaseInfo.setMobile(phone);


temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] msg_rec = new byte[temp_dept_name_len];
bodyBuffer.get(msg_rec);
String msgReceivers = StringCodec.decodeUtf16Bytes(msg_rec);


route.setKind(bodyBuffer.getInt());

temp_dept_name_len = bodyBuffer.getInt();
if ((temp_dept_name_len < 0) || (temp_dept_name_len > bodyBuffer.remaining())) {
setStatus(5006);
return;
}
byte[] msg_content = new byte[temp_dept_name_len];
bodyBuffer.get(msg_content);
String msgContent = StringCodec.decodeUtf16Bytes(msg_content);

userBaseInfo.setMobileAccount(msgContent);

route.setGroupId(Integer.valueOf(bodyBuffer.getInt()));

userBaseInfo.setCid(ret);

// The route's sender is this dept; the member copies below replace it with each listed dept id.
route.setSenderId(deptInfo.getDeptId());
route.setOrder(ret);

this.allInfos.add(userBaseInfo);

if (flag == 2) {
this.primaryUsers.add(route);
}
else {
this.secondaryUsers.add(route);
}

if (route.getSenderId().intValue() == 13) {
AppLog.logDebug("dddd", " " + i * 100);
}

// The user's own route gets flag 2, and each listed dept id other than this dept gets a deep copy
// with flag 0. A single id keeps the route's group id, while comma-separated ids get group id -1.
// Here flag 2 sends copies to secondaryMembers and other flags to primaryMembers. Example:
// receivers "5,7" parsed inside dept 5 adds one copy, for dept 7.
if (!TextUtils.isEmpty(msgReceivers))
{

try
{
route.setFlags(Integer.valueOf(2));
if (!msgReceivers.contains(",")) {
MsgRoute member = (MsgRoute)route.deepCopy();
member.setSenderId(Integer.valueOf(Integer.parseInt(msgReceivers)));
if (member.getSenderId().intValue() != route.getSenderId().intValue())
{
member.setFlags(Integer.valueOf(0));
if (flag == 2) {
this.secondaryMembers.add(member);
}
else
this.primaryMembers.add(member);
}
}
else
{
String[] values = msgReceivers.split(",");
for (int j = 0; j < values.length; j++) {
MsgRoute member = (MsgRoute)route.deepCopy();
member.setSenderId(Integer.valueOf(Integer.parseInt(values[j])));
member.setGroupId(Integer.valueOf(-1));
if (member.getSenderId().intValue() != route.getSenderId().intValue()) {
member.setFlags(Integer.valueOf(0));
if (flag == 2)
{
this.secondaryMembers.add(member);
}
else
this.primaryMembers.add(member);
}
else
{
route.setFlags(Integer.valueOf(2));
}

}

}

}
catch (Exception e)
{
// A non-numeric id ends that user's list at the failing entry; copies added before it stay, and
// parsing goes on with the next user.
e.printStackTrace();
}

}

}

// Reached only after a full parse, so every early return leaves the dept's company id unset.
deptInfo.setCompanyId(Integer.valueOf(ret));
}

public Dept getDeptInfo() {
return this.deptInfo;
}

public List getPrimaryUsers() {
return this.primaryUsers;
}

public List getSecondaryUsers() {
return this.secondaryUsers;
}

public List getPrimaryDepts() {
return this.primaryDepts;
}

public List getSecondaryDepts() {
return this.secondaryDepts;
}

public List getAllInfos() {
return this.allInfos;
}

public List getPrimaryMembers() {
return this.primaryMembers;
}

public List getSecondaryMembers() {
return this.secondaryMembers;
}

/** The dept this reply describes. */
public Dept getDept() {
return this.deptInfo;
}

/** Sub depts added or changed. */
public List getDeptList() {
return this.secondaryDepts;
}

/** Sub depts removed (operation 2). */
public List getDeptIds() {
return this.primaryDepts;
}

/** Dept users added or changed. */
public List getMemberList() {
return this.secondaryUsers;
}

/** Dept users removed (operation 2). */
public List getSubDeptIds() {
return this.primaryUsers;
}

/** Base info of every user in the reply. */
public List getUserList() {
return this.allInfos;
}

/** Users' positions in other depts, added or changed. */
public List getLeaderList() {
return this.primaryMembers;
}

/** Users' positions in other depts, removed (operation 2). */
public List getLeaderIds() {
return this.secondaryMembers;
}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
