/*
 * Decodes one page of member statuses for a group. It first reads a header: transaction id, ret,
 * group id, end flag, a short total and an entry count. It then reads that many five-int entries
 * into scratch arrays. A second pass copies only entries whose cid or uid is non-zero into the
 * arrays that the getters expose.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BatchGetQGroupUsersStatusInPacket  extends CommonInPacket{
	
	private int ret ;
	private int group_id ;
	private short totalNum ;
	
	private int num ;
	private int[] cids2  ;
	private int[] uids2  ;
	private int[] status2  ;
	private int[] userLastActiveTimes2  ;
	private int[] userTypes2  ;
	
	private int[] cids  ;
	private int[] uids  ;
	private int[] status  ;
	private int[] userLastActiveTimes  ;
	private int[] userTypes  ;

	public BatchGetQGroupUsersStatusInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();			
		group_id = body.getInt();
		setEndFlag(body.getInt());
		totalNum = body.getShort();
		num = body.getInt() ;
		// each entry carries five ints
		if (num > body.remaining() / 20) {
			throw new BufferUnderflowException();
		}
		
		cids2  = new int[num]  ;
		uids2  = new int[num]  ;
		status2  = new int[num]  ;
		userLastActiveTimes2  = new int[num]  ;
		userTypes2  = new int[num]  ;
		

		// entries with a zero cid and uid are skipped
		int real_num = num ;
		for (int i = 0; i < num; i++) {
			cids2[i] = body.getInt() ;
			uids2[i] = body.getInt() ;
            if(cids2[i] == 0 && uids2[i] == 0){
            	real_num --;
            }
			status2[i] = body.getInt() ;
			userLastActiveTimes2[i] = body.getInt() ;
			userTypes2[i] = body.getInt() ;
		}
		
		// real_num was lowered once per all-zero entry, so these arrays are exactly as long as the
		// kept entries.
		cids  = new int[real_num]  ;
		uids  = new int[real_num]  ;
		status  = new int[real_num]  ;
		userLastActiveTimes  = new int[real_num]  ;
		userTypes  = new int[real_num]  ;
		
		// real_num is reused as the write index, starting at -1 and pre-incremented. Example:
		// entries (0,0), (5,7), (0,9) keep indexes 1 and 2 at slots 0 and 1, because (0,9) has a
		// non-zero uid.
		real_num = -1 ;
		for (int i = 0; i < num; i++) {
			
            if(cids2[i] != 0 || uids2[i] != 0){
            	real_num ++ ;
            	cids[real_num] = cids2[i] ;
            	uids[real_num] = uids2[i] ;
            	status[real_num] = status2[i] ;
            	userLastActiveTimes[real_num] = userLastActiveTimes2[i] ;
            	userTypes[real_num] = userTypes2[i] ;
            }
			
		}
		
		LogFactory.d("", toString()) ;
	}

	@Override
	public String toString() {
		return "BatchGetQGroupUsersStatusInPacket [transid=" +this.getTransId()+ ", ret=" + ret
				+ ", group_id=" + group_id + ", endflag=" + this.getEndFlag()
				+ ", totalNum=" + totalNum + ", num=" + num + ", cids="
				+ Arrays.toString(cids) + ", uids=" + Arrays.toString(uids)
				+ ", status=" + Arrays.toString(status)
				+ ", userLastActiveTimes=" + Arrays.toString(userLastActiveTimes)
				+ ", userTypes=" + Arrays.toString(userTypes) + "]";
	}

	public int getRet() {
		return ret;
	}

	public int getGroup_id() {
		return group_id;
	}

	public short getTotalNum() {
		return totalNum;
	}

	/**
	 * This is the count read from the wire, skipped entries included, so it can exceed the length
	 * of the arrays below.
	 */
	public int getNum() {
		return num;
	}

	public int[] getCids() {
		return cids;
	}

	public int[] getUids() {
		return uids;
	}

	public int[] getStatus() {
		return status;
	}

	public int[] getUserLastActiveTimes() {
		return userLastActiveTimes;
	}

	public int[] getUserTypes() {
		return userTypes;
	}

	

	

}
