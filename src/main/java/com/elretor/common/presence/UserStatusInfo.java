/*
 * Adds a contact's cid, uid and a timestamp to the inherited status code, and makes it
 * Java-serializable. Since UserStatus does not implement Serializable, its statusCode is skipped
 * by default serialization and is carried by the custom writeObject and readObject.
 */
package com.elretor.common.presence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 联系人状态类
 *
 */
public class UserStatusInfo  extends UserStatus  implements Serializable{
	private int cid;
	private int uid; // 用户id
	/**
	 * Not set by the constructor; it stays 0 until setTimestamp is called.
	 */
	private long timestamp;
	public UserStatusInfo(int cid ,int uid, int statusCode){
		this.cid = cid;
		this.uid = uid;
		super.statusCode = statusCode;
	}
	
	public int getUid() {
		return uid;
	}
	 
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Written after the default fields and read back in the same order below.
		out.writeInt(statusCode);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		statusCode = in.readInt();
	}
	@Override
	public String toString() {
		return "UserStatusInfo [cid=" + cid + ", uid=" + uid + ", type="
				+ statusCode + "]";
	}

	public int getCid() {
		return cid;
	}

	public int getStatus() {
		return getStatusCode();
	}

	public void setStatus(int status) {
		setStatusCode(status);
	}

	/**
	 * This public method calls getStatusText. UserStatus.getStatusText still calls its own private
	 * describeStatus, because private methods are not overridden, so there is no recursion.
	 */
	public String describeStatus() {
		return getStatusText();
	}

	/** The status text shown under a chat title (same as describeStatus). */
	public String getEquiment() {
		return describeStatus();
	}
}
