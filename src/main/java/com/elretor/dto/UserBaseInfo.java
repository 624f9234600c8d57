/*
 * User record that travels three ways: through a Parcel, through a length-prefixed ByteBuffer that
 * toBuffer builds and the ByteBuffer constructor reads back, and through Java serialization. Each
 * constructor first resets every field to its default (flag 1, strings empty) and then applies its
 * arguments. equals and hashCode rest on uid alone, while getCid hides an unset cid behind
 * Integer.MAX_VALUE, which isCurrentUser and isColleague rely on. loadPinyin fills the pinyin
 * fields from the message cache. The extra profile fields and alias accessors at the end serve
 * other callers and are not part of the Parcel or buffer formats.
 */
package com.elretor.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class UserBaseInfo implements Parcelable, ListItem, Serializable {
    public static final Creator CREATOR;
    /**
     * Stored raw; getCid reports 0 or any negative value as Integer.MAX_VALUE, while toString and
     * both serialized forms use the raw number.
     */
    private int cid;
    private String corpAccount;
    /**
     * Defaults to 1 in every constructor unless a Parcel or buffer supplies another value.
     */
    private int flag;
    private String mobile;
    private String mobileAccount;
    private String name;
    private String simplePY;
    private int sex;
    private String spaceSpellingPY;
    private String spellingPY;
    private int uid;
    private String userAccount;

    static {
        CREATOR = new UserBaseInfoCreator();
    }

    /**
     * The cid set to Integer.MAX_VALUE above is overwritten with 0 at the end, so a fresh object
     * still reads back MAX_VALUE through getCid.
     */
    public UserBaseInfo() {
        this.cid = Integer.MAX_VALUE;
        this.uid = 0;
        this.sex = 0;
        this.flag = 1;
        this.name = "";
        this.userAccount = "";
        this.corpAccount = "";
        this.mobile = "";
        this.mobileAccount = "";
        this.simplePY = "";
        this.spellingPY = "";
        this.spaceSpellingPY = "";
        this.cid = 0;
        this.uid = 0;
        this.sex = 0;
    }

    /**
     * mobile, mobileAccount and the pinyin fields stay empty; loadPinyin can fill the pinyin from
     * name.
     */
    public UserBaseInfo(int cid, int uid, int sex, int flags, String name, String userAccount, String corpAccount) {
        this.cid = Integer.MAX_VALUE;
        this.uid = 0;
        this.sex = 0;
        this.flag = 1;
        this.name = "";
        this.userAccount = "";
        this.corpAccount = "";
        this.mobile = "";
        this.mobileAccount = "";
        this.simplePY = "";
        this.spellingPY = "";
        this.spaceSpellingPY = "";
        this.cid = cid;
        this.uid = uid;
        this.sex = sex;
        this.name = name;
        this.userAccount = userAccount;
        this.corpAccount = corpAccount;
    }

    public UserBaseInfo(int cid, int uid) {
        this.cid = Integer.MAX_VALUE;
        this.uid = 0;
        this.sex = 0;
        this.flag = 1;
        this.name = "";
        this.userAccount = "";
        this.corpAccount = "";
        this.mobile = "";
        this.mobileAccount = "";
        this.simplePY = "";
        this.spellingPY = "";
        this.spaceSpellingPY = "";
        this.cid = cid;
        this.uid = uid;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, then name, userAccount,
     * corpAccount, mobile, the three pinyin strings, and mobileAccount last. The extra profile
     * fields further down are not carried and come back with their initial values.
     */
    UserBaseInfo(Parcel in) {
        this.cid = Integer.MAX_VALUE;
        this.uid = 0;
        this.sex = 0;
        this.flag = 1;
        this.name = "";
        this.userAccount = "";
        this.corpAccount = "";
        this.mobile = "";
        this.mobileAccount = "";
        this.simplePY = "";
        this.spellingPY = "";
        this.spaceSpellingPY = "";
        this.cid = in.readInt();
        this.uid = in.readInt();
        this.sex = in.readInt();
        this.flag = in.readInt();
        this.name = in.readString();
        this.userAccount = in.readString();
        this.corpAccount = in.readString();
        this.mobile = in.readString();
        this.simplePY = in.readString();
        this.spellingPY = in.readString();
        this.spaceSpellingPY = in.readString();
        this.mobileAccount = in.readString();
    }

    /**
     * Reads the toBuffer layout from the buffer's current position. readInt turns an exhausted
     * buffer into 0, so a truncated record gives zero-length arrays and the remaining strings
     * decode from empty input. Any other exception, such as a negative length, stops the reading
     * and leaves the remaining fields at their defaults.
     */
    public UserBaseInfo(ByteBuffer buffer) {
        this.cid = Integer.MAX_VALUE;
        this.uid = 0;
        this.sex = 0;
        this.flag = 1;
        this.name = "";
        this.userAccount = "";
        this.corpAccount = "";
        this.mobile = "";
        this.mobileAccount = "";
        this.simplePY = "";
        this.spellingPY = "";
        this.spaceSpellingPY = "";
        try {
            this.cid = readInt(buffer);
            this.uid = readInt(buffer);
            this.sex = readInt(buffer);
            this.flag = readInt(buffer);
            // Each string is an int byte count followed by that many UTF-16 bytes from
            // StringCodec; the order here must match toBuffer field for field.
            byte[] buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.name = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.userAccount = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.corpAccount = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.mobile = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            // In this format mobileAccount comes right after mobile, unlike the Parcel order,
            // where it is last.
            this.mobileAccount = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.simplePY = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.spellingPY = StringCodec.decodeUtf16Bytes(buff);
            buff = new byte[readInt(buffer)];
            readBytes(buff, buffer);
            this.spaceSpellingPY = StringCodec.decodeUtf16Bytes(buff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // layout: four ints, then each string as an int length followed by its bytes
    public ByteBuffer toBuffer() {
        int nameLength = StringCodec.toUtf16Bytes(this.name).length;
        int userAccountLength = StringCodec.toUtf16Bytes(this.userAccount).length;
        int corpAccountLength = StringCodec.toUtf16Bytes(this.corpAccount).length;
        int mobileLength = StringCodec.toUtf16Bytes(this.mobile).length;
        int mobileAccountLength = StringCodec.toUtf16Bytes(this.mobileAccount).length;
        int simplePYLength = StringCodec.toUtf16Bytes(this.simplePY).length;
        int spellingPYLength = StringCodec.toUtf16Bytes(this.spellingPY).length;
        int spaceSpellingPYLength = StringCodec.toUtf16Bytes(this.spaceSpellingPY).length;
        // Four bytes of length per string plus 16 for the four leading ints. Example: a 6-byte
        // name and seven 2-byte strings need 10 + 7 × 6 + 16 = 68 bytes.
        ByteBuffer out = ByteBuffer.allocate((nameLength + 4) + (userAccountLength + 4) + (corpAccountLength + 4) + (mobileLength + 4) + (mobileAccountLength + 4) + (simplePYLength + 4) + (spellingPYLength + 4) + (spaceSpellingPYLength + 4) + 16);
        out.putInt(this.cid);
        out.putInt(this.uid);
        out.putInt(this.sex);
        out.putInt(this.flag);
        out.putInt(nameLength);
        out.put(StringCodec.toUtf16Bytes(this.name));
        out.putInt(userAccountLength);
        out.put(StringCodec.toUtf16Bytes(this.userAccount));
        out.putInt(corpAccountLength);
        out.put(StringCodec.toUtf16Bytes(this.corpAccount));
        out.putInt(mobileLength);
        out.put(StringCodec.toUtf16Bytes(this.mobile));
        out.putInt(mobileAccountLength);
        out.put(StringCodec.toUtf16Bytes(this.mobileAccount));
        out.putInt(simplePYLength);
        out.put(StringCodec.toUtf16Bytes(this.simplePY));
        out.putInt(spellingPYLength);
        out.put(StringCodec.toUtf16Bytes(this.spellingPY));
        out.putInt(spaceSpellingPYLength);
        out.put(StringCodec.toUtf16Bytes(this.spaceSpellingPY));
        // The buffer is returned with its position at the end, after all the puts; callers need
        // flip or array to read what was written.
        return out;
    }

    public int getCid() {
        // Example: cid 0 or -5 returns 2147483647, and cid 42 returns 42.
        return this.cid <= 0 ? Integer.MAX_VALUE : this.cid;
    }

    public int getUid() {
        return this.uid;
    }

    public int getSex() {
        return this.sex;
    }

    public String getName() {
        return this.name;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public String getCorpAccount() {
        return this.corpAccount;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setCorpAccount(String corpAccount) {
        this.corpAccount = corpAccount;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Prefers mobileAccount and falls back to mobile when mobileAccount is null or empty.
     */
    public String getDisplayMobile() {
        if (TextUtils.isEmpty(getMobileAccount())) {
            return getMobile();
        }
        return getMobileAccount();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileAccount(String mobileAccount) {
        this.mobileAccount = mobileAccount;
    }

    public String getMobileAccount() {
        return this.mobileAccount;
    }

    /**
     * Only simplePY has a null guard; the other getters return their field as stored, including a
     * null set through a setter.
     */
    public String getSimplePYOrEmpty() {
        return this.simplePY != null ? this.simplePY : "";
    }

    public void setSimplePY(String simplePY) {
        this.simplePY = simplePY;
    }

    public String getSpellingPY() {
        return this.spellingPY;
    }

    public void setSpellingPY(String spellingPY) {
        this.spellingPY = spellingPY;
    }

    public String getSpaceSpellingPY() {
        return this.spaceSpellingPY;
    }

    public void setSpaceSpellingPY(String spaceSpellingPY) {
        this.spaceSpellingPY = spaceSpellingPY;
    }

    public boolean isMale() {
        return this.sex == 1;
    }

    /**
     * Business type 1 goes in the high 32 bits and uid in the low. Example: uid 7 gives (1 << 32)
     * | 7 = 4294967303.
     */
    public long getId() {
        return ((long) getObjBizType()) << 32 | ((long) getUid());
    }

    public String getSimplePY() {
        return getSimplePYOrEmpty();
    }

    public String getFullPY() {
        return getSpellingPY();
    }

    public int getObjBizType() {
        return 1;
    }

    /**
     * Prints the raw cid, not the mapped value from getCid.
     */
    public String toString() {
        return "UserBaseInfo{cid=" + this.cid + ", uid=" + this.uid + ", sex=" + this.sex + ", flag=" + this.flag + ", name='" + this.name + '\'' + ", user_account='" + this.userAccount + '\'' + ", corp_account='" + this.corpAccount + '\'' + ", mobile='" + this.mobile + '\'' + ", mobileAccount='" + this.mobileAccount + '\'' + ", simplePYName='" + this.simplePY + '\'' + ", spellingPY='" + this.spellingPY + '\'' + ", spaceSpellingPY='" + this.spaceSpellingPY + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; mobileAccount is written last, after the three
     * pinyin strings.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cid);
        dest.writeInt(this.uid);
        dest.writeInt(this.sex);
        dest.writeInt(this.flag);
        dest.writeString(this.name);
        dest.writeString(this.userAccount);
        dest.writeString(this.corpAccount);
        dest.writeString(this.mobile);
        dest.writeString(this.simplePY);
        dest.writeString(this.spellingPY);
        dest.writeString(this.spaceSpellingPY);
        dest.writeString(this.mobileAccount);
    }

    /**
     * Two users are equal when their uid matches, whatever the other fields hold, and hashCode
     * returns uid to match; an instance of any UserBaseInfo subclass can be equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof UserBaseInfo)) {
            return false;
        }
        return ((UserBaseInfo) o).uid == this.uid;
    }

    public int hashCode() {
        return this.uid;
    }

    /**
     * Looks up all three pinyin forms for the current name in the message cache. An empty or null
     * simple form becomes an empty string, and an empty full spelling also clears the spaced
     * spelling.
     */
    public void loadPinyin() {
        String simlePinYin = IMOApp.getInstance().getMessageCache().getSimplePinyin(this.name);
        String spellPinYin = IMOApp.getInstance().getMessageCache().getSpellingPinyin(this.name);
        String spaceSpellPinYin = IMOApp.getInstance().getMessageCache().getSpaceSpellingPinyin(this.name);
        if (TextUtils.isEmpty(simlePinYin)) {
            simlePinYin = "";
        }
        if (TextUtils.isEmpty(spellPinYin)) {
            spellPinYin = "";
            spaceSpellPinYin = "";
        }
        this.simplePY = simlePinYin;
        this.spellingPY = spellPinYin;
        this.spaceSpellingPY = spaceSpellPinYin;
    }

    /**
     * getCid already reports an unset cid as Integer.MAX_VALUE, so the MAX_VALUE test is what
     * excludes it; the user is current only when a positive cid equals NetworkConstants.myCid.
     */
    public boolean isCurrentUser() {
        return getCid() > 0 && getCid() != Integer.MAX_VALUE && getCid() == NetworkConstants.myCid;
    }

    public boolean hasMobileAccount() {
        return !TextUtils.isEmpty(this.mobileAccount);
    }

    /**
     * ByteBuffer.getInt throws BufferUnderflowException when fewer than four bytes are left; that
     * is logged and read as 0, which the ByteBuffer constructor then uses as a zero length.
     */
    public int readInt(ByteBuffer bb) {
        try {
            return bb.getInt();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("UserProfileItem", "本地数据无该字段");
            return 0;
        }
    }

    /**
     * When too few bytes remain, the bulk get throws without transferring anything, so dst keeps
     * its zero-filled contents and the position does not move.
     */
    public void readBytes(byte[] dst, ByteBuffer bb) {
        try {
            bb.get(dst);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("UserProfileItem", "本地数据无该字段");
        }
    }

    // ---------------------------------------------------------------- names other callers use

    private String corpName = "";
    /**
     * From here to total, these fields, like corpName above, live only in memory and in Java
     * serialization: neither writeToParcel nor toBuffer writes them, so they reset to their
     * initial values after either round trip.
     */
    private String position = "";
    private String remark = "";
    private String avatar = "";
    private int avatarType;
    private int total;

    public String getUser_account() {
        return getUserAccount();
    }

    public void setUser_account(String account) {
        setUserAccount(account);
    }

    public String getAccount() {
        return getUserAccount();
    }

    public String getLoginName() {
        return getUserAccount();
    }

    /** A participant's joined account, "user@corp": the user account before the '@', the company's after it. */
    public void setJoinedAccount(String account) {
        // Splits at the first '@': "ab@cd" gives "ab" and "cd", and "a@b@c" gives "a" and "b@c".
        // Without an '@', indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        setUserAccount(account.substring(0, account.indexOf("@")));
        setCorpAccount(account.substring(account.indexOf("@") + 1));
    }

    public String getCorp_account() {
        return getCorpAccount();
    }

    public void setCorp_account(String account) {
        setCorpAccount(account);
    }

    /**
     * Alias of getSimplePY, which never returns null.
     */
    public String getSimplePYName() {
        return getSimplePY();
    }

    public void setSimplePYName(String simplePY) {
        setSimplePY(simplePY);
    }

    /**
     * Same as loadPinyin; the pinyin follows whatever name is set when it is called, so call it
     * again after renaming.
     */
    public void buildPingYing() {
        loadPinyin();
    }

    public int getGender() {
        return getSex();
    }

    public boolean isBoy() {
        return isMale();
    }

    public String getPhone() {
        return getMobile();
    }

    public String getPhoneNumber() {
        return getMobile();
    }

    /**
     * getState and getStatus both expose flag.
     */
    public int getState() {
        return getFlag();
    }

    public int getStatus() {
        return getFlag();
    }

    public void setCorpId(int cid) {
        setCid(cid);
    }

    /** A colleague works in the own company. */
    public boolean isColleague() {
        // Compares the mapped cid, so an unset cid of 0 or below counts as Integer.MAX_VALUE and
        // matches only if NetworkConstants.cid holds that value.
        return getCid() == NetworkConstants.cid;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    /** Number of matches when the user is a search result. */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setGender(int gender) {
        setSex(gender);
    }
}
