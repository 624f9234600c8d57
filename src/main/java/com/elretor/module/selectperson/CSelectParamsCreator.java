/*
 * Parcelable creator that rebuilds CSelectParams from a Parcel. The untyped createFromParcel and
 * newArray overrides pass straight through to the typed helpers readParams and createParamsArray.
 */
package com.elretor.module.selectperson;

import android.os.Parcel;
import android.os.Parcelable;

final class CSelectParamsCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readParams(parcel);
	}

	@Override
	public Object[] newArray(int len) {
		return createParamsArray(len);
	}

	public CSelectParams readParams(Parcel parcel) {
        return new CSelectParams(parcel);
    }

	public CSelectParams[] createParamsArray(int len) {
        // The array's slots start as null until the caller fills them.
        return new CSelectParams[len];
    }
}
