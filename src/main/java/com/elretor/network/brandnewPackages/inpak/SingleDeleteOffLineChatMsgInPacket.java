/*
 * Decodes the reply to deleting a single offline message: transaction id, error code, and the id
 * of the deleted message.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

//单独删除离线消息
public class SingleDeleteOffLineChatMsgInPacket extends CommonInPacket {
    private int deleteBigMsgId;

    public int getDeleteBigMsgId() {
        return this.deleteBigMsgId;
    }

    public SingleDeleteOffLineChatMsgInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(this.body.getInt());
        setErrCode(this.body.getInt());
        this.deleteBigMsgId = this.body.getInt();
    }
}
