/*
 * Group entry built on ContactInfo that can be passed through a Parcel and through Java
 * serialization. Several constructors fill it from packets, database items or another ContactInfo
 * and then derive flags2 from parentId with refreshFlags. Parcelling writes flags2 ahead of the
 * inherited fields, and the Parcel constructor reads it back in the same order.
 */
package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.message.model.ContactInfo;
import com.elretor.message.model.QGroupInfoItem;

import java.io.Serializable;

public class QGroupInfoDto extends ContactInfo implements Parcelable, Serializable {
    public static final Creator CREATOR;
    private int flags2;

    static {
        CREATOR = new QGroupInfoCreator();
    }

    public QGroupInfoDto() {
        this.flags2 = 0;
    }

    public QGroupInfoDto(int groupUid, String simplePY, String fullPY, int type, int score, int bizStatus, int lastId, int owner, int status) {
        super(groupUid, simplePY, fullPY, type, score, bizStatus, lastId, owner, status);
        this.flags2 = 0;
        refreshFlags();
    }

    /**
     * flags2 is read before the inherited fields, matching writeToParcel; it is taken as stored,
     * not recomputed from parentId.
     */
    QGroupInfoDto(Parcel in) {
        this.flags2 = 0;
        this.flags2 = in.readInt();
        super.readFromParcel(in);
    }

    /** A group known only from the group list packet. */
    public QGroupInfoDto(QGroupInfoItem item) {
        super();
        this.flags2 = 0;
        updateFromItem(item);
        setAnnouncement(item.getAnnouncement());
        setHostCid(item.getHostCid());
        setHostUid(item.getHostUid());
        setMsgSetting(item.getSetting());
        setStatus(item.getStatus());
        // parentId must be set before refreshFlags below, which derives flags2 from it.
        this.parentId = item.getParentId();
        refreshFlags();
    }

    /** A group read with the older group entity. */
    public QGroupInfoDto(QGroupInfoDbItem item) {
        super();
        this.flags2 = 0;
        updateGroupData(item);
        refreshFlags();
    }

    public QGroupInfoDto(ContactInfo in) {
        super(in);
        this.flags2 = 0;
        refreshFlags();
    }

    /**
     * Unlike the other constructors, this one does not call refreshFlags, so flags2 stays 0.
     */
    public QGroupInfoDto(Integer uid, String simplePYName, String spellingPY, Integer bizType, Integer bizStatus, int flags, Integer objId, String tdy, String summary, int imgServerId, int version, int lastModifyId, int tag) {
        super(uid.intValue(), simplePYName, spellingPY, bizType.intValue(), bizStatus.intValue(), flags, objId.intValue(), imgServerId, version, lastModifyId, tag);
        this.flags2 = 0;
    }

    public int getGroupId() {
        return getUid();
    }

    // keeps only the low byte of parentId; a negative value clears the flags
    public void refreshFlags() {
        // Example: parentId 419 gives 419 & 255 = 163; parentId -1 gives 0.
        if (this.parentId < 0) {
            this.flags2 = 0;
        } else {
            this.flags2 = this.parentId & 255;
        }
    }

    public int getObjBizType() {
        return 2;
    }

    public String toString() {
        return "GroupInfoDto" + super.toString();
    }

    public int describeContents() {
        return 2;
    }

    /**
     * Order must mirror the Parcel constructor: flags2 first, then the inherited fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags2);
        super.writeToParcel2(dest);
    }
}
