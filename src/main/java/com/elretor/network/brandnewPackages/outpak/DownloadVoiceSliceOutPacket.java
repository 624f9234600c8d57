/*
 * Builds a body asking for a byte range of a voice file. It holds four id ints, a length-prefixed
 * business type, a length-prefixed file id, then start and end. Both strings are encoded with
 * StringUtils.toUtf8, and every call is logged at error level under TAG.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/**
 * @ClassName: DownloadVoiceSliceOutPacket
 * @Description: 语音断点下载
 * 
 */
public class DownloadVoiceSliceOutPacket extends CommonOutPacket{
	private static final String TAG = "DownloadVoiceSliceOutPacket";
	public static ByteBuffer generateBody(int transId,int cid,int uid,int gid,String bussinessType,String fileId,int start,int end){
		LogFactory.e(TAG, "31001 [transId:"+transId+", cid:"+cid+", uid:"+uid+", gid:"+gid+", bussinessType:"+bussinessType+
				", fileId:"+fileId+", start:"+start+", end:"+end+"]");
		byte[] bt = StringUtils.toUtf8(bussinessType);
		byte[] fi = StringUtils.toUtf8(fileId);
		// 32 covers the eight ints: transId, cid, uid, gid, the two lengths, start and end. String
		// parts of 5 and 12 bytes give a 49-byte buffer.
		ByteBuffer result = ByteBuffer.allocate(32+bt.length+fi.length);
		result.putInt(transId);
		result.putInt(cid);
		result.putInt(uid);
		result.putInt(gid);
		result.putInt(bt.length);
		result.put(bt);
		result.putInt(fi.length);
		result.put(fi);
		result.putInt(start);
		result.putInt(end);
		return result;
	}
	public DownloadVoiceSliceOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid){
		super(aBody, aCommand, aCid, aUid);
	}
}
