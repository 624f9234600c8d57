/*
 * Decodes a server-pushed app message notice. The app ID is read by a field initializer, which
 * Java runs right after the superclass constructor sets up the body and before this constructor's
 * own reads, so it is the first int consumed. An online flag of 0 makes needSync() true. Any other
 * value means the message text follows inline and is turned into function data.
 */
package com.elretor.network.brandnewPackages.inpak;

import android.text.TextUtils;

import com.elretor.common.appnotice.MsgFunctionData;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * This class is for:应用消息通知 服务器向客户端的通知 数据包(app_msg_notice_opposite)
 */
public class AppMsgNoticeOppositeInPacket extends CommonInPacket {
    // <应用ID>
    private int appId = body.getInt();
    private int online_flag;

    private MsgFunctionData functionData;

    public boolean needSync() {
        return online_flag == 0;
    }

    public AppMsgNoticeOppositeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        // If the body ends after the app ID, online_flag stays 0, so needSync() returns true and
        // nothing more is read.
        if (body.limit() > body.position()) {
            online_flag = body.getInt();
            if (!needSync()) {
                int tem_len_msg = body.getInt();
                if (tem_len_msg < 0 || tem_len_msg > body.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] tem_msg_buffer = new byte[tem_len_msg];
                String msg = null;
                // functionData stays null when the length is 0 or the text is blank after
                // trimming.
                if (tem_len_msg > 0) {
                    body.get(tem_msg_buffer);
                    msg = StringUtils.UNICODE_TO_UTF8(tem_msg_buffer);

                    if (msg != null) {
                        msg = msg.trim();
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        functionData = new MsgFunctionData(msg);
                    }
                }
            }
        }
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public MsgFunctionData getFunctionData() {
        return functionData;
    }

    public void setFunctionData(MsgFunctionData functionData) {
        this.functionData = functionData;
    }
}
