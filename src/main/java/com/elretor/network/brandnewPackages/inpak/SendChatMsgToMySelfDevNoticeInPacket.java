/*
 * Decodes a notice about a chat message sent to one's own device. The constructor reads
 * fixed-order fields from the body buffer set up by the superclass: transaction id, send status,
 * server message id, server time, then a length-prefixed message text. The setters only overwrite
 * parsed values afterwards.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//发送自己消息通知
public class SendChatMsgToMySelfDevNoticeInPacket extends CommonInPacket {
    private int sendStatus;
    private int serverMsgId;
    private int serTime;
    private String msg;

    public SendChatMsgToMySelfDevNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        // The field order must match the sender's layout exactly, since each getInt advances the
        // buffer by four bytes.
        setTransId(this.body.getInt());
        this.sendStatus = this.body.getInt();
        this.serverMsgId = this.body.getInt();
        this.serTime = this.body.getInt();
        int iMsgLen = this.body.getInt();
        // A negative length or one longer than the bytes left throws BufferUnderflowException
        // before any allocation. For example, a length of 50 with 20 bytes remaining throws here
        // instead of reading past the body.
        if (iMsgLen < 0 || iMsgLen > this.body.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] strMsg = new byte[iMsgLen];
        this.body.get(strMsg);
        this.msg = StringUtils.UNICODE_TO_UTF8(strMsg);
    }

    public int getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getServerMsgId() {
        return this.serverMsgId;
    }

    public void setServerMsgId(int serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public int getSerTime() {
        return this.serTime;
    }

    public void setSerTime(int serTime) {
        this.serTime = serTime;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
