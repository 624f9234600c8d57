/*
 * Decodes the reply to one voice-chat slice: transaction id, a result code and a next-start value,
 * each a 4-byte int. The result is kept in its own field rather than passed to setErrCode, so code
 * that reads only the error code will not see it. Every packet is logged at error level.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class VoiceChatSliceInPacket extends CommonInPacket {
    private static final String TAG = "VoiceChatSliceInPacket";
    private int nextStart;
    private int result;

    public VoiceChatSliceInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(this.body.getInt());
        // The setters are used during parsing, so an override of them would also affect the
        // constructor.
        setResult(this.body.getInt());
        setNextStart(this.body.getInt());
        LogFactory.e(TAG, "result:" + ("[transId:" + getTransId() + " , ret:" + getResult() + " , nextStart:" + getNextStart() + "]"));
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getNextStart() {
        return this.nextStart;
    }

    public void setNextStart(int nextStart) {
        this.nextStart = nextStart;
    }
}
