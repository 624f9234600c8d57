/*
 * Parses the reply to an add-contact request: a transaction id and error code, then a count and
 * that many pairs of ints, stored as a map keyed by the first int of each pair.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** C->S 联系人 添加 */
public class AddContactInPacket extends CommonInPacket{
	private static final String TAG = "AddContactInPacket";
	private Map<Integer, Integer> addRes;
	private int num;
	public AddContactInPacket(ByteBuffer buf, int bodyLen) {
		super(buf, bodyLen);
		setTransId(body.getInt());
		setErrCode(body.getInt());
		LogFactory.d(TAG, "transId = " + getTransId() + ", errCode=" + getErrCode());
		num = body.getInt();
		if(num > 0){
			// Each pair takes 8 bytes, so capacity is capped at what the remaining bytes can hold.
			// A duplicate key keeps the later value. addRes stays null when num is zero or
			// negative.
			addRes = new HashMap<Integer, Integer>(Math.min(num, body.remaining() / 8));
			for(int i=0; i < num; i++ ) {
				addRes.put(body.getInt(), body.getInt());
			}
		}
	}
	
	public Map<Integer, Integer> getAddRes() {
		return addRes;
	}
}
