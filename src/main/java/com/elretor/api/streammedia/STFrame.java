/*
 * Holds one frame's bytes, copied on construction, with its length and uid stored as given.
 */
package com.elretor.api.streammedia;

public class STFrame {
	
	public  byte[] _byData;
	public int _nBufLen;
	public int _nUid;
	
	public STFrame(	byte[] byData, int nBufLen, int nUid) {
		_byData = byData.clone();
		_nBufLen = nBufLen;
		_nUid = nUid;
	}

}
