/*
 * Decodes a reply whose body is a profile whose fields are selected by a bit mask, and supplies
 * the shared parser parseFields. The constructor reads transid and a result. A nonzero result goes
 * to status and leaves info null. A zero result reads a version and a level into the inherited ret
 * and sessionId fields, reads the mask into flags, and has parseFields fill a new UserProfileItem.
 * Callers read the profile through getInfo or getUserInfo and the mask through getFlags.
 */
package com.elretor.network.packet;

import com.elretor.dto.UserProfileItem;
import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupInfoBasePacket extends CommonInPacket {
    /**
     * Null until a successful reply is parsed; it stays null after the no-argument constructor.
     */
    protected UserProfileItem info = null;

    protected int flags = 0;

    public QGroupInfoBasePacket() {
        super();
    }

    public QGroupInfoBasePacket(ByteBuffer bodyBuffer, int length) {
        super(bodyBuffer, length);
        // Transid precedes the result, so it is read even when the reply failed.
        setTransid(this.bodyBuffer.getInt());
        int result = this.bodyBuffer.getInt();

        if (result != 0) {
            super.setStatus(result);
        } else {

            this.ret = this.bodyBuffer.getInt();// version
            this.sessionId = this.bodyBuffer.getInt();// level

            flags = this.bodyBuffer.getInt();

            info = new UserProfileItem();
            info.setVersion(this.ret);
            info.setLevel(this.sessionId);
            // 判定并读取信息
            parseFields(flags, this.bodyBuffer, info);

        }
    }

    public UserProfileItem getInfo() {
        return info;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Turns flags into a binary string, passes it through StringCodec.reverse2, and reads one
     * field for each '1' character, whose index selects the case. Fields are read in ascending
     * index order, so the body must list them in that same order. For example, flags 5 gives
     * "101", which reads the same reversed, so cases 0 and 2 run: user account, then user name. A
     * negative flags value yields a 32-character string, so indexes up to 31 can be reached.
     */
    public static void parseFields(int flags, ByteBuffer body, UserProfileItem info) {
        int i = 0;

        int len = 0;
        String old = Integer.toBinaryString(flags);
        old = StringCodec.reverse2(old);
        char[] oldArray = old.toCharArray();

        for (i = 0; i < oldArray.length; i++) {
            if ('1' == oldArray[i]) {
                switch (i) {
                case 0: // UserBaseInfo.USER_ACCOUNT
                    // All string cases share one rule. A length from 1 to 32766 reads and decodes
                    // that many bytes. Any other length consumes only the four length bytes and
                    // leaves the field unset; nothing further is skipped, so any bytes after it
                    // are read as the next field. A valid length larger than the remaining bytes
                    // makes get throw BufferUnderflowException.
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserAccount = new byte[len];
                        body.get(pUserAccount);
                        info.setUserAccount(StringCodec.decodeUtf16Bytes(pUserAccount));
                    }
                    break;
                case 1: // UserBaseInfo.CORP_ACCOUNT
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pCorpAccount = new byte[len];
                        body.get(pCorpAccount);
                        info.setCorpAccount(StringCodec.decodeUtf16Bytes(pCorpAccount));
                    }
                    break;
                case 2: // UserBaseInfo.USER_NAME
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserName = new byte[len];
                        body.get(pUserName);
                        info.setName(StringCodec.decodeUtf16Bytes(pUserName));
                    }

                    break;
                case 3: // UserBaseInfo.USER_GENDER
                    // Int fields such as this one are four bytes with no length prefix.
                    info.setGender(body.getInt());
                    break;
                case 4: // USER_DESP
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserDesp = new byte[len];
                        body.get(pUserDesp);
                        info.setSign(StringCodec.decodeUtf16Bytes(pUserDesp));
                    }
                    break;
                case 5: // USER_MOB_NUMBER
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserMobile = new byte[len];
                        body.get(pUserMobile);
                        info.setMobile(StringCodec.decodeUtf16Bytes(pUserMobile));
                    }
                    break;
                case 6: // USER_EMAIL
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserEmail = new byte[len];
                        body.get(pUserEmail);
                        info.setEmail(StringCodec.decodeUtf16Bytes(pUserEmail));
                    }
                    break;
                case 7: // UserBaseInfo.USER_ROLE_ID
                    info.setRoleIdValue(body.getInt());
                    break;
                case 8: // USER_PORTOR
                    info.setHeadPicValue(body.getInt());
                    break;
                case 9: // USER_PRIVACY
                    info.setPrivacyFlag(body.getInt());
                    break;
                case 10: // USER_BIRTH_DAY
                    info.setBirthValue(body.getInt());
                    break;
                case 11: // USER_POST
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserPost = new byte[len];
                        body.get(pUserPost);
                        info.setPos(StringCodec.decodeUtf16Bytes(pUserPost));
                    }
                    break;
                case 12: // USER_WORK_TEL
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] pUserTel = new byte[len];
                        body.get(pUserTel);
                        info.setTel(StringCodec.decodeUtf16Bytes(pUserTel));
                    }
                    break;
                case 13: // USER_BEI_ZHU
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] bytes = new byte[len];
                        body.get(bytes);
                        info.setDesp(StringCodec.decodeUtf16Bytes(bytes));
                    }
                    break;
                case 14: // USER_HIDE_DEP
                    len = body.getInt();
                    if (len > 0 && len < 32767) {
                        byte[] bytes = new byte[len];
                        body.get(bytes);
                        info.setHideDeptList(StringCodec.decodeUtf16Bytes(bytes));
                    }
                    break;
                default:
                    // Indexes above 14 throw AssertionError only when assertions are enabled.
                    // Otherwise the bit is ignored and nothing is read for it.
                    assert (false);
                }
            }
        }
    }

    /** The result code of the reply (its status). */
    public int getResult() {
        // The constructor sets the status only when the reply result is nonzero; after a
        // successful parse this returns whatever CommonInPacket holds.
        return getStatus();
    }

    public UserProfileItem getUserInfo() {
        return info;
    }

    public int getPackId() {
        return getCommand();
    }
}
