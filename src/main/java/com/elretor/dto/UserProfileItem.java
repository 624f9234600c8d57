/*
 * Holds one user's profile: a shared base-info object plus profile strings and four int fields,
 * and converts it to and from a length-prefixed byte layout. The ByteBuffer constructor and
 * toByteBuffer must walk the fields in the same order: base info, sign, email, roleId, headPic,
 * privacyFlag, birth, pos, tel, desp, hideDeptList, deptInfo, deptNames, remark, extraInfo. Each
 * string travels as a 4-byte length followed by its StringCodec UTF-16 bytes. Many accessors pass
 * straight through to the base info, so several differently named aliases read and write the same
 * value. filterDeptNames derives a display string from deptInfo and caches it in deptNames.
 */
package com.elretor.dto;

import android.text.TextUtils;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.LogUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Set;

public class UserProfileItem implements Serializable {

    /**
     * Both constructors assign it. The pass-through accessors dereference it without a null check,
     * while toByteBuffer writes a zero-length block when it is null.
     */
    private UserBaseInfo baseInfo = null;
    private String sign = "";
    private String email = "";
    private int roleId;
    private int headPic;
    private int privacyFlag;
    private int birth;
    private String pos = "";//职务
    private String tel = "";
    private String desp = "";
    private String hideDeptList = "";
    private String deptInfo = "";
    /**
     * Rebuilt by filterDeptNames from deptInfo; the byte form carries whatever it last held.
     */
    private String deptNames = "";
    private String remark = "";
    private String extraInfo = ""; //扩展字段
    /**
     * Leaves every string empty and every int zero, but creates an empty base info so the
     * pass-through accessors work.
     */
    public UserProfileItem() {
        baseInfo = new UserBaseInfo();
    }

    /**
     * Reads fields from the buffer's current position in the order toByteBuffer writes them,
     * advancing that position. A missing or short field does not throw: readInt yields 0 and
     * newFieldBytes yields an empty array, so that string decodes from zero bytes. Later fields
     * keep reading from wherever the position then stands.
     */
    public UserProfileItem(ByteBuffer buf) {
        int len = readInt(buf);
        byte[] b = newFieldBytes(len, buf);;
        readBytes(b, buf);
        // The base info parses its own wrapped copy, so its internal layout cannot move the outer
        // buffer's position.
        baseInfo = new UserBaseInfo(ByteBuffer.wrap(b));
        len = readInt(buf);
        byte[] sb = newFieldBytes(len, buf);;
        readBytes(sb, buf);
        this.sign = StringCodec.decodeUtf16Bytes(sb);
        len = readInt(buf);
        byte[] eb = newFieldBytes(len, buf);;
        readBytes(eb, buf);
        this.email = StringCodec.decodeUtf16Bytes(eb);
        // The four ints sit between email and pos with no length prefix, 16 bytes in all.
        this.roleId = readInt(buf);
        this.headPic = readInt(buf);
        this.privacyFlag = readInt(buf);
        this.birth = readInt(buf);
        len = readInt(buf);
        byte[] posb = newFieldBytes(len, buf);;
        readBytes(posb, buf);
        this.pos = StringCodec.decodeUtf16Bytes(posb);
        len = readInt(buf);
        byte[] telb = newFieldBytes(len, buf);;
        readBytes(telb, buf);
        this.tel = StringCodec.decodeUtf16Bytes(telb);
        len = readInt(buf);
        byte[] despb = newFieldBytes(len, buf);;
        readBytes(despb, buf);
        this.desp = StringCodec.decodeUtf16Bytes(despb);
        len = readInt(buf);
        byte[] deptsb = newFieldBytes(len, buf);;
        readBytes(deptsb, buf);
        this.hideDeptList = StringCodec.decodeUtf16Bytes(deptsb);
        len = readInt(buf);
        byte[] deptb = newFieldBytes(len, buf);;
        readBytes(deptb, buf);
        this.deptInfo = StringCodec.decodeUtf16Bytes(deptb);
        len = readInt(buf);
        byte[] deptNamesb = newFieldBytes(len, buf);;
        readBytes(deptNamesb, buf);
        this.deptNames = StringCodec.decodeUtf16Bytes(deptNamesb);
        len = readInt(buf);
        byte[] remarkb = newFieldBytes(len, buf);;
        readBytes(remarkb, buf);
        this.remark = StringCodec.decodeUtf16Bytes(remarkb);
        len = readInt(buf);
        byte[] extrab = newFieldBytes(len, buf);;
        readBytes(extrab, buf);
        this.extraInfo = StringCodec.decodeUtf16Bytes(extrab);
    }

