/*
 * Parcelable creator that rebuilds SessionInfoDto objects from a Parcel and allocates typed arrays
 * for them.
 */
package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class SessionInfoCreator implements Parcelable.Creator {
    SessionInfoCreator() {
    }

    public Object createFromParcel(Parcel in) {
        return createSessionInfo(in);
    }

    public Object[] newArray(int size) {
        return newSessionInfoArray(size);
    }

    public SessionInfoDto createSessionInfo(Parcel in) {
        return new SessionInfoDto(in);
    }

    /**
     * Returns an array of the requested size whose slots are all null.
     */
    public SessionInfoDto[] newSessionInfoArray(int size) {
        return new SessionInfoDto[size];
    }
}
