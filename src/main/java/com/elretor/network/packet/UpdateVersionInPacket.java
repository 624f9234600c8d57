/*
 * Decodes an update reply into a flag byte, a one-byte version, a short build, a device byte and
 * two length-prefixed UTF-16 strings for the info and the download URL. If bytes remain after the
 * URL, version and build are read again as full ints and replace the narrower values read first.
 * toString prints all six fields.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class UpdateVersionInPacket extends CommonInPacket {

    private byte flag;
    private int version;
    private int build;
    private byte devNo;
    private String info;
    private String downloadURL;

    
    public byte getFlag() {
		return flag;
	}

	public int getVersion() {
		return version;
	}

	public int getBuild() {
		return build;
	}

	public byte getDevNo() {
		return devNo;
	}

	public String getInfo() {
		return info;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public UpdateVersionInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        flag = bodyBuffer.get();
        // get returns a signed byte, so a wire value above 127 reads as negative here unless the
        // trailing ints replace it.
        version = bodyBuffer.get();
        // The short widens to int with its sign, so 0xFFFF on the wire gives -1.
        build = new Integer(bodyBuffer.getShort());
        devNo = bodyBuffer.get();
        int informationLength = bodyBuffer.getInt();
        byte[] informationBuffer = new byte[informationLength];
		bodyBuffer.get(informationBuffer);
		info = StringCodec.decodeUtf16Bytes(informationBuffer);

		int downloadLength = bodyBuffer.getInt();
		byte[] downloadBuffer = new byte[downloadLength];
		bodyBuffer.get(downloadBuffer);
		downloadURL = StringCodec.decodeUtf16Bytes(downloadBuffer);
    	// The trailing pair is optional; when the body ends at the URL, the byte version and short
    	// build are kept.
    	if (bodyBuffer.limit() > bodyBuffer.position()) {
    		version = bodyBuffer.getInt();
            build = bodyBuffer.getInt();
		}
    }
    
    @Override
	public String toString() {
		return "UpdateVersionInPacket [flag=" + flag + ", version=" + version + ", build=" + build + ", devNo=" + devNo
				+ ", info=" + info + ", downloadURL=" + downloadURL + "]";
	}
}
