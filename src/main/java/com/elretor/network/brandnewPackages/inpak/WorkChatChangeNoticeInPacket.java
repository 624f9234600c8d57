/*
 * Reads one int from the body as the business type. No transaction id or error code comes before
 * it, so it is the first four bytes.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

//群工作圈属性变更
public class WorkChatChangeNoticeInPacket extends CommonInPacket {
    private int bussiness_type;//类型

    public WorkChatChangeNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        this.bussiness_type = this.body.getInt();
    }

    public int getBussiness_type() {
        return this.bussiness_type;
    }
}
