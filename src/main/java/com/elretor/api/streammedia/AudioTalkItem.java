package com.elretor.api.streammedia;

/**
 * Mutable pair of a handle and a room id. The no-argument constructor leaves both at zero.
 */
public class AudioTalkItem {

	public int handle;
	public long lRoomId;

	public AudioTalkItem() {
		handle = 0;
		lRoomId = 0;
	}

	public AudioTalkItem(int mHandle, long lRoomId) {
		this.handle = mHandle;
		this.lRoomId = lRoomId;
	}

	public void setHandle(int mHandle) {
		this.handle = mHandle;
	}

	public int getHandle() {
		return this.handle;
	}

	public void setRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public long getRoomId() {
		return this.lRoomId;
	}
}
