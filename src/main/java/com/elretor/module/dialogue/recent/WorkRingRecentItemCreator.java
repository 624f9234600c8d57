/*
 * Parcelable.Creator for WorkRingRecentItem. createFromParcel builds the item through its Parcel
 * constructor, which must read fields back in the order they were written, and newArray allocates
 * a typed array of the requested size.
 */
package com.elretor.module.dialogue.recent;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkRingRecentItemCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel parcel) {
        return createItem(parcel);
    }

    public Object[] newArray(int size) {
        return newItemArray(size);
    }

    public WorkRingRecentItem createItem(Parcel parcel) {
        return new WorkRingRecentItem(parcel);
    }

    public WorkRingRecentItem[] newItemArray(int size) {
        return new WorkRingRecentItem[size];
    }
}
