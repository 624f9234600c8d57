/*
 * Parses a user-info response into a list of UserProfileItem objects, one per returned user. The
 * constructor reads a header and then each user's record: unPack decodes the user section as
 * chosen by userMask, and unCorpPack decodes company records as chosen by corpMask. Both decoders
 * visit the mask's set bits from the lowest up and read one field per bit in that order. The
 * buffer position after each record therefore depends on the masks matching the layout the server
 * wrote. getUserBaseInfos turns the parsed list into UserBaseInfo objects.
 */
package com.elretor.network.packages;

import android.text.TextUtils;

import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetUserInfoInPacket extends CommonInPacket{
    /**
     * Stays null after the no-argument constructor and is filled only by the parsing constructor,
     * so getUserBaseInfos and getUserInfoList depend on that constructor having run.
     */
    private List<UserProfileItem> userInfoList = null;
    
    /**
     * Read back from the response, not taken from the request; selects which fields follow in each
     * user section, and is passed to unPack for every user.
     */
    protected int userMask = 0;
    /**
     * Selects which fields follow in each successful company record, and is passed to unCorpPack
     * for every such record.
     */
    protected int corpMask = 0;
    
    private int ret;
    private int total_num;
    private int num;

    public GetUserInfoInPacket() {
    };

    /**
     * The body starts with transId, errCode, userMask, corpMask and the user count, read in that
     * order before any user record.
     */
    public GetUserInfoInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        
        //解包
        setTransId(body.getInt());
        setErrCode(body.getInt());    
        userMask = body.getInt();
        corpMask = body.getInt();
        // Drives the user loop directly, so a zero or negative count leaves userInfoList empty but
        // non-null.
        num = body.getInt();
        
        userInfoList = new ArrayList<UserProfileItem>();
        for(int i=0;i<num;i++){
            UserProfileItem employeeItem = new UserProfileItem();
            // This read only moves past the cid in the packet; the next line replaces it with
            // Integer.MAX_VALUE, and that value stays unless the first company record succeeds and
            // sets a real cid.
            employeeItem.setCid(body.getInt());
            employeeItem.setCid(Integer.MAX_VALUE);
            employeeItem.setUid(body.getInt());
            // Per-user result code: 0 means a user section follows, 102 means the user does not
            // exist.
            int subret = body.getInt();
            if(subret == 0) {
                unPack(userMask, body, employeeItem);
                employeeItem.setFlag(1);
                userInfoList.add(employeeItem);
            } else if(subret == 102) {
                employeeItem.setFlag(0);
                employeeItem.setName("User_not_exist("+employeeItem.getUid()+")");
                userInfoList.add(employeeItem);
                continue;
            }
            // Every user that reaches this point is followed by a company count, and then that
            // many company records.
            int corpNum = body.getInt();
            LogFactory.d("3112", "企业数量 =" + corpNum);
            
            //只取一个企业
            int corpTotal = corpNum;
            if(corpNum>1){
                corpNum=1;
            }
            for(int k=0;k<corpTotal;k++){
                int cid=body.getInt();
                int csubret=body.getInt();
                // A company record with a non-zero csubret carries only its cid and csubret, so
                // nothing else is read for it.
                if(csubret == 0){
                    // Only the record at index 0 can be applied. If that record failed, later
                    // successful records are still read into a throwaway item, and the cid stays
                    // Integer.MAX_VALUE.
                    if(k < corpNum){
                        employeeItem.setCid(cid);
                        unCorpPack(corpMask, body, employeeItem);
                    } else {
                        // Later company records are read and discarded so the next user starts
                        // at the right offset.
                        unCorpPack(corpMask, body, new UserProfileItem());
                    }
                }
                
            }
            // Runs only after every company record has been applied, so it sees the final field
            // values; users with subret 102 never reach this call.
            employeeItem.buildPingYing();
        }
    
    }
    
    /**
     * Builds a new list on each call, in the same order as userInfoList, by asking each item for
     * its UserBaseInfo.
     */
    public ArrayList<UserBaseInfo> getUserBaseInfos(){
        ArrayList<UserBaseInfo> baseInfos=new ArrayList<UserBaseInfo>();
        for (UserProfileItem profileItem :userInfoList){
            UserBaseInfo userBaseInfo=profileItem.getUserBaseInfo();
            baseInfos.add(userBaseInfo);
        }
        return baseInfos;
    }
    
    public List<UserProfileItem> getUserInfoList() {
        return userInfoList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal_num() {
        return total_num;
    }

    public int getNum() {
        return num;
    }
    
    /**
     * Decodes one company record into profile. Strings go through StringUtils.UNICODE_TO_UTF8, and
     * ints are read as raw 4-byte values. User account, sign and mobile are written only when the
     * profile has none yet, so values from unPack win. Email and pos are likewise never replaced
     * by an empty value here. Name, corp account, tel, desp and department fields overwrite what
     * unPack set.
     */
    public static void unCorpPack(int aMask, ByteBuffer aBody, UserProfileItem profile){
        // The binary string comes out most significant bit first, so reversing it makes index i
        // equal bit i. For example, mask 6 gives "110", reversed "011", so fields 1 and 2 are
        // read. A negative mask gives all 32 characters, and any bit above 26 lands in default.
        String resultStr = Integer.toBinaryString(aMask);
        // 掩码的每个置位（从最低位起）对应包中的一个字段
        char[] charArray = StringUtils.reverse(resultStr).toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if ('1' == charArray[i]) {
                switch (i) {
                case 0:// 用户帐号
                    // Each string field is a length int followed by that many bytes. A length from
                    // 1 to 511 is read and decoded. A length of 512 or more is skipped by moving
                    // the position forward. A length of 0 or less consumes only the length int.
                    int user_accountStrLen = aBody.getInt();
                    if (user_accountStrLen > 0 && user_accountStrLen < 512) {
                        byte[] user_accountBuffer = new byte[user_accountStrLen];
                        aBody.get(user_accountBuffer);
                        String account=StringUtils.UNICODE_TO_UTF8(user_accountBuffer);
                        // Keeps an account already filled by unPack; the bytes are consumed either
                        // way, so the position stays correct.
                        if(TextUtils.isEmpty(profile.getUser_account())){
                            profile.setUser_account(account);
                        }
                    } else if (user_accountStrLen >= 512) {
                        aBody.position(aBody.position() + user_accountStrLen);
                    }
                    break;
                case 1:// 企业帐号
                     int corp_accountStrLen = aBody.getInt();
                     if (corp_accountStrLen > 0 && corp_accountStrLen < 512) {
                         byte[] corp_accountBuffer = new byte[corp_accountStrLen];
                         aBody.get(corp_accountBuffer);
                         profile.setCorp_account(StringUtils.UNICODE_TO_UTF8(corp_accountBuffer));
                     } else if (corp_accountStrLen >= 512) {
                         aBody.position(aBody.position() + corp_accountStrLen);
                     }
                     break;
                case 2:
                    int nameStrLen = aBody.getInt();
                    if (nameStrLen > 0 && nameStrLen < 512) {
                        byte[] nameBuffer = new byte[nameStrLen];
                        aBody.get(nameBuffer);
                        profile.setName(StringUtils.UNICODE_TO_UTF8(nameBuffer));
                    } else if (nameStrLen >= 512) {
                        aBody.position(aBody.position() + nameStrLen);
                    }
                    break;
                case 3:// gender
                    // Gender, and later role_id, head_pic, privacy_flag and birth, are fixed
                    // 4-byte ints with no length prefix.
                    profile.setGender(aBody.getInt());
                    break;
                case 4:
                    // Unlike the other strings, sign has no 512 cap. Any positive length is read
                    // in full, but a length beyond the remaining bytes throws
                    // BufferUnderflowException before any allocation.
                    int signStrLen = aBody.getInt();
                    if(signStrLen>0){
                        if (signStrLen > aBody.remaining()) {
                            throw new BufferUnderflowException();
                        }
                        byte[] signBuffer = new byte[signStrLen];
                        aBody.get(signBuffer);
                        if(TextUtils.isEmpty(profile.getSign())){
                            profile.setSign(StringUtils.UNICODE_TO_UTF8(signBuffer));
                        }
                    }
                    break;
                case 5:
                    int mobileStrLen = aBody.getInt();
                    if (mobileStrLen > 0 && mobileStrLen < 512) {
                        byte[] mobileBuffer = new byte[mobileStrLen];
                        aBody.get(mobileBuffer);
                        if(TextUtils.isEmpty(profile.getMobile())){
                            profile.setMobile(StringUtils.UNICODE_TO_UTF8(mobileBuffer));
                        }
                    } else if (mobileStrLen >= 512) {
                        aBody.position(aBody.position() + mobileStrLen);
                    }
                    break;
                case 6:
                    int emailStrLen = aBody.getInt();
                    if (emailStrLen > 0 && emailStrLen < 512) {
                        byte[] emailBuffer = new byte[emailStrLen];
                        aBody.get(emailBuffer);
                        if(TextUtils.isEmpty(profile.getEmail())){
                            profile.setEmail(StringUtils.UNICODE_TO_UTF8(emailBuffer));
                        }
                    } else if (emailStrLen >= 512) {
                        aBody.position(aBody.position() + emailStrLen);
                    }
                    break;
                case 7:
                    profile.setRole_id(aBody.getInt());
                    break;
                case 8:
                    profile.setHead_pic(aBody.getInt());
                    break;
                case 9:
                    profile.setPrivacy_flag(aBody.getInt());
                    break;
                case 10:
                    profile.setBirth(aBody.getInt());
                    break;
                case 11:
                    int posStrLen = aBody.getInt();
                    if (posStrLen > 0 && posStrLen < 512) {
                        byte[] posBuffer = new byte[posStrLen];
                        aBody.get(posBuffer);
                        String str=StringUtils.UNICODE_TO_UTF8(posBuffer);
                        // An empty decoded position leaves the existing pos unchanged instead of
                        // clearing it.
                        if(!TextUtils.isEmpty(str)){
                            profile.setPos(str);
                        }
                        
                    } else if (posStrLen >= 512) {
                        aBody.position(aBody.position() + posStrLen);
                    }
                    break;
                case 12:
                    int telStrLen = aBody.getInt();
                    if (telStrLen > 0 && telStrLen < 512) {
                        byte[] telBuffer = new byte[telStrLen];
                        aBody.get(telBuffer);
                        profile.setTel(StringUtils.UNICODE_TO_UTF8(telBuffer));
                    } else if (telStrLen >= 512) {
                        aBody.position(aBody.position() + telStrLen);
                    }
                    break;
                case 13:// desp
                    int despStrLen = aBody.getInt();
                    if (despStrLen > 0 && despStrLen < 512) {
                        byte[] despBuffer = new byte[despStrLen];
                        aBody.get(despBuffer);
                        profile.setDesp(StringUtils
                                .UNICODE_TO_UTF8(despBuffer));
                    } else if (despStrLen >= 512) {
                        aBody.position(aBody.position() + despStrLen);
                    }
                    break;
                case 14: // 隐藏部门
                    int hide_dept_listStrLen = aBody.getInt();
                    if (hide_dept_listStrLen > 0
                            && hide_dept_listStrLen < 512) {
                        byte[] hide_dept_listBuffer = new byte[hide_dept_listStrLen];
                        aBody.get(hide_dept_listBuffer);
                        profile.setHide_dept_list(StringUtils
                                .UNICODE_TO_UTF8(hide_dept_listBuffer));
                    } else if (hide_dept_listStrLen >= 512) {
                        aBody.position(aBody.position() + hide_dept_listStrLen);
                    }
                     break;
                // Bits 15, 16, 18 and 21 to 26 are accepted but consume no bytes, so setting them
                // does not shift the position.
                case 15:
                     break;
                case 16:
                    break;
                case 17:// 新部门信息
                    int pos_deptsLen = aBody.getInt();
                    if (pos_deptsLen > 0 && pos_deptsLen < 512) {
                        byte[] pos_deptsBuffer = new byte[pos_deptsLen];
                        aBody.get(pos_deptsBuffer);
                        profile.setPos_details(StringUtils.UNICODE_TO_UTF8(pos_deptsBuffer));
                    } else if (pos_deptsLen >= 512) {
                        aBody.position(aBody.position() + pos_deptsLen);
                    }
                    break;
                case 18:
                    break;
                case 19:
                    // Position description and work goal are read only if at least 4 bytes remain,
                    // so a record that ends before these trailing fields is still accepted. A
                    // present length larger than the remaining bytes throws
                    // BufferUnderflowException.
                    if (aBody.limit() - aBody.position() >= 4) {
                        int pos_descLen = aBody.getInt();
                        if (pos_descLen > 0) {
                            if (pos_descLen > aBody.remaining()) {
                                throw new BufferUnderflowException();
                            }
                            byte[] pos_descBuffer = new byte[pos_descLen];
                            aBody.get(pos_descBuffer);
                            profile.setPos_desc(StringUtils.UNICODE_TO_UTF8(pos_descBuffer));
                        }
                    }
                    break;
                case 20:
                    if (aBody.limit() - aBody.position() >= 4) {
                        int work_goalLen = aBody.getInt();
                        if (work_goalLen > 0) {
                            if (work_goalLen > aBody.remaining()) {
                                throw new BufferUnderflowException();
                            }
                            byte[] work_goalBuffer = new byte[work_goalLen];
                            aBody.get(work_goalBuffer);
                            profile.setWork_goal(StringUtils.UNICODE_TO_UTF8(work_goalBuffer));
                        }
                    }
                    break;
                case 21:
                    break;
                case 22:
                    break;
                case 23:
                    break;
                case 24:
                    break;
                case 25:
                    break;
                case 26:
                    break;
                // Reached only for mask bits 27 to 31. The assert fires only when assertions are
                // enabled; otherwise the bit is ignored and consumes nothing.
                default:
                    assert (false);
                    break;
                }
            }
        }
    }

    /**
     * Decodes one user section into profile, using the same length-prefixed string format and 512
     * cap as unCorpPack but a different bit-to-field table. Here bit 1 is name and bit 3 is pos.
     * Values are set without checking for existing ones, and unPack always runs before the company
     * records for the same user.
     */
    public static void unPack(int aMask, ByteBuffer aBody, UserProfileItem profile) {
        String resultStr = Integer.toBinaryString(aMask);
        // 掩码的每个置位（从最低位起）对应包中的一个字段
        char[] charArray = StringUtils.reverse(resultStr).toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if ('1' == charArray[i]) {
                switch (i) {
                case 0:// 用户帐号
                    int user_accountStrLen = aBody.getInt();

                    if (user_accountStrLen > 0 && user_accountStrLen < 512) {
                        byte[] user_accountBuffer = new byte[user_accountStrLen];
                        aBody.get(user_accountBuffer);
                        profile.setUser_account(StringUtils.UNICODE_TO_UTF8(user_accountBuffer));
                    } else if (user_accountStrLen >= 512) {
                        aBody.position(aBody.position() + user_accountStrLen);
                    }
                    break;
                case 1:
                    int nameStrLen = aBody.getInt();
                    if (nameStrLen > 0 && nameStrLen < 512) {
                        byte[] nameBuffer = new byte[nameStrLen];
                        aBody.get(nameBuffer);
                        profile.setName(StringUtils.UNICODE_TO_UTF8(nameBuffer));
                    } else if (nameStrLen >= 512) {
                        aBody.position(aBody.position() + nameStrLen);
                    }
                    break;
                case 2:// gender
                    profile.setGender(aBody.getInt());
                    break;
                case 3:
                    int posStrLen = aBody.getInt();
                    if (posStrLen > 0 && posStrLen < 512) {
                        byte[] posBuffer = new byte[posStrLen];
                        aBody.get(posBuffer);
                        profile.setPos(StringUtils.UNICODE_TO_UTF8(posBuffer));
                    } else if (posStrLen >= 512) {
                        aBody.position(aBody.position() + posStrLen);
                    }
                    break;
                case 4:
                    // Bit 4 is a 4-byte value that is read only to advance the position and is not
                    // stored.
                    aBody.getInt();
                    break;
                case 5:
                    // Any positive sign length is accepted without the 512 cap, but a length
                    // exceeding the remaining bytes throws BufferUnderflowException.
                    int signStrLen = aBody.getInt();
                    if(signStrLen>0){
                        if (signStrLen > aBody.remaining()) {
                            throw new BufferUnderflowException();
                        }
                        byte[] signBuffer = new byte[signStrLen];
                        aBody.get(signBuffer);
                        profile.setSign(StringUtils.UNICODE_TO_UTF8(signBuffer));
                    }
                    break;
                case 6:
                    int mobileStrLen = aBody.getInt();
                    if (mobileStrLen > 0 && mobileStrLen < 512) {
                        byte[] mobileBuffer = new byte[mobileStrLen];
                        aBody.get(mobileBuffer);
                        profile.setMobile(StringUtils.UNICODE_TO_UTF8(mobileBuffer));
                    } else if (mobileStrLen >= 512) {
                        aBody.position(aBody.position() + mobileStrLen);
                    }
                    break;
                case 7:
                    int emailStrLen = aBody.getInt();
                    if (emailStrLen > 0 && emailStrLen < 512) {
                        byte[] emailBuffer = new byte[emailStrLen];
                        aBody.get(emailBuffer);
                        profile.setEmail(StringUtils.UNICODE_TO_UTF8(emailBuffer));
                    } else if (emailStrLen >= 512) {
                        aBody.position(aBody.position() + emailStrLen);
                    }
                    break;
                case 8:
                    profile.setHead_pic(aBody.getInt());
                    break;
                case 9:
                    profile.setPrivacy_flag(aBody.getInt());
                    break;
                case 10:
                   // Bit 10 is consumed so that later fields stay aligned, but the decoded string
                   // is not stored in the profile.
                   int pwdStrLen=aBody.getInt();
                   if(pwdStrLen>0 && pwdStrLen<512){
                       byte[] pwdBuffer= new byte[pwdStrLen];
                       aBody.get(pwdBuffer);
                       StringUtils.UNICODE_TO_UTF8(pwdBuffer);
                   } else if (pwdStrLen >= 512) {
                       aBody.position(aBody.position() + pwdStrLen);
                   }

                    break;
                case 11:
                    profile.setBirth(aBody.getInt());
                    break;
               case 12:
                   // Bit 12 fills the mobile account field, which is separate from the mobile set
                   // by bit 6.
                   int moblieAccountStrLen = aBody.getInt();
                   if(moblieAccountStrLen>0&&moblieAccountStrLen<512){
                       byte[] telBuffer=new byte[moblieAccountStrLen];
                       aBody.get(telBuffer);
                       profile.setMoblieAccount(StringUtils.UNICODE_TO_UTF8(telBuffer));
                   } else if (moblieAccountStrLen >= 512) {
                       aBody.position(aBody.position() + moblieAccountStrLen);
                   }
                   break;
                case 13:
                      // Like bit 10, bit 13 is a length-prefixed string that is consumed and
                      // decoded but not kept.
                      int strLen=aBody.getInt();
                      if(strLen>0 && strLen<512){
                          byte[] buffer=new byte[strLen];
                          aBody.get(buffer);
                          StringUtils.UNICODE_TO_UTF8(buffer);
                      } else if (strLen >= 512) {
                          aBody.position(aBody.position() + strLen);
                      }
                    break;
                // Bits 14 to 26 consume no bytes in the user section.
                case 14:
                    break;
                case 15:
                    break;
                case 16:
                    break;
                case 17:
                    break;
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    break;
                case 21:
                    break;
                case 22:
                    break;
                case 23:
                    break;
                case 24:
                    break;
                case 25:
                    break;
                case 26:
                    break;
                default:
                    assert (false);
                    break;
                }
            }
        }
    }

}
