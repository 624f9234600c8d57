/*
 * Session entry built on ContactInfo with a default topic name and a flags3 value derived from
 * parentId. Only the inherited fields travel through a Parcel, so a rebuilt object has flags3 0
 * until setSessionFlags or refreshFlags runs.
 */
package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elretor.message.model.ContactInfo;

import java.io.Serializable;

public class SessionInfoDto extends ContactInfo implements Parcelable, Serializable {
    public static final Creator CREATOR;
    private int flags3;

    public SessionInfoDto() {
        this.flags3 = 0;
    }

    SessionInfoDto(Parcel in) {
        this.flags3 = 0;
        super.readFromParcel(in);
    }

    public SessionInfoDto(Integer uid, String simplePYName, String spellingPY, Integer bizType, Integer bizStatus, int flags, Integer objId, String tdy, String summary, int imgServerId, int version, int lastModifyId, int tag) {
        super(uid.intValue(), simplePYName, spellingPY, bizType.intValue(), bizStatus.intValue(), flags, objId.intValue(), imgServerId, version, lastModifyId, tag);
        this.flags3 = 0;
    }

    public int getSessionId() {
        return getUid();
    }

    public void setBizStatus(int id) {
        setUid(id);
    }

    /**
     * A null or empty topic is replaced by the same default text that getDefaultName returns.
     */
    public void setName(String topic) {
        if (TextUtils.isEmpty(topic)) {
            topic = "暂无主题";
        }
        this.name = topic;
    }

    public void setFlags2(int flags3) {
        this.flags3 = flags3;
    }

    /**
     * The short widens with its sign: flag 261 sets parentId 261 and flags3 5, while any negative
     * flag clears flags3.
     */
    public void setSessionFlags(short flag) {
        this.parentId = flag;
        refreshFlags();
    }

    // keeps only the low byte of parentId; a negative value clears the flags
    public void refreshFlags() {
        if (this.parentId < 0) {
            this.flags3 = 0;
        } else {
            this.flags3 = this.parentId & 255;
        }
    }

    public String getDefaultName() {
        return "暂无主题";
    }

    /**
     * A session counts as pinned only when its inherited score is exactly 1.
     */
    public boolean isPinned() {
        return getScore() == 1;
    }

    public int getObjBizType() {
        return 3;
    }

    public int describeContents() {
        return 3;
    }

    /**
     * flags3 is not written, matching the Parcel constructor, which reads only the inherited
     * fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel2(dest);
    }

    static {
        CREATOR = new SessionInfoCreator();
    }
}
