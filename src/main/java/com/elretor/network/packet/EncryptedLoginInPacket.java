/*
 * Parses the login reply header in the clear, then decrypts the remaining bytes with XTEA, keyed
 * by the MD5 of NetworkConstants.keySeed. As a side effect, parseHeader copies the reply's flag
 * byte into the shared NetworkConstants.loginFlag.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.DigestUtil;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class EncryptedLoginInPacket extends BaseInPacket {
	protected int sessionId;
	protected int serverTime;

	public EncryptedLoginInPacket(ByteBuffer hb, int len) {
		super();
		int start = hb.position();
		parseHeader(hb);
		// Subtracts the header bytes consumed: 17 normally, or 29 when the flag brings three extra
		// ints, so a len of 100 leaves 83 or 71 bytes to decrypt.
		len = len - (hb.position() - start);
		byte[] b = new byte[len];
		hb.get(b);
		byte[] outEnc = new byte[b.length + 16];
		int min = XteaCodec.decryptWithPadding(
				DigestUtil.md5Digest(NetworkConstants.keySeed.getBytes()), b,
				b.length, outEnc, outEnc.length);
		byte[] tmp = new byte[min];
		System.arraycopy(outEnc, 0, tmp, 0, min);
		this.bodyBuffer = ByteBuffer.wrap(tmp);
		System.gc();
	}

	// ---------------------- Public methods ---------------------
	@Override
	protected void parseHeader(ByteBuffer hb) {
		serviceType = hb.getShort();
		command = hb.getShort();
		length = hb.getInt();
		
		byte flag = hb.get();
		NetworkConstants.loginFlag = flag;
		sessionId = hb.getInt();
		serverTime = hb.getInt();
		// The byte is signed, so 0xFF must be cast to byte (-1) to match.
		if(flag == (byte) 0xFF || flag == 0x01)
		{
			// These three ints are only logged, but reading them moves the position past the
			// header so decryption starts at the body.
			int newVersion = hb.getInt();
			int zip = hb.getInt();
			int olen = hb.getInt();
			AppLog.logError("LoginInPacket", "command = " + command + ", newVersion = " + newVersion + ", zip = " + zip + ", olen = " + olen);
		}
	}
}
