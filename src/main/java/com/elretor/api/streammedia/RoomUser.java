/*
 * Pairs a cid and uid, package-private and zero by default.
 */
package com.elretor.api.streammedia;

public class RoomUser {
	
	int _nCid;
	int _nUid;
	
	public RoomUser() {
		_nCid = 0;
		_nUid = 0;
	}
	
}
