/*
 * Holds a partial user profile and serializes it into a binary record in which only the fields
 * that were set are written. Each int field uses -1 and each String field uses null to mean "not
 * set". getFieldMask turns the set fields into bit flags, getSerializedSize computes the exact
 * byte count, and writeTo emits the mask followed by the set fields in one fixed order. The three
 * methods must check the same fields in the same order, or the mask and size will disagree with
 * the bytes a reader consumes.
 */
package com.elretor.common.profile;

import java.nio.ByteBuffer;

import com.elretor.network.codec.StringCodec;

public class ProfileInfo {

    /**
     * -1 marks gender as unset, so setGender(-1) removes gender from both the mask and the
     * encoding.
     */
    private int gender = -1;
    /**
     * byte数组的方式传
     */
    private String nickname;
    private String avatar;
    private String signature;
    private String birthday;
    /**
     * sourceType, age, privacy and level share the -1 sentinel, so -1 itself can never be sent as
     * a value.
     */
    private int sourceType = -1;
    private int age = -1;
    private int privacy = -1;
    private int level = -1;
    /**
     * byte数组的方式传
     */
    private String city;
    /**
     * byte数组的方式传
     */
    private String country;
    /**
     * byte数组的方式传
     */
    private String address;
    /**
     * byte数组的方式传
     */
    private String bio;
    /**
     * byte数组的方式传
     */
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setPhoto(final String photo) {
        this.photo = photo;
    }

    /**
     * The has* methods use the same sentinels as getFieldMask; UserEditProfileRequest and
     * UserExtInfoEditor rely on them to decide which fields to act on.
     */
    public boolean hasNickname() {
        return nickname != null;
    }

    public boolean hasSignature() {
        return signature != null;
    }

    public boolean hasAvatar() {
        return avatar != null;
    }

    public boolean hasGender() {
        return gender != -1;
    }

    public boolean hasCity() {
        return city != null;
    }

    public boolean hasAge() {
        return age != -1;
    }

    /**
     * Each field gets its own power-of-two bit, from 4 upward; bits 1 and 2 are never set here,
     * and bio and photo jump to 1<<19 and 1<<20. Example: with only nickname and gender set, the
     * mask is 4 | 8 = 12.
     */
    public int getFieldMask() {
        int mask = 0;
        if (this.nickname != null) {
            mask |= 4;
        }
        if (this.gender != -1) {
            mask |= 8;
        }
        if (this.avatar != null) {
            mask |= 16;
        }
        if (this.signature != null) {
            mask |= 32;
        }
        if (this.birthday != null) {
            mask |= 64;
        }
        if (this.sourceType != -1) {
            mask |= 128;
        }
        if (this.age != -1) {
            mask |= 256;
        }
        if (this.privacy != -1) {
            mask |= 512;
        }
        if (this.level != -1) {
            mask |= 1024;
        }
        if (this.city != null) {
            mask |= 2048;
        }
        if (this.country != null) {
            mask |= 4096;
        }
        if (this.address != null) {
            mask |= 8192;
        }
        if (this.bio != null) {
            mask |= 524288;
        }
        if (this.photo != null) {
            mask |= 1048576;
        }
        return mask;
    }

    /**
     * Starts at 4 for the mask, then adds 4 for each set field, plus the encoded byte length for
     * strings. Example: with nickname "ab" and gender 1, and a codec that yields 4 bytes for "ab",
     * the size is 4 + (4 + 4) + 4 = 16.
     */
    public int getSerializedSize() {
        int size = 4;
        if (this.nickname != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.nickname).length;
        }
        if (this.gender != -1) {
            size += 4;
        }
        if (this.avatar != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.avatar).length;
        }
        if (this.signature != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.signature).length;
        }

        if (this.birthday != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.birthday).length;
        }
        if (this.sourceType != -1) {
            size += 4;
        }
        if (this.age != -1) {
            size += 4;
        }
        if (this.privacy != -1) {
            size += 4;
        }
        if (this.level != -1) {
            size += 4;
        }
        if (this.city != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.city).length;
        }
        if (this.country != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.country).length;
        }
        if (this.address != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.address).length;
        }
        if (this.bio != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.bio).length;
        }
        if (this.photo != null) {
            size += 4;
            size += StringCodec.toUtf16Bytes(this.photo).length;
        }
        return size;
    }

    /**
     * The buffer needs at least getSerializedSize() bytes remaining, or ByteBuffer.put throws
     * BufferOverflowException. Ints follow the buffer's byte order, which is big-endian unless the
     * caller changed it. Each string is written as an int byte count followed by its bytes, and
     * fields go out in the same order as their bits in getFieldMask.
     */
    public void writeTo(ByteBuffer buffer) {
        buffer.putInt(getFieldMask());
        // Fields must not change between getSerializedSize and writeTo, because each string is
        // encoded afresh in both methods.
        if (this.nickname != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.nickname);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.gender != -1) {
            buffer.putInt(this.gender);
        }
        if (this.avatar != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.avatar);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.signature != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.signature);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.birthday != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.birthday);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.sourceType != -1) {
            buffer.putInt(this.sourceType);
        }
        if (this.age != -1) {
            buffer.putInt(this.age);
        }
        if (this.privacy != -1) {
            buffer.putInt(this.privacy);
        }
        if (this.level != -1) {
            buffer.putInt(this.level);
        }
        if (this.city != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.city);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.country != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.country);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.address != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.address);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.bio != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.bio);
            buffer.putInt(data.length);
            buffer.put(data);
        }
        if (this.photo != null) {
            final byte[] data = StringCodec.toUtf16Bytes(this.photo);
            buffer.putInt(data.length);
            buffer.put(data);
        }
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