    /**
     * Lists base-info values through the accessors and only some of the profile strings; deptInfo,
     * deptNames, remark and extraInfo are left out.
     */
    public String toString() {
        return "UserProfileItem [user_account=" + this.getUserAccount()
                + ", corp_account=" + this.getCorpAccount()
                + ", name=" + this.getName()
                + ", gender=" + this.getGender()
                + ", sign=" + this.sign
                + ", mobile=" + this.getMobile()
                + ", email=" + this.email
                + ", role_id=" + this.roleId
                + ", head_pic=" + this.headPic
                + ", privacy_flag=" + this.privacyFlag
                + ", birth=" + this.birth
                + ", pos=" + this.pos
                + ", tel=" + this.tel
                + ", desp=" + this.desp
                + ", hide_dept_list=" + this.hideDeptList
                + "]";
    }

    /**
     * Version, level and status are other names for the base info's cid, uid and flag. getCid,
     * getCorpId, getUid, getFlag and their setters below reach the same values.
     */
    public int getVersion() {
        return baseInfo.getCid();
    }
    public void setVersion(int cid) {
        baseInfo.setCid(cid);
    }

    public int getLevel() {
        return baseInfo.getUid();
    }
    public void setLevel(int uid) {
        baseInfo.setUid(uid);
    }

    public int getStatus() {
        return baseInfo.getFlag();
    }
    public void setStatus(int flag) {
        baseInfo.setFlag(flag);
    }

    public String getUserAccount() {
        return baseInfo.getUserAccount();
    }
    public void setUserAccount(String userAccount) {
        baseInfo.setUserAccount(userAccount);
    }

    public String getCorpAccount() {
        return baseInfo.getCorpAccount();
    }
    public void setCorpAccount(String corpAccount) {
        baseInfo.setCorpAccount(corpAccount);
    }

    public String getName() {
        return baseInfo.getName();
    }
    public void setName(String name) {
        baseInfo.setName(name);
    }

    public int getGender() {
        return baseInfo.getSex();
    }
    public void setGender(int sex) {
        baseInfo.setSex(sex);
    }

    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMobile() {
        return baseInfo.getMobile();
    }
    public void setMobile(String mobile) {
        baseInfo.setMobile(mobile);
    }

