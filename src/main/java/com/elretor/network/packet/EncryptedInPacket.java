/*
 * Decrypts an incoming body with XTEA, keyed by the MD5 digest of NetworkConstants.keySeed, and
 * keeps the plaintext as bodyBuffer.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.DigestUtil;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkConstants;

import java.nio.ByteBuffer;

public class EncryptedInPacket extends BaseInPacket {

	public EncryptedInPacket(ByteBuffer hb, int len) {
		super(hb, len);

		// Takes len minus 17 bytes from hb's current position; a len below 17 throws
		// NegativeArraySizeException.
		byte[] b = new byte[len - 17];

		hb.get(b);

		byte[] outEnc = new byte[b.length + 16];
		int min = XteaCodec.decryptWithPadding(
				DigestUtil.md5Digest(NetworkConstants.keySeed.getBytes()), b,
				b.length, outEnc, outEnc.length);
		// decryptWithPadding returns the plaintext length, which is used to trim the output array,
		// 16 bytes larger, down to the real body.
		byte[] tmp = new byte[min];
		System.arraycopy(outEnc, 0, tmp, 0, min);
		this.bodyBuffer = ByteBuffer.wrap(tmp);
		System.gc();
	}

}
