/*
 * Read-only view of a room user's cid, uid, attributes, device type and status. The fields start
 * at zero and have no setters, so only code in this package can change them.
 */
package com.elretor.api.streammedia;

public class RoomUserStatus {
	
	/**
	 * Status values; the default status of 0 matches neither.
	 */
	public final static int eCONNECTING = 1;
	public final static int eCONNECTED = 2;
	
	int _nCid;
	int _nUid;
	int _nAttr;
	byte _cDevType;
	int _nStatus;
	public RoomUserStatus() {
		_nCid = 0;
		_nUid = 0;	
		_nAttr = 0;
		_cDevType = 0;
		_nStatus = 0;
	}
	public int getCid() {
		return _nCid;
	}
	public int getUid() {
		return _nUid;
	}
	public int getAttr() {
		return _nAttr;
	}
	public byte getDevType() {
		return _cDevType;
	}
	public int getStatus() {
		return _nStatus;
	}	

	public String toString() {
		return "_nCid: " + _nCid + 
				" _nUid: " + _nUid +
				" _nAttr: " + _nAttr +
				" _cDevType: " + _cDevType +
				" _nStatus: " + _nStatus ;
	}
}