    public String getDeptCode() {
        return baseInfo.getDisplayMobile();
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public int getRoleId() {
        return roleId;
    }
    /**
     * The underscore-named setters further down call these Value-suffixed setters, so either name
     * updates the same field.
     */
    public void setRoleIdValue(int roleId) {
        this.roleId = roleId;
    }

    public int getHeadPic() {
        return headPic;
    }
    public void setHeadPicValue(int head_pic) {
        this.headPic = head_pic;
    }

    public void setPrivacyFlag(int privacy_flag) {
        this.privacyFlag = privacy_flag;
    }

    public int getBirth() {
        return birth;
    }
    public void setBirthValue(int birth) {
        this.birth = birth;
    }

    public String getPos() {
        return pos;
    }
    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getTel() {
        return tel;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDesp() {
        return desp;
    }
    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getHideDeptList() {
        return hideDeptList;
    }
    public void setHideDeptList(String hide_dept_list) {
        this.hideDeptList = hide_dept_list;
    }

    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    /**
     * getAvatarUrl, getMoblieAccount and getBindPhone all read the base info's mobile-account
     * value, and setAvatarUrl and setMoblieAccount both write it, so changing one changes all of
     * them.
     */
    public String getAvatarUrl(){
        return baseInfo.getMobileAccount();
    }
    public void setAvatarUrl(String url){
        baseInfo.setMobileAccount(url);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Expects deptInfo as id,name pairs joined by ';'. When deptInfo is empty it returns pos and
     * leaves deptNames as it was. Otherwise it rebuilds deptNames from scratch, skips entries with
     * fewer than two comma parts or whose id is in deptFilter, and joins the rest with '/'.
     * Example: "7,Sales;9,Ops;" with filter {"9"} gives "Sales"; with an empty filter it gives
     * "Sales/Ops". The ids are compared as Strings.
     */
    public String filterDeptNames(Set deptFilter) {
        if (TextUtils.isEmpty(deptInfo)) {
            return pos;
        }
        // A single entry such as "7,Sales" has no ';', so it also falls back to pos.
        if (!deptInfo.contains(";")) {
            return pos;
        }

        String[] deptStr = deptInfo.split(";");
        // Cleared first so repeated calls do not append to an earlier result. Because the field
        // itself changes, a later toByteBuffer writes this filtered text.
        deptNames = "";
        for(int i=0; i < deptStr.length; i++) {
            String[] deptKV = deptStr[i].split(",");
            if (deptKV.length >= 2) {
                // deptFilter must be non-null once any entry has two parts.
                if (deptFilter.contains(deptKV[0]))
                    continue;
                if (!"".equals(deptNames)) {
                    deptNames += "/";
                }
                deptNames += deptKV[1];
            }
        }
        return deptNames;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public void resetBaseInfo() {
        baseInfo.loadPinyin();
    }

    /**
     * Complete means the base info reports a mobile account, the same value getAvatarUrl returns.
     */
    public boolean isComplete() {
        return baseInfo.hasMobileAccount();
    }

    /**
     * Encodes the profile in the layout the buffer constructor reads. A null string is written as
     * the encoding of "", so every length prefix still matches its bytes. size sums each string's
     * encoded length plus a 4-byte prefix, and the allocation adds the base-info bytes and 20
     * more. Example: if every string encodes to 0 bytes and the base info to 30, size is 40 and
     * the buffer holds 40 + 30 + 20 = 90 bytes. The buffer comes back with its position at the
     * end, not flipped, and array() gives the whole encoding.
     */
    public ByteBuffer toByteBuffer() {
        int size = 0;

        String signStr = sign;
        if (signStr == null) {
            signStr = "";
        }
        String emailStr = email;
        if (emailStr == null) {
            emailStr = "";
        }
        String posStr = pos;
        if (posStr == null) {
            posStr = "";
        }
        String telStr = tel;
        if (telStr == null) {
            telStr = "";
        }
        String despStr = desp;
        if (despStr == null) {
            despStr = "";
        }
        String hideDeptListStr = hideDeptList;
        if (hideDeptListStr == null) {
            hideDeptListStr = "";
        }
        String deptInfoStr = deptInfo;
        if (deptInfoStr == null) {
            deptInfoStr = "";
        }
        String deptNamesStr = deptNames;
        if (deptNamesStr == null) {
            deptNamesStr = "";
        }
        String remarkStr = remark;
        if (remarkStr == null) {
            remarkStr = "";
        }
        String extraInfoStr = extraInfo;
        if (extraInfoStr == null) {
            extraInfoStr = "";
        }

        // Each string is encoded again when it is written below, and the allocation holds only if
        // both encodings give the same length.
        size += StringCodec.toUtf16Bytes(signStr).length + 4;
        size += StringCodec.toUtf16Bytes(emailStr).length + 4;
        size += StringCodec.toUtf16Bytes(posStr).length + 4;
        size += StringCodec.toUtf16Bytes(telStr).length + 4;
        size += StringCodec.toUtf16Bytes(despStr).length + 4;
        size += StringCodec.toUtf16Bytes(hideDeptListStr).length + 4;
        size += StringCodec.toUtf16Bytes(deptInfoStr).length + 4;
        size += StringCodec.toUtf16Bytes(deptNamesStr).length + 4;
        size += StringCodec.toUtf16Bytes(remarkStr).length + 4;
        size += StringCodec.toUtf16Bytes(extraInfoStr).length + 4;

        ByteBuffer buf = null;
        byte[] buffer = null;

        if (baseInfo != null) {
            // Only array() of the base-info buffer is used, so its whole backing array is copied
            // regardless of that buffer's position or limit.
            buffer = baseInfo.toBuffer().array();
        } else {
            buffer = new byte[0];
        }
        // base info length prefix plus roleId, head_pic, privacy_flag and birth
        buf = ByteBuffer.allocate(size + buffer.length + 20);
        buf.putInt(buffer.length);
        buf.put(buffer);
        buf.putInt(StringCodec.toUtf16Bytes(signStr).length);
        buf.put(StringCodec.toUtf16Bytes(signStr));
        buf.putInt(StringCodec.toUtf16Bytes(emailStr).length);
        buf.put(StringCodec.toUtf16Bytes(emailStr));
        buf.putInt(roleId);
        buf.putInt(headPic);
        buf.putInt(privacyFlag);
        buf.putInt(birth);
        buf.putInt(StringCodec.toUtf16Bytes(posStr).length);
        buf.put(StringCodec.toUtf16Bytes(posStr));
        buf.putInt(StringCodec.toUtf16Bytes(telStr).length);
        buf.put(StringCodec.toUtf16Bytes(telStr));
        buf.putInt(StringCodec.toUtf16Bytes(despStr).length);
        buf.put(StringCodec.toUtf16Bytes(despStr));
        buf.putInt(StringCodec.toUtf16Bytes(hideDeptListStr).length);
        buf.put(StringCodec.toUtf16Bytes(hideDeptListStr));
        buf.putInt(StringCodec.toUtf16Bytes(deptInfoStr).length);
        buf.put(StringCodec.toUtf16Bytes(deptInfoStr));
        buf.putInt(StringCodec.toUtf16Bytes(deptNamesStr).length);
        buf.put(StringCodec.toUtf16Bytes(deptNamesStr));
        buf.putInt(StringCodec.toUtf16Bytes(remarkStr).length);
        buf.put(StringCodec.toUtf16Bytes(remarkStr));
        buf.putInt(StringCodec.toUtf16Bytes(extraInfoStr).length);
        buf.put(StringCodec.toUtf16Bytes(extraInfoStr));
        return buf;
    }

    /**
     * Returns 0 instead of throwing when fewer than 4 bytes remain. It prints the stack trace and
     * logs an error, so a buffer that ends early loads zeros for the missing ints.
     */
    public int readInt(ByteBuffer buf) {
        int value = 0;
        try {
            value = buf.getInt();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("UserProfileItem", "本地数据无该字段");
        }
        return value;
    }

    /**
     * Guards the allocation. A negative length, or one larger than the bytes left, gives an empty
     * array, so a corrupt length of 1000 with 12 bytes remaining neither throws nor allocates 1000
     * bytes. The length word has already been consumed, and the field's bytes, if any, are not
     * skipped.
     */
    private byte[] newFieldBytes(int len, ByteBuffer buf) {
        if (len < 0 || len > buf.remaining()) {
            LogUtil.logError("UserProfileItem", "本地数据无该字段");
            return new byte[0];
        }
        return new byte[len];
    }

    /**
     * Fills value from the buffer. On underflow ByteBuffer.get(byte[]) transfers nothing and
     * throws; the exception is logged and the position stays where it was.
     */
    public void readBytes(byte value[], ByteBuffer buf) {
        try {
            buf.get(value);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("UserProfileItem", "本地数据无该字段");
        }
    }


    // ---------------------------------------------------------------- names other callers use

    private String posDesc = "";
    /**
     * posDesc and workGoal live only in memory: toByteBuffer never writes them, and getPosDesc and
     * getWorkGoal read remark and extraInfo instead, so only the underscore-named getters return
     * them.
     */
    private String workGoal = "";

    /**
     * getUserBaseInfo and getUserInfo return the same live object as getBaseInfo, so changes made
     * through it show in this profile.
     */
    public UserBaseInfo getUserBaseInfo() {
        return baseInfo;
    }

    public UserBaseInfo getUserInfo() {
        return baseInfo;
    }

    public int getUid() {
        return baseInfo.getUid();
    }

    public void setUid(int uid) {
        baseInfo.setUid(uid);
    }

    /** The key the stored user is known by: the uid. */
    public int getUserKey() {
        return baseInfo.getUid();
    }

    public int getCid() {
        return baseInfo.getCid();
    }

    public void setCid(int cid) {
        baseInfo.setCid(cid);
    }

    public int getCorpId() {
        return baseInfo.getCid();
    }

    public int getFlag() {
        return baseInfo.getFlag();
    }

    public void setFlag(int flag) {
        baseInfo.setFlag(flag);
    }

    public String getUser_account() {
        return baseInfo.getUserAccount();
    }

    public void setUser_account(String account) {
        baseInfo.setUserAccount(account);
    }

    public String getAccount() {
        return baseInfo.getUserAccount();
    }

    public String getCorp_account() {
        return baseInfo.getCorpAccount();
    }

    public void setCorp_account(String account) {
        baseInfo.setCorpAccount(account);
    }

    public String getDomain() {
        return baseInfo.getCorpAccount();
    }

    public String getMoblieAccount() {
        return baseInfo.getMobileAccount();
    }

    public void setMoblieAccount(String account) {
        baseInfo.setMobileAccount(account);
    }

    public String getBindPhone() {
        return baseInfo.getMobileAccount();
    }

    public String getRawMobile() {
        return baseInfo.getMobile();
    }

    public int getHead_pic() {
        return getHeadPic();
    }

    public void setHead_pic(int headPic) {
        setHeadPicValue(headPic);
    }

    public void setBirth(int birth) {
        setBirthValue(birth);
    }

    public void setRole_id(int roleId) {
        setRoleIdValue(roleId);
    }

    public int getPrivacy_flag() {
        return privacyFlag;
    }

    /**
     * privacyFlag has no plain getter; getPrivacy_flag and getPrivacySetting are its readers.
     */
    public int getPrivacySetting() {
        return privacyFlag;
    }

    public void setPrivacy_flag(int flag) {
        setPrivacyFlag(flag);
    }

    public String getHide_dept_list() {
        return getHideDeptList();
    }

    public String getHiddenDepartments() {
        return getHideDeptList();
    }

    public void setHide_dept_list(String list) {
        setHideDeptList(list);
    }

    /**
     * getJob returns pos, while getPos_details and setPos_details reach deptInfo, the input of
     * filterDeptNames.
     */
    public String getJob() {
        return getPos();
    }

    public String getPos_details() {
        return getDeptInfo();
    }

    public void setPos_details(String details) {
        setDeptInfo(details);
    }

    public String getPos_desc() {
        return posDesc;
    }

    /** The position description: the profile's field 19 (remark), as the contact detail shows it. */
    public String getPosDesc() {
        return remark;
    }

    public void setPos_desc(String posDesc) {
        this.posDesc = posDesc;
    }

    public String getWork_goal() {
        return workGoal;
    }

    /** The work goal: the profile's field 20 (extra info), as the contact detail shows it. */
    public String getWorkGoal() {
        return extraInfo;
    }

    public void setWork_goal(String workGoal) {
        this.workGoal = workGoal;
    }

    public void buildPingYing() {
        baseInfo.loadPinyin();
    }

    /** A colleague works in the own company. */
    public boolean isColleague() {
        return baseInfo.isColleague();
    }

    /** The dept/position text without the hidden depts (filterDeptNames). */
    public String getShowPosDetail(Set deptFilter) {
        return filterDeptNames(deptFilter);
    }
}
