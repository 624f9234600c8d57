package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * 9018: a session was renamed: int sessionId, then the new name (int length + UTF-16LE); a bad
 * length sets error 5006 (the body the newer GetNameInPacket reads).
 */
public class ModifySessionNameNoticeInPacket extends CommonInPacket {

    private int sessionId;
    private String sessionName;

    public ModifySessionNameNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        sessionId = body.getInt();
        int len = body.getInt();
        if (len > 1024 || len < 0) {
            setErrCode(5006);
        } else {
            byte[] name = new byte[len];
            body.get(name);
            sessionName = StringUtils.UNICODE_TO_UTF8(name);
        }
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }
}
