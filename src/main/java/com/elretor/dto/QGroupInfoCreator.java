package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for QGroupInfoDto. createFromParcel delegates to the package-private Parcel
 * constructor.
 */
final class QGroupInfoCreator implements Parcelable.Creator {
    QGroupInfoCreator() {
    }

    public Object createFromParcel(Parcel in) {
        return createQGroupInfo(in);
    }

    public Object[] newArray(int size) {
        return newQGroupInfoArray(size);
    }

    public QGroupInfoDto createQGroupInfo(Parcel in) {
        return new QGroupInfoDto(in);
    }

    public QGroupInfoDto[] newQGroupInfoArray(int size) {
        return new QGroupInfoDto[size];
    }
}
