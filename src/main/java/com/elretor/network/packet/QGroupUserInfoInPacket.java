/*
 * Decodes a batch of user profiles. The header carries the transaction id, status, two field masks
 * and a user count. Each user has a version, a uid and a per-user status, then fields chosen by
 * flagsA through readBasicFields, then a corporation section whose entries are read with
 * readOptionalFields under flagsB. Both readers walk the same buffer in mask-position order, so
 * each case must consume exactly the bytes of its field or every later field shifts. Users with
 * status 0 or 102 go into userList, and getUserInfos maps them to base-info objects.
 */
package com.elretor.network.packet;

import android.text.TextUtils;

import com.elretor.dto.UserProfileItem;
import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QGroupUserInfoInPacket extends CommonInPacket {

    /**
     * Raw list of UserProfileItem in reply order.
     */
    private List userList;
    /**
     * Mask of the per-user basic fields, passed to readBasicFields.
     */
    protected int flagsA;
    /**
     * Mask of the fields in each corporation entry, passed to readOptionalFields.
     */
    protected int flagsB;
    private int count;
    
    public QGroupUserInfoInPacket()
    {
        // The no-argument constructor leaves the list null, so getResultList and getUserList
        // return null for such an instance.
        userList = null;
        flagsA = 0;
        flagsB = 0;
    }

    public QGroupUserInfoInPacket(ByteBuffer body, int size)
    {
        super(body, size);
        userList = null;
        flagsA = 0;
        flagsB = 0;
        setTransid(bodyBuffer.getInt());
        setStatus(bodyBuffer.getInt());
        flagsA = bodyBuffer.getInt();
        flagsB = bodyBuffer.getInt();
        count = bodyBuffer.getInt();
        userList = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            UserProfileItem user = new UserProfileItem();
            int version = bodyBuffer.getInt();
            user.setVersion(version);
            // The version just read is replaced at once by Integer.MAX_VALUE; only a status-0
            // corporation entry handled on the user itself sets another version later.
            user.setVersion(0x7fffffff);
            int uid = bodyBuffer.getInt();
            // The uid is stored through setLevel; the 102 branch reads it back with getLevel to
            // build the placeholder name.
            user.setLevel(uid);
            int status = bodyBuffer.getInt();
            // Status 0: the basic fields are read under flagsA, the item is marked with status 1
            // and added, and the corporation section follows.
            if(status == 0)
            {
                readBasicFields(flagsA, bodyBuffer, user);
                user.setStatus(1);
                userList.add(user);
            } else
            if(status == 102)
            {
                user.setStatus(0);
                user.setName((new StringBuilder()).append("User_not_exist(").append(user.getLevel()).append(")").toString());
                userList.add(user);
                continue;
            }
            // Reached for status 0 and for every status other than 0 and 102. In the second case
            // the bytes are still parsed, but the item is never added to userList.
            int corpCount = bodyBuffer.getInt();
            AppLog.logDebug("3112", (new StringBuilder()).append("\u4F01\u4E1A\u6570\u91CF =").append(corpCount).toString());
            int usedCorpCount = corpCount;
            // Only the first corporation entry may fill the user itself. With corpCount 3, entry 0
            // goes into user and entries 1 and 2 are read into throwaway items, so their bytes are
            // still consumed.
            if(usedCorpCount > 1)
                usedCorpCount = 1;

            for(int j = 0; j < corpCount; j++)
            {
                int corpVersion = bodyBuffer.getInt();
                int corpStatus = bodyBuffer.getInt();
                // An entry with nonzero status contributes only its version and status ints; no
                // field data is read for it.
                if(corpStatus == 0)

                {
                    UserProfileItem target = j < usedCorpCount ? user : new UserProfileItem();
                    target.setVersion(corpVersion);
                    readOptionalFields(flagsB, bodyBuffer, target);
                }
            }

            // Runs once per user after the corporation loop, for every status except 102.
            user.resetBaseInfo();
        }

    }

    /**
     * Walks userList in order and collects each item's getBaseInfo into a new list. The for-loop
     * update clause adds the item after the body has assigned it.
     */
    public ArrayList getUserInfos()
    {
        ArrayList retList = new ArrayList();
        UserProfileItem item;
        for(Iterator it = userList.iterator(); it.hasNext(); retList.add(item.getBaseInfo()))
            item = (UserProfileItem)it.next();

        return retList;
    }

    /**
     * Returns the live list itself, the same object as getUserList.
     */
    public List getResultList()
    {
        return userList;
    }

    public List getUserList()
    {
        return userList;
    }

    /**
     * Reads the corporation fields selected by the mask. Each position i in the string from
     * StringCodec.reverse2 whose character is '1' selects case i, and positions are handled in
     * ascending order; for example, a string "1101" reads cases 0, 1 and 3. Each string field is
     * an int byte length followed by UTF-16 bytes, read only when the length is from 1 to 0x7ffe.
     * Otherwise only the 4-byte prefix is consumed.
     */
    public static void readOptionalFields(int flagA, ByteBuffer bodyBuffer, UserProfileItem user)
    {
        String reverseFlagA = StringCodec.reverse2(Integer.toBinaryString(flagA));
        char firstField[] = reverseFlagA.toCharArray();
        for(int i = 0; i < firstField.length; i++)
        {
            if('1' != firstField[i])
                continue;
            byte fieldBuffer[];
            String value;
            int fieldLen;
            switch(i)
            {
            case 0: // '\0'
                fieldLen = bodyBuffer.getInt();
                // The bytes are consumed first, then the account is set only if the item has none
                // yet, so an earlier value wins.
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    value = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    if(!TextUtils.isEmpty(user.getUserAccount()))
                        break;
                    user.setUserAccount(value);
                }
                break;

            // Same rule for the corporate account: the bytes are always consumed, but an existing
            // non-empty value is kept.
            case 1: // '\001'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    value = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    if(!TextUtils.isEmpty(user.getCorpAccount()))
                        break;
                    user.setCorpAccount(value);
                }
                break;

            case 2: // '\002'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    // The name, unlike the account fields, is overwritten whenever a valid length
                    // is present.
                    user.setName(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            // Gender is a raw 4-byte int with no length prefix.
            case 3: // '\003'
                int gender = bodyBuffer.getInt();
                user.setGender(gender);
                break;

            // Sign, mobile and email, in cases 4 to 6, keep an existing non-empty value, though
            // their bytes are still read.
            case 4: // '\004'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    if(!TextUtils.isEmpty(user.getSign()))
                        break;
                    user.setSign(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 5: // '\005'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    if(!TextUtils.isEmpty(user.getMobile()))
                        break;
                    user.setMobile(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 6: // '\006'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    if(!TextUtils.isEmpty(user.getEmail()))
                        break;
                    user.setEmail(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            // Cases 7 to 10 are plain 4-byte ints stored without checks.
            case 7: // '\007'
                int roleId = bodyBuffer.getInt();
                user.setRoleIdValue(roleId);
                break;

            case 8: // '\b'
                int headpic = bodyBuffer.getInt();
                user.setHeadPicValue(headpic);
                break;

            case 9: // '\t'
                int privacyFlag = bodyBuffer.getInt();
                user.setPrivacyFlag(privacyFlag);
                break;

            case 10: // '\n'
                int birth = bodyBuffer.getInt();
                user.setBirthValue(birth);
                break;

            // Positions 15 and 16 carry no bytes in this layout.
            case 15: // '\017'
            case 16: // '\020'
                break;

            case 20: // '\024'
                // Read only if at least 4 bytes remain, so the body may end before this field.
                if(bodyBuffer.limit() - bodyBuffer.position() >= 4)
                {
                    fieldLen = bodyBuffer.getInt();
                    if(fieldLen > 0 && fieldLen < 0x7fff)
                    {
                        fieldBuffer = new byte[fieldLen];
                        bodyBuffer.get(fieldBuffer);
                        user.setExtraInfo(StringCodec.decodeUtf16Bytes(fieldBuffer));
                    }
                }
                break;

            case 21: // '\025'
                break;

            case 11: // '\013'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    value = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    // The position field is replaced only by a non-empty decoded value.
                    if(!TextUtils.isEmpty(value))
                        user.setPos(value);
                }
                break;

            // Phone, description, hidden-department list and department info in cases 12, 13, 14
            // and 17 overwrite unconditionally when the length is valid.
            case 12: // '\f'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setTel(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 13: // '\r'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setDesp(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 14: // '\016'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    String str = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    user.setHideDeptList(str);
                }
                break;

            case 17: // '\021'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    String deptInfo = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    user.setDeptInfo(deptInfo);
                }
                break;

            case 18: // '\022'
                break;

            case 19: // '\023'
                // Like case 20, the remark is guarded by a 4-byte remaining check so it may be
                // absent at the end of the body.
                if(bodyBuffer.limit() - bodyBuffer.position() >= 4)
                {
                    fieldLen = bodyBuffer.getInt();
                    if(fieldLen > 0 && fieldLen < 0x7fff)
                    {
                        fieldBuffer = new byte[fieldLen];
                        bodyBuffer.get(fieldBuffer);
                        user.setRemark(StringCodec.decodeUtf16Bytes(fieldBuffer));
                    }
                }
                break;

            // Positions 22 to 26 consume no bytes.
            case 22: // '\026'
                break;

            case 23: // '\027'
                break;

            case 24: // '\030'
                break;

            case 25: // '\031'
                break;

            case 26: // '\032'
                break;

            default:
                // The assert fires only when assertions are enabled; otherwise an unknown position
                // is ignored and consumes nothing.
                assert false;
                break;
            }
        }

    }

    /**
     * Reads the basic per-user fields under the same mask walk as readOptionalFields, but
     * positions map to different fields here; for example, position 1 is the name here but the
     * corporate account there. Positions 14 to 26 carry no bytes.
     */
    public static void readBasicFields(int flagA, ByteBuffer bodyBuffer, UserProfileItem user)
    {
        String reverseFlagA = StringCodec.reverse2(Integer.toBinaryString(flagA));
        char firstField[] = reverseFlagA.toCharArray();
        for(int i = 0; i < firstField.length; i++)
        {
            if('1' != firstField[i])
                continue;
            byte fieldBuffer[];
            String value;
            int fieldLen;
            switch(i)
            {
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
            case 20: // '\024'
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
                break;

            case 0: // '\0'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    value = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    // The account is set only when the decoded text is non-empty, so an empty
                    // string never clears an earlier value.
                    if(!TextUtils.isEmpty(value))
                        user.setUserAccount(value);
                }
                break;

            case 1: // '\001'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setName(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 2: // '\002'
                int gender = bodyBuffer.getInt();
                user.setGender(gender);
                break;

            case 3: // '\003'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setPos(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 4: // '\004'
                // Position 4 is a 4-byte int that is read and discarded to keep the buffer
                // aligned.
                bodyBuffer.getInt();
                break;

            case 5: // '\005'
                // The sign has no 0x7fff cap: any positive length up to the remaining bytes is
                // accepted, a larger one throws before allocating, and zero or less consumes only
                // the prefix.
                int signLen = bodyBuffer.getInt();
                if(signLen > 0)
                {
                    if(signLen > bodyBuffer.remaining())
                        throw new BufferUnderflowException();
                    fieldBuffer = new byte[signLen];
                    bodyBuffer.get(fieldBuffer);
                    String sign = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    user.setSign(sign);
                }
                break;

            case 6: // '\006'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setMobile(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 7: // '\007'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    user.setEmail(StringCodec.decodeUtf16Bytes(fieldBuffer));
                }
                break;

            case 8: // '\b'
                int headpic = bodyBuffer.getInt();
                user.setHeadPicValue(headpic);
                break;

            case 9: // '\t'
                int privacyFlag = bodyBuffer.getInt();
                user.setPrivacyFlag(privacyFlag);
                break;

            case 10: // '\n'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    // Positions 10 and 13 are decoded and discarded; the bytes are consumed but
                    // nothing is stored.
                    StringCodec.decodeUtf16Bytes(fieldBuffer);
                }
                break;

            case 11: // '\013'
                int birth = bodyBuffer.getInt();
                user.setBirthValue(birth);
                break;

            case 12: // '\f'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    String avatarUrl = StringCodec.decodeUtf16Bytes(fieldBuffer);
                    // The avatar URL is stored only in this basic layout; readOptionalFields has
                    // no avatar case.
                    user.setAvatarUrl(avatarUrl);
                }
                break;

            case 13: // '\r'
                fieldLen = bodyBuffer.getInt();
                if(fieldLen > 0 && fieldLen < 0x7fff)
                {
                    fieldBuffer = new byte[fieldLen];
                    bodyBuffer.get(fieldBuffer);
                    StringCodec.decodeUtf16Bytes(fieldBuffer);
                }
                break;

            default:
                assert false;
                break;
            }
        }

    }

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
