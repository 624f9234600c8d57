/*
 * Reads a single signed byte from the body as the error code, with no transaction id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

//用户设置密码
public class UserSetPwdInPacket extends CommonInPacket {
    public UserSetPwdInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setErrCode(this.body.get());
    }
}
