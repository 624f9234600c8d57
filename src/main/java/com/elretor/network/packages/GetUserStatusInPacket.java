/*
 * Parses a presence response into one UserStatusInfo per listed user, keeping only the first
 * status value of each user.
 */
package com.elretor.network.packages;

import com.elretor.common.presence.UserStatusInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetUserStatusInPacket extends CommonInPacket {

	private List<UserStatusInfo> userStatusInfo = null;

	public GetUserStatusInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		// This response puts the error code before the transaction id, the reverse of the order in
		// the other packets here.
		super.setErrCode(body.getInt());
		setTransId(body.getInt());
		int num = body.getInt();

		userStatusInfo = new ArrayList<UserStatusInfo>();
		if (num > 0) {
			for (int i = 0; i < num; ++i) {
				int cid = body.getInt();
				int uid = body.getInt();
				// Number of status ints that follow for this user. The first becomes the type, and
				// 0 is used when there are none.
				int numType = body.getInt();
				if (numType > 0) {
					int type = body.getInt();
					UserStatusInfo userStatus = new UserStatusInfo(cid, uid, type);
					userStatusInfo.add(userStatus);
				} else {
					UserStatusInfo userStatus = new UserStatusInfo(cid, uid, 0);
					userStatusInfo.add(userStatus);
				}

				// 跳过后面无用信息
				for (int nLoop = 1; nLoop < numType; ++nLoop) {
					body.getInt();
				}
			}
		}
	}

	public List<UserStatusInfo> getUserStatusInfo() {
		return userStatusInfo;
	}

}
