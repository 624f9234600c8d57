/*
 * Parses role information: return code, role id, mask, and normal, manage and IM authority. Each
 * is a 4-byte int read in that order through getSafeInt, so a shorter body leaves the trailing
 * values 0 instead of failing.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class GetRoleInformationInPacket extends CommonInPacket {


    /**
     * Read in a field initializer, which runs after the superclass constructor and before the
     * reads in the constructor body.
     */
    private int ret = getSafeInt(body);
    private int roleid;
    private int mask;
    private int normal_authority;
    private int manage_authority;
    private int im_authority;
    public int getRet() {
        return ret;
    }


    public int getRoleId() {
        return roleid;
    }

    public int getMask() {
        return mask;
    }

    public int getNormalAuthority() {
        return normal_authority;
    }

    public int getIMAuthority() {
        return im_authority;
    }

    public GetRoleInformationInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        // The return code becomes the error code even when it is 0, and parsing continues either
        // way.
        super.setErrCode(ret);
        roleid = getSafeInt(body);
        mask = getSafeInt(body);
        normal_authority = getSafeInt(body);
        manage_authority = getSafeInt(body);
        im_authority = getSafeInt(body);
    }

    /**
     * 读取下一个int,剩余不足4字节时返回0。
     */
    public int getSafeInt(ByteBuffer body) {
        if (body.limit() - body.position() >= 4)
            return body.getInt();
        return 0;
    }


    public int getManage_authority() {
        return manage_authority;
    }

    public void setManage_authority(int manage_authority) {
        this.manage_authority = manage_authority;
    }
}
