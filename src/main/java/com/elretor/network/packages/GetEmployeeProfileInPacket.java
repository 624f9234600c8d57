/*
 * Parses an employee-profile reply and fills a UserProfileItem with only the attributes that a bit
 * mask selects. The constructor reads a transaction id and a 4-byte return code. On failure it
 * records the code and leaves the item null; otherwise it reads cid, uid and the mask and hands
 * the rest of the body to unPack. unPack is static and is also called by
 * GetEmployeeProfileLargeInPacket, so it must keep consuming the buffer strictly in mask-bit
 * order.
 */
package com.elretor.network.packages;

import com.elretor.dto.UserProfileItem;
import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

/**
 * 获取员工属性Item
 */
public class GetEmployeeProfileInPacket extends CommonInPacket {
    /**
     * Null until a successful reply is parsed, so getProfileItem returns null after an error or
     * after the no-argument constructor.
     */
    protected UserProfileItem employeeItem = null;
    /**
     * Bit i set means attribute i follows in the body; a mask of 0 means no attributes follow.
     */
    protected int mask = 0;

    public GetEmployeeProfileInPacket() {
    }

    public GetEmployeeProfileInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        // The reply starts with the transaction id, so it is read before the return code.
        setTransId(body.getInt());
        int ret = body.getInt();
        // A nonzero code stops parsing here, so no profile item is built and the mask stays 0.
        if (ret != 0) {
            super.setErrCode(ret);
        } else {
            // cid and uid are inherited fields; they are copied into the new item so it carries
            // its identity even when the mask selects nothing.
            cid = body.getInt();
            uid = body.getInt();
            mask = body.getInt();
            employeeItem = new UserProfileItem();
            employeeItem.setCid(cid);
            employeeItem.setUid(uid);
            unPack(mask, body, employeeItem);
        }
    }

    public UserProfileItem getProfileItem() {
        return employeeItem;
    }

    public int getMask() {
        return mask;
    }


    /**
     * Visits mask bits from lowest to highest and reads one attribute per set bit, so attributes
     * must appear in the body in ascending bit order. Integer.toBinaryString drops leading zeros,
     * and reversing makes index i equal bit i. Mask 5 gives "101", so bits 0 and 2 read the user
     * account and then the name. Mask 6 gives "110", reversed to "011", so bits 1 and 2 read the
     * corporate account and then the name.
     */
    public static void unPack(int aMask, ByteBuffer aBody, UserProfileItem profile) {
        String resultStr = Integer.toBinaryString(aMask);
        char[] charArray = StringUtils.reverse(resultStr).toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if ('1' == charArray[i]) {
                switch (i) {
                    case 0: {
                        // For string fields, only lengths 1 to 511 read bytes. Longer strings are
                        // skipped and leave the field unset. A length of zero or less consumes just
                        // the 4-byte prefix and leaves the field unset.
                        int user_accountStrLen = aBody.getInt();
                        if (user_accountStrLen > 0 && user_accountStrLen < 512) {
                            byte[] user_accountBuffer = new byte[user_accountStrLen];
                            // If fewer bytes remain than the length, get throws
                            // BufferUnderflowException and the whole parse ends.
                            aBody.get(user_accountBuffer);
                            profile.setUser_account(StringUtils.UNICODE_TO_UTF8(user_accountBuffer));
                        } else if (user_accountStrLen >= 512) {
                            // Skipping moves the position by the full length; ByteBuffer.position
                            // throws IllegalArgumentException if that goes past the limit.
                            aBody.position(aBody.position() + user_accountStrLen);
                        }
                        break;
                    }
                    case 1: {
                        int corp_accountStrLen = aBody.getInt();
                        if (corp_accountStrLen > 0 && corp_accountStrLen < 512) {
                            byte[] corp_accountBuffer = new byte[corp_accountStrLen];
                            aBody.get(corp_accountBuffer);
                            profile.setCorp_account(StringUtils.UNICODE_TO_UTF8(corp_accountBuffer));
                        } else if (corp_accountStrLen >= 512) {
                            aBody.position(aBody.position() + corp_accountStrLen);
                        }
                        break;
                    }
                    case 2: {
                        int nameStrLen = aBody.getInt();
                        if (nameStrLen > 0 && nameStrLen < 512) {
                            byte[] nameBuffer = new byte[nameStrLen];
                            aBody.get(nameBuffer);
                            profile.setName(StringUtils.UNICODE_TO_UTF8(nameBuffer));
                        } else if (nameStrLen >= 512) {
                            aBody.position(aBody.position() + nameStrLen);
                        }
                        break;
                    }
                    case 3: {
                        // Integer attributes always take exactly 4 bytes with no length prefix,
                        // whatever their value.
                        profile.setGender(aBody.getInt());
                        break;
                    }
                    case 4: {
                        int signStrLen = aBody.getInt();
                        if (signStrLen > 0 && signStrLen < 512) {
                            byte[] signBuffer = new byte[signStrLen];
                            aBody.get(signBuffer);
                            profile.setSign(StringUtils.UNICODE_TO_UTF8(signBuffer));
                        } else if (signStrLen >= 512) {
                            aBody.position(aBody.position() + signStrLen);
                        }
                        break;
                    }
                    case 5: {
                        int mobileStrLen = aBody.getInt();
                        if (mobileStrLen > 0 && mobileStrLen < 512) {
                            byte[] mobileBuffer = new byte[mobileStrLen];
                            aBody.get(mobileBuffer);
                            profile.setMobile(StringUtils.UNICODE_TO_UTF8(mobileBuffer));
                        } else if (mobileStrLen >= 512) {
                            aBody.position(aBody.position() + mobileStrLen);
                        }
                        break;
                    }
                    case 6: {
                        int emailStrLen = aBody.getInt();
                        if (emailStrLen > 0 && emailStrLen < 512) {
                            byte[] emailBuffer = new byte[emailStrLen];
                            aBody.get(emailBuffer);
                            profile.setEmail(StringUtils.UNICODE_TO_UTF8(emailBuffer));
                        } else if (emailStrLen >= 512) {
                            aBody.position(aBody.position() + emailStrLen);
                        }
                        break;
                    }
                    case 7: {
                        profile.setRole_id(aBody.getInt());
                        break;
                    }
                    case 8: {
                        profile.setHead_pic(aBody.getInt());
                        break;
                    }
                    case 9: {
                        profile.setPrivacy_flag(aBody.getInt());
                        break;
                    }
                    case 10:
                        // Birth is read as a plain 4-byte int, like gender, role id, head picture
                        // and privacy flag.
                        profile.setBirth(aBody.getInt());
                        break;
                    case 11: {
                        int posStrLen = aBody.getInt();
                        if (posStrLen > 0 && posStrLen < 512) {
                            byte[] posBuffer = new byte[posStrLen];
                            aBody.get(posBuffer);
                            profile.setPos(StringUtils.UNICODE_TO_UTF8(posBuffer));
                        } else if (posStrLen >= 512) {
                            aBody.position(aBody.position() + posStrLen);
                        }
                        break;
                    }
                    case 12: {
                        int telStrLen = aBody.getInt();
                        if (telStrLen > 0 && telStrLen < 512) {
                            byte[] telBuffer = new byte[telStrLen];
                            aBody.get(telBuffer);
                            profile.setTel(StringUtils.UNICODE_TO_UTF8(telBuffer));
                        } else if (telStrLen >= 512) {
                            aBody.position(aBody.position() + telStrLen);
                        }
                        break;
                    }
                    case 13: {
                        int despStrLen = aBody.getInt();
                        if (despStrLen > 0 && despStrLen < 512) {
                            byte[] despBuffer = new byte[despStrLen];
                            aBody.get(despBuffer);
                            profile.setDesp(StringUtils.UNICODE_TO_UTF8(despBuffer));
                        } else if (despStrLen >= 512) {
                            aBody.position(aBody.position() + despStrLen);
                        }
                        break;
                    }
                    case 14: {
                        int hide_dept_listStrLen = aBody.getInt();
                        if (hide_dept_listStrLen > 0 && hide_dept_listStrLen < 512) {
                            byte[] hide_dept_listBuffer = new byte[hide_dept_listStrLen];
                            aBody.get(hide_dept_listBuffer);
                            profile.setHide_dept_list(StringUtils.UNICODE_TO_UTF8(hide_dept_listBuffer));
                        } else if (hide_dept_listStrLen >= 512) {
                            aBody.position(aBody.position() + hide_dept_listStrLen);
                        }
                        break;
                    }
                    // Any set bit above 14 lands here, including bit 31 of a negative mask. With
                    // assertions off nothing is read for it; with assertions on an AssertionError
                    // is thrown.
                    default:
                        assert false;
                }
            }
        }
    }

}
