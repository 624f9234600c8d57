/*
 * Parses the body of a file-download reply received through the HTTP proxy. The base constructor
 * reads the 12-byte header and copies the body, and this constructor then reads the transaction id
 * and a result code. Result 0 carries a range and a data slice, and result 7 carries only the
 * range fields. Any other result leaves the remaining fields at zero and binaryData null.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HttpproxyFileDownloadInPacket extends HttpproxyInPacket {
	
	private static final String TAG = "HttpproxyFileDownloadInPacket";

	/**
	 * Null unless the result code was 0.
	 */
	private byte[] binaryData;

	private int ret;
	private int totalSize;
	private int rangeStart;
	private int rangeEnd;
	
	public HttpproxyFileDownloadInPacket(ByteBuffer aData, int aBodyLen) {		
		super(aData, aBodyLen);
		
		setTransId(body.getInt());    
		
		setRet(body.getInt());
		if (getRet() == 0) {
			setTotalSize(body.getInt());
			setRangeStart(body.getInt());
			setRangeEnd(body.getInt());
			
			// The declared slice length is checked against the bytes left in the body, so a
			// negative or oversized length fails with BufferUnderflowException instead of
			// allocating.
			int dataLength = body.getInt();
			if (dataLength < 0 || dataLength > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] buf = new byte[dataLength];
			body.get(buf);
			
			// drop the two trailing padding bytes
			byte[] dst = new byte[Math.max(0, buf.length - 2)];
			// For a declared length of 1026 the kept data is 1024 bytes; a length below 2 gives an
			// empty array rather than a negative size.
			System.arraycopy(buf, 0, dst, 0, dst.length);
			
			setBinaryData(dst);			
			LogFactory.d(TAG, "31001[transId:" + getTransId() + ", ret:" + ret + 
					", totalSize:" + totalSize +
					", start:" + rangeStart +
					", end:" + rangeEnd + 
					", dataLength:" + (binaryData != null ? binaryData.length : 0) + "]");
		} else if (getRet() == 7) {
			// Result 7 reads the three range ints but no data, so getBinaryData stays null.
			setTotalSize(body.getInt());
			setRangeStart(body.getInt());
			setRangeEnd(body.getInt());
		}
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(byte[] binaryData) {
		this.
		binaryData = binaryData;
	}

}
