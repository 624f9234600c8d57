/*
 * Base for incoming replies. The constructor parses the header, then decrypts the rest with XTEA
 * and inflates it when the header marks it compressed, leaving a plain bodyBuffer at position 0
 * for subclass constructors to read. Header parsing must come first because readBody sizes the
 * ciphertext from newVersion and originalLength. parseHeader also writes the shared
 * NetworkSession.serverVersion. Most getters are aliases that return either the transid, which
 * subclasses set from the body, or the status field.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkSession;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CommonInPacket extends BaseInPacket {
	private boolean enabled = true;
	private int status = 0;
	private int transid = 0;
	private int endFlag = 0;
	protected int ret;
	protected int sessionId;
	private int zipFlag;
	/**
	 * -1 means the extended header fields were not present; readBody treats any value of 0 or more
	 * as a header that is 12 bytes longer.
	 */
	private int originalLength = -1; // 原始数据包压缩之前的长度
	/**
	 * 0：旧协议 1：新协议
	 */
	private int newVersion;
	/** The plain body (bodyBuffer) as the in-packets read it. */
	protected ByteBuffer buffer;

	public CommonInPacket() {
	}

	public CommonInPacket(ByteBuffer b, int officialPacketLength) {
		super();
		parseHeader(b);
		readBody(b, officialPacketLength);
		// buffer refers to the same ByteBuffer object as bodyBuffer, so reading through either one
		// advances the shared position.
		buffer = bodyBuffer;
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The result code of a reply (its status). */
	public int getErrCode() {
		return status;
	}

	/** The transaction id a reply echoes (its transid). */
	public int getRequestId() {
		return getTransid();
	}

	public int getTransId() {
		return getTransid();
	}

	public int getSeq() {
		return getTransid();
	}

	/** The transaction id (the request's sequence) the reply echoes. */
	public int getSequence() {
		return getTransid();
	}

	/** The result code of a reply (its status). */
	public int getErrorCode() {
		return status;
	}

	public int getRetCode() {
		return status;
	}

	public int getResultCode() {
		return status;
	}

	/** The transaction id (NetFacade's seqId) the reply echoes. */
	public int getSeqId() {
		return getTransid();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTransid(int w_transid) {
		this.transid = w_transid;
	}

	public int getTransid() {
		return this.transid;
	}

	/** The ret field of the header. */
	public int getHeaderRet() {
		return ret;
	}

	public int getSessionId() {
		return sessionId;
	}

	public int getEndFlag() {
		return this.endFlag;
	}

	public void setEndFlag(int flag) {
		this.endFlag = flag;
	}

	protected void readBody(ByteBuffer b, int officialPacketLength) {
		if (b.limit() == 0) {
			return;
		}

		// 17 is the fixed header read in parseHeader (2+2+4+1+4+4), and the extended header adds
		// three ints, or 12 bytes; a 100-byte packet with the extended header leaves 100-17-12 =
		// 71 bytes of ciphertext.
		int dataLen = officialPacketLength - 17;
		if (newVersion > 0 || originalLength >= 0) {
			dataLen = dataLen - 12;
		}
		byte[] temp = new byte[dataLen];
		b.get(temp);

		// The output gets 16 bytes of slack over the ciphertext, and the plain length returned by
		// decryptWithPadding is used to trim it.
		byte[] output = new byte[temp.length + 16];
		int outputOffset = 0;
		outputOffset = XteaCodec.decryptWithPadding(NetworkSession.cryptKey, temp, temp.length, output, output.length);

		// Get the exact length
		byte[] original = new byte[outputOffset];
		System.arraycopy(output, 0, original, 0, outputOffset);

        // 如果服务器传过来的是压缩数据
        if(zipFlag == 1) {
            try {
            	//unzip
            	AppLog.logError("CommonInPacket", "comand = " + command + ", 正在开始解压...");
            	original = inflate(original);
            	bodyBuffer = ByteBuffer.wrap(original);
            } catch(Exception e) {
            	e.printStackTrace();
           }
        } else {
        	bodyBuffer = ByteBuffer.wrap(original);
        }
	}

	@Override
	protected void parseHeader(ByteBuffer b) {
		int serverBodyLen;
		int officialPacketLength = b.limit() - b.position();

		serviceType = b.getShort();
		command = b.getShort();
		length = b.getInt();
		byte version = b.get();
		// Stores the header version in the shared NetworkSession.serverVersion, so every packet
		// parsed overwrites it.
		NetworkSession.serverVersion = version;
		ret = b.getInt();
		sessionId = b.getInt();

		// Versions -1 and 1 carry a newVersion int; only when newVersion is 1 or more do the zip
		// flag and the uncompressed body length follow.
		if(version == -1 || version == 1) {
			newVersion = b.getInt();
			if(newVersion >= 1) {
				zipFlag = b.getInt();
				serverBodyLen = b.getInt();
				originalLength = serverBodyLen;
			} 

		} 
		AppLog.logError("CommonInPacket", "cmd:" + command + ",ver = " + (int) NetworkSession.serverVersion +",new version = " + newVersion + ",zip = " + zipFlag + ", odl = " + originalLength);
	}

    private byte[] inflate(byte[] data) throws DataFormatException {
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, data.length);
        // The result is sized from originalLength in the header, so one inflate call fills at most
        // that many bytes.
        byte[] result = new byte[originalLength]; // 原始数据的长度
        decompresser.inflate(result);  
        decompresser.end();
        return result;
    }
}
