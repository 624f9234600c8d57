/*
 * Builds and encrypts the login request. buildLoginPacket writes the plaintext body from
 * credentials and device data. The constructor encrypts it with XTEA under a fresh random 16-byte
 * key, puts that key in front of the ciphertext, and then calls buildHeader, which writes the
 * clear header using the next shared send sequence number.
 */
package com.elretor.network.packet;

import android.os.Build;
import android.text.TextUtils;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class LoginOutPacket extends BaseOutPacket {
	protected int clientId;
	protected int serverId;

	private byte[] sessionKey;

	public LoginOutPacket(ByteBuffer data, short command, int clientId,
			int serverId) {
		// 29 matches the header size that buildHeader writes; serviceType is recomputed below once
		// the encrypted body size is known.
		super(data, command, (short) 29);
		this.clientId = clientId;
		this.serverId = serverId;

		// 16 bytes beyond the body leave room for padding; encryptWithPadding returns the real
		// ciphertext length in min.
		byte[] out = new byte[data.limit() + 16];

		sessionKey = generateKey();

		// the body is encrypted with the random key, which is sent in front of it
		int min = XteaCodec.encryptWithPadding(sessionKey, data.array(),
				data.array().length, out, out.length);

		byte[] tmp = new byte[min];
		System.arraycopy(out, 0, tmp, 0, min);

		// Only the key and ciphertext are written; after flip the limit is 16 + min, so the copy
		// below drops the spare capacity.
		ByteBuffer outBuf = ByteBuffer.allocate(tmp.length + 32
				+ sessionKey.length);
		outBuf.put(sessionKey);
		outBuf.put(tmp);
		outBuf.flip();
		tmp = new byte[outBuf.limit() - outBuf.position()];
		outBuf.get(tmp);
		this.bodyBuffer = ByteBuffer.wrap(tmp);

		this.bodyBuffer.rewind();

		// For example, 112 ciphertext bytes give a 128-byte body and a serviceType of 157.
		this.serviceType = 29 + tmp.length;
		// Runs last because the header embeds the final serviceType.
		buildHeader();
	}

	/** xtea 16 byte key */
	public byte[] generateKey() {
		// A new key is drawn for each packet, and it travels in front of the ciphertext.
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	// ---------------------- Public methods ---------------------
	/**
	 * 构造登陆包
	 */
	public static ByteBuffer buildLoginPacket(byte loginType,
			String mouNum, String password, String locCode,

			int resLevel, byte[] loginAuth, byte[] mouPass) {

		// Setting bit 2 turns a resLevel of 1 into 3 when loginAuth is present.
		if (loginAuth != null)
			resLevel |= 2;

		String model = Build.MODEL;
		String devName;
		if (TextUtils.isEmpty(model)) {
			devName = "android";
		} else {
			devName = "android-" + model;
		}
		String str_imei = ServerConfig.getImei();
			
		AppLog.logError("LoginOutPacket", "devName=" + devName + ", str_imei=" +str_imei);
		
		byte[] phone_type = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run; if it did, phone_type would stay null and the length sum below would throw.
			phone_type = str_imei.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Counted fields plus a fixed 256-byte allowance for uncounted ones such as password and
		// mouPass; if those exceed it, put throws BufferOverflowException.
		int length = StringCodec.toUtf16Bytes(locCode).length
				+ StringCodec.toUtf16Bytes(mouNum).length + 256 + 4
				+ phone_type.length + 4
				+ StringCodec.toUtf16Bytes(devName).length + 8;

		byte[] phone_iotype = null;
		try {
			phone_iotype = NetworkConstants.ioType.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		int mLen = loginAuth != null ? loginAuth.length
				+ phone_iotype.length + 8 : 0;
		ByteBuffer data = ByteBuffer.allocate(length + mLen);

		data.put(loginType);
		data.putInt(StringCodec.toUtf16Bytes(mouNum).length);
		data.put(StringCodec.toUtf16Bytes(mouNum));

		data.putInt(StringCodec.toUtf16Bytes(password).length);
		data.put(StringCodec.toUtf16Bytes(password));
		// mouPass must be non-null, or put throws NullPointerException.
		data.put(mouPass);
		data.putShort((short) 257);
		data.put((byte) 0xFF);
		ScreenUtils util = new ScreenUtils();
		data.putShort(util.getDensity());
		// Overseas configurations insert one extra short at this point.
		if(ServerConfig.isOverseasEnv()){
			data.putShort(ServerConfig.getDefaultShort());
		}
		
		data.put((byte) resLevel);
		data.putInt(StringCodec.toUtf16Bytes(locCode).length);
		data.put(StringCodec.toUtf16Bytes(locCode));
		// The length prefix counts the two zero bytes written after the value; the loginAuth and
		// io type fields below follow the same pattern.
		data.putInt(phone_type.length + 2);
		data.put(phone_type);
		data.put((byte) 0);
		data.put((byte) 0);
		data.putInt(StringCodec.toUtf16Bytes(devName).length);
		data.put(StringCodec.toUtf16Bytes(devName));
		if (loginAuth != null) {
			data.putInt(loginAuth.length + 2);
			data.put(loginAuth);
			data.put((byte) 0);
			data.put((byte) 0);
			data.putInt(phone_iotype.length + 2);
			data.put(phone_iotype);
			data.put((byte) 0);
			data.put((byte) 0);
		}
		data.putInt(util.getScreenWidth());
		data.putInt(util.getScreenHeight());
		

		// Flip and copy trim the result to exactly the bytes written, dropping any unused part of
		// the allowance.
		data.flip();
		byte[] b = new byte[data.limit() - data.position()];
		data.get(b);
		return ByteBuffer.wrap(b);
	}

	@Override
	public void buildHeader() {
		// The header writes 2+2+4+1+5×4 = 29 bytes, so flip and copy leave encodedBuffer at
		// exactly 29 bytes.
		ByteBuffer header = ByteBuffer.allocate(32);

		header.putShort((short) serviceType);

		header.putShort((short) command);

		// Each call consumes a sequence number, so calling buildHeader again advances the shared
		// counter again.
		length = nextSendSeq();
		header.putInt(length);
		header.put((byte) 0xFF);
		header.putInt(clientId);

		header.putInt(serverId);
		header.putInt(1);
		header.putInt(0);
		// serviceType appears twice in the header: as a short at the start and as an int here.
		header.putInt(serviceType);

		header.flip();
		byte[] b = new byte[header.limit() - header.position()];
		header.get(b);
		encodedBuffer = ByteBuffer.wrap(b);
	}
}
