/*
 * Decodes an incoming one-to-one chat message. Field initializers read four header ints in
 * declaration order: resend ID, sender cid, sender uid and server message ID. Java runs these
 * after the superclass constructor and before the constructor body, which then reads the
 * length-prefixed message text.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * This class is for:单聊消息通知 服务器向客户端的通知 数据包(chat_msg_notice)
 *
 */
public class ChatMsgNoticeInPacket extends CommonInPacket {
    private static final String TAG = "ChatMsgNoticeInPacket";
    
    /**
     * Reordering these four declarations would change which wire int lands in which field.
     */
    private int reSendMsgId = body.getInt();
    private int fromcid = body.getInt();
    private int fromuid = body.getInt();
    private int serverMsgId = body.getInt(); 
    
    private String msg;

    public int getFromcid() {
        return fromcid;
    }

    public void setFromcid(int fromcid) {
        this.fromcid = fromcid;
    }

    public int getFromuid() {
        return fromuid;
    }

    public void setFromuid(int fromuid) {
        this.fromuid = fromuid;
    }

    public int getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(int serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReSendMsgId() {
        return reSendMsgId;
    }

    public void setReSendMsgId(int reSendMsgId) {
        this.reSendMsgId = reSendMsgId;
    }

    public ChatMsgNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        int msgLen = body.getInt();
        // A negative or oversized length throws BufferUnderflowException before any array is
        // allocated.
        if (msgLen < 0 || msgLen > body.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] msgBuffer = new byte[msgLen];
        body.get(msgBuffer);
        msg = StringUtils.UNICODE_TO_UTF8(msgBuffer);
        LogFactory.d(TAG, "单人消息 = " + msg);
    }

}
