package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for UserBaseInfo. createFromParcel delegates to the package-private Parcel
 * constructor.
 */
final class UserBaseInfoCreator implements Parcelable.Creator {
    UserBaseInfoCreator() {
    }

    public Object createFromParcel(Parcel in) {
        return createUserBaseInfo(in);
    }

    public Object[] newArray(int size) {
        return newUserBaseInfoArray(size);
    }

    public UserBaseInfo createUserBaseInfo(Parcel in) {
        return new UserBaseInfo(in);
    }

    public UserBaseInfo[] newUserBaseInfoArray(int size) {
        return new UserBaseInfo[size];
    }
}
