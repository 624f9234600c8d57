/*
 * Parses a page of offline session messages into SessionsOffline records. The body holds
 * transaction id, return code, end flag, total count and page count, then num records. Each record
 * is six ints followed by a length-prefixed session name and text. Records are parsed whenever the
 * total count is positive, without checking the return code, and the result is logged through
 * toString at the end.
 */
package com.elretor.network.packages;

import com.elretor.common.CommonConst;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.offline.SessionsOffline;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetSessionsOfflineInPacket extends CommonInPacket{

	private int ret;
	private int totalNum;
	private int num;
	/**
	 * Null when the total count is 0 or less; otherwise holds num records, including ones whose
	 * name and text were skipped.
	 */
	private SessionsOffline[] mSessionsOfflines = null;
	private int msgid;

	public GetSessionsOfflineInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		setEndFlag(body.getInt());
		totalNum = body.getInt();
		num = body.getInt();
		if(totalNum > 0){	
			// Bounds num by the remaining byte count before allocating the array; a record cut
			// short later still fails in getInt or readBytes.
			if(num < 0 || num > body.remaining())
				throw new BufferUnderflowException();
			mSessionsOfflines = new SessionsOffline[num];
			for(int i = 0 ; i < num ; i++){
				mSessionsOfflines[i] = new SessionsOffline();
				mSessionsOfflines[i].setMsgId(body.getInt());
				mSessionsOfflines[i].setMsgType(body.getInt());
				mSessionsOfflines[i].setCid(body.getInt());
				mSessionsOfflines[i].setUid(body.getInt());
				mSessionsOfflines[i].setSessionId(body.getInt());
				mSessionsOfflines[i].setQuerySessionId(body.getInt());
			
				//群名称
				int group_name_length = body.getInt();
				// A group name over the limit ends this record early: name and text bytes are
				// skipped, and both stay unset.
				if(group_name_length > CommonConst.GROUPNAME_MAX_LENGTH){
					readBytes(body, group_name_length);
					// The text length must still be read and its bytes consumed so that the next
					// record starts at the right place.
					readBytes(body, body.getInt());
					continue;
				}
				byte[] group_name_buffer = readBytes(body, group_name_length);
				mSessionsOfflines[i].setSessionName(StringUtils.UNICODE_TO_UTF8(group_name_buffer));
				//im的text
				int text_length = body.getInt();
				byte[] text_buffer = readBytes(body, text_length);
				mSessionsOfflines[i].setText(StringUtils.UNICODE_TO_UTF8(text_buffer));
			}
		}
		LogFactory.d("", toString());
	}

	/**
	 * Rejects negative or overlong lengths with BufferUnderflowException before allocating.
	 */
	private static byte[] readBytes(ByteBuffer buf, int length) {
		if(length < 0 || length > buf.remaining())
			throw new BufferUnderflowException();
		byte[] bytes = new byte[length];
		buf.get(bytes);
		return bytes;
	}

	@Override
	public String toString() {
		return "GetQGroupOfflineInPacket [transid=" + getTransId() +
				", ret=" + ret + ", endflag=" + getEndFlag() + ", totalNum=" + totalNum + ", num=" + num
				+ ", qgroupOfflines=" + Arrays.toString(mSessionsOfflines) + ", msgid=" + msgid + "]";
	}

	public int getRet() {
		return ret;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getNum() {
		return num;
	}

	public SessionsOffline[] getSessionsOfflines() {
		return mSessionsOfflines;
	}

	public int getMsgid() {
		return msgid;
	}

}
