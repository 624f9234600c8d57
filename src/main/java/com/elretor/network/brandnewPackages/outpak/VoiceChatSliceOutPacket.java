/*
 * Serialises one slice of a voice chat upload into a packet body: ids, business type, file id,
 * byte range, slice checksum, end flag, total size, total checksum and the slice data. Strings are
 * UTF-8 encoded and each is written with an int length prefix, as is the data. The constructor and
 * transaction id accessors go through the common outgoing packet base.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/**
 * 上传聊天语音文件阶段包
 */
public class VoiceChatSliceOutPacket extends CommonOutPacket {
	private static final String TAG = "VoiceChatSliceOutPacket";

	public static ByteBuffer generateSliceBody(int transId,int cid,int uid,int gid,String bussinessType
            ,String fileId,int rangeStart,int rangeEnd,String currCheckSum,
                                               int isEnd,int totalSize,String totalCheckSum,byte[] binaryData) {

        // Logs every field except the binary data, at error level.
        LogFactory.e(TAG, "transId:" + transId +" , cid:" + cid +" , uid:" + uid +
                " , gid:" + gid +" , bussinessType:" + bussinessType +" , fileId:" + fileId+
                " , rangeStart:" + rangeStart +" , rangeEnd:" + rangeEnd + " , currCheckSum:" + currCheckSum+
                " , isEnd:" + isEnd+ " , totalSize:" + totalSize+ " , totalCheckSum:" + totalCheckSum);

        // The data is copied into an array two bytes longer so that two zero bytes follow it; the
        // length written before it counts these two bytes.
        byte[] tmp = new byte[binaryData.length+2];

        System.arraycopy(binaryData,0,tmp,0,binaryData.length);

        tmp[binaryData.length] = 0;
        tmp[binaryData.length+1] = 0;

        byte[] bt = StringUtils.toUtf8(bussinessType);
        byte[] fi = StringUtils.toUtf8(fileId);
        byte[] ccs = StringUtils.toUtf8(currCheckSum);
        byte[] tcs = StringUtils.toUtf8(totalCheckSum);


        // The fixed part is thirteen ints: four ids, five length prefixes, two range bounds, the
        // end flag and the total size. For example, a 100-byte slice with four 4-byte strings
        // needs 16 + 102 + 52 = 170 bytes.
        ByteBuffer ret = ByteBuffer.allocate(bt.length + fi.length +
                ccs.length + tcs.length + tmp.length + 52);//13*4=52
        ret.putInt(transId);
        ret.putInt(cid);
        ret.putInt(uid);
        ret.putInt(gid);

        ret.putInt(bt.length);
        ret.put(bt);

        ret.putInt(fi.length);
        ret.put(fi);

        ret.putInt(rangeStart);
        ret.putInt(rangeEnd);

        ret.putInt(ccs.length);
        ret.put(ccs);

        ret.putInt(isEnd);
        ret.putInt(totalSize);

        ret.putInt(tcs.length);
        ret.put(tcs);

        ret.putInt(tmp.length);
        ret.put(tmp);

        return ret;
	}

	public int getTransid() {
		return super.getTransId();
	}

	/**
	 * Passes the value through to the base class transaction id, so getTransid and getTransId read
	 * the same value.
	 */
	public void setTransid( int transid) {
		super.setTransId(transid);
	}

	public VoiceChatSliceOutPacket( ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody,aCommand,aCid,aUid);
	}
}
