/*
 * Parses a page of department-user job entries into DeptUser objects. On a non-zero error code
 * nothing after it is read and the list stays empty.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.db.entity.DeptUser;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class JobDescriptionsInPacket extends CommonInPacket {
	private   List<DeptUser> deptUsers;
	
	public JobDescriptionsInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		 deptUsers=new ArrayList<DeptUser>();
		setTransId(body.getInt());
		setErrCode(body.getInt());
		if(getErrCode()==0){
			setEndFlag(body.getInt());
			int tem_num=body.getInt();
			for (int i = 0; i < tem_num; i++) {
				DeptUser deptUser=new  DeptUser();
				// The cid is read only to advance the buffer; each DeptUser gets the uid,
				// department id and default flag.
				body.getInt(); // cId
				int tem_uId=body.getInt();
				deptUser.setuId(tem_uId);
				int tem_did=body.getInt();
				deptUser.setdId(tem_did);
				int tem_position_len=body.getInt();
				if (tem_position_len < 0 || tem_position_len > body.remaining()) {
					throw new BufferUnderflowException();
				}
				// The position text must still be consumed so that the following default-flag int
				// is read from the right offset; its decoded string is not kept.
				byte[] tem_position_buffer=new byte[tem_position_len];
				body.get(tem_position_buffer);
				StringUtils.UNICODE_TO_UTF8(tem_position_buffer);
				deptUser.setDefaultflag(body.getInt());
				deptUsers.add(deptUser);
			}
		}
		
	}
	public List<DeptUser> getDeptUsers() {
		return deptUsers;
	}
	public void setDeptUsers(List<DeptUser> deptUsers) {
		this.deptUsers = deptUsers;
	}
}
