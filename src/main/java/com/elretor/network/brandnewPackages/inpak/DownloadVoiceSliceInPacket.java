/*
 * Parses a voice-slice download reply. After transId and ret, the layout depends on ret. A ret of
 * 0 carries total size, range start, range end and a length-prefixed data block. A ret of 7
 * carries only the three size and range ints. Any other value ends parsing there, leaving those
 * ints at 0 and binaryData null.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 31001语音分片下载
 */
public class DownloadVoiceSliceInPacket extends CommonInPacket {

	private static final String TAG = "DownloadVoiceSliceInPacket";

	/**
	 * 返回值
	 */
	private int ret;
	/**
	 * 总大小
	 */
	private int totalSize;
	/**
	 * 分片起始
	 */
	private int rangeStart;
	/**
	 * 分片结束
	 */
	private int rangeEnd;

	/**
	 * Slice payload with its last two bytes removed; it stays null unless ret was 0.
	 */
	private byte[] binaryData;

	public DownloadVoiceSliceInPacket(ByteBuffer aData, int bodyLen) {
		super(aData, bodyLen);
		setTransId(body.getInt());//transid
		setRet(body.getInt());
		LogFactory.e(TAG, "download voice slice ret:" + getRet());
		if (getRet() == 0) {
			setTotalSize(body.getInt());
			setRangeStart(body.getInt());
			setRangeEnd(body.getInt());
			int dataLength = body.getInt();
			// Requiring at least 2 bytes keeps realData's length from going negative. A length
			// beyond the remaining body is rejected before any allocation.
			if (dataLength < 2 || dataLength > body.remaining()) {
				throw new BufferUnderflowException();
			}
			byte []data = new byte[dataLength];
			body.get(data);
			// Drops the trailing two bytes; for example, a dataLength of 10 leaves 8 bytes in
			// realData.
			byte []realData = new byte[data.length-2];
			System.arraycopy(data, 0, realData, 0, realData.length);
			setBinaryData(realData);
			LogFactory.e(TAG, "31001[transId:" + getTransId() + ", ret:" + ret + ", totalSize:" + totalSize + ", start:" + rangeStart + ", end:" + rangeEnd + ", dataLength:" + (binaryData != null ? binaryData.length : 0) + "]");
		} else if (getRet() == 7) {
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
		this.binaryData = binaryData;
	}
	


}
