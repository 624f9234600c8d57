/*
 * Parses the reply describing one session into a SessionInfoDto that all the getters read from.
 * The group id is always read after the transaction id and error code. The remaining fields are
 * read only when the error code is 0. The name and the bind content are each prefixed by a
 * four-byte length and decoded with StringUtils.UNICODE_TO_UTF8.
 */
package com.elretor.network.packages.inpak;

import android.text.TextUtils;

import com.elretor.dto.SessionInfoDto;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetSessionInfoInPacket extends CommonInPacket {

	private SessionInfoDto session = new SessionInfoDto();

	public GetSessionInfoInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.setTransId(body.getInt());
		this.setErrCode(body.getInt());
		// This is logged before any session field is parsed, so the printed DTO shows its state
		// before this packet's data.
		LogFactory.d("GetSessionInfoInPacket...", this.toString()+" errcode = "+getErrCode());

		session.setGroupId(body.getInt());
		// On a non-zero error code, parsing stops here and the DTO keeps only the group id.
		if(this.getErrCode()==0){
			session.setDisplayId(body.getInt());
			int ngroup_nameLen = body.getInt();
			// A negative length, or one longer than the bytes left, raises
			// BufferUnderflowException before any array is allocated.
			if (ngroup_nameLen < 0 || ngroup_nameLen > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] ngroup_nameByte = new byte[ngroup_nameLen];
			body.get(ngroup_nameByte);
			session.setName(StringUtils.UNICODE_TO_UTF8(ngroup_nameByte));

			session.setHostCid(body.getInt());
			session.setHostUid(body.getInt());
			session.setTotalUserCnt(body.getInt());

			session.setMsgSetting(body.getShort());

			int ngroup_bind_Len = body.getInt();
			if (ngroup_bind_Len < 0 || ngroup_bind_Len > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] ngroup_bind_Byte = new byte[ngroup_bind_Len];
			body.get(ngroup_bind_Byte);
			session.setBindContent(StringUtils.UNICODE_TO_UTF8(ngroup_bind_Byte));
			// a session with bind content is marked as group type 1
			if(!TextUtils.isEmpty(session.getBindContent())) {
				session.setGroupType(1);
			}
		}
	}

	@Override
	public String toString() {
		// Delegates to the DTO, so the log line and any caller see the session's own string form,
		// not a packet-specific one.
		return session.toString();
	}

	/** 会话ID */
	public int getSessionId() {
		return session.getGroupId();
	}

	/** 会话显示id */
	public int getNgroup_session_id() {
		return session.getDisplayId();
	}

	/** 群名 */
	public String getNgroup_name() {
		return session.getName();
	}

	/** 群主 */
	public int getHost_cid() {
		return session.getHostCid();
	}

	public int getHost_uid() {
		return session.getHostUid();
	}

	/** 群人数 */
	public int getGroup_user_num() {
		return session.getTotalUserCnt();
	}

	public SessionInfoDto getSessionInfo() {
		return session;
	}
}
