/*
 * Decodes the reply to setting a session or group attribute as 14 body bytes: transaction id,
 * error code, session id, and a 2-byte message setting.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * Service回包类 session and group chat Command类 : 设置session或者group自身属性
 */

public class SetSessionAttributeInPacket extends CommonInPacket {

    private int sessionId;
    private short msgSetting;

    public SetSessionAttributeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        setErrCode(body.getInt());
        sessionId = body.getInt();
        // getShort reads two bytes, so the setting is limited to the short range.
        msgSetting = body.getShort();
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public short getMsgSetting() {
        return msgSetting;
    }

    public void setMsgSetting(short msgSetting) {
        this.msgSetting = msgSetting;
    }
}
