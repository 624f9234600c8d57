/*
 * Lets Android rebuild COuterSystemUser objects from a Parcel by passing it to that class's Parcel
 * constructor, and makes typed arrays whose slots start null.
 */
package com.elretor.common;

import android.os.Parcel;
import android.os.Parcelable;

final class OuterSystemUserCreator implements Parcelable.Creator<COuterSystemUser> {
	@Override
	public COuterSystemUser createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	public COuterSystemUser fromParcel(Parcel source) {
		return new COuterSystemUser(source);
	}

	@Override
	public COuterSystemUser[] newArray(int size) {
		return createArray(size);
	}

	public COuterSystemUser[] createArray(int size) {
		return new COuterSystemUser[size];
	}
}
