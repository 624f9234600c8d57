package com.elretor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A schedule participant from an outside system (not a colleague in the corporation): its
 * account, name, source system and type, as the schedule JSON carries them.
 */
public class COuterSystemUser implements Parcelable {

	public String account = "";
	public String name = "";
	public String source = "";
	public String type = "";

	public static final Parcelable.Creator<COuterSystemUser> CREATOR = new OuterSystemUserCreator();

	public COuterSystemUser() {
	}

	public COuterSystemUser(Parcel in) {
		account = in.readString();
		name = in.readString();
		source = in.readString();
		type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeString(name);
		dest.writeString(source);
		dest.writeString(type);
	}
}
