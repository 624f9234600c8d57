/*
 * Decodes the reply to a profile edit. A zero error code is followed by a field mask, and the
 * profile fields are decoded from the body according to that mask.
 */
package com.elretor.network.packages;

import com.elretor.dto.UserProfileItem;

import java.nio.ByteBuffer;

/**
 * 
 * @ClassName: EditProfileInPacket
 * @Description: 修改profile in包
 *
 */
public class EditProfileInPacket extends CommonInPacket {

	private int mask;
	private UserProfileItem profileItem;
	
	public int getMask() {
		return mask;
	}

	public UserProfileItem getProfileItem() {
		return profileItem;
	}

	/**
	 * The mask selects which profile fields follow in the body. GetEmployeeProfileInPacket.unPack
	 * reads them into the new item.
	 */
	public EditProfileInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setErrCode(body.getInt());
		// On a non-zero error code nothing more is read, and mask and profileItem keep their
		// defaults of 0 and null.
		if(getErrCode() == 0)
		{
			mask = body.getInt();
			profileItem = new UserProfileItem();
			GetEmployeeProfileInPacket.unPack(mask, body, profileItem);
		}
	}
}
