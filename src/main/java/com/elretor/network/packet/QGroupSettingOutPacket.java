/*
 * Builds the body of a group setting request: group id, flag, then the description as a
 * length-prefixed UTF-16 string.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupSettingOutPacket extends CommonOutPacket {
    private int setting;

    public QGroupSettingOutPacket(ByteBuffer backingBuffer, short perFormatType, int cid, int uid) {
        super(backingBuffer, perFormatType, cid, uid);
    }

    public static ByteBuffer encode(int qgroupId, int flag, String description) {

        // The capacity is the encoded length plus 12 for the three ints, so a description encoding
        // to 10 bytes gives 22. The description is encoded three times, and every call must yield
        // the same bytes for the buffer to fill exactly.
        ByteBuffer body = ByteBuffer.allocate(StringCodec.toUtf16Bytes(description).length + 12);
        body.putInt(qgroupId);
        body.putInt(flag);
        body.putInt(StringCodec.toUtf16Bytes(description).length);
        body.put(StringCodec.toUtf16Bytes(description));

        return body;
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }
}
