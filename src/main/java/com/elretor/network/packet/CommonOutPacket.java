/*
 * Wraps a request body into an outgoing packet. The constructor flips the caller's filled buffer
 * and records its plain length. For commands 20110, 20210 and 20310 it deflates the body when
 * compression is enabled and the body is at least 512 bytes. It then XTEA-encrypts the body, keeps
 * the ciphertext as bodyBuffer, and sets serviceType to the total packet length. buildHeader
 * writes the header from serviceType, command, a fresh send sequence, cid, uid, the compression
 * flag and the plain length, so the compression test it repeats must stay identical to the
 * constructor's.
 */
package com.elretor.network.packet;

import com.elretor.global.IMOApp;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkSession;
import com.elretor.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class CommonOutPacket extends BaseOutPacket {

	private int dataLength;  //原始数据长度

	protected int cid;
	protected int uid;

	public CommonOutPacket(ByteBuffer bodyBuffer, short command, int cid, int uid) {
		super(bodyBuffer, command, (short) 29);
		this.cid = cid;
		this.uid = uid;
		// Callers pass a buffer still positioned at the end of their writes; flip turns that
		// position into the limit, so 12 written bytes give a dataLength of 12.
		bodyBuffer.flip();
		this.dataLength = bodyBuffer.limit()-bodyBuffer.position();
		// An empty body is neither compressed nor encrypted; only the header is built.
		if (bodyBuffer.limit() != 0) {
			boolean zip = false;
			switch (this.command) {
            case 20110:
            case 20210:
            case 20310:
                if (IMOApp.getEventDispatcher().isCompressEnabled() && dataLength >= 512) {
                    zip = true;
                }
            }

            // 对数据进行压缩
            if(zip) {
                try {
                    // On an exception the stack trace is printed and the uncompressed buffer is
                    // encrypted instead.
                    byte[] resultByte1 = deflate(bodyBuffer.array());
                    AppLog.logError("CommonOutPacket", "压缩后的数据长度：" + resultByte1.length);
                    ByteBuffer tempBuffer1 = ByteBuffer.allocate(resultByte1.length);
                    tempBuffer1.put(resultByte1);
                    tempBuffer1.flip();
                    bodyBuffer = tempBuffer1;
                } catch(Exception e) {
                    e.printStackTrace();
                } 
             
            }
            ByteBuffer b = bodyBuffer;
			int officialTotalLength = b.limit() - b.position();

			// Copies position..limit into an exact-size array, so the array handed to the cipher
			// has no spare capacity.
			byte[] dataBuffer = new byte[officialTotalLength];
			b.get(dataBuffer);
			b = ByteBuffer.wrap(dataBuffer);

			// 16 bytes of slack leave room for the cipher's padding, and the returned length trims
			// the result.
			byte[] outputBuffer = new byte[b.limit() + 16];
			int outputLength =XteaCodec.encryptWithPadding( NetworkSession.cryptKey, b.array(), b.array().length, outputBuffer, outputBuffer.length);
			byte[] buf = new byte[outputLength];
			System.arraycopy(outputBuffer, 0, buf, 0, outputLength);
			
			ByteBuffer tempBuffer2 = ByteBuffer.allocate(buf.length);
			tempBuffer2.put(buf);
			tempBuffer2.flip();

			// Real body of the main packet.
			byte[] data = new byte[tempBuffer2.limit()-tempBuffer2.position()];
			tempBuffer2.get(data);

			this.bodyBuffer = ByteBuffer.wrap(data);
			this.bodyBuffer.flip();
			// The total length is the ciphertext plus the 29 bytes buildHeader writes
			// (2+2+4+1+4+4+4+4+4), so a 64-byte ciphertext gives 93.
			this.serviceType = data.length + 29;
		}
		buildHeader();
	}

	@Override
	public void buildHeader() {
		// 32 bytes are allocated and 29 are written; the flip below trims the buffer to 29.
		ByteBuffer headerBuffer = ByteBuffer.allocate(32);
		headerBuffer.putShort((short) serviceType);
		headerBuffer.putShort((short) command);
		// Each header build takes a new number from nextSendSeq and stores it in length.
		length = nextSendSeq();
		headerBuffer.putInt(length);

        // 是否需要进行压缩由命令、发送的数据长度和 isCompressEnabled() 决定
        boolean zip = false;
        switch(command) {
            case 20110:
            case 20210:
            case 20310:

                if(IMOApp.getEventDispatcher().isCompressEnabled() && dataLength >= 512) {
                    zip = true;
                }
        }

		// main header
		//Enable new version.
		headerBuffer.put((byte)0xFF);

		headerBuffer.putInt(this.cid);
		headerBuffer.putInt(this.uid);

		//Enable new protocol.
		headerBuffer.putInt(1);

        if(zip) {
            headerBuffer.putInt(1); // 是否压缩
        } else {
            headerBuffer.putInt(0);// 是否压缩
        }
        //原始数据大小
        headerBuffer.putInt(this.dataLength);

		headerBuffer.flip();
		// Convert from ByteBuffer to byte array.
		byte[] bytes = new byte[headerBuffer.limit()-headerBuffer.position()];
		headerBuffer.get(bytes);
		encodedBuffer = ByteBuffer.wrap(bytes);
	}

	public byte[] deflate(byte[] in) throws IOException {
		AppLog.logError("CommonOutPacket", "压缩前的数据长度：" + in.length);
		DeflaterOutputStream dis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Uses the best compression level with a stream buffer sized to the input; close in
		// finally finishes the stream before toByteArray, and end releases the deflater even when
		// writing fails.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try{
			dis = new DeflaterOutputStream(baos, deflater, in.length);
			dis.write(in);
			dis.flush();
		} finally {
			if(dis != null) {
				dis.close();
			}
			deflater.end();
		}
		return baos.toByteArray();
	}

}
