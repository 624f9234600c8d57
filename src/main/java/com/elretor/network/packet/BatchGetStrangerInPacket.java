/*
 * Decodes a reply carrying base info for a batch of users into UserBaseInfo objects. After the
 * superclass yields the plain body, the constructor reads the result, transid, end flag and two
 * counts. It then reads num entries, checking hasRemaining before each read so that a short body
 * leaves fields at their defaults. An entry whose code is 102 gets flag 0 and a placeholder name
 * built from its uid. Any other entry gets flag 1, three length-prefixed UTF-16 strings and a sex
 * int.
 */
package com.elretor.network.packet;

import com.elretor.dto.UserBaseInfo;
import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BatchGetStrangerInPacket extends CommonInPacket {

    private int result;
    private int totalNum;
    private int num;
    private ArrayList<UserBaseInfo> strangers = new ArrayList<UserBaseInfo>();
    
    static int bufferSize = 256;

	public BatchGetStrangerInPacket(ByteBuffer b, int packetLength) {
		super(b, packetLength);
		result = bodyBuffer.getInt();

		this.setTransid(bodyBuffer.getInt());
		this.setEndFlag(bodyBuffer.getInt());

		totalNum = bodyBuffer.getInt();
		num = bodyBuffer.getInt();

		AppLog.logError("4019", "4019 ret:" + result + ", transid:" + this.getTransid() + ", endflg:" + this.getEndFlag()
				+ ", totalNum:" + totalNum + ", num:" + num);

		byte[] bytes = new byte[bufferSize];
		// temp is declared outside the loop, so when no code int remains it keeps the previous
		// entry's value, or 0 for the first entry.
		int temp = 0;
		for (int i = 0; i < num; i++) {
			UserBaseInfo stranger = new UserBaseInfo();
			if (bodyBuffer.hasRemaining()) {
				stranger.setCid(bodyBuffer.getInt());
			}
			if (bodyBuffer.hasRemaining()) {
				stranger.setUid(bodyBuffer.getInt());
			}
			if (bodyBuffer.hasRemaining()) {
				temp = bodyBuffer.getInt();
			}
			if (temp == 102) {
				// uin_not_exist
				stranger.setFlag(0);
				stranger.setName("User_not_exist(" + stranger.getUid() + ")");
				strangers.add(stranger);
			} else {
				stranger.setFlag( 1);

				if (bodyBuffer.hasRemaining()) {
					// Each string is an int byte length followed by that many UTF-16 bytes, read
					// in the order corp account, user account, name.
					int strLen = bodyBuffer.getInt();
					byte[] bytes1 = new byte[strLen];
					bodyBuffer.get(bytes1);
					stranger.setCorpAccount(StringCodec.decodeUtf16Bytes(bytes1));
				}

				if (bodyBuffer.hasRemaining()) {
					int strLen = bodyBuffer.getInt();
					byte[] bytes1 = new byte[strLen];
					bodyBuffer.get(bytes1);
					stranger.setUserAccount(StringCodec.decodeUtf16Bytes(bytes1));
				}

				if (bodyBuffer.hasRemaining()) {

					int strLen = bodyBuffer.getInt();
					byte[] bytes1 = new byte[strLen];
					bodyBuffer.get(bytes1);
					stranger.setName(StringCodec.decodeUtf16Bytes(bytes1));

				}

				if (bodyBuffer.hasRemaining()) {
					stranger.setSex(bodyBuffer.getInt());
				}

				strangers.add(stranger);
			}
		}
		AppLog.logDebug("", toString());
	}

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("BatchGetStrangerInPacket [ret=" + result + ", transid=" + this.getTransid() + ", endflag="
                + this.getEndFlag() + ", totalNum=" + totalNum + ", num=" + num + "(");

        // Loops to num, which matches the list size because both branches of the constructor add
        // exactly one entry per iteration.
        for (int i = 0; i < num; i++) {
            sb.append(strangers.get(i).toString());
        }

        return sb.append(")]").toString();
    }
}
