/*
 * Decodes the server's answer to a sent app message. The fields come in this order: transaction
 * ID, app ID, a length-prefixed source ID, the client message ID, the error code and, when that
 * code is 0, the list of users the message could not reach. The fields are read strictly in wire
 * order, so each read depends on the earlier ones having consumed exactly their bytes.
 * getSendErrCount reports the size of that list.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserId;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AppMsgNoticeInPacket extends CommonInPacket {
    private int appId;// <应用ID>
    private String sourceId;// <应用自定义的唯一ID>
    private long clientMsgId;
    private long serverMsgId;

    private List<CUserId> servErrUsers = new ArrayList<CUserId>();// 错误的id

    /**
     * Returns zero both when every recipient was reached and when the error code was nonzero,
     * because in the second case the list is left empty.
     */
    public int getSendErrCount() {
        return servErrUsers.size();
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public AppMsgNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        appId = body.getInt();

        int tem_len = body.getInt();
        // A negative or oversized length is rejected before allocation, so a corrupt length cannot
        // create a huge array or read past the body.
        if (tem_len < 0 || tem_len > body.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] tem_source_buffer = new byte[tem_len];
        body.get(tem_source_buffer);
        sourceId = StringUtils.UNICODE_TO_UTF8(tem_source_buffer);
        clientMsgId = body.getLong();
        setErrCode(body.getInt());
        if (getErrCode() == 0) {
            int num = body.getInt();
            for (int i = 0; i < num; i++) {
                CUserId userId = new CUserId();
                // Each user is two 4-byte ints on the wire, cid then uid.
                userId.setCid(body.getInt());
                userId.setUid(body.getInt());
                servErrUsers.add(userId);
            }
        }
    }
}
